/*
 * Extends BaseResBean with a data field holding a Gold, that is, a coin count and an intro.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class GoldLoginRes extends BaseResBean {

	private static final long serialVersionUID = 8588729098878408803L;

	public Gold data;
}
