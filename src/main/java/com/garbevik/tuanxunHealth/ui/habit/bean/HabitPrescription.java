/*
 * Serializable entry with a creation time string, a recipe code, a selected flag and an unread
 * int.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.io.Serializable;

public class HabitPrescription implements Serializable {

	private static final long serialVersionUID = -775239297191045731L;
	public String create_time;
	public long recipe_code;
	public boolean selected;
	public int unread;
}
