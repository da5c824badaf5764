/*
 * Response type extending BaseResBean whose data field wraps a HabitListDataInfo.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HabitListData extends BaseResBean {

	private static final long serialVersionUID = 542671021239051247L;
	public HabitListDataInfo data;

}
