/*
 * Fills the base list with ten generated news entries on the first refleshUI call. Each entry has
 * a fixed description, a read count of 9999 and a title suffixed with its index. Its
 * pull-to-refresh and last-item listeners are empty, so the entries stay as built.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusNewsListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.MyFocusNews;

import java.util.ArrayList;
import java.util.List;

public class MyFocusNewsView extends MyFocusBaseView{

	private MyFocusNewsListAdapter adapter;
	private List<MyFocusNews> list;
	
	public MyFocusNewsView(Context context) {
		super(context);
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		}
		
	};
	
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			
		}
		
	};

	@Override
	public void refleshUI() {
		// This guard makes setup one-time, and later calls leave the list untouched.
		if(null == adapter){
			list = new ArrayList<MyFocusNews>();
			for(int i = 0; i < 10; i++){
				MyFocusNews bean = new MyFocusNews();
				bean.des = "这是内容这是内容这是内容这是内容这是内容";
				bean.read = 9999;
				bean.title = "这是标题" + i;
				list.add(bean);
			}
			adapter = new MyFocusNewsListAdapter(context, list);
			super.initListView(adapter,refleshListenter,listItemVisibleListener);
		}
	}

}
