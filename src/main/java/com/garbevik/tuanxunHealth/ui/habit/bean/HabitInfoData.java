/*
 * Response type extending BaseResBean whose data field wraps a HabitInfo_Data object.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HabitInfoData extends BaseResBean {

	private static final long serialVersionUID = -6069835228544485834L;
	public HabitInfo_Data data;

}
