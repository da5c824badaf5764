/*
 * Supplies rows for CommonDialog's single-choice lists, each with a radio button and a string,
 * checked when checkStates is true at that position. checkedItem and checkStates are public, and
 * CommonDialog's row handler changes them directly and then calls notifyDataSetChanged. The
 * constructor and setData rebuild checkStates so that only the checkedItem index is true.
 */
package com.garbevik.tuanxunHealth.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class CommonDialogSingleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] items = null;
	private int strsLength;
	/**
	 * -1 or any index outside the items leaves every row unchecked.
	 */
	public int checkedItem;
	public boolean[] checkStates;//选中保存状态
	private Context mContext = null;

	public CommonDialogSingleAdapter(String[] items, int checkedItem, Context mContext) {
		this.strsLength = items.length;
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.items = items;
		this.checkedItem = checkedItem;
		// Four items with checkedItem 2 give {false, false, true, false}.
		checkStates = new boolean[strsLength];
		for (int i = 0; i < strsLength; i++) {
			if (checkedItem != i) {
				checkStates[i] = false;
			} else {
				checkStates[i] = true;
			}
		}
	}

	public void setData(String[] items, int checkedItem) {
		this.items = items;
		strsLength = items.length;
		this.checkedItem = checkedItem;
		checkStates = new boolean[strsLength];
		for (int i = 0; i < strsLength; i++) {
			if (checkedItem != i) {
				checkStates[i] = false;
			} else {
				checkStates[i] = true;
			}
		}
		// Unlike the constructor, this redraws the list immediately.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return strsLength;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vviewHolder;
		if (convertView == null) {
			vviewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.dialog_common_single, parent, false);

			vviewHolder.rbtnSelecte = (RadioButton) convertView.findViewById(R.id.rbtnSelecte);
			vviewHolder.tvSingleItem = (TextView) convertView.findViewById(R.id.tvSingleItem);

			convertView.setTag(vviewHolder);
		} else {
			vviewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the radio state because a recycled row may still carry another row's
		// check.
		if (checkStates[position]) {
			vviewHolder.rbtnSelecte.setChecked(true);
		} else {
			vviewHolder.rbtnSelecte.setChecked(false);
		}
		vviewHolder.tvSingleItem.setText(items[position]);

		return convertView;

	}

	class ViewHolder {
		TextView tvSingleItem;//选择项目文本
		RadioButton rbtnSelecte;

	}

}
