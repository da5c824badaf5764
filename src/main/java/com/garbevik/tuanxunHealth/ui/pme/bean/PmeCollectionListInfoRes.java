/*
 * A BaseResBean response whose data field carries the question group list.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class PmeCollectionListInfoRes extends BaseResBean {
	private static final long serialVersionUID = -4844607311566605241L;
	public PmeCollectionListInfo data;
}
