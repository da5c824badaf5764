/*
 * Serializable fan row with camelCase keys and userCode held as a String, with the same fields as
 * HomePageFocusInfo.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

/**
 * 健康档案首页粉丝表
 *
 * 
 */
public class HomePageFansInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;

	public int career ;
	public int direct ;
	public String nickName ;
	public int sex ;
	public String userCode ;
	public String usericon ;
}
