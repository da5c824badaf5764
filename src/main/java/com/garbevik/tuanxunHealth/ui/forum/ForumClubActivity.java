/*
 * Shows one forum club: a title taken from the launching intent, a horizontal strip of member
 * entries and a list of topics, both filled with generated data when the screen is created.
 * onCreate runs finview before listener, because the handlers attached in listener use the views
 * and adapters that finview assigns. Tapping a topic opens ForumTopicActivity with that topic's id
 * and title, and the new-topic button opens CreateTopicActivity through onClick.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ForumTopicListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumTopicInfo;
import com.garbevik.tuanxunHealth.ui.health.adapter.AddHealthInfoUserAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthFilterInfo;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class ForumClubActivity extends BaseActivity {

	private HorizontalListView userHList;
	/**
	 * Entries added here before setAdapter are what the member strip shows.
	 */
	private List<HealthFilterInfo> userList = new ArrayList<HealthFilterInfo>();
	private AddHealthInfoUserAdapter userAdapter;
	private ListView listView;
	private ForumTopicListAdapter adapter;
	/**
	 * Topic rows shown by the list; the click handler reads them back through the adapter by
	 * position.
	 */
	private List<ForumTopicInfo> list = new ArrayList<ForumTopicInfo>();
	private TextView createBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_club_activity);
		finview();
		listener();
	}

	private void finview() {
		Bundle bundle = getIntent().getExtras();
		String title = getResources().getString(R.string.club);
		// Any extras bundle replaces the default club string with its "name" entry, so a caller
		// that passes extras controls the title.
		if (bundle != null) {
			title = bundle.getString("name");
		}
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initTitleNameTv().setText(title);
		userHList = (HorizontalListView) findViewById(R.id.forum_club_activity_user);
		// Six entries whose id is one more than the loop index, so index 0 gets id 1 and name
		// suffix 0.
		for (int i = 0; i < 6; i++) {
			HealthFilterInfo info = new HealthFilterInfo();
			info.name = "用户" + i;
			info.id = i + 1;
			userList.add(info);
		}
		userAdapter = new AddHealthInfoUserAdapter(this, userList, false);
		userHList.setAdapter(userAdapter);
		listView = (ListView) findViewById(R.id.forum_club_activity_listview);
		// Three topics, all flagged top; for i = 2 the id is 3, the time text starts with 2 and
		// users is 9934.
		for (int i = 0; i < 3; i++) {
			ForumTopicInfo info = new ForumTopicInfo();
			info.des = "这是话题描述" + i;
			info.time = i + "小时前";
			info.title = "话题" + i;
			info.top = true;
			info.id = i + 1;
			info.users = i + 9932;
			list.add(info);
		}
		adapter = new ForumTopicListAdapter(this, list);
		listView.setAdapter(adapter);
		// Only looked up here; its click handler is attached in listener.
		createBtn = (TextView) findViewById(R.id.forum_club_activity_new_topic);
	}

	private void listener() {
		userHList.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The null check skips any position for which the adapter returns no topic.
				ForumTopicInfo info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent(ForumClubActivity.this,
							ForumTopicActivity.class);
					Bundle b = new Bundle();
					// The topic is handed on under the keys "id" and "title".
					b.putInt("id", info.id);
					b.putString("title", info.title);
					intent.putExtras(b);
					startActivity(intent);
				}

			}
		});
		// Clicks go to this activity's onClick, which matches the button by its view id.
		createBtn.setOnClickListener(this);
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
		switch (v.getId()) {
		// Opens the create screen with no extras.
		case R.id.forum_club_activity_new_topic:
			Intent intent = new Intent(this, CreateTopicActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
