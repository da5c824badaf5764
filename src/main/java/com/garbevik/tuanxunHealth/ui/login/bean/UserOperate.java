package com.garbevik.tuanxunHealth.ui.login.bean;

/**
 * 用户操作提示控制
 *
 */
public class UserOperate {

	/**
	 * 【设置自定义提示问题提示】
	 */
	public boolean custom_quesiton_tips = true;
}
