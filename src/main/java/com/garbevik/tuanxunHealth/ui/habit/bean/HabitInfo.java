/*
 * Describes one habit and is mapped by ORMLite to the habit_info table; only fields marked
 * @DatabaseField are stored, so all_days, days, is_marked, level and members live only in memory.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "habit_info")
public class HabitInfo implements Serializable {
	@DatabaseField
	public long habit_code;
	@DatabaseField
	public int followernum;
	@DatabaseField
	public String name;
	@DatabaseField
	public String content;
	@DatabaseField
	public int state;//习惯状态 1=进行中 2=倒计时待开始 3=未开始 4=已完成待核算 5=恭喜已完成结算
	public int all_days;
	@DatabaseField
    public String image;
	@DatabaseField
    public String icon;
	public int days;
	public int is_marked;//用户在当前习惯存在接力行为，并且当日已接力
	public int level;

	public int  members;

	/**
	 * Returns true only when is_marked is exactly 1; any other value, including 0, counts as not
	 * done.
	 */
	public boolean done() {
		return is_marked == 1;
	}

}
