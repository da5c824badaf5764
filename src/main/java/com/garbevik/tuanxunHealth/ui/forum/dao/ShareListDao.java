/*
 * Persists share-list rows through the share-list DAO of the shared ORM helper. It offers a single
 * insert, a bulk insert that first clears the table so it acts as a local cache, and a read of
 * every row. Each method catches SQLException and prints it rather than throwing.
 */
package com.garbevik.tuanxunHealth.ui.forum.dao;

import com.garbevik.tuanxunHealth.db.ormLite.OrmLiteHelper;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShareListDao {
	/**
	 * 新增留言
	 * 
	 * @param resShareList
	 */
	public static void createNewMsgCount(ShareList_data resShareList) {
		try {
			OrmLiteHelper.getInstance().getShareListDao().create(resShareList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量新增分享信息
	 * @param shareList
	 */
	public static void createShareListList(ArrayList<ShareList_data> shareList){
		 // 删除源数据表
		OrmLiteHelper.clearTable(ShareList_data.class);
		// 批量新增
		for (ShareList_data data : shareList) {
			try {
				OrmLiteHelper.getInstance().getShareListDao().create(data);
			} catch (SQLException e) {
				e.printStackTrace();
				// Stops at the first failed insert. The table was already cleared, so it then
				// holds only the rows written before the failure.
				break;
			}
		}
	}

	public static List<ShareList_data> getShareListList() {
		List<ShareList_data> userInfoList = null;
		try {
			userInfoList = OrmLiteHelper.getInstance().getShareListDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed query leaves null here, so callers always receive a list, which is empty in
		// that case.
		if(userInfoList == null){
			userInfoList = new ArrayList<ShareList_data>();
		}
		return userInfoList;
	}
}
