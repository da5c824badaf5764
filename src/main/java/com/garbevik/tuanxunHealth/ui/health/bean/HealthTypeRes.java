/*
 * Response wrapper carrying the list of HealthType code and name pairs.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HealthTypeRes extends BaseResBean {

	private static final long serialVersionUID = -1052064299483230313L;
	public List<HealthType> data;
}
