/*
 * Fills a grid of HealthType names in rows of three and highlights the cell at selectIndex.
 * updateDS pads the list with extra HealthType entries so its size is a multiple of three. getView
 * draws any entry with an empty name as a blank white cell that never takes the highlight.
 * setSelectIndex stores the index and redraws the grid.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthType;

import java.util.ArrayList;
import java.util.List;

public class FoodTimeGridAdapter extends BaseAdapter {
	private List<HealthType> list;
	private Context context;
	/**
	 * The default of -1 matches no position, so no cell starts highlighted.
	 */
	public int selectIndex = -1;
	
	public FoodTimeGridAdapter(Context context, List<HealthType> list) {
		this.context = context;
		updateDS(list);
	}
		
	public void updateDS(List<HealthType> list) {
		// The caller's list is padded in place, not copied.
		this.list= list;
		if (this.list == null) {
			this.list = new ArrayList<HealthType>();
		}
		// Example: 7 items give rows = 2 and nLeft = 1, so 2 fillers are added for a total of 9. A
		// size already divisible by 3, including 0, gets none.
		if (this.list.size() % 3 > 0) {
			int rows = this.list.size() / 3;
			int nLeft = this.list.size() - rows * 3;
			for (int i = 0; i < 3 - nLeft; i++) {
				HealthType data = new HealthType();
				// Fillers get code 0; getView shows an entry with an empty name as a blank cell.
				data.code = 0;
				this.list.add(data);
			}
		}
	}	
	
	@Override
	public int getCount() {
		return list.size();
	}

	public void setSelectIndex(int pos) {
		selectIndex = pos;
		this.notifyDataSetChanged();
	}
	
	@Override
	public HealthType getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		DataHolder dh;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.food_time_grid_item, null);
			dh = new DataHolder();
			dh.name = (TextView) view.findViewById(R.id.food_time_grid_item_name);
			view.setTag(dh);
		} else {
			dh = (DataHolder) view.getTag();
		}
		// Resetting the background on every bind clears a highlight a recycled cell may still
		// carry.
		view.setBackgroundResource(R.drawable.bg_green_white);
		HealthType data = list.get(position);
		// Blank cells get white even when selectIndex points at them.
		if (TextUtils.isEmpty(data.name)) {
			dh.name.setText("");
			view.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			dh.name.setText(data.name);
			if (selectIndex == position) {
				view.setBackgroundColor(context.getResources().getColor(R.color.titleColor));
				dh.name.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				view.setBackgroundResource(R.drawable.bg_green_white);
				dh.name.setTextColor(context.getResources().getColor(R.color.black1));
			}
		}
		return view;
	}

	class DataHolder {
		TextView name;
	}
}
