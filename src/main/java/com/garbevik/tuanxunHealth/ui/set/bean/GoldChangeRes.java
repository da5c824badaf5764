/*
 * Extends BaseResBean with a data field holding one GoldChangeData.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class GoldChangeRes extends BaseResBean {

	private static final long serialVersionUID = -7660068695529365745L;

	public GoldChangeData data;
}
