/*
 * Response type extending BaseResBean whose data field is a list of HabitPrescription entries.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HabitPrescriptionRes extends  BaseResBean{

	private static final long serialVersionUID = 2207032741778048121L;
	
	public List<HabitPrescription> data;

}
