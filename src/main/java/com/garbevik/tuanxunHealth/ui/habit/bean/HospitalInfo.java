/*
 * Holds an int code, a name, a logo string and a long report_code.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HospitalInfo {
	public int code;
	public String name;
	public String logo;
	public long report_code;
}
