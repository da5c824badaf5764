/*
 * Groups a code and name with a nested list of DiseaseInfo entries under it.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.List;

public class HealthBasicInfo implements Serializable {

	private static final long serialVersionUID = 6792029896012356810L;
	public int code;
	public String name;
	public List<DiseaseInfo> dlist;
}
