/*
 * Serializable page of notice entries, each a ShareList_notice_list_bean, delivered together with
 * the timestamp that paging relies on.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareNoticeList implements Serializable {

	private static final long serialVersionUID = -4532325483088885392L;
	public long timestamp;//分页所需参数
	public ArrayList<ShareList_notice_list_bean> datalist;
}
