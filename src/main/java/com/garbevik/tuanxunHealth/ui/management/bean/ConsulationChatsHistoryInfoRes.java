/*
 * Extends BaseResBean with a data field holding one chat-history payload.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ConsulationChatsHistoryInfoRes extends BaseResBean{
	private static final long serialVersionUID = -4844607311566605241L;
	public ConsulationChatsHistoryInfo data;
}
