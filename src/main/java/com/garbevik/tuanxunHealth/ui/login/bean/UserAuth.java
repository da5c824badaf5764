/*
 * One permission entry of a user, made of a numeric code and its description.
 */
package com.garbevik.tuanxunHealth.ui.login.bean;

import java.io.Serializable;

/**
 * 用户权限认证
 *
 */
public class UserAuth implements Serializable {
	private static final long serialVersionUID = -1761967903084977393L;

	public long code;
	public String desc;
}
