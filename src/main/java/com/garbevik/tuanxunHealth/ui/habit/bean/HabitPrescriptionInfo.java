/*
 * Serializable detail holding two HabitPrescriptionInfoList groups, bList and pList, plus remark,
 * creator and doctor fields.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.io.Serializable;

public class HabitPrescriptionInfo  implements Serializable{

	private static final long serialVersionUID = -6621931385524933059L;
	public HabitPrescriptionInfoList bList;
	public HabitPrescriptionInfoList pList;
	public String remark;
	public String creator;
	public String doctor_name;
	public long dortor_code;
}
