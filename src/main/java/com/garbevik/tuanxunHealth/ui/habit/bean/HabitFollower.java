/*
 * Pairs a habit code with its follower count as plain int fields.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HabitFollower {
	public int  followernum;
	public int habit_code;
}
