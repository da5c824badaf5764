/*
 * Extends BaseResBean with a data field holding one GoldExchangeData.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class GoldExchangeRes extends BaseResBean {

	private static final long serialVersionUID = -3869986522961976290L;

	public GoldExchangeData data;
}
