/*
 * Serializable group record of jid, name and photo list. Its static helpers pack the photos into
 * one string separated by the character 图 and unpack such a string into a list or an array.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import android.text.TextUtils;

import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable {
	private static final long serialVersionUID = -5814546211630084349L;
	public String jid;
	public String name;
	public ArrayList<FriendTeamList_data_photo> photoList;

	public String findPhotoSting() {
		return findPhotoSting(photoList);
	}

	public static String findPhotoSting(ArrayList<FriendTeamList_data_photo> photoList) {
		// A null or empty list gives an empty string, not null. For photos a, b, c the result is
		// a图b图c, and a null PHOTO is appended as the text null.
		String strPhotoList = "";
		if (!CollectionsUtils.isEmpty(photoList)) {
			int size = photoList.size();
			for (int i = 0; i < size; i++) {
				strPhotoList += photoList.get(i).PHOTO;
				if (i != size - 1)
					strPhotoList += "图";
			}
		}
		return strPhotoList;
	}

	public static ArrayList<FriendTeamList_data_photo> findPhotoList(String photoString) {
		// Stays null for empty input, so callers get null rather than an empty list.
		ArrayList<FriendTeamList_data_photo> PHOTO = null;
		if (!TextUtils.isEmpty(photoString)) {
			// String.split drops trailing empty parts: a图b图 yields two photos, and a string made
			// only of 图 yields none, so null is returned.
			String[] photoMulti = photoString.split("图");
			if (photoMulti.length > 0) {
				PHOTO = new ArrayList<FriendTeamList_data_photo>();
				for (int i = 0; i < photoMulti.length; i++) {
					PHOTO.add(new FriendTeamList_data_photo(photoMulti[i]));
				}
			}
		}
		return PHOTO;
	}

	/**
	 * 将字符串中多张图片截分成数组
	 */
	public static String[] findPhotos(String photoString) {
		// Unlike findPhotoSting, empty input gives null here, not an empty value.
		return TextUtils.isEmpty(photoString) ? null : photoString.split("图");
	}

}
