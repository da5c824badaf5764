/*
 * Response wrapper carrying a list of DiseaseInfo entries on top of BaseResBean.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class DiseaseResBean extends BaseResBean {

	private static final long serialVersionUID = -5739131559210178288L;
	public List<DiseaseInfo> data;
	
}
