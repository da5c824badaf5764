/*
 * One share entry that is both Serializable and mapped to an ORMLite table. Its image list,
 * reviews and praises are each stored as a single serialized column. A private three-state cache
 * records whether the current user has praised the entry; isPraise() fills the cache lazily and
 * isPraise(boolean) sets it directly.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Share;

import java.io.Serializable;
import java.util.ArrayList;

public class  ShareList_data implements Serializable {

	private static final long serialVersionUID = -2639985909758352757L;
	/**
	 * Primary key of the ORMLite table.
	 */
	@DatabaseField(id = true)
	public long ID;
	@DatabaseField
	public long SHARE_CODE;
	@DatabaseField
	public long HABIT_CODE;
	@DatabaseField
	public String HABIT_NAME;
	@DatabaseField
	public long USER_CODE;
	@DatabaseField
	public String NICK_NAME;
	@DatabaseField
	public String USER_HEAD;//头像
	@DatabaseField
	public int RN;
	@DatabaseField
	public String UINTRO;
	@DatabaseField
	public String TITLE;
	@DatabaseField
	public String CONTENT;
	/**
	 * DataType.SERIALIZABLE stores the whole list as one serialized column rather than a related
	 * table.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<String> IMAGES;
	@DatabaseField
	public String LINK;

	@DatabaseField
	public int CAREER;

	@DatabaseField
	public int IS_MARKED;

	@DatabaseField
	public int IS_SHARED;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<ShareList_data_review_list> reviews;//评论列表

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<ShareList_data_prise_list> praises;//赞列表
	@DatabaseField
	public String CREATE_TIME;
	// -1：未计算，0：未赞，1：已赞
	private int hasPraised = -1;

	/**
	 * Scans praises for an entry whose USER_CODE equals Share.getUserCode() and caches 1 on a
	 * match, or 0 when the list is empty. If the list is non-empty but has no match, the value
	 * stays -1, so the scan repeats on every call. For example, with praises from users 7 and 9
	 * and a current user of 9, it caches 1 and returns true.
	 */
	public boolean isPraise() {
		if (hasPraised == -1) {
			if (!CollectionsUtils.isEmpty(praises)) {
				for (ShareList_data_prise_list prise : praises) {
					if (prise == null) continue;
					if (prise.USER_CODE == Share.getUserCode().longValue()) {
						hasPraised = 1;
						break;
					}
				}
			} else {
				hasPraised = 0;
			}
		}

		return hasPraised == 1;
	}

	/**
	 * Overwrites the cached value so later isPraise() calls return it without scanning praises.
	 */
	public void isPraise(boolean hasPraised) {
		this.hasPraised = hasPraised ? 1 : 0;
	}

}
