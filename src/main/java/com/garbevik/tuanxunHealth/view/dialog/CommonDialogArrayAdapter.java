/*
 * Supplies rows for the plain-text list of CommonDialog.setItems, one row per string, recycling
 * rows through a ViewHolder stored as the view tag. A divider line is shown under every row except
 * the last. setData swaps the array without redrawing, so the caller must call
 * notifyDataSetChanged.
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

public class CommonDialogArrayAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] items = null;
	private int strsLength;
	public int checkedItem;
	public boolean[] checkStates;//选中保存状态

	public CommonDialogArrayAdapter(Context mContext, String[] items) {
		// items must be non-null; its length is cached as the row count.
		this.strsLength = items.length;
		this.mInflater = LayoutInflater.from(mContext);
		this.items = items;
	}

	@Override
	public int getCount() {
		return strsLength;
	}

	public void setData(String[] items) {
		strsLength = items.length;
		this.items = items;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the string.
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

			convertView = mInflater.inflate(R.layout.dialog_tv_item, parent, false);

			vviewHolder.tvSingleItem = (TextView) convertView.findViewById(R.id.tvDialogItem);
			vviewHolder.viewLine = convertView.findViewById(R.id.viewLine);
			convertView.setTag(vviewHolder);
		} else {
			vviewHolder = (ViewHolder) convertView.getTag();
		}
		vviewHolder.tvSingleItem.setText(items[position]);
		// With 3 items, row 2 hides its line and rows 0 and 1 show it; both branches run because a
		// recycled row keeps the previous visibility.
		if (position == (strsLength - 1)) {
			vviewHolder.viewLine.setVisibility(View.GONE);
		} else {
			vviewHolder.viewLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {

		TextView tvSingleItem;//选择项目文本
		RadioButton rbtnSelecte;
		View viewLine;
	}
}
