/*
 * Serializable comment entry kept inside ShareList_data.reviews and shown by ShareReviewAdapter as
 * a colored author prefix followed by CONTENT.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class  ShareList_data_review_list implements Serializable {//评论列表实体

	private static final long serialVersionUID = -6071388993157880163L;
	@DatabaseField
	public long SHARE_CODE;
	@DatabaseField
	public long USER_CODE;
	@DatabaseField
	public String USER_HEAD;
	/**
	 * ShareReviewAdapter puts this name first in the prefix, and adds "@" plus AT_NICK_NAME only
	 * when AT_NICK_NAME is non-empty.
	 */
	@DatabaseField
	public String NICK_NAME;
	@DatabaseField
	public String CONTENT;
	@DatabaseField
	public String CREATE_TIME;
	//被@的用户昵称
	@DatabaseField
	public String AT_NICK_NAME;
	//被@的用户ID
	@DatabaseField
	public long AT_USER_CODE;
	@DatabaseField
	public int RN;
	@DatabaseField
	public long REVIEW_CODE;
	@DatabaseField
	public int TYPE;

	/**
	 * ShareReviewAdapter adds top padding to the second row only when this value is zero or less.
	 */
	@DatabaseField
	 /**第一级对应的根节点**/
	 public long AT_REVIEW_CODE;
	 /**主贴**/
	 @DatabaseField
	 public long AT_REVIEW_ROOT;
}
