/*
 * One chart point whose stored integer y is read back through DateUtils.minToHourNum.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.util.DateUtils;

import java.io.Serializable;

public class ChartItem implements Serializable {

	private static final long serialVersionUID = -760926710996155870L;
	public String x;
	public int y;
	/**
	 * Returns the converted value of y as a double rather than the raw int field.
	 */
	public double getY(){
		return DateUtils.minToHourNum(y);
	}
	
}
