/*
 * Shows TCMCardSelectInfo entries as one checkbox row each, with a separator line under every row
 * except the last. isCheck reports whether any entry is checked. Each checkbox carries its
 * DataHolder as its tag, and the holder's curinfo points at the bound entry, so code handling the
 * checkbox can reach that entry.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMCardSelectInfo;

import java.util.List;

/**
 * 说明：中医体检卡卷数据适配器
 */
public class TCMCardSelectAdapter extends BaseAdapter {

	Activity activity;
	private Context context;
	private List<TCMCardSelectInfo> list;
	private View.OnClickListener onClickListener;

	public TCMCardSelectAdapter(Context context, List<TCMCardSelectInfo> list, View.OnClickListener onClickListener) {
		super();
		this.context = context;
		// The context is cast to Activity, so callers must pass an Activity.
		this.activity = (Activity) context;
		setData(list);
	}
	
	/**
	 * 说明：设置数据
	 */
	public void setData(List<TCMCardSelectInfo> list) {
		new TCMCardSelectInfo();
		this.list = list;
	}
	
	public boolean isCheck() {
		// Returns true at the first checked entry. Returns false when none is checked or the list
		// is empty.
		for (TCMCardSelectInfo info : list) {
			if (info.checked) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TCMCardSelectInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		DataHolder dh = null;
		if (contentView == null) {
			dh = new DataHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.tcm_card_list_item_activity, null);
			dh.cbCardSelect = (CheckBox) contentView.findViewById(R.id.tcm_card_list_item_activit_checkbox);
			dh.line = contentView.findViewById(R.id.tcm_card_list_item_activit_line);
			contentView.setTag(dh);
		} else {
			dh = (DataHolder) contentView.getTag();
		}
		TCMCardSelectInfo infoitem = list.get(position);
		// curinfo is rebound on every call, so a recycled row points at its current entry.
		dh.curinfo = infoitem;
		if (infoitem != null) {
			dh.cbCardSelect.setText(infoitem.title);
			dh.cbCardSelect.setChecked(infoitem.checked);
			// The checkbox's tag is the holder, which gives access to the entry from the checkbox
			// itself.
			dh.cbCardSelect.setTag(dh);
			// The last row hides its separator. Other rows set it visible again, because a
			// recycled row may have hidden it.
			if (position == getCount()-1) {
				dh.line.setVisibility(View.GONE);
			} else {
				dh.line.setVisibility(View.VISIBLE);
			}
		}
		return contentView;
	}

	public class DataHolder {
		public TCMCardSelectInfo curinfo;
		public CheckBox cbCardSelect;
		public View line;
	}
}
