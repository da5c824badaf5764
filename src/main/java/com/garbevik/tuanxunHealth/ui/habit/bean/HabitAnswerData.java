/*
 * Serializable questionnaire result holding an intro text, a float stars value and the answered
 * questions.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.io.Serializable;
import java.util.List;

public class HabitAnswerData implements Serializable{

	private static final long serialVersionUID = -1184849740426910006L;
	public String intro;
	public float stars;
	public List<HabitAnswer> aqdata;


}
