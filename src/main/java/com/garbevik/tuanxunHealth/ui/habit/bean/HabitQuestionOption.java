/*
 * One answer choice; its name is what HabitAnswer.getAnswer joins.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HabitQuestionOption {
	public long acode;
	public long ncode;
	public String name;
	public int score;
	public boolean checked;
}
