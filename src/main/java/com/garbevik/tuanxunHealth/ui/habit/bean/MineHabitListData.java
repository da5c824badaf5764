/*
 * Response type extending BaseResBean whose data field wraps a MineHabitListDataInfo.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class MineHabitListData extends BaseResBean {

	private static final long serialVersionUID = -2111853898851299038L;
	public MineHabitListDataInfo data;

}
