/*
 * Shows a consultation history list filled with ten sample entries built in code; the network
 * callbacks, click handlers and lifecycle overrides add nothing beyond the superclass.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.HishtoryListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.ChatHistory;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements BusinessHttp.ResultCallback,
		View.OnClickListener {

	private ListView listView;

	private HishtoryListAdapter adapter;

	/**
	 * Created at declaration so finview can append to it before the adapter is made.
	 */
	private List<ChatHistory> list = new ArrayList<ChatHistory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		finview();
		listener();
	}

	/** * 查找控件 */
	private void finview() {
		listView = (ListView) findViewById(R.id.history_activity_list);
		// Builds entries named "医生0" to "医生9" that share the same content, time and job text; the
		// adapter gets this same list instance.
		for (int i = 0; i < 10; i++) {
			ChatHistory h = new ChatHistory();
			h.content = "这是咨询内容";
			h.name = "医生" + i;
			h.time = "10 : 10";
			h.job="消化内科";
			list.add(h);
		}
		adapter = new HishtoryListAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/** * 设置监听器 */
	private void listener() {
		// Item clicks are received but ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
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
	public Object onPreExecute(BusinessRequest bRequest) {
		// Returns null, so no value is prepared before a request.
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
