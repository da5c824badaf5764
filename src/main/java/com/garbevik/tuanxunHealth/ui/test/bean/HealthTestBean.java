/*
 * Response bean adding a data field that holds a HealthTestData payload.
 */
package com.garbevik.tuanxunHealth.ui.test.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HealthTestBean extends BaseResBean{
	
	public HealthTestData data;

}
