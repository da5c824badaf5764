/*
 * Response wrapper whose data is one ReportInfoData report.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ReportInfoRes extends BaseResBean {

	private static final long serialVersionUID = 4062962757842113746L;
	
	public ReportInfoData data;
	
	
}
