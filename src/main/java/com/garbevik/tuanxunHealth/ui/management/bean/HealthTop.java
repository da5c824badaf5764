/*
 * Extends BaseResBean with a HealthTopRes data field for the top columns.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HealthTop extends BaseResBean{
	/**
	 * 顶部栏目信息
	 */
	public HealthTopRes data;
}
