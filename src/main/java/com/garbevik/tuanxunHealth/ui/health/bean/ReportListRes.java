/*
 * Extends the shared response base with one public data field that carries the report payload, a
 * ReportResData.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ReportListRes extends BaseResBean {  
	 private static final long serialVersionUID = -8074544417456598103L;
	 public  ReportResData data;
	 
}
