/*
 * Response type extending BaseResBean whose data field carries a HabitAnswerData payload.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HabitAnswerRes extends BaseResBean{
	
	private static final long serialVersionUID = 2283308562451618165L;
	public HabitAnswerData data;

}
