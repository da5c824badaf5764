/*
 * Serializable profile payload for a home page, made of identity fields, integer counters, a grade
 * string and an introduction text. It also nests a list of HomePageCommentInfo rows and a list of
 * HabitInfo from the habit beans. Field names keep the mixed casing of the data they carry.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 健康管家首页： 健管家
 *
 */
public class DoctorHomePageInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;

	public int is_follow ;

	public String user_code ;

	public String user_icon ;

	public String nick_name;//医生姓名

	public int sex ;

	public int fans_num ;

	public int follow_num ;

	public int twzx00;//问诊数

	public int comment_count;//点评
	public int flower_count ;//点赞数

	public String grade ;//级别
	public String INTRODUCTION;

	public List<HomePageCommentInfo> comment;

	public List<HabitInfo> habits;
}
