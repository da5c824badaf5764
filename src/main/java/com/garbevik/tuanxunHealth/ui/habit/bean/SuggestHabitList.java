/*
 * Groups a HealthManagerInfo, a HabitInfo list, a DiseaseInfo list and a HospitalInfo into one
 * holder.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;

import java.util.List;

public class SuggestHabitList {

	public HealthManagerInfo doctor;
	public List<HabitInfo> habits;
	public List<DiseaseInfo> disease;
	public HospitalInfo hospital;
}
