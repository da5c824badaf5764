/*
 * Serializable trio of upper-case fields: unit id, report id and report name.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class ReportLastChat implements Serializable {

	private static final long serialVersionUID = -5327545253818602986L;
	
	public long UNIT_ID;
	public long REPORT_ID;
	public String REPORT_NAME;
}
