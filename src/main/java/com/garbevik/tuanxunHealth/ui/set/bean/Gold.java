/*
 * Serializable coin count with an intro string, carried as the data of GoldLoginRes.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class Gold implements Serializable {
	private static final long serialVersionUID = 1432491171545252397L;

	public int coin;

	public String intro;
}
