/*
 * Extends BaseResBean with a data field carrying one ConsulationInfoWrite payload.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ConsulationInfoWriteRes extends BaseResBean{
	private static final long serialVersionUID = -4844607311566605241L;
	public ConsulationInfoWrite data;
}
