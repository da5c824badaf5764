/*
 * Shows the flowers sent to one doctor, identified by the user_code extra, in a pull-to-refresh
 * list, and lets the user pick a count and send that many flowers. onCreate wires the views and
 * listeners, loads the avatar from user_head and requests page pageStart through HealthManager.
 * Results come back asynchronously to onSuccess or onError, switched on the request type. List
 * responses either replace the rows (first page) or append them (later page), updating pageNow and
 * isMoreHave, which the last-item listener reads before asking for pageNow+1. A successful send
 * reloads the list from the first page.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HomePageFlowerListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFlowerInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFlowerInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class HomePageFlowerListActivity extends BaseActivity implements OnClickListener  {

	private Context context;

	private HealthManager manager;

	private PullToRefreshListView pullListView;

	private ListView listView;

	private HomePageFlowerListAdapter adapter;

	private List<HomePageFlowerInfo> list = new ArrayList<HomePageFlowerInfo>();

	private ImageView lvMinus,lvInc;

	private TextView tvFlowerNum,tvSendFlower;

	private ImageView lvHead;

	public String mlabelHead;

	/**
	 * Count chosen for sending; the minus branch in onClick keeps it at 1 or more, and increase
	 * has no upper bound.
	 */
	private Integer flowerNum = 1;

	/**
	 * Tracks whether the minus button shows its enabled drawable, so increase only reapplies that
	 * drawable after a decrement has cleared this flag.
	 */
	private boolean canMinus;

	/**
	 * Starts false and is set only after a list response, so the last-item listener requests
	 * nothing before the first page has arrived.
	 */
	private boolean isMoreHave;

	private int pageStart = 1;

	/**
	 * Highest page merged into the adapter; it advances only when a response for a later page
	 * arrives, not when that page is requested.
	 */
	private int pageNow = 1;

	//医生个人主页
	private long user_code;

	public String user_head;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// A missing extra yields 0, which is still sent as the doctor id in every request.
		user_code = getIntent().getLongExtra("user_code", 0);
		user_head = getIntent().getStringExtra("user_head");
		setContentView(R.layout.homepage_flower_list_activity);
		manager = new HealthManager(this, this);
		finview();
		listener();
		init();
		// The first load uses pageStart, so onSuccess takes the replace path.
		manager.queryDoctorFlowerList(pageStart,user_code);
	}

	private void finview() {
		contentLayout = findViewById(R.id.homepage_flower_list_activity_list_layout);
		errorBtn = (ImageView) findViewById(R.id.homepage_flower_list_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.homepage_flower_list_activity_progressBar);

		pullListView = (PullToRefreshListView) findViewById(R.id.homepage_flower_list_activity_listview);
		listView = pullListView.getRefreshableView();
		adapter = new HomePageFlowerListAdapter(context,list);
		listView.setAdapter(adapter);

		lvMinus = (ImageView) findViewById(R.id.homepage_flower_list_activity_minus);
		lvInc = (ImageView) findViewById(R.id.homepage_flower_list_activity_increase);
		tvFlowerNum = (TextView) findViewById(R.id.homepage_flower_list_activity_flower_num);
		tvSendFlower = (TextView) findViewById(R.id.homepage_flower_list_activity_send_flower);
		lvHead = (ImageView) findViewById(R.id.homepage_flower_list_activity_header);
	}

	private void init(){
		ImageLoader.getInstance().displayImage(user_head, lvHead,ImageUtils.getOptionsHead90());
	}

	private void listener() {
		errorBtn.setOnClickListener(this);
		lvMinus.setOnClickListener(this);
		lvInc.setOnClickListener(this);
		tvSendFlower.setOnClickListener(this);
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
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
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
			case 2015110403:
				HomePageFlowerInfoRes resBean = (HomePageFlowerInfoRes) object;
				if (resBean != null && resBean.isSuccess()) {
					// The page number is read back from the request parameters rather than from
					// pageNow, so each response is matched to the page it asked for even when
					// several requests are in flight.
					int sendPage = Integer.valueOf(
							bRequest.paramsMap.get("page").toString());//返回使用的pageNow
					if (!CollectionsUtils.isEmpty(resBean.data)) {
						// Example: with pageNow 1, a page 2 response arrives twice; the first
						// appends and sets pageNow to 2, the second matches neither branch and
						// hits the break below, which leaves the switch, so notify, isMoreHave and
						// onRefreshComplete do not run for it.
						if (sendPage == pageStart) {
							mlabelHead = DateUtils.getNowPullToRefreshTime();
							pullListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(mlabelHead);
							adapter.setData(resBean.data);
							pageNow = sendPage;
						} else if (sendPage > pageNow){//有下一页的请求
								pageNow = sendPage;
							adapter.addData(resBean.data);
						}else{
							break;
						}
						adapter.notifyDataSetChanged();
						// Recomputed from the merged row count; the last-item listener requires
						// both this flag and a fresh check on the count.
						isMoreHave = BusinessRequest.isMoreHave(adapter
								.getCount());
						if (adapter.getCount() > 0) {
							showContentView();
						} else {
							showNoDataView();
						}
					} else {
						// An empty first page clears any rows shown; an empty later page keeps the
						// existing rows. Either way, paging stops.
						if (sendPage == 1) {
							adapter.setData(new ArrayList<HomePageFlowerInfo>());
							adapter.notifyDataSetChanged();
							showNoDataView();
						} else {
							showContentView();
						}
						isMoreHave = false;
					}
				} else {
					// A failed response shows the error view only when nothing is displayed yet.
					if (adapter.getCount() == 0) {
						showErrorView();
					} else {
						showContentView();
					}
				}
				pullListView.onRefreshComplete();
				break;
			case 2015111603:
				BaseResBean bean = (BaseResBean) object;
				if(bean != null && bean.isSuccess()){
					// flowerNum is read when the response arrives, so the toast shows the picker
					// value at that moment.
					ToastView.showToastLong("成功送出" + flowerNum + "朵鲜花");
					// Reloads from pageStart so the list shows the new entry; this goes through
					// the replace path of the list branch.
					manager.queryDoctorFlowerList(pageStart,user_code);
				}else{
					ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
				}
				break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
			case 2015110403:
				HomePageFlowerInfoRes data = (HomePageFlowerInfoRes) object;
				if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
					ToastView.showToastLong(data.msgInfo);
				} else {
					ToastView.showToastLong(getResources().getString(
							R.string.load_habit_list_fail));
				}
				pullListView.onRefreshComplete();
				// Rows already loaded stay visible after a page fails.
				if (adapter.getCount() == 0) {
					showErrorView();
				}
				break;
			case 2015111603:
				BaseResBean bean = (BaseResBean) object;
				if(bean != null && !TextUtils.isEmpty(bean.msgInfo)){
					ToastView.showToastLong(bean.msgInfo);
				}else{
					ToastView.showToastLong(getResources().getString(
							R.string.load_habit_list_fail));
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private OnRefreshListener<ListView> refleshListenter = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			manager.mBusinessHttp.dismissAllAsyncTask();
			manager.queryDoctorFlowerList(pageStart,user_code);
		}
	};

	private OnLastItemVisibleListener listItemVisibleListener = new OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// pageNow advances only on a response, so repeated triggers before then ask for the
			// same page, and the sendPage > pageNow check in onSuccess drops the duplicates.
			if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount())) {
				manager.queryDoctorFlowerList(pageNow+1,user_code);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.homepage_flower_list_activity_minus:
				// At 1 the click does nothing, so the count never drops below 1.
				if (flowerNum == 1) {
				} else {
					if (flowerNum > 1) {
						// Example: from 2, one click gives 1 and switches the button to its
						// disabled drawable; from 3 it gives 2 and keeps the drawable, but
						// canMinus is still cleared.
						flowerNum--;
						if (flowerNum == 1) {
							lvMinus.setBackgroundResource(R.drawable.homepage_flower_minus_disable);
						}
						canMinus = false;
					}
					tvFlowerNum.setText(flowerNum.toString());
				}
				break;
			case R.id.homepage_flower_list_activity_increase:
				flowerNum++;
				// Example: after 3 to 2 has cleared canMinus, increasing to 3 sets it again and
				// reapplies the enabled drawable. The outer check is always true after an
				// increment from 1 or more.
				if (flowerNum > 1) {
					if (!canMinus) {
						canMinus = true;
						lvMinus.setBackgroundResource(R.drawable.homepage_flower_minus);
					}
				}
				tvFlowerNum.setText(flowerNum.toString());
				break;
			case R.id.homepage_flower_list_activity_send_flower:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("送否送出" + flowerNum+ "朵鲜花给当前医生?");
				builder.setTitle("提示");
				builder.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends the current count; the outcome arrives in onSuccess or onError
						// under the send request type.
						manager.sendFlower(user_code,flowerNum);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			case R.id.homepage_flower_list_activity_error:
				// Retry from the error view reloads the first page.
				manager.queryDoctorFlowerList(pageStart,user_code);
				break;

			default:
				break;
		}

	}
}
