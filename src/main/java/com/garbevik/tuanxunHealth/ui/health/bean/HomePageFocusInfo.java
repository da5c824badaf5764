/*
 * Serializable row for a followed user, with the same field set as HomePageFansInfo but kept as
 * its own type.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

/**
 * 健康档案首页 关注表
 *
 * 
 */
public class HomePageFocusInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;

	public int career ;
	public int direct ;
	public String nickName ;
	public int sex ;
	public String userCode ;
	public String usericon ;
}
