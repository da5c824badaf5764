/*
 * Draws one indicator image per HabitIntroInfo page. The index held in focusIndex gets the focused
 * drawable, and every other index gets the normal drawable. Callers move the focus with
 * updateFocusIndex or nextPage, and the change appears only when getView runs again for the
 * indicators.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitIntroInfo;

import java.util.List;

public class HabitIntroFooterAdapter extends BaseAdapter {
	private List<HabitIntroInfo> list;
	private Context mContext;
	public int mSelPos = 0;
	private int focusIndex = 0;

	public class DataHolder {
		public ImageView img;
	}

	public HabitIntroFooterAdapter(Context mContext, List<HabitIntroInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateList(List<HabitIntroInfo> list) {
		this.list = list;
	}
	/**
	 * The index is stored without a range check, so a value outside 0 to size-1 leaves every
	 * indicator in the normal state.
	 */
	public void updateFocusIndex(int focusIndex) {
		this.focusIndex = focusIndex;
	}
	
	public void nextPage(){
		// nextPage wraps around: with 3 pages, index 2 goes back to 0 and index 1 moves to 2. With
		// an empty list, size-1 is -1, so the index resets to 0.
		if (focusIndex>=(list.size()-1)){
			focusIndex = 0;
		}else{
			focusIndex++;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HabitIntroInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With no convertView, every call inflates a new indicator view.
	 */
	public View getNewView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder;
		if (convertView == null) {
			holder = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.habit_guide_footer_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.habit_guide_footer_item_img);
			convertView.setTag(holder);
		} else {
			holder = (DataHolder) convertView.getTag();
		}
		
		if (position==focusIndex){
			holder.img.setImageResource(R.drawable.habit_guide_footer_foucs);
		}else{
			holder.img.setImageResource(R.drawable.habit_guide_footer_normal);
		}
		
		return convertView;
	}
}
