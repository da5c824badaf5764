/*
 * Flat, non-serializable row filled by the PhysicalReportItem constructors; isSummary tells
 * whether summary or the charge details and item_list are set.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.util.List;

public class ReportItem {

	public String unit_office_id;
	public String unit_charge_id;
	
	public String office_name;
	public String charge_name;
	public String dr_name;
	public String check_date;
	public String create_date;
	public String summary;
	public List<PhysicalReportTest> item_list;
	public int office_type;
	/**
	 * 是否是专属提醒
	 */
	public boolean isSummary;
	
	
}
