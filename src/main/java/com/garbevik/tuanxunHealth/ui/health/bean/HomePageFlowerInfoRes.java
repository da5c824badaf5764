/*
 * Response wrapper carrying a list of HomePageFlowerInfo rows on top of BaseResBean.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HomePageFlowerInfoRes extends BaseResBean {

	private static final long serialVersionUID = -8398905531272116722L;
	public List<HomePageFlowerInfo> data;
}
