/*
 * Feeds share entries to SnsItem rows, and each row gets the adapter, the share listener, its
 * position and the current notice. setData replaces the list, addData appends a page and
 * setMsgData sets the notice. Callers must refresh the list view themselves after any of these.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice;
import com.garbevik.tuanxunHealth.ui.forum.view.SnsItem;
import com.garbevik.tuanxunHealth.ui.forum.view.SnsItemBase;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享列表适配器: one SnsItem per share; the first row carries the new-message notice.
 */
public class ShareListAdapter extends BaseAdapter {

	private Context context;
	private List<ShareList_data> list;
	private SnsItemBase.ShareListener shareListener;
	private ShareList_notice mNotice;

	public ShareListAdapter(Context context, List<ShareList_data> list, SnsItemBase.ShareListener shareListener) {
		this.context = context;
		this.shareListener = shareListener;
		setData(list);
	}

	/**
	 * Null becomes an empty list, so getCount and addData never see null.
	 */
	public void setData(List<ShareList_data> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<ShareList_data>();
		}
	}

	public void addData(List<ShareList_data> list) {
		if (CollectionsUtils.isEmpty(list)) {
			return;
		}
		// Appends to the current list, which may be the same list object the caller passed to
		// setData.
		this.list.addAll(list);
	}

	public List<ShareList_data> getData() {
		return list;
	}

	public void setMsgData(ShareList_notice mNotice) {
		this.mNotice = mNotice;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShareList_data getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SnsItem snsItem;
		if (convertView == null) {
			snsItem = new SnsItem(context);
			snsItem.shareAdapter = this;
			snsItem.setShareListener(shareListener);
		} else {
			// A recycled view is cast straight to SnsItem, so this adapter must only ever get back
			// views that it created.
			snsItem = (SnsItem) convertView;
		}
		snsItem.refreshUI(position, list.get(position), mNotice);
		return snsItem;
	}
}
