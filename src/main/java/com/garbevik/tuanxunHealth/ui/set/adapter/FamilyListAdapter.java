/*
 * Adapts a list of family members to rows that show a head image, loaded from its address, and a
 * name. Rows are recycled through a holder kept in the view tag, so each view lookup by id runs
 * once per inflated row. The divider under the last row is hidden.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.FamilyMember;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员列表adapter
 */
public class FamilyListAdapter extends BaseAdapter {
	private Context context;
	private List<FamilyMember> list;

	public FamilyListAdapter(Context c, List<FamilyMember> list) {
		this.context = c;
		this.list = list;
		// A null list becomes an empty one, so getCount and getView never see null.
		if (this.list == null) {
			this.list = new ArrayList<FamilyMember>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FamilyMember getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers have to rely on position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.family_listview_item, null);
			dh.head = (ImageView) convertView.findViewById(R.id.family_listview_item_head);
			dh.name = (TextView) convertView.findViewById(R.id.family_listview_item_name);
			dh.line = convertView.findViewById(R.id.family_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		FamilyMember curItem = list.get(position);
		// The image is rebound on every call, so a recycled row shows the current member's head
		// and not the previous one's.
		ImageLoader.getInstance().displayImage(curItem.head, dh.head, ImageUtils.getOptionsHead());
		dh.name.setText(curItem.name);

		// Example: with 3 members, only position 2 hides its divider. The else branch restores the
		// divider when that view is recycled for another position.
		if (position == list.size() - 1) {
			dh.line.setVisibility(View.GONE);
		} else {
			dh.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class DataHolder {
		ImageView head;
		TextView name;
		View line;
	}
}
