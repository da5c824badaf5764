/*
 * Provides a LinearLayout that inflates a pull-to-refresh list and lets subclasses attach one
 * adapter plus refresh and last-item listeners to it. The one-argument constructor stores the
 * context and inflates the layout. Subclasses then call initListView from their refleshUI
 * implementation to fill the list. The adapter is kept from the first initListView call that
 * passes one, while the listeners are reassigned on each call.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;

public abstract class MyFocusBaseView extends LinearLayout {

	private PullToRefreshListView pullListView;
	private ListView listView;
	
	private ListAdapter adapter;
	/**
	 * Public so subclasses can hand it to their adapters; findView reads it, so it must be
	 * assigned before findView runs.
	 */
	public Context context;
	
	public MyFocusBaseView(Context context) {
		super(context);
		this.context = context;
		findView();
	}
	public MyFocusBaseView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void findView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this as root and attachToRoot true, the returned view is this layout, so the lookup
		// below searches inside it.
		View view = inflater.inflate(R.layout.my_focus_base_view, this, true);
		pullListView = (PullToRefreshListView)view.findViewById(R.id.my_focus_base_view_listview);
		listView = pullListView.getRefreshableView();
	}
	
	public void initListView(final ListAdapter adapter,final PullToRefreshBase.OnRefreshListener<ListView> refleshListenter,final PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener){
		// The first non-null adapter passed is kept; later calls leave it in place and only swap
		// the listeners.
		if(this.adapter == null){
			this.adapter = adapter;
			listView.setAdapter(this.adapter);
		}
		if(null != pullListView){
			pullListView.setOnRefreshListener(refleshListenter);
			pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		}
	}
	
	/**
	 * Subclasses build their data here and pass it to initListView.
	 */
	public abstract void refleshUI();

}
