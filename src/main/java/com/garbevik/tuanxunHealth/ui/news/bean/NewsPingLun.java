package com.garbevik.tuanxunHealth.ui.news.bean;

/**
 * One list row: a comment, or a header or empty notice when one of the is-flags is set.
 */
public class NewsPingLun {

	public String photo;		//头像
	public String name;			//姓名
	public String content;		//评论内容
	public String time;			//评论时间
	public int zang;			//赞次数
	public boolean hideLine;	//是否隐藏分割线 
	public boolean isHotLine;	//是否是热门	－ 提示
	public boolean isLastLine;	//是否是最新	－ 提示
	public boolean isNoPingLun;	//是否是无评论	－ 提示
	
}
