/*
 * Extends BaseResBean with a data field carrying one ConsulationInfoReward payload.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ConsulationInfoRewardRes extends BaseResBean{
	private static final long serialVersionUID = -4844607311566605241L;
	public ConsulationInfoReward data;
}
