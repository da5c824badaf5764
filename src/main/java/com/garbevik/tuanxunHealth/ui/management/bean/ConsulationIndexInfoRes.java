/*
 * Extends BaseResBean with a data field carrying one ConsulationIndexInfo payload.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ConsulationIndexInfoRes extends BaseResBean{
	private static final long serialVersionUID = -4844607311566605241L;
	public ConsulationIndexInfo data;
}
