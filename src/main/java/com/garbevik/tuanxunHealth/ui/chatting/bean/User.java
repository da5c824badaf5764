/*
 * Serializable sender profile with nickname, numeric uid and photo, held by MessageTuan and
 * written into its JSON.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import java.io.Serializable;

public class User  implements Serializable{

	private static final long serialVersionUID = -4631886652533938969L;
	/** 用户昵称 */
	public String name;
	/** 用户uid */
	public long uid;
	/** 用户照片 */
	public String photo;
}
