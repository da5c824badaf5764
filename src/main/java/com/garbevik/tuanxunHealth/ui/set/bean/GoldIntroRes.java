/*
 * Extends BaseResBean with a data field holding one GoldIntroData.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class GoldIntroRes extends BaseResBean {

	private static final long serialVersionUID = 6799036470672980983L;

	public GoldIntroData data;
}
