/*
 * Response wrapper carrying a list of ReportHistory entries on top of BaseResBean.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class ReportHistoryRes extends BaseResBean {

	private static final long serialVersionUID = 5336236930812544789L;
	
	public List<ReportHistory> data;
}
