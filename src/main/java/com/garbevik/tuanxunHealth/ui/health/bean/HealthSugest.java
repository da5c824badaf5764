/*
 * Plain suggestion entry with display fields, counters and two boolean flags, isHabit and isClub.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

public class HealthSugest {

	public int id;
	public String ico;
	public String title;
	public int members;
	public boolean isHabit;
	public boolean isClub;
	
	public int users;//习惯使用者
	public int experts;//专家团队
	
}
