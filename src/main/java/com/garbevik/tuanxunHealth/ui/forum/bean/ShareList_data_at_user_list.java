/*
 * Serializable record of a user who can be @-mentioned: an ID held as a string plus a nickname,
 * both with ORMLite column annotations.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class  ShareList_data_at_user_list implements Serializable {//@用户列表实体

	private static final long serialVersionUID = 6371873214032585558L;
	@DatabaseField
	public String ID;
	@DatabaseField
	public String NICKNAME;

}
