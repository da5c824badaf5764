/*
 * Shows a forum topic with fixed title, time and body text, followed by a list of seventeen
 * generated replies and a reply box. Because the reply list sits inside a ScrollView, finview
 * measures every row and sets the list's height to the total so the whole list scrolls with the
 * page, then scrolls back to the top. A TextWatcher on the reply box enables the send button only
 * while it holds non-blank text.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ForumTopicPingLunListAdapter;
import com.garbevik.tuanxunHealth.ui.news.bean.NewsPingLun;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

public class ForumTopicActivity extends BaseActivity {

	private ScrollView scrollview;
	private ForumTopicPingLunListAdapter adapter;
	private ListView listView;
	private List<NewsPingLun> list = new ArrayList<NewsPingLun>();
	private TextView tvTitle, tvTime, tvContent;
	private EditText content;
	private Button sendBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_topic_activity);
		finview();
		listener();
	}

	@SuppressLint("NewApi")
	private void finview() {
		scrollview = (ScrollView) findViewById(R.id.forum_topic_activity_scrollview);
		sendBtn = (Button) findViewById(R.id.forum_topic_activity_send_btn);
		content = (EditText) findViewById(R.id.forum_topic_activity_reply_content);
		tvTitle = (TextView) findViewById(R.id.forum_topic_activity_title);
		tvTime = (TextView) findViewById(R.id.forum_topic_activity_time);
		tvContent = (TextView) findViewById(R.id.forum_topic_activity_content);
		listView = (ListView) findViewById(R.id.forum_topic_activity_listview);
		tvTitle.setText("话题标题");
		tvTime.setText("2014-10-12 12:10:05");
		tvContent
				.setText("这是内容这是内容这是内容这是内容这是内容这是内，容这是内容这是内容这是内容这是内容这是内容这是内容！这是内容这是内容这是内容这是内容这是内容这是内容这是内容这是内容这是内容。");
		// i runs from 1 to 17, so the replies are numbered 1 to 17 and each one's zang equals its
		// number.
		for (int i = 1; i < 18; i++) {
			NewsPingLun p = new NewsPingLun();
			p.content = "我是" + i
					+ "楼，楼下怎么看？哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈……";
			p.name = "张某某";
			p.time = "1小时前";
			p.zang = i;
			list.add(p);
		}
		adapter = new ForumTopicPingLunListAdapter(this, list);
		listView.setAdapter(adapter);
		// Size the list to its full content height so it scrolls with the ScrollView
		int h = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built without a recycled view so it can be measured on its own.
			View itemView = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, which yields the row's natural height.
			itemView.measure(0, 0);
			// 41 dp, converted to pixels, is added to each row on top of its measured height.
			h += itemView.getMeasuredHeight()
					+ dp2px(getResources(), 41.0F);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers only fall between rows, so n rows need n - 1 of them; 17 replies add 16 divider
		// heights.
		params.height = h + listView.getDividerHeight()
				* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
		// Posting waits until the queued layout pass has applied the new list height, which could
		// otherwise leave the ScrollView away from the top; the direct call below covers the
		// current state.
		listView.post(new Runnable() {
			@Override
			public void run() {
				scrollview.scrollTo(0, 0);
			}
		});
		scrollview.scrollTo(0, 0);
	}

	private void listener() {
		// Attaching the watcher here means only later edits update the button; the initial enabled
		// state comes from the layout.
		content.addTextChangedListener(contentChanged);
	}

	private TextWatcher contentChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming means whitespace-only input such as three spaces keeps the button disabled.
			if (content.getText().toString().trim().length() > 0) {
				sendBtn.setEnabled(true);
			} else {
				sendBtn.setEnabled(false);
			}
		}
	};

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
		// Only the default branch exists, so clicks delivered here have no effect.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
