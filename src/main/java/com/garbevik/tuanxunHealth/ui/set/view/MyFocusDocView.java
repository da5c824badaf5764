/*
 * Fills the base list with ten generated doctor entries the first time refleshUI runs. Each entry
 * has a name carrying its index, plus fixed description, hospital and job fields. Its refresh and
 * last-item listeners take no action, so pulling to refresh leaves the list as built.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusDocListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.MyFocusDoc;

import java.util.ArrayList;
import java.util.List;

public class MyFocusDocView extends MyFocusBaseView{

	private MyFocusDocListAdapter adapter;
	private List<MyFocusDoc> list;
	
	public MyFocusDocView(Context context) {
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
		// The adapter is null only before the first call, so repeat calls keep the existing list
		// and adapter.
		if(null == adapter){
			list = new ArrayList<MyFocusDoc>();
			for(int i = 0; i < 10; i++){
				MyFocusDoc bean = new MyFocusDoc();
				bean.name = "张三" + i;
				bean.des = "这是医生介绍";
				bean.hospital = "省二体检中心";
				bean.jobName = "科室主任";
				list.add(bean);
			}
			adapter = new MyFocusDocListAdapter(context, list);
			super.initListView(adapter,refleshListenter,listItemVisibleListener);
		}
	}

}
