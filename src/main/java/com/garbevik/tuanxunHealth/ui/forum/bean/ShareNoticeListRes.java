/*
 * Response wrapper whose data is one page of notice entries along with its paging timestamp.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ShareNoticeListRes extends BaseResBean{

	private static final long serialVersionUID = -8670228970818446955L;
	public ShareNoticeList data;
}
