/*
 * Holds one integer count, has_news, as a plain public field.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HabitCreateCountTips {
	/**
	 * 新的健康处方/健康报告数量
	 */
	public int has_news;

}
