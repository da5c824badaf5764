package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

/**
 * 分类文章列表
 */
public class HealthTopContent implements Serializable{
	/**
	CODE	int	文章Code
	ID	int	文章id
	INTRO	String	摘要
	CREATED_AT	String	创建时间
	COVER	String	封面图（多个）
	SOURCE		来源。
	TITLE		标题
	articleUrl		文章地址
	 */
	
	public int CODE;
	public int ID;
	public String INTRO;
	public String CREATED_AT;
	/**
	 * An array because several cover images can be held; null when unset.
	 */
	public String[] COVER;
	public String SOURCE;
	public String TITLE;
	
	public String articleUrl;
	
	
}
