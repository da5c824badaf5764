/*
 * Serializable profile payload for a personal page, with identity, a sex code, fan and follow
 * counts, an is_follow flag and a HabitInfo list from the habit beans. Its fields are a subset of
 * those in DoctorHomePageInfo.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 健康档案：个人主页
 */
public class PersonHomePageInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;


	public String user_code ;

	public String nick_name;//姓名

	public String user_icon;//图像

	public int sex ;//性别 男：1 女：2 未知：3

	public int fans_num ;//粉丝数

	public int follow_num ;//关注数

	public int is_follow ;




	public List<HabitInfo> habits;
}
