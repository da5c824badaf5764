/*
 * Holds the days, prise and code numbers along with a name string.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class Prize {
	public int days;
	public int prise;
	public String name;
	public long code;
}
