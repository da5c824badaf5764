/*
 * Shows a paged pull-to-refresh list fetched by queryPersonFocusList for the user_code extra, and
 * lets the user follow or unfollow a listed person. The adapter receives this activity as its
 * click listener, so each row's follow button arrives in onClick carrying a directHolder tag. A
 * confirm dialog then calls focusPerson, and on success the tapped row is redrawn through
 * changeCurrentItem. List responses replace rows for the first page or append them for later
 * pages, tracking pageNow and isMoreHave, which the last-item listener uses to request pageNow+1.
 * All results return asynchronously to onSuccess or onError, switched on the request type.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HomePageFocusListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.FocusPersonRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFocusInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFocusInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 *
 * */
public class HomePageFocusListActivity extends BaseActivity implements OnClickListener {

	private Context context;

	private HealthManager manager;

	private PullToRefreshListView pullListView;

	private ListView listView;

	private HomePageFocusListAdapter adapter;

	private String mlabelHead;

	private List<HomePageFocusInfo> list = new ArrayList<HomePageFocusInfo>();

	private int pageStart = 1;

	private int pageNow = 1;

	/**
	 * Starts true, but the last-item listener also checks the adapter count before any request.
	 */
	private boolean isMoreHave = true;

	private long user_code;

	/**
	 * Button and row index of the most recent follow tap. A later tap overwrites them before an
	 * earlier response arrives, and that response then updates whichever row they hold.
	 */
	private TextView currentClickItem;

	private int currentIndex;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		user_code = getIntent().getLongExtra("user_code", 0);
		setContentView(R.layout.homepage_focus_list_activity);
		finview();
		listener();
		// The manager is created after the listeners are set; the listeners only read it when
		// triggered, so it exists by then.
		manager = new HealthManager(this, this);
		manager.queryPersonFocusList(pageStart,user_code);
	}

	private void finview() {
		contentLayout = findViewById(R.id.homepage_focus_list_activity_list_layout);
		errorBtn = (ImageView) findViewById(R.id.homepage_focus_list_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.homepage_focus_list_activity_progressBar);

		pullListView = (PullToRefreshListView) findViewById(R.id.homepage_focus_list_activity_listview);
		listView = pullListView.getRefreshableView();
		// The third argument makes this activity the click listener for the row buttons.
		adapter = new HomePageFocusListAdapter(this, list,this);
		listView.setAdapter(adapter);
	}

	private void listener() {
		errorBtn.setOnClickListener(this);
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
			case 2015111601:
				FocusPersonRes cbean = (FocusPersonRes) object;
				if(cbean != null && cbean.isSuccess()){
					if(!TextUtils.isEmpty(cbean.msgInfo)){
						ToastView.showToastShort(cbean.msgInfo);
					}else{
						ToastView.showToastShort("操作成功");
					}
					// Passes the direct value returned in the response, so the row shows the state
					// reported by the server rather than a locally flipped one.
					adapter.changeCurrentItem(currentClickItem,cbean.data.direct,currentIndex);
				}else{
					ToastView.showToastLong(R.string.load_data_fail);
				}
				break;
			case 2015111602:
				HomePageFocusInfoRes resBean = (HomePageFocusInfoRes) object;
				if (resBean != null && resBean.isSuccess()) {
					// The page is read back from the request, so out-of-order responses are
					// matched to the page they asked for; a response for a page other than
					// pageStart and not above pageNow is dropped by the break, skipping
					// onRefreshComplete.
					int sendPage = Integer.valueOf(
							bRequest.paramsMap.get("page").toString());//返回使用的pageNow
					if (!CollectionsUtils.isEmpty(resBean.data)) {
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
						isMoreHave = BusinessRequest.isMoreHave(adapter
								.getCount());
						if (adapter.getCount() > 0) {
							showContentView();
						} else {
							showNoDataView();
						}
					} else {
						// An empty first page clears the list and shows the no-data view; an empty
						// later page keeps the rows. Both stop further paging.
						if (sendPage == 1) {
							adapter.setData(new ArrayList<HomePageFocusInfo>());
							adapter.notifyDataSetChanged();
							showNoDataView();
						} else {
							showContentView();
						}
						isMoreHave = false;
					}
				} else {
					// A failed response shows the error view only when no rows are displayed.
					if (adapter.getCount() == 0) {
						showErrorView();
					} else {
						showContentView();
					}
				}
				pullListView.onRefreshComplete();
				break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
			case 2015111601:
				// Follow errors only show a toast; the list and the refresh indicator are left
				// unchanged.
				BaseResBean cBean = (BaseResBean) object;
				if(cBean != null && !TextUtils.isEmpty(cBean.msgInfo)){
					ToastView.showToastLong(cBean.msgInfo);
				}else{
					ToastView.showToastLong(R.string.load_data_fail);
				}
				break;
			case 2015111602:
				HomePageFocusInfoRes resBean = (HomePageFocusInfoRes) object;
				if(resBean != null && !TextUtils.isEmpty(resBean.msgInfo)){
					ToastView.showToastLong(resBean.msgInfo);
				}else{
					ToastView.showToastLong(R.string.load_data_fail);
				}
				pullListView.onRefreshComplete();
				// Loaded rows stay visible when a page fails.
				if (adapter.getCount() == 0) {
					showErrorView();
				}
				break;
		}
	}


	private OnRefreshListener<ListView> refleshListenter = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pending tasks are dismissed before the list restarts at pageStart.
			manager.mBusinessHttp.dismissAllAsyncTask();
			manager.queryPersonFocusList(pageStart,user_code);
		}
	};

	private OnLastItemVisibleListener listItemVisibleListener = new OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Repeated triggers before the response ask for the same page, and onSuccess discards
			// the repeat because sendPage is not above pageNow.
			if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount())) {
				manager.queryPersonFocusList(pageNow+1,user_code);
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
			case R.id.homepage_focus_list_itme_focus:
				if(v.getTag() != null){
					this.currentClickItem = (TextView) v;
					int di = ((HomePageFocusListAdapter.directHolder)v.getTag()).direct;
					int in = ((HomePageFocusListAdapter.directHolder)v.getTag()).position;
					String fcode = ((HomePageFocusListAdapter.directHolder)v.getTag()).friend_code;
					String cancel = "";
					int action_type = 0;
					// direct 0 or 3 asks to follow (action 1), and 1 or 2 asks to unfollow (action
					// 2). Any other value leaves an empty message and action 0, which is still
					// sent on OK.
					if(di == 0 || di == 3){
						cancel = "是否关注该用户？";
						action_type = 1;
					}else if(di == 1 || di == 2){
						cancel = "是否取消关注该用户？";
						action_type = 2;
					}
					this.currentIndex = in;
					final int f_action_type = action_type;
					// Long.parseLong throws NumberFormatException if friend_code is null or not
					// numeric, before the dialog is shown.
					final long userCode = Long.parseLong(fcode);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(cancel);
					builder.setTitle("提示");
					builder.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {

						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							manager.focusPerson(f_action_type,userCode);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				break;
			case R.id.homepage_focus_list_activity_error:
				// Retry from the error view reloads the first page.
				manager.queryPersonFocusList(pageStart,user_code);
				break;
			default:
				break;
		}

	}
}
