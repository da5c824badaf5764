/*
 * Serializable advert record holding a numeric code, a title, an icon and a link, all as public
 * fields with no behavior.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import java.io.Serializable;

public class AdvertInfo  implements Serializable {

	/**
	 * ====================================================
	 * Describe:广告
	 * ====================================================
	 */
	private static final long serialVersionUID = 2082360668391906415L;
	public long code;
	public String title;
	public String icon;
	public String link;


}
