/*
 * Holds an ncode value and a changed flag as plain public fields.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HabitNextQuestionInfo {
	public long ncode;
	public boolean changed;
}
