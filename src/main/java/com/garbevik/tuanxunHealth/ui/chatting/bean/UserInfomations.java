/*
 * Plain text fields for a user's introduction, email, role name, organization and expertise.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

public class UserInfomations {

	/** 个人简介 */
	public String INTRODUCTION;
	/** 邮箱 */
	public String EMAIL;
	/** 职务 */
	public String ROLE_NAME;
	/** 所属单位 */
	public String ORGA_NAME;
	/** 擅长信息 */
	public String EXPERTISE;
}
