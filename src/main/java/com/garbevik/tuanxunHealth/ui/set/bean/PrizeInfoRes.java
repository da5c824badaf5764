/*
 * Extends BaseResBean with a data field holding a single PrizeInfo.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class PrizeInfoRes extends BaseResBean {

	private static final long serialVersionUID = -1914077075728755637L;

	public PrizeInfo data;
}
