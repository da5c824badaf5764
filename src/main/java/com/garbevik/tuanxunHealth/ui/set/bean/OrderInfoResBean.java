/*
 * Extends BaseResBean with a data field holding a single OrderInfo.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class OrderInfoResBean extends BaseResBean {

	private static final long serialVersionUID = -6675198310976468027L;

	public OrderInfo data;

}
