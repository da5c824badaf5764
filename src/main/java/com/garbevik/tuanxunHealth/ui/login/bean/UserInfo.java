/*
 * Serializable user profile returned by login. RestPwdActivity treats usercode 0 as not logged in
 * and keeps password as a Utils.md5 hash.
 */
package com.garbevik.tuanxunHealth.ui.login.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -315312679459674252L;

	public long usercode;// 用户编号
	public int sex;// 性别
	public String head;// 头像图片地址
	public String birthday;// 出生年月
	public String nickname;// 昵称
	public int height;// 身高
	public int weight;// 体重
	public String username;// 用户名
	public String password;// 密码
	public String wb_openid;// 微博唯一编号
	public String qq_openid;// QQ唯一编号
	public int login_type; // 登录类型
	public Set<String> tags;// 标签
	public List<UserAuth> auth;// 用户权限
	public String session_id;// 会话id

	/**
	 * These defaults are not zero: child starts at -1 and career at 1 until something assigns
	 * them.
	 */
	public int child = -1; //是否有子女的状态
	public int marry; //婚姻状况
	public int career = 1; //从事的职业
	
	public UserInfo() {

	}
}
