/*
 * Login response: the base result fields plus the logged-in user's UserInfo in data.
 */
package com.garbevik.tuanxunHealth.ui.login.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

/**
 * 用户登录返回结果
 *
 */
public class UserLoginResBean extends BaseResBean {
	private static final long serialVersionUID = 8120949148940289287L;
	public UserInfo data;
}
