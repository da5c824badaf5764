/*
 * Response wrapper whose data carries the notice summary: a message count, a user head image and a
 * shareids string.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ShareList_notice extends BaseResBean{

	private static final long serialVersionUID = 8657786762803984943L;
	public ShareList_notice_bean data;
}
