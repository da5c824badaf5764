/*
 * Serializable entry of five strings: name, remark, icon, brief and action.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

/**
 * 健康管家
 *
 */
public class HomePageServerInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;
	public String name ;
	public String remark ;
	public String icon;
	public String brief ;
	public String action ;
}
