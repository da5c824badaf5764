/*
 * Pairs the user's chosen column list with the full column list.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页所有栏目
 */
public class AllTypeData implements Serializable{
	public List<UserTypeBean> user_category;
	public List<AllTypeBean> all_category;
}
