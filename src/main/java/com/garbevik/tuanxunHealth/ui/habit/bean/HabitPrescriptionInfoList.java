/*
 * Serializable group of HabitInfo records with an intro text; HabitInfo is itself Serializable, so
 * the whole group can be serialized.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.io.Serializable;
import java.util.List;

public class HabitPrescriptionInfoList  implements Serializable{

	private static final long serialVersionUID = 668107666953698596L;
	public List<HabitInfo> habits;
	public String intro;

}
