/*
 * Extends BaseResBean with a single data field holding one AppInformation, which stays null until
 * something assigns it.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class AppInformationRes extends BaseResBean {

	private static final long serialVersionUID = 8682750293847821861L;

	public AppInformation data;
}
