/*
 * Shows one diet health record passed in under the "healthInfo" extra: its time and diet name, its
 * description and a photo grid whose taps open a full-screen pager over all photo urls. The
 * title's right button opens an operate popup whose items come back to onClick. Edit starts
 * ModifyHealthRecordFoodActivity with request code 1, and the returned extras overwrite the record
 * and redraw the views. Delete asks for confirmation and then calls the manager, and a successful
 * response notifies the health list URI and closes the screen.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthPicGridAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.OperatePopupView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;

/**
 * 健康记录--饮食
 */
public class HealthRecordFoodActivity extends BaseActivity {
	private HealthInfo healthInfo;
	private HealthManager manager;
	private OperatePopupView popupView;

	private GridView gridView;
	private HealthPicGridAdapter gridAdapter;
	private ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();

	private TextView tvDate, tvDes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_food_activity);
		// The record must arrive as a Serializable under "healthInfo"; if it is null the screen
		// closes before any view or listener is bound.
		healthInfo = (HealthInfo) getIntent().getExtras().getSerializable("healthInfo");
		if (healthInfo == null) {
			finish();
			return;
		}
		finview();
		listener();
		manager = new HealthManager(this, this);
	}

	/**
	 * 初始化页面资源
	 */
	private void finview() {
		// Roughly one column per 100 dp of screen width, using integer division: a width that
		// converts to 360 gives 3 columns.
		int gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 100;
		tvDate = (TextView) findViewById(R.id.health_record_food_activity_date);
		tvDate.setText(DateUtils.showHealthTime(healthInfo.event_time)+"   "+healthInfo.event_attribute.DIET_NAME);
		tvDes = (TextView) findViewById(R.id.health_record_food_activity_content);
		tvDes.setText(healthInfo.event_content);
		gridView = (GridView) findViewById(R.id.health_record_food_activity_photo);
		gridView.setNumColumns(gridCol);
		// photos becomes the record's own image list and is handed to the adapter, so refleshUI
		// must change this same list in place for the grid to see new images.
		photos = healthInfo.event_images;
		if (photos == null) {
			photos = new ArrayList<ImageInfo>();
		}
		gridAdapter = new HealthPicGridAdapter(this, photos);
		gridView.setAdapter(gridAdapter);

		ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The activity itself is the click listener, so this button is routed through onClick.
		title.initBtnTitleRight().setOnClickListener(this);
	}

	/**
	 * 初始化监听器
	 */
	private void listener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HealthRecordFoodActivity.this, ImagePagerActivity.class);
				// 收集图片url交给大图浏览页
				ArrayList<String> temp = new ArrayList<String>();
				// Every non-null image url is passed and the tapped position becomes the starting
				// index in the pager.
				for (ImageInfo info : photos) {
					if (info != null) {
						temp.add(info.url);
					}
				}
				intent.putStringArrayListExtra("url", temp);
				intent.putExtra("image_index", position);
				startActivity(intent);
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
		switch (bRequest.reqTypeInt) {
		// The only request type this screen reacts to; responses of any other type are ignored.
		case 2015012706:
			BaseResBean resBean = (BaseResBean) object;
			if (resBean != null && resBean.isSuccess()) {
				// Tells content observers of the health list URI that data changed, then closes
				// this screen.
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST_1, null);
				finish();
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012706:
			BaseResBean resBean = (BaseResBean) object;
			// The server message is shown when present; otherwise the generic failure string is
			// used.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleRight:
			if (popupView == null) {
				// The popup is built once and reused; the activity is passed so the share, edit
				// and delete items land in this same onClick.
				popupView = new OperatePopupView(this, this, true, true, true);
			}
			popupView.showPop(v);
			break;

		// Share only closes the popup.
		case R.id.operate_popup_view_share:
			popupView.dismiss();
			break;
		case R.id.operate_popup_view_edit:
			popupView.dismiss();
			Intent is = new Intent(this, ModifyHealthRecordFoodActivity.class);
			Bundle bu = new Bundle();
			bu.putSerializable("healthInfo", healthInfo);
			is.putExtras(bu);
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(is, 1);
			break;

		case R.id.operate_popup_view_delete:
			popupView.dismiss();
			delete();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK applies the edit; a cancelled edit leaves the record and views untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				healthInfo.event_attribute.DIET_NAME = bundle.getString("diet_name");
				healthInfo.event_content = bundle.getString("content");
				healthInfo.event_time = bundle.getString("event_time");
				healthInfo.event_images = (ArrayList<ImageInfo>) bundle.getSerializable("photos");
				refleshUI();
				break;
			}
		}
	}

	private void refleshUI() {
		tvDate.setText(DateUtils.showHealthTime(healthInfo.event_time)+"   "+healthInfo.event_attribute.DIET_NAME);
		tvDes.setText(healthInfo.event_content);
		// The list is cleared and refilled rather than replaced because the adapter holds this
		// list object; a null or empty image list leaves the grid empty.
		photos.clear();
		if (!CollectionsUtils.isEmpty(healthInfo.event_images)) {
			photos.addAll(healthInfo.event_images);
		}
		gridAdapter.notifyDataSetChanged();
	}

	private void delete(){
		new AlertDialog.Builder(this)
			.setTitle("删除提醒")
			.setMessage("确定删除该健康记录？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A null task means no request was started; otherwise the outcome arrives
					// later through onSuccess or onError.
					RequestTask task = manager.deleteHealthRecord(healthInfo.event_code);
					if(task == null){
						ToastView.showToastLong(R.string.delete_data_fail);
					}
				}	
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {									
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}
}
