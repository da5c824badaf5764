/*
 * Extends BaseResBean with a data field holding a List of PrizeInfo, which stays null unless
 * assigned.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class PrizeListRes extends BaseResBean {

	private static final long serialVersionUID = 2936878838632805968L;

	public List<PrizeInfo> data;
}
