/*
 * Serializable bundle of a HealthManagerInfo, a HabitInfo list, a HabitTipsInfo list (the item
 * type HabitTipsListAdapter shows) and several int fields.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.io.Serializable;
import java.util.List;

public class MineHabitListDataInfo implements Serializable{

	private static final long serialVersionUID = -2817477097093152696L;
	public HealthManagerInfo doctor;
	public List<HabitInfo> habits;
	public List<HabitTipsInfo> notice;
	public int todoScale;
	public int newReport;
	public int hasHabits;
	public int newRecipe;
	public int hasRecipe;

}
