/*
 * Response wrapper carrying a list of HomePageCommentInfo rows on top of BaseResBean.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HomePageCommentInfoRes extends BaseResBean {

	private static final long serialVersionUID = -8398905531272116722L;
	public List<HomePageCommentInfo> data;
}
