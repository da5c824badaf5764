/*
 * Response model for the personal queue request: BaseResBean plus methodName, a message and a list
 * of RowNumberCustomer entries.
 */
package com.garbevik.tuanxunHealth.ui.rownumber.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.ArrayList;

public class RowNumberInfoBean extends BaseResBean {
	public String methodName;
	public String msg;
	public ArrayList<RowNumberCustomer> customer;
}
