/*
 * Despite its name this is a BaseLayout view, not an Activity: the constructor inflates
 * club_activity, hides the title's left button and fills a list from ClubListAdapter. Only a tap
 * on the first row does anything; it opens HabitDynamicActivity with a title string extra. The
 * handler, lifecycle hooks, request callbacks and click switch are all empty.
 */
package com.garbevik.tuanxunHealth.ui.club;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.club.adapter.ClubListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.HabitDynamicActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;

public class ClubActivity extends BaseLayout{
		
	private ListView listView;
	private ClubListAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};

	public ClubActivity(Context context) {
		super(context);
		onCreate();
	}
	
	public void onCreate() {
		LayoutInflater.from(getContext()).inflate(R.layout.club_activity, this, true);
		finview();
		
		listener();
	}

	private void finview() {
		ActivityTitle title=(ActivityTitle) findViewById(R.id.layoutTitle);
		title.initBtnTitleLeft().setVisibility(View.GONE);
		listView=(ListView) findViewById(R.id.club_activity_listview);
		adapter=new ClubListAdapter(getContext());
		listView.setAdapter(adapter);
	}

	
	private void listener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every other row position is ignored.
				if (position==0) {
					Intent intent=new Intent(getContext(),HabitDynamicActivity.class);
					intent.putExtra("title", getContext().getString(R.string.main_jkjlb));
					getContext().startActivity(intent);
				}
			}
		});
	}

	
	/**
	 * Empty lifecycle hooks; nothing is registered, so there is nothing to resume or release.
	 */
	public void onResume() {
		
	}
	public void onPause() {
	}
	public void onDestroy() {
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}
	
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
