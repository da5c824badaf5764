/*
 * Response type extending BaseResBean whose data field wraps a SuggestHabitList.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class SuggestHabitListData extends BaseResBean {

	private static final long serialVersionUID = -8105880107289790642L;
	public SuggestHabitList data;

}
