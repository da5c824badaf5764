/*
 * Wraps a list of DetermineP that starts empty. getInstance builds a new object on every call, so
 * callers never share one list.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.util.ArrayList;
import java.util.List;

public class ListProject {
	List<DetermineP> list =new ArrayList<>();
	private ListProject() {

	}

	public static ListProject getInstance() {
		return new ListProject();
	}


	public List<DetermineP> getList() {
		return list;
	}

	public void setList(List<DetermineP> list) {
		this.list = list;
	}
}
