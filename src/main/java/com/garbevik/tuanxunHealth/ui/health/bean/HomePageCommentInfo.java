/*
 * Serializable comment row in which review_code and share_code are boxed Long and may be null,
 * while user_code is a primitive long that defaults to 0. Field casing is mixed.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

/**
 * 健康档案首页点评表
 */
public class HomePageCommentInfo implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;

	public Long review_code ;//REVIEW_CODE,USER_CODE NICKNAME, STAR_LEVEL, USERICON, SCORE_ID, SHARE_CODE, CONTENT, CREATE_TIME
	public long user_code;
	public String USERICON;
	public String NICKNAME;
	public String create_Time;
	public String content;
	public Long share_code ;
}
