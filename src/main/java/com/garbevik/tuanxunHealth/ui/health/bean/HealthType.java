/*
 * Serializable code and name pair for one type option.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class HealthType implements Serializable {

	private static final long serialVersionUID = 4247447874961879561L;
	public int code;
	public String name;
}
