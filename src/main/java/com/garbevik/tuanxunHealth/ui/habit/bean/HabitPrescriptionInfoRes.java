/*
 * Response type extending BaseResBean whose data field wraps a HabitPrescriptionInfo.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HabitPrescriptionInfoRes extends BaseResBean{
	
	private static final long serialVersionUID = -5281266301887474351L;
	public HabitPrescriptionInfo data;

}
