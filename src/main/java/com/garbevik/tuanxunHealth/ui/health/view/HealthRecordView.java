/*
 * Lists the user's health records in a pull-to-refresh list backed by HealthRecordListAdapter and
 * loaded page by page through HealthManager, whose replies come back in onSuccess and onError. The
 * first flag gates loadData so the initial request goes out once until the error button or a
 * content-change notification resets it; a pull-down reloads pageStart and reaching the last item
 * asks for pageNow+1. Tapping a sport, food or sleep record opens its detail screen, and a
 * confirmed long press deletes a record. onResume registers a content observer that onDestroy
 * removes, so the two calls should be paired.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordFoodActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordSleepActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordSportActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthRecordListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 健康记录
 *
 */

public class HealthRecordView extends HealthBaseView{
	private Context context;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private HealthRecordListAdapter adapter;
	private RefleshListObserver refleshListObserver;
	/**
	 * True until a load starts; loadData does nothing while it is false.
	 */
	private boolean first = true;
	private int pageStart = 1;
	/**
	 * Highest page merged into the list; replies for a page at or below it, other than pageStart,
	 * are ignored.
	 */
	private int pageNow = 1;
	private HealthManager manager;
	
	public HealthRecordView(Context context) {
		this(context,null);
	}
	
	public HealthRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// findView must run before listener, which attaches handlers to the views that findView
		// creates.
		findView();
		listener();
		refleshListObserver = new RefleshListObserver(new Handler());
		manager = new HealthManager(context, this);
	}
	
	private void findView(){
		View view = LayoutInflater.from(context).inflate(R.layout.health_record_view, this,true);
		contentLayout = view.findViewById(R.id.health_record_view_layout);
		progressBar = (ProgressBar)view.findViewById(R.id.health_record_view_progressBar);
		errorBtn = (ImageView)view.findViewById(R.id.health_record_view_error_img);
		pullListView = (PullToRefreshListView)view.findViewById(R.id.health_record_view_listview);
		listView = pullListView.getRefreshableView();
		adapter = new HealthRecordListAdapter(context,new ArrayList<HealthInfo>());
		listView.setAdapter(adapter);
	}
	
	private void listener(){
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnItemLongClickListener(deleteHandler);
		errorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting first is needed because loadData ignores calls once a load has
				// started.
				first = true;
				loadData();
			}
		});
	}
	
	@Override
	public void reflesh() {
		loadData();
	}
	
	private void loadData(){
		if(first){
			first = false;
			showLoadView();
			manager.getHealthList(pageStart,0,false);
		}
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			manager.mBusinessHttp.dismissAllAsyncTask();
			RequestTask task = manager.getHealthList(pageStart,0,false);
			// A null task means no request went out, so the error view is shown.
			if(task == null){
				showErrorView();
			}
		}
	};
	
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		
		@Override
		public void onLastItemVisible() {
			// Asks for another page only when isMoreHave accepts the adapter's current item count;
			// for example, with pageNow 2 the request is for page 3.
			if(BusinessRequest.isMoreHave(adapter.getCount())){
				manager.mBusinessHttp.dismissAllAsyncTask();
				RequestTask task = manager.getHealthList(pageNow+1,0,false);
				if(task == null){
					showErrorView();
				}
			}
		}
	};
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012701:
			HealthInfoRes resBean = (HealthInfoRes)object;
			if(resBean != null && resBean.isSuccess()){
				// The page number is read back from the request's own parameters, so each reply is
				// placed by the page it answers rather than by the latest request.
				int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
				if(!CollectionsUtils.isEmpty(resBean.data)){
					// Page 1 replaces the list, and a page above pageNow is appended: with pageNow
					// 2, a reply for page 3 appends and sets pageNow to 3. Anything else, such as
					// a late reply for page 2, is dropped, and the break leaves the switch without
					// calling onRefreshComplete.
					if(sendPage == pageStart){
						adapter.setData(resBean.data);
						pageNow = sendPage;
					}else if(sendPage > pageNow){
						pageNow = sendPage;
						adapter.addData(resBean.data);
					}else{
						break;
					}
					adapter.notifyDataSetChanged();
					showContentView();
				}else{
					// This checks the page that was sent. An empty reply for the first page
					// clears the list. Otherwise all data has been loaded.
					if(sendPage == pageStart){
						adapter.setData(new ArrayList<HealthInfo>());
						adapter.notifyDataSetChanged();
						showNoDataView();
					}else{
						showContentView();
						ToastView.showToastLong(R.string.all_data_loaded);
					}
				}
			}else{
				// A failed reply keeps existing rows on screen and shows the error view only when
				// the list is empty.
				if(adapter.getCount() == 0){
					showErrorView();
				}else{
					showContentView();
				}
			}
			// Ends the pull-to-refresh indicator for every list reply that reaches this point.
			pullListView.onRefreshComplete();
			break;
			
		case 2015012706:
			BaseResBean bean = (BaseResBean)object;
			if(bean != null && bean.isSuccess()){
				// Only a successful reply passes the request's reqTypeLong to removeData; a failed
				// one only shows a toast.
				adapter.removeData(bRequest.reqTypeLong);
			}else{
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012701:
			HealthInfoRes resBean = (HealthInfoRes)object;
			// The server's msgInfo is shown when present; otherwise a generic load-failure message
			// is shown.
			if(resBean != null && !TextUtils.isEmpty(resBean.msgInfo)){
				ToastView.showToastLong(resBean.msgInfo);
			}else{
				ToastView.showToastLong(context.getResources().getString(R.string.load_data_fail));
			}
			pullListView.onRefreshComplete();
			if(adapter.getCount() == 0){
				showErrorView();
			}
			break;
		case 2015012706:
			BaseResBean bean = (BaseResBean)object;
			if(bean != null && !TextUtils.isEmpty(bean.msgInfo)){
				ToastView.showToastLong(bean.msgInfo);
			}else{
				ToastView.showToastLong(R.string.delete_data_fail);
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
	public void onResume() {
		// Unregistering first keeps repeated onResume calls from registering the same observer
		// twice.
		getContext().getContentResolver().unregisterContentObserver(refleshListObserver);
		getContext().getContentResolver().registerContentObserver(
				ConnectService.URI_UPDATE_HEALTH_LIST_1, true, refleshListObserver);
	}

	@Override
	public void onDestroy() {
		getContext().getContentResolver().unregisterContentObserver(refleshListObserver);
	}
	
	class RefleshListObserver extends ContentObserver {
		public RefleshListObserver(Handler handler) {
			// The Handler built in the constructor ties onChange to the thread that created this
			// view.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Resetting first lets loadData issue a fresh first-page request whenever the watched
			// URI or any of its descendants changes.
			first = true;
			loadData();
		}
	}
	
	private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			HealthInfo info = adapter.getItem(position);
			if(info != null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("healthInfo", info);
				Intent intent = null;
				// Only types 2, 4 and 7 open a detail screen; other types leave intent null and
				// the tap does nothing. Each opened screen receives the whole HealthInfo
				// serialized under healthInfo.
				if(info.type == 2){
					intent = new Intent(context, HealthRecordSportActivity.class);
					MobclickAgent.onEvent(getContext(), "main_ysdn_health_record_sport");
				}else if(info.type == 4){
					intent = new Intent(context, HealthRecordFoodActivity.class);
					MobclickAgent.onEvent(getContext(), "main_ysdn_health_record_food");
				}else if(info.type == 7){
					intent = new Intent(context, HealthRecordSleepActivity.class);
					MobclickAgent.onEvent(getContext(), "main_ysdn_health_record_sleep");
				}
				
				if(intent != null){
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener deleteHandler = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
			try {
				new AlertDialog.Builder(context)
						.setTitle("删除提醒")
						.setMessage("数据删除后将无法恢复，确定删除？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
								// The item is looked up by the captured position when the user
								// confirms, and deletion is requested by its event_code; the
								// result arrives in onSuccess or onError.
								HealthInfo info = adapter.getItem(position);
								if(info != null){
									manager.deleteHealthRecord(info.event_code);
								}
								MobclickAgent.onEvent(getContext(), "main_ysdn_health_record_delete");
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			return true;
		}
	};
}
