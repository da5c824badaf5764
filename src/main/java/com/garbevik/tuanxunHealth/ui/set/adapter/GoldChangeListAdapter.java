/*
 * Adapts coin-exchange offers to rows with a name, a coin price, a usage note and an exchange
 * button. Whether the button is enabled depends on the static GoldActivity.mycoin, read at bind
 * time, so the list must be redrawn after that balance changes. The one click handler passed in
 * serves every row's button and finds its offer through the button's tag.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.GoldActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldChangeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币兑换列表适配器
 */
public class GoldChangeListAdapter extends BaseAdapter {
	private Context context;
	private View.OnClickListener clickHandler;
	private List<GoldChangeInfo> list;

	public GoldChangeListAdapter(Context c, List<GoldChangeInfo> list, View.OnClickListener handler) {
		this.context = c;
		this.clickHandler = handler;
		setData(list);
	}

	/**
	 * Stores the list as given, turning null into an empty list. It does not notify, so the caller
	 * has to trigger the redraw.
	 */
	public void setData(List<GoldChangeInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<GoldChangeInfo>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoldChangeInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_change_listview_item, null);
			dh.title = (TextView) convertView.findViewById(R.id.gold_change_listview_item_title);
			dh.amount = (TextView) convertView.findViewById(R.id.gold_change_listview_item_amount);
			dh.change = (TextView) convertView.findViewById(R.id.gold_change_listview_item_change);
			dh.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
			dh.line = convertView.findViewById(R.id.gold_change_listview_item_line);
			// The listener is attached once, when a row is inflated, while the tag below is
			// updated on every bind.
			dh.change.setOnClickListener(clickHandler);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		GoldChangeInfo curItem = list.get(position);
		dh.title.setText(curItem.name);
		// Appending an empty string turns the number into text; setText with a bare int would
		// treat it as a string resource id.
		dh.amount.setText(curItem.coin + "");
		dh.change.setTag(curItem);
		dh.tv_hint.setText(curItem.apply);
		// Example: with mycoin at 50, an offer costing 50 is enabled, while one costing 80 is
		// disabled and shows the not-enough text.
		if (GoldActivity.mycoin >= curItem.coin) {
			dh.change.setEnabled(true);
			dh.change.setText(R.string.click_gold_change);
			dh.change.setTextColor(context.getResources().getColorStateList(R.color.gold_exchange_color));
		} else {
			dh.change.setEnabled(false);
			dh.change.setText(R.string.not_enough_gold);
			dh.change.setTextColor(context.getResources().getColor(R.color.recent_contact_checked));
		}

		if (position == list.size() - 1) {
			dh.line.setVisibility(View.GONE);
		} else {
			dh.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class DataHolder {
		TextView title;
		TextView amount;
		TextView change;
		TextView tv_hint;
		View line;
	}
}
