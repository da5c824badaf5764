/*
 * Serializable update entry with a title, a public_time kept as a String and a link_url, listed in
 * UpdateInfoRes.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = -3699645354929925975L;

	public String title;

	public String public_time;

	public String link_url;
}
