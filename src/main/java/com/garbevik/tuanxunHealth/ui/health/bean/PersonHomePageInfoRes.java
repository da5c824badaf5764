/*
 * Response wrapper whose data is one PersonHomePageInfo.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class PersonHomePageInfoRes extends BaseResBean {

	private static final long serialVersionUID = -8398905531272116722L;
	public PersonHomePageInfo data;
}
