/*
 * Extends BaseResBean with a data field carrying a single ServiceOnline contact.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ServiceOnlineRes extends BaseResBean {

	private static final long serialVersionUID = -7935180997922012016L;
	public ServiceOnline data;

}
