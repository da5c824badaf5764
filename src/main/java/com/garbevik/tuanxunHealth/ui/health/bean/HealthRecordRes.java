/*
 * Response wrapper whose data is a single HealthRecordResData result.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HealthRecordRes extends BaseResBean {

	private static final long serialVersionUID = -9089224778162366066L;
	public HealthRecordResData data;
}
