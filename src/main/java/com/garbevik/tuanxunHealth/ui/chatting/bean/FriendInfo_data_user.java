/*
 * One user's profile, with most fields marked as ORMLite columns (JID and ORGA_NAME are not), and
 * helpers that turn the SEX and ROSTER_TYPE codes into Chinese labels.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import com.j256.ormlite.field.DatabaseField;

public class FriendInfo_data_user {

	/** 精灵大 */
	@DatabaseField
	public String BIG_PHOTO;
	/** 性别 */
	@DatabaseField
	public int SEX;
	@DatabaseField
	public String PHOTO;
	/** 昵称 */
	@DatabaseField
	public String NICKNAME;
	/** 区域 */
	@DatabaseField
	public String CITYNAME;
	/** 精灵号 */
	public String JID;
	/** 手机 */
	@DatabaseField
	public String PHONE;
	/** 单位 */
	public String ORGA_NAME;
	/** 好友类型 */
	@DatabaseField
	public int ROSTER_TYPE;

	public String getUserSex() {
		switch (SEX) {
		case 0:
			return "男";
		case 1:
			return "女";
		case 2:
			return "保密";
		}
		// Any code other than 0, 1 or 2 gives null, so callers must handle a missing label.
		return null;
	}

	public String getRosterType() {
		switch (ROSTER_TYPE) {
		case 1:
			return "普通好友";
		case 2:
			return "单位好友";
		case 3:
			return "非好友";
		}
		// Codes other than 1, 2 or 3 give null.
		return null;
	}

}
