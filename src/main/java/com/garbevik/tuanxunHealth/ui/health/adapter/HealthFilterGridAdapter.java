/*
 * Binds a list of HealthFilterInfo entries into grid cells, each with a background layout, a name
 * label and an add indicator. The entry whose id equals the stored selected id is highlighted. The
 * selected id comes from the constructor and can later be changed through setSelectedId, which
 * redraws the grid only when the id actually differs. Cells reuse the ViewHolder kept in the
 * convertView tag, so each bind has to set every property that can vary between entries.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthFilterInfo;

import java.util.List;

//BaseAdapter该适配器只是作为填充一个View，在一个gridview的列表中

public class HealthFilterGridAdapter extends BaseAdapter {


	private List<HealthFilterInfo> list;
	private Context mContext;
	/**
	 * Selected id, -1 by default, so nothing is highlighted unless an entry's id is also -1.
	 */
	private int curId = -1;

	public HealthFilterGridAdapter(Context context, List<HealthFilterInfo> list, int curId) {
		mContext = context;
		this.list = list;
		this.curId = curId;
	}

	public void setSelectedId(int curId) {
		if (this.curId != curId) {
			this.curId = curId;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthFilterInfo getItem(int position) {
		HealthFilterInfo info = null;
		// An out-of-range position is caught here and yields null instead of throwing.
		try {
			info = list.get(position);
		} catch (Exception e) {
		}
		return info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 这里自定义了一个方法，就是对于convertview不做复用处理而直接new
	 */
	public View getNewView(int position) {
		// A null convertView forces a fresh inflate, and the null parent is never read because
		// getView inflates with a null root.
		return getView(position, null, null);
	}

	/**
	 * 如果convertView为空，则用LayoutInflater去加载布局，如果不为空则复用convertView中保存的ViewHolder
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.health_filter_grid_item, null);

			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.health_filter_grid_item_layout);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.health_filter_grid_item_name);

			viewHolder.add = convertView.findViewById(R.id.health_filter_grid_item_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HealthFilterInfo info = list.get(position);
		// Hidden first on every bind because a reused cell may still show the indicator from an
		// earlier entry.
		viewHolder.add.setVisibility(View.GONE);
		if (info != null) {
			if (curId == info.id) {
				viewHolder.layout.setBackgroundResource(R.drawable.nav_btn_click);
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.btn_nav_btn);
				viewHolder.name.setTextColor(mContext.getResources().getColorStateList(R.drawable.main_meeting_menu_grid_text_seleced_color));
			}

			// An entry with id 0 and a null or empty name is drawn as the maintenance cell, with
			// the add indicator visible and fixed text instead of its name.
			if (info.id == 0 && TextUtils.isEmpty(info.name)) {
				viewHolder.add.setVisibility(View.VISIBLE);
				viewHolder.name.setText("维护");
			} else {
				viewHolder.name.setText(info.name);
			}
		}
		viewHolder.name.setTag(info);
		return convertView;
	}

	public void setMsgCount() {
		//该方法重新绘制视图
		notifyDataSetChanged();
	}
	
	public class ViewHolder {
		LinearLayout layout;
		TextView name;
		View add;
	}
}
