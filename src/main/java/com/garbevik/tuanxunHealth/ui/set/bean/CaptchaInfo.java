/*
 * Serializable pair of a captcha string and a long timestamp, delivered as the data of CaptchaRes.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class CaptchaInfo implements Serializable {

	private static final long serialVersionUID = 1389705977773886690L;

	public String captcha;

	public long timestamp;
}
