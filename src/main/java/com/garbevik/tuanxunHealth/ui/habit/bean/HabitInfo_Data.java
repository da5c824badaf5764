/*
 * Groups a HabitInfo, a Prize and an int isFollowed value.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HabitInfo_Data {
	public HabitInfo habit;
	public Prize prize;
	public int isFollowed;
}
