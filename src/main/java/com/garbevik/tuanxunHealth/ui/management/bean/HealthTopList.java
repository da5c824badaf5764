/*
 * Extends BaseResBean with HealthTopData, the article list and its id.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HealthTopList extends BaseResBean{
	public HealthTopData data;
}
