/*
 * Response wrapper carrying a list of HealthInfo events on top of the BaseResBean fields.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HealthInfoRes extends BaseResBean {

	private static final long serialVersionUID = -3435190162118046567L;
	public List<HealthInfo> data;

}
