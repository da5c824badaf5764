/*
 * Serializable single test line with name, result, unit, sign description, reference range and
 * explanation, all held as strings.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class PhysicalReportTest implements Serializable {

	private static final long serialVersionUID = 416030266884192194L;
	public String item_name;
	public String item_result;
	public String item_unit;
	public String sign_desp;
	public String item_range;
	public String explain;
	
}
