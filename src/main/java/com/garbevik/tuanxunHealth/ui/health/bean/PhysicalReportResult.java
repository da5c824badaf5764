/*
 * Serializable charge entry inside an office: charge id, name, doctor, check date and its list of
 * PhysicalReportTest results.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.List;

public class PhysicalReportResult implements Serializable {
	
	private static final long serialVersionUID = 2536101935738573533L;
	
	public String unit_charge_id;
	public String charge_name;
	public String dr_name;
	public String check_date;
	
	public List<PhysicalReportTest> item_list;
	
}
