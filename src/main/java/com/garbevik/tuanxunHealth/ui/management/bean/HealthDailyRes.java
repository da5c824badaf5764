/*
 * Extends BaseResBean with a data field holding a list of HealthDaily entries.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

/**
 * 首页每日更新
 */
public class HealthDailyRes  extends BaseResBean {
	
	private static final long serialVersionUID = -8133591313381910339L;
	public List<HealthDaily> data;
}
