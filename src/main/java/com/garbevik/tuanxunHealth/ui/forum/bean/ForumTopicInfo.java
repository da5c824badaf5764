/*
 * Plain record for a forum post: title, time as text, image, description, a top flag, an int id
 * and a user count.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

public class ForumTopicInfo {

	/**
	 * ====================================================
	 * Describe:论坛帖子
	 * ====================================================
	 */
	public String title;
	public String time;
	public String image;
	public String des;
	public boolean top;
	public int id;
	public int users;

}
