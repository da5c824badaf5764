/*
 * Response wrapper whose data holds one share entry, a ShareList_data.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ShareInfoRes extends BaseResBean{

	private static final long serialVersionUID = -8670228970818446955L;
	public ShareList_data data;
}
