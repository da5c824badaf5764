/*
 * Serializable row of upper-case fields: nick name, user code and icon as strings, plus an integer
 * FLOWER_NUM.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

/**
 * 健康档案首页点赞表
 *
 * 
 */
public class HomePageFlowerInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;

	public String NICK_NAME ;
	public String USER_CODE ;
	public String USER_ICON  ;
	public int FLOWER_NUM ;
}
