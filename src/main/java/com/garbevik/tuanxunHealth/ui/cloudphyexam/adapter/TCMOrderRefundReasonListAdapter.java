/*
 * Shows refund reasons as one checkbox row each, checked according to each entry's checked flag. A
 * separator line appears under every row except the last. getData returns the list the adapter
 * holds, so callers can read which reasons are checked.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMOrderRefundReasonInfo;

import java.util.List;

/**
 * 说明：退款原因 数据适配器
 */
public class TCMOrderRefundReasonListAdapter extends BaseAdapter {

	private Context context;
	private List<TCMOrderRefundReasonInfo> list;
	
	public TCMOrderRefundReasonListAdapter(Context context, List<TCMOrderRefundReasonInfo> list) {
		super();
		this.context = context;
		setData(list);
	}
	
	/**
	 * 说明：设置数据
	 */
	public void setData(List<TCMOrderRefundReasonInfo> list) {
		// The list is stored as given. getCount calls size on it, so the list must be non-null
		// before it is shown.
		this.list = list;
	}
	
	public List<TCMOrderRefundReasonInfo> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TCMOrderRefundReasonInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		DataHolder dh = null;
		// A new row is inflated only when nothing is recycled. Its checkbox and line are cached in
		// a DataHolder kept as the row's tag.
		if (contentView == null) {
			dh = new DataHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.tcm_order_refund_item_activity, null);
			dh.checkbox = (CheckBox) contentView.findViewById(R.id.tcm_order_refund_item_activity_reason_checkbox);
			dh.line = contentView.findViewById(R.id.tcm_order_refund_item_activity_line);
			contentView.setTag(dh);
		} else {
			dh = (DataHolder) contentView.getTag();
		}
		TCMOrderRefundReasonInfo infoitem = list.get(position);
		if (infoitem != null) {
			dh.checkbox.setText(infoitem.title);
			// The checked state is set on every bind, so a recycled row does not keep another
			// reason's check.
			dh.checkbox.setChecked(infoitem.checked);
			if (position == getCount() - 1) {// 最后一个隐藏下划线
				dh.line.setVisibility(View.GONE);
			} else {
				// Rows other than the last set the separator visible again, because a recycled
				// last row may have hidden it.
				dh.line.setVisibility(View.VISIBLE);
			}
		}
		return contentView;
	}
	
	public class DataHolder {
		CheckBox checkbox;
		View line;
	}
}
