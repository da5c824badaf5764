/*
 * Serializable report header with sex, age, report code, unit id, summary, suggestion and end
 * date, plus its list of PhysicalReport offices.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.List;

public class ReportInfoData implements Serializable {

	private static final long serialVersionUID = -6654571087447492465L;
	
	public String sex;
	
	public int age;
	
	public String rpt_code;
	
	public long unit_id;
	
	public String summarize;
	
	public String suggestion;
	
	public String end_date;
	
	public List<PhysicalReport> office_list;
}
