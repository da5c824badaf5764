/*
 * Draws the row of page indicator dots under a banner carousel, with one item per banner. The item
 * at focusIndex shows the focus drawable and every other item shows the normal one. Callers move
 * the highlight with updateFocusIndex or nextPage. Neither of these, nor updateList, refreshes any
 * view, so a change shows only when getView runs again.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.BannersBean;

import java.util.List;

/**
 * 论坛广告下面的百分比导航
 */
public class AdvertFooterAdapter extends BaseAdapter {
	private Context mContext;
	private List<BannersBean> list;
	private int focusIndex = 0;//当前选中的广告位置
	
	public int mSelPos = 0;	//当前选中页
	
	public AdvertFooterAdapter(Context context, List<BannersBean> list) {
		mContext = context;
		this.list = list;
	}

	public void updateList(List<BannersBean> list) {
		this.list = list;
	}
	
	public void updateFocusIndex(int focusIndex) {
		this.focusIndex = focusIndex;
	}
	
	/**
	 * 下个一页广告
	 */
	public void nextPage() {
		// Wraps to the first dot after the last: with three banners the index goes 0, 1, 2, 0. On
		// an empty list the bound is -1, so the index stays at 0.
		if(focusIndex >= (this.list.size()-1)) {
			focusIndex = 0;
		} else {
			focusIndex += 1;
		}
	}
	public int getCount() {
		return list.size();
	}

	public BannersBean getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * 获取当前显示的view
	 * @param pos 顺序
	 * @return  当前显示的view
	 */
	public View getNewView(int pos){
		// No recycled view is passed, so each call inflates a new item with its own holder.
		return getView(pos, null, null);
	}
	
	public View getView(int pos, View convertView, ViewGroup arg2) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.advert_footer_item, null);
			dh.img = (ImageView) convertView.findViewById(R.id.advert_footer_item_img);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		
		// Only the position is compared; the banner data itself never affects the dot.
		if(pos == this.focusIndex) {
			dh.img.setImageResource(R.drawable.advert_footer_foucs);
		} else {
			dh.img.setImageResource(R.drawable.advert_footer_normal);
		}
		return convertView;
	}
	
	public class DataHolder {
		public ImageView img;
	}
}
