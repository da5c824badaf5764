/*
 * Response wrapper whose data holds the list of share entries, on top of the fields BaseResBean
 * provides.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.ArrayList;

public class ShareList extends BaseResBean{

	/**
	 * ====================================================
	 * Describe:分享的列表实体
	 * ====================================================
	 */
	private static final long serialVersionUID = 8003474640191224434L;
	public ArrayList<ShareList_data> data;
}
