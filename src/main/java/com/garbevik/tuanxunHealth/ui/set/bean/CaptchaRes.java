/*
 * Extends BaseResBean with a data field holding one CaptchaInfo.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class CaptchaRes extends BaseResBean {

	private static final long serialVersionUID = 1L;

	public CaptchaInfo data;
}
