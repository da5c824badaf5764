/*
 * Extends BaseResBean with a data field holding one GoldRecordData.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class GoldRecordRes extends BaseResBean {

	private static final long serialVersionUID = 9133902910811760684L;

	public GoldRecordData data;
}
