/*
 * Flattens a PhysicalReport, alone or with one of its PhysicalReportResult entries, into the
 * single ReportItem created with each instance, tagged with a section label. This lets nested
 * report data be shown as one row per item, and toString delegates to that item.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

public class PhysicalReportItem {

	public String section;
	public ReportItem item = new ReportItem();
	
	/**
	 * Builds a result row: office fields come from report, charge fields and the test list from
	 * subRes, and isSummary is false while summary stays null.
	 */
	public PhysicalReportItem(PhysicalReport report, PhysicalReportResult subRes, String section) {
		
		this.section = section;
		this.item.unit_office_id = report.unit_office_id;
		this.item.office_type = report.office_type;
		this.item.office_name = report.office_name;
		this.item.create_date = report.create_date;
		
		this.item.unit_charge_id = subRes.unit_charge_id;
		this.item.charge_name = subRes.charge_name;
		this.item.dr_name = subRes.dr_name;
		this.item.check_date = subRes.check_date;
		this.item.item_list = subRes.item_list;
		this.item.isSummary = false;
		
	}
	
	/**
	 * Builds a summary row from the report alone, so the charge fields and item_list stay null and
	 * isSummary is true.
	 */
	public PhysicalReportItem(PhysicalReport phyResult, String section) {
		
		this.section = section;
		this.item.unit_office_id = phyResult.unit_office_id;
		this.item.office_type = phyResult.office_type;
		this.item.office_name = phyResult.office_name;
		
		this.item.summary = phyResult.summary;
		this.item.create_date = phyResult.create_date;
		this.item.isSummary = true;
	}

	@Override
	public String toString() {
		return item.toString();
	}
}
