package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HabitTipsInfo implements java.io.Serializable {
	/**
	 * HabitTipsListAdapter hides the close icon for types 1 and 2.
	 */
	public int type;//1=来自健康关怀  2=健康处方  3=健康报告  4=回复
	public String title;//提醒标题
	public String intro;//提醒摘要
	public String content;//json数据
	public long notice_code;
	public String link;
	
}
