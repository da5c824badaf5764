/*
 * Response wrapper whose data is one DoctorHomePageInfo and whose other_data stays untyped as
 * Object.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class DoctorHomePageInfoRes extends BaseResBean {

	private static final long serialVersionUID = -5739131559210178288L;

	public DoctorHomePageInfo data ;//个人信息
	public Object  other_data ;//服务
}
