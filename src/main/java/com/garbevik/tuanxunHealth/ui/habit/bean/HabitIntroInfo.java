/*
 * Holds an int image value with a title and a content string.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HabitIntroInfo {
	public int image;
	public String title;
	public String content;
}
