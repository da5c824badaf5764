/*
 * Response wrapper carrying a list of HealthBasicInfo groups, each with its own disease list.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HealthBasicInfoRes extends BaseResBean {

	private static final long serialVersionUID = 3602331043452636408L;
	public List<HealthBasicInfo> data;
}
