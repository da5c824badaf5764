/*
 * One examinee's details. weight, height, marry and child start at -1 rather than 0 in each new
 * instance.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;

public class PmeExamPersonItemInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public String id;
	public String real_name;
	public String birth;
	public int sex;
	public int weight = -1;
	public int height = -1;
	public int marry = -1;
	public int child = -1;
	public String qastring;
}
