/*
 * Extends BaseResBean with a data field holding a List of OrderInfo, which stays null unless
 * assigned.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class OrderListResBean extends BaseResBean {

	private static final long serialVersionUID = -6675198310976468027L;

	public List<OrderInfo> data;

}
