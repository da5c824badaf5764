/*
 * Fills the base list with ten generated content entries the first time refleshUI runs. On
 * pull-to-refresh it appends more entries to that same list object, which the adapter also holds,
 * and then notifies the adapter. The refresh listener reads adapter and list, so refleshUI must
 * have run before a refresh arrives.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusContentListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.MyFocusContent;

import java.util.ArrayList;
import java.util.List;

public class MyFocusContentView extends MyFocusBaseView{

	private MyFocusContentListAdapter adapter;
	private List<MyFocusContent> list;
	
	public MyFocusContentView(Context context) {
		super(context);
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Runs from count-1 up to but not including count+3, so it adds four entries each
			// time; with ten items shown, the new titles carry indices 9 through 12.
			for(int i = adapter.getCount()-1, end = adapter.getCount()+3; 
					i < end; i++){
				MyFocusContent bean = new MyFocusContent();
				bean.des = "这是内容";
				bean.title = "这是标题" + i;
				list.add(bean);
			}
			adapter.notifyDataSetChanged();
		}
		
	};
	
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			
		}
		
	};

	@Override
	public void refleshUI() {
		// A null adapter marks the first call, so the data and list setup happen once and later
		// calls do nothing.
		if(null == adapter){
			list = new ArrayList<MyFocusContent>();
			for(int i = 0; i < 10; i++){
				MyFocusContent bean = new MyFocusContent();
				bean.des = "这是内容";
				bean.title = "这是标题" + i;
				list.add(bean);
			}
			adapter = new MyFocusContentListAdapter(context, list);
			super.initListView(adapter,refleshListenter,listItemVisibleListener);
		}
	}

}
