/*
 * Has the same CID and NAME fields as AllTypeBean.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

/**
 * 首页用户已选栏目
 */
public class UserTypeBean implements Serializable{
/**
NAME	String		栏目名称
	 */
	public Integer CID;
	public String NAME;
}
