/*
 * Plain record for a featured forum: an amount, an image, a description, a title, an int id and a
 * user count, with no behavior.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

public class ForumInfo {

	/**
	 * ====================================================
	 * Describe:精选论坛（大牛坛）
	 * ====================================================
	 */
	public int amount;
	public String image;
	public String des;
	public String title;
	public int id;
	public int users;


}
