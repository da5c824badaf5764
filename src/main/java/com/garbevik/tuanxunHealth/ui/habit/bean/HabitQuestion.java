/*
 * One question with its codes, nextId and previousId, name, int type and HabitQuestionOption
 * choices.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import java.util.List;

public class HabitQuestion {
	public long ncode;
	public long nextId;
	public long previousId;
	public String name;
	public int type;
	public List<HabitQuestionOption> alist;
	public long qcode;
}
