/*
 * Serializable group of ShareList_data items from the forum beans, paired with a crete_time
 * string.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;

import java.io.Serializable;
import java.util.List;

/**
 * 健康档案首页 分享表
 *
 * 
 */
public class HomePageShareInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;
	public List<ShareList_data> list ;
	public String crete_time;
}
