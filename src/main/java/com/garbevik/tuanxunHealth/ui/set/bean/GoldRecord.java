/*
 * Serializable coin history entry: a title, a create_time kept as a String, and an int coin
 * amount.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class GoldRecord implements Serializable {

	private static final long serialVersionUID = -6600951848700240000L;

	public String title;

	public String create_time;

	public int coin;
}
