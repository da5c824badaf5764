/*
 * A doctor detail screen that shows thirty generated club entries in a ListView placed inside a
 * ScrollView. The list's height is set from its item count so the whole list is laid out inside
 * the scroll view. The scroll view is then sent to the top twice: once right away and once after
 * the list's queued work has run.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.doctor.adapter.DoctorClubListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumInfo;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生详情
 */

public class DoctorInfoActivity extends BaseActivity {
	private ListView listView;
	private DoctorClubListAdapter adapter;
	private List<ForumInfo> list=new ArrayList<ForumInfo>();
	private ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info_activity);
		finview();
		listener();
	}

	private void finview() {
		// Every generated entry gets the same users and amount values. Only the title carries the
		// index.
		for(int i=0;i<30;i++) {
			ForumInfo info=new ForumInfo();
			info.title="这是俱乐部标题"+i;
			info.users=99999;
			info.amount=88888;
			info.des="这是俱乐部描述";
			list.add(info);
		}
		listView=(ListView) findViewById(R.id.doctor_info_activity_listview);
		adapter =new DoctorClubListAdapter(this, list);
		listView.setAdapter(adapter);
		// A list nested in a scroll view gets an explicit height here rather than depending on its
		// own measuring.
		ViewGroup.LayoutParams params= listView.getLayoutParams();
		// Each row is counted as 76.5 units: 30 rows give 2295, which is passed through dp2px and
		// used as the list's height.
		params.height=dp2px(getResources(), (float) (list.size()*76.5));
		listView.setLayoutParams(params);

		scrollView=(ScrollView) findViewById(R.id.doctor_info_activity_scrollview);
		// 列表加载后滚动到顶部
		listView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
		scrollView.scrollTo(0, 0);
	}

	private void listener() {
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
	// No view ids are handled, so every click falls through to default.
	switch (v.getId()) {
	
	default:
		break;
	}
	}
}
