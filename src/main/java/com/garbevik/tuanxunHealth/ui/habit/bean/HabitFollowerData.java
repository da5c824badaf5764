/*
 * Response type extending BaseResBean whose data field is a list of HabitFollower entries.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HabitFollowerData extends BaseResBean {

	private static final long serialVersionUID = -5401374190260948682L;
	public List<HabitFollower> data;

}
