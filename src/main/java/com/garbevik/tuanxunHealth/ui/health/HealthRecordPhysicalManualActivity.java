/*
 * Shows one health record received as a serialized HealthInfo extra: its formatted time, its text
 * and a grid of photo thumbnails. The screen closes at once if the extra is missing. Tapping a
 * thumbnail opens ImagePagerActivity over all photo URLs, starting at the tapped one. The title's
 * right button opens a popup: edit starts ModifyHealthRecordPhysicalActivity for a result and
 * writes the returned content, time and photos back into healthInfo and the shared photos list,
 * while delete asks for confirmation before HealthManager sends the request. A successful response
 * notifies URI_UPDATE_HEALTH_LIST_2 and finishes the screen.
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

public class HealthRecordPhysicalManualActivity extends BaseActivity {
	private OperatePopupView popupView;
	private TextView tvDate, tvDes;
	private GridView gridView;

	/**
	 * The grid adapter is built on this list, so after finview it must be changed in place, never
	 * reassigned, or the grid stops reflecting it.
	 */
	private ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();
	private HealthManager manager;
	/**
	 * The record on screen; edits overwrite its fields and its event_code selects the record to
	 * delete.
	 */
	private HealthInfo healthInfo;
	private HealthPicGridAdapter gridAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_physical_manual_activity);
		// The record arrives under the "healthInfo" key, the same key this screen uses when
		// handing it to the edit screen.
		healthInfo = (HealthInfo) this.getIntent().getExtras()
				.getSerializable("healthInfo");
		if (healthInfo == null) {
			finish();
		} else {
			// photos takes the record's own list reference; a null list becomes an empty one so
			// the adapter and the thumbnail click loop never iterate null.
			photos = healthInfo.event_images;
			if (photos == null) {
				photos = new ArrayList<ImageInfo>();
			}
			// finview must run before listener, which attaches to the gridView that finview looks
			// up.
			finview();
			listener();
			manager = new HealthManager(this, this);
		}

	}

	private void finview() {
		// Column count is the px2dp result divided by 100 with integer division, so 360 gives 3
		// columns and 399 still gives 3.
		int gridCol = BaseActivity.px2dp(getResources(),
				getPhoneWidthPixels()) / 100;
		tvDate = (TextView) this
				.findViewById(R.id.health_record_physical_activity_date);
		tvDate.setText(DateUtils.showHealthTime(healthInfo.event_time));
		tvDes = (TextView) this
				.findViewById(R.id.health_record_physical_activity_content);
		tvDes.setText(healthInfo.event_content);
		gridView = (GridView) findViewById(R.id.health_record_physical_activity_photo);
		gridView.setNumColumns(gridCol);
		gridAdapter = new HealthPicGridAdapter(this, photos);
		gridView.setAdapter(gridAdapter);
		ActivityTitle title = (ActivityTitle) this.findViewById(R.id.layoutTitle);
		// Clicks on the title's right button go to this activity's onClick, which opens the popup.
		title.initBtnTitleRight().setOnClickListener(this);
	}

	private void listener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// URLs are collected in the same order as photos, so the tapped position indexes
				// the same image in the pager.
				ArrayList<String> temp = new ArrayList<String>();
				for (ImageInfo info : photos) {
					temp.add(info.url);
				}
				Intent intent = new Intent(HealthRecordPhysicalManualActivity.this,
						ImagePagerActivity.class);
				intent.putStringArrayListExtra("url", temp); // 发送图片集合对象
				intent.putExtra("image_index", position); // 点击图片所在的坐标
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
		// Only this request type is handled; responses of any other type are ignored.
		switch (bRequest.reqTypeInt) {
		case 2015012706:
			BaseResBean resBean = (BaseResBean) object;
			// A null response or one whose isSuccess is false counts as a failed delete, and the
			// screen stays open.
			if (resBean != null && resBean.isSuccess()) {
				// Observers of this URI are notified before finishing so a list showing the record
				// can reload.
				getContentResolver().notifyChange(
						ConnectService.URI_UPDATE_HEALTH_LIST_2, null);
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
			// The server's msgInfo is shown when present; otherwise the generic delete-failure
			// string is used.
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
			// The popup is created on the first tap and reused afterwards.
			if (popupView == null) {
				popupView = new OperatePopupView(this, this, false, true, true);
			}
			popupView.showPop(v);
			break;
		case R.id.operate_popup_view_edit:
			// The popup is dismissed before the edit screen opens, so it is not left showing
			// behind it.
			popupView.dismiss();
			Intent intent = new Intent(this,
					ModifyHealthRecordPhysicalActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("healthInfo", healthInfo);
			intent.putExtras(bundle);
			// Request code 1 is the case that onActivityResult matches to apply the edited values.
			startActivityForResult(intent, 1);
			return;
		case R.id.operate_popup_view_delete:
			popupView.dismiss();
			delete();
			return;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the record and the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				// The edit screen returns its values under "content", "event_time" and "photos";
				// the image list may be null, which refleshUI treats as empty.
				healthInfo.event_content = bundle.getString("content");
				healthInfo.event_time = bundle.getString("event_time");
				healthInfo.event_images = (ArrayList<ImageInfo>) bundle
						.getSerializable("photos");
				refleshUI();
				break;
			}
		}
	}

	private void refleshUI() {
		tvDate.setText(DateUtils.showHealthTime(healthInfo.event_time));
		tvDes.setText(healthInfo.event_content);
		// The list is cleared and refilled rather than replaced because the adapter holds this
		// exact list; notifyDataSetChanged then redraws the grid.
		photos.clear();
		if (!CollectionsUtils.isEmpty(healthInfo.event_images)) {
			photos.addAll(healthInfo.event_images);
		}
		gridAdapter.notifyDataSetChanged();
	}

	private void delete() {
		// No request is sent unless the positive button is pressed.
		new AlertDialog.Builder(this)
				.setTitle("\u5220\u9664\u63d0\u9192")
				.setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u5065\u5eb7\u8bb0\u5f55\uff1f")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// A null task is reported as a failure immediately; a non-null
								// task leaves the outcome to onSuccess or onError.
								RequestTask task = manager
										.deleteHealthRecord(healthInfo.event_code);
								if (task == null) {
									ToastView
											.showToastLong(R.string.delete_data_fail);
								}
							}
						})
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling only closes the dialog and keeps the record.
								dialog.dismiss();
							}
						}).show();
	}
}
