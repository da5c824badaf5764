/*
 * A BaseLayout view, not an Activity, that inflates the doctor layout into itself and shows ten
 * generated MyFocusDoc entries in a pull-to-refresh list. Tapping any row starts
 * DoctorInfoActivity with a plain intent. The title bar's left button is hidden, and its right
 * button opens CaptureActivity through this layout's onClick. onResume, onPause and onDestroy here
 * are ordinary methods, not framework lifecycle callbacks.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusDocListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.MyFocusDoc;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表
 */

public class DoctorActivity extends BaseLayout {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MyFocusDocListAdapter adapter;
	private List<MyFocusDoc> list=new ArrayList<MyFocusDoc>();
	

	/**
	 * The whole view is built inside the constructor, so it is complete as soon as it is created.
	 */
	public DoctorActivity(Context context) {
		super(context);
		onCreate();
	}

	public void onCreate() {
		// Because attachToRoot is true, the layout's children become children of this view. That
		// is why the findViewById calls that follow can find them.
		LayoutInflater.from(getContext()).inflate(
				R.layout.doctor_activity, this, true);
		finview();
		listener();
	}

	private void finview() {
		// This replaces the list created by the field initializer, and the adapter is given this
		// new list.
		list=new ArrayList<MyFocusDoc>();
		for(int i=0;i<10;i++) {
			MyFocusDoc doc=new MyFocusDoc();
			doc.name="张三"+i;
			doc.des="这是医生介绍";
			doc.hospital="省二体检中心";
			doc.jobName="科室主任";
			list.add(doc);
		}
		pullListView = (PullToRefreshListView) findViewById(R.id.my_focus_base_view_listview);
		// PullToRefreshListView wraps an inner ListView, so the adapter and the item-click
		// listener are attached to that inner view.
		listView=pullListView.getRefreshableView();
		adapter = new MyFocusDocListAdapter(getContext(), list);
		listView.setAdapter(adapter);

		ActivityTitle title=(ActivityTitle) findViewById(R.id.layoutTitle);
		title.initBtnTitleLeft().setVisibility(View.GONE);
		// The right title button reports its clicks to this layout's onClick.
		title.initiBtnTitleRight().setOnClickListener(this);
	}

	private void listener() {
		// 设置刷新事件监听器
		pullListView.setOnRefreshListener(refleshListenter);
		// 设置列表向下滑动事件监听器
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The activity is started from getContext(), the context passed to the
				// constructor.
				Intent intent=new Intent(getContext(), DoctorInfoActivity.class);
				getContext().startActivity(intent);
			}
		});
	}


	/**
	 * 下拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	/**
	 * 滑动到列表底部监听
	 */
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
		}
	};

	
	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

	}

	public void onDestroy() {
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the title's right button is handled here. Any other id falls through to default and
		// does nothing.
		switch (v.getId()) {
			case R.id.iBtnTitleRight:
				Intent intent=new Intent(getContext(), CaptureActivity.class);
				getContext().startActivity(intent);
				break;
		default:
			break;
		}
	}
}
