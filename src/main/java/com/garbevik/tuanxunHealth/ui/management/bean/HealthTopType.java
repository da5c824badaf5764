package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class HealthTopType implements Serializable{
	/**
	ID	int	分类id
	GRADE	int	级别：0一级菜单，1二级菜单
	NAME	String	分类名称
	CREATED_AT	String	创建时间
	 */
	public int ID;
	/**
	 * Left unset it stays 0, which reads as a first-level menu.
	 */
	public int GRADE;
	public String NAME;
	public String CREATED_AT;
	
}
