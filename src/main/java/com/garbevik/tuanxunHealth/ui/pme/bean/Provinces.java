/*
 * Serializable region record holding a string id and name, listed inside ProvincesListData.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;

/**
 * 区域数据
 * @ClassName: Provinces
 */
public class Provinces implements Serializable{
	private static final long serialVersionUID = -760926710996155870L;
	public String id;  			 //区域ID
	public String name;   		 //区域名称
}
