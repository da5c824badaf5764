/*
 * Response type extending BaseResBean whose data field is a list of HabitQuestion entries.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HabitQuestionRes extends BaseResBean{

	private static final long serialVersionUID = 823186494838593039L;
	public List<HabitQuestion> data;

}
