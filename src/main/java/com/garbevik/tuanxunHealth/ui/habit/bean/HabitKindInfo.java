/*
 * Groups a list of HabitInfo under one category code, name and icon link.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.util.List;

public class HabitKindInfo {
	public List<HabitInfo> habits;
	public long cate_code;
	public String cate_name;
	public String icon_link;
}
