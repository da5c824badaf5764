/*
 * Shows the list of cloud exam categories as a BaseLayout view and opens a screen for the tapped
 * row. The constructor inflates the layout, binds an adapter to an empty list and wires item
 * clicks. Only then does it ask CloudPayManager for the list, so the adapter exists when results
 * reach the BusinessHttp.ResultCallback methods. A good response replaces the adapter data and
 * also stores the rows in CloudListShareList.cates, which onError uses when the adapter has no
 * rows.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter.CloudPhyExamAdapter;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.CloudLisItem;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.CloudListResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.CloudListShareList;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.CloudPayManager;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.pme.PmeIndexActivity;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CloudPhyExamActivity extends BaseLayout implements View.OnClickListener, BusinessHttp.ResultCallback {
	private Context context;
	private ListView listView;
	private List<CloudLisItem> list = new ArrayList<CloudLisItem>();
	private CloudPhyExamAdapter adapter;
	private CloudPayManager manager;

	/**
	 * Stays true until the first successful list response; onResume re-queries only after that.
	 */
	private boolean flag = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}

		}
	};

	/**
	 * Order matters: the manager must exist before queryCloudList, and finview must build the
	 * adapter before a response can reach onSuccess.
	 */
	public CloudPhyExamActivity(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.cloud_phy_exam_activity, this, true);
		manager = new CloudPayManager(getContext(), this);
		finview();
		listener();
		manager.queryCloudList();
	}

	private void finview() {
		ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
		title.initBtnTitleLeft().setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.cloud_phy_exam_activity_listview);
		adapter = new CloudPhyExamAdapter(context,list);
		
		listView.setAdapter(adapter);

	}

	private void listener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row tag is the adapter's DataHolder, so routing reads the row's type and
				// link text, not the list item. For example, type "9" opens ActionWebActivity with
				// the tvLink text as intentUrl, and any type other than "1", "2" or "9" does
				// nothing.
				CloudPhyExamAdapter.DataHolder data = (CloudPhyExamAdapter.DataHolder) view.getTag();
				if (data != null) {
					
					if ("1".equals(data.tvType.getText().toString())) {
						Intent intent = new Intent(context, TCMWelcomeActivity.class);
						context.startActivity(intent);
					} else if ("2".equals(data.tvType.getText().toString())) {
						Intent intent = new Intent(context, PmeIndexActivity.class);
						context.startActivity(intent);
					} else if ("9".equals(data.tvType.getText().toString())) {
						Intent intent = new Intent(context, ActionWebActivity.class);
						intent.putExtra("intentUrl", data.tvLink.getText()
								.toString());
						intent.putExtra("showMore", true);
						intent.putExtra("showTitle", true);
						MobclickAgent.onEvent(context, "main_jkfw_pme_click");
						context.startActivity(intent);
						
					}
				}
			}
		});

	}

	public void onResume() {
		if (flag == false) {
			manager.queryCloudList();
		}
	}

	public void onPause() {

	}

	public void onDestroy() {

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015030701:
			CloudListResBean resBean = (CloudListResBean) object;
			if (resBean != null && resBean.isSuccess()) {

				// The list field now points at the response's cates, and the adapter and the
				// shared cache receive that same reference.
				list = resBean.data.cates;
				if (!CollectionsUtils.isEmpty(list)) {
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					CloudListShareList.cates = list;
					showContentView();
				}else{
					showNoDataView();
				}
				// Set on any successful response, even an empty one, so later resumes re-query.
				flag = false;
			} else {
				// A failed response keeps rows from an earlier load visible and shows the error
				// view only when there is nothing to show.
				if (adapter.getCount() == 0) {
					showErrorView();
				} else {
					showContentView();
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015030701:
			CloudListResBean resBean = (CloudListResBean) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			// The fallback is used only when the adapter is empty, and it takes the cates saved by
			// the last successful response.
			if (adapter.getCount() == 0) {
				adapter.setData(CloudListShareList.cates);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}
}
