/*
 * Grid adapter over one group's DiseaseInfo cells. Their selection lives only in selectedList,
 * which the caller owns and this class keeps by reference, so taps here change the caller's list
 * directly. getView derives each cell's look from membership in that list, and each tap toggles
 * membership and redraws the grid.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;

import java.util.List;

/**
 * The diseases of one group; tapping a cell selects or unselects its code in selectedList.
 */
public class HealthSickHistoryGridAdapter extends BaseAdapter {

	private Context context;
	private List<DiseaseInfo> list;
	public List<Long> selectedList;

	public HealthSickHistoryGridAdapter(Context context, List<DiseaseInfo> list, List<Long> selectedList) {
		this.context = context;
		this.list = list;
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DiseaseInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_sick_history_grid_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.health_sick_history_grid_item_name);
		final DiseaseInfo info = getItem(position);
		name.setText(info.name);
		// Selected cells get white text on titleColor; unselected cells get black1 text on white.
		boolean selected = selectedList.contains(info.code);
		name.setSelected(selected);
		name.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.black1));
		name.setBackgroundColor(context.getResources().getColor(selected ? R.color.titleColor : R.color.white));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the code was absent, so one tap adds it and the next
				// removes it.
				if (!selectedList.remove(info.code)) {
					selectedList.add(info.code);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
