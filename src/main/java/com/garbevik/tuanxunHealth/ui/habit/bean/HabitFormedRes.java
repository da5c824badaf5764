/*
 * Response type extending BaseResBean whose data field is a list of HabitInfo records.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HabitFormedRes extends BaseResBean {

	private static final long serialVersionUID = 1652405709855500058L;
	public List<HabitInfo> data;

}
