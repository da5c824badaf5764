/*
 * Pairs a title and id with an answer string and a HabitAnswer list.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.util.List;

public class HabitAnswerHistory {
	public String title;
	public long id;
	public String answer;
	public List<HabitAnswer> list;

}
