/*
 * Extends BaseResBean with AllTypeData, which holds the chosen and all columns.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HealthTopAllType extends BaseResBean{
	public AllTypeData data;
}
