package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.ui.set.view.MyFocusBaseView;

import java.util.List;

/**
 * 关注页卡适配器
 */
public class MyFocusViewPageAdapter extends PagerAdapter {
	private List<MyFocusBaseView> viewList;

	public MyFocusViewPageAdapter(List<MyFocusBaseView> viewList) {
		this.viewList = viewList;
	}

	public int getCount() {
		return viewList.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));// 删除页卡
	}

	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));// 添加页卡
		return viewList.get(position);
	}
}
