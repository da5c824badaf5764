/*
 * Shows the habits the user has already formed and lets a long press send one back to be
 * cultivated again. onCreate binds the views and adapter, then asks HabitManager for the list.
 * Results arrive in onSuccess and onError keyed by request type. For type 2015012201 the shared
 * list is refilled and the no-data, content or error view is chosen. For type 2015012214 the row
 * at reqTypeInt2 is removed and handed to HabitDao.addHabitInfo.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitFormedListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitFormedRes;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class HabitFormedActivity extends BaseActivity {
	
	/**
	 * The same instance is handed to the adapter in finview, so loads clear and refill it in place
	 * rather than assigning a new list.
	 */
	private List<HabitInfo> list = new ArrayList<HabitInfo>();
	private HabitFormedListAdapter adapter;
	private ListView listView;
	private HabitManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_formed_activity);
		
		finview();
		listener();
		
		// Views and adapter are created first because onSuccess calls adapter.notifyDataSetChanged
		// and the show*View methods.
		manager = new HabitManager(this, this);
		manager.getFormedHabit();
	}
	
	private void finview(){
		
		contentLayout = findViewById(R.id.habit_formed_activity_layout);
		errorBtn = (ImageView)findViewById(R.id.habit_formed_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.habit_formed_activity_progressBar);
		listView = (ListView) findViewById(R.id.habit_formed_activity_listview);
		adapter = new HabitFormedListAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	private void listener(){
		
		errorBtn.setOnClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				try{
					HabitInfo info = list.get(position);
					// A null entry consumes the long press without opening the dialog.
					if(info == null){
						return true;
					}
					new AlertDialog.Builder(HabitFormedActivity.this)
					.setTitle("重新培养").setMessage("将恢复到健康处方列表，确认重新培养这个健康习惯？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The position goes along with the habit code so the success branch
							// for 2015012214 can remove the matching row by index.
							manager.modifyFormedHabit(2, list.get(position).habit_code, position);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}catch(Exception e){
					e.printStackTrace();
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch(bRequest.reqTypeInt){
		case 2015012201:
			HabitFormedRes data = (HabitFormedRes) object;
			if(data!=null && data.isSuccess()){
				if(list == null){
					list = new ArrayList<HabitInfo>();
				}
				// A null or empty data.data leaves the list empty, which leads to showNoDataView
				// below.
				list.clear();
				if(!CollectionsUtils.isEmpty(data.data)){
					list.addAll(data.data);
				}
				adapter.notifyDataSetChanged();
				if(CollectionsUtils.isEmpty(list)){
					showNoDataView();
				}else{
					showContentView();
				}
			}else{
				// A null response or one that is not isSuccess counts as a load failure.
				showErrorView();
			}
			break;
		case 2015012214:
			BaseResBean bean = (BaseResBean) object;
			int index = bRequest.reqTypeInt2;
			if(bean!=null && bean.isSuccess()){
				// For example, with three rows and index 1, two rows remain and the content view
				// stays; removing the last row switches to the no-data view.
				HabitInfo info = list.remove(index);
				adapter.notifyDataSetChanged();
				if(CollectionsUtils.isEmpty(list)){
					showNoDataView();
				}
				HabitDao.addHabitInfo(info);
			}else{
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	/**
	 * A server msgInfo is preferred over the fallback string. A failed load also shows the error
	 * view, but a failed modify only toasts, so the list stays as it was.
	 */
	public void onError(BusinessRequest bRequest, Object object) {
		switch(bRequest.reqTypeInt){
		case 2015012201:
			HabitFormedRes data = (HabitFormedRes) object;
			if(data!=null && !TextUtils.isEmpty(data.msgInfo)){
				ToastView.showToastLong(data.msgInfo);
			}else{
				ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
			}
			showErrorView();
			break;
		case 2015012214:
			BaseResBean bean = (BaseResBean) object;
			if(bean!=null && !TextUtils.isEmpty(bean.msgInfo)){
				ToastView.showToastLong(bean.msgInfo);
			}else{
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	public void onClick(View v) {
		switch(v.getId()){
		// The error button starts the same load as onCreate, with the loading view shown first.
		case R.id.habit_formed_activity_error:
			showLoadView();
			manager.getFormedHabit();
			break;
		}
	}

}
