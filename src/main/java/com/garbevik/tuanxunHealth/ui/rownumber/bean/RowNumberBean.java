/*
 * Response model for the current-queue request. It extends BaseResBean with a methodName, a
 * message and a list of queued customers, whose fields are all strings.
 */
package com.garbevik.tuanxunHealth.ui.rownumber.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.ArrayList;

public class RowNumberBean extends BaseResBean {
	public String methodName;
	public String msg;
	public ArrayList<CustomerBean> customer;

public class CustomerBean {
	public String id;
	public String dwdm;
	public String customerId;
	public String status;
	public String customerName;
	public String sex;
	public String type;
	public String phone;
}
}
