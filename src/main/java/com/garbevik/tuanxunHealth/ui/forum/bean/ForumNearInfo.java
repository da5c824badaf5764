/*
 * Plain record for a nearby forum: a name, a distance held as text, and long x and y coordinates.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

public class ForumNearInfo {

	/**
	 * ====================================================
	 * Describe:附近论坛
	 * ====================================================
	 */
	public String name;
	public String distance;
	public long x;
	public long y;

}
