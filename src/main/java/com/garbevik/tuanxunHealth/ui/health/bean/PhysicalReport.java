/*
 * Serializable office section of a report with its id, name, doctor and date, a charge_list of
 * results, a summary string and office_type. PhysicalReportItem reads either the list or the
 * summary.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.List;

public class PhysicalReport implements Serializable {

	private static final long serialVersionUID = 4821864540232183990L;
	public String unit_office_id;
	public String office_name;
	public String dr_name;
	public String create_date;
	
	//non denate
	public List<PhysicalReportResult> charge_list;
	
	//denate
	public String summary;
	public int office_type;
}
