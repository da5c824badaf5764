/*
 * Shows a single sick-type health record from the "healthInfo" intent extra, with its formatted
 * time, description and a photo grid, and finishes immediately when that extra is absent. Tapping
 * a photo opens ImagePagerActivity positioned on that photo. The title's right button shows an
 * edit/delete popup: edit starts ModifyHealthRecordSickActivity for a result and copies the
 * returned content, time and photos into healthInfo and the photos list backing the grid, while
 * delete confirms first and then asks HealthManager to delete by event_code. On success it
 * notifies URI_UPDATE_HEALTH_LIST_3 and closes.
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

public class HealthRecordSickActivity extends BaseActivity {
	private OperatePopupView popupView;
	private TextView tvDate, tvDes;
	private GridView gridView;

	/**
	 * Backing list of the grid adapter; after the adapter is built it is only cleared and refilled
	 * so the adapter keeps seeing it.
	 */
	private ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();
	private HealthManager manager;
	/**
	 * Record being displayed; the edit result overwrites its fields and its event_code is what the
	 * delete request sends.
	 */
	private HealthInfo healthInfo;
	private HealthPicGridAdapter gridAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_sick_activity);
		healthInfo = (HealthInfo) this.getIntent().getExtras()
				.getSerializable("healthInfo");
		if (healthInfo == null) {
			finish();
		} else {
			// photos references the record's image list directly; a null list is swapped for an
			// empty one so the grid and click loop have something to iterate.
			photos = healthInfo.event_images;
			if (photos == null) {
				photos = new ArrayList<ImageInfo>();
			}
			// The views must be looked up by finview before listener can register the grid's click
			// handler.
			finview();
			listener();
			manager = new HealthManager(this, this);
		}

	}

	private void finview() {
		// Integer division of the px2dp value by 100 picks the column count, e.g. 540 yields 5
		// columns.
		int gridCol = BaseActivity.px2dp(getResources(),
				getPhoneWidthPixels()) / 100;
		tvDate = (TextView) this.findViewById(R.id.health_record_sick_activity_date);
		tvDate.setText(DateUtils.showHealthTime(healthInfo.event_time));
		tvDes = (TextView) this.findViewById(R.id.health_record_sick_activity_content);
		tvDes.setText(healthInfo.event_content);
		gridView = (GridView) findViewById(R.id.health_record_sick_activity_photo);
		gridView.setNumColumns(gridCol);
		gridAdapter = new HealthPicGridAdapter(this, photos);
		gridView.setAdapter(gridAdapter);
		ActivityTitle title = (ActivityTitle) this.findViewById(R.id.layoutTitle);
		// The title's right button reports clicks to onClick below.
		title.initBtnTitleRight().setOnClickListener(this);
	}

	private void listener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The URL list mirrors the order of photos, keeping the clicked position valid as
				// the pager's start index.
				ArrayList<String> temp = new ArrayList<String>();
				for (ImageInfo info : photos) {
					temp.add(info.url);
				}
				Intent intent = new Intent(HealthRecordSickActivity.this,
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
		// Other request types fall through the switch untouched.
		switch (bRequest.reqTypeInt) {
		case 2015012706:
			BaseResBean resBean = (BaseResBean) object;
			// Success requires a non-null response whose isSuccess is true; otherwise a failure
			// toast appears and the screen remains.
			if (resBean != null && resBean.isSuccess()) {
				// Notifying this URI lets registered observers refresh their record list before
				// the screen closes.
				getContentResolver().notifyChange(
						ConnectService.URI_UPDATE_HEALTH_LIST_3, null);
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
			// A non-empty msgInfo from the response takes priority over the generic failure text.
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
			// Created once on first use, then the same popup is shown again on later taps.
			if (popupView == null) {
				popupView = new OperatePopupView(this, this, false, true, true);
			}
			popupView.showPop(v);
			break;
		case R.id.operate_popup_view_edit:
			// Closes the popup first so it does not stay over the edit screen.
			popupView.dismiss();
			Intent intent = new Intent(this,
					ModifyHealthRecordSickActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("healthInfo", healthInfo);
			intent.putExtras(bundle);
			// Result code handling for request 1 lives in onActivityResult.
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
		// Cancelled edits produce no change to the record or views.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				// Keys "content", "event_time" and "photos" carry the edited values; a null photo
				// list is handled as empty by refleshUI.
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
		// Refilling in place keeps the adapter's list reference valid; notifyDataSetChanged
		// afterwards makes the grid redraw with the new images.
		photos.clear();
		if (!CollectionsUtils.isEmpty(healthInfo.event_images)) {
			photos.addAll(healthInfo.event_images);
		}
		gridAdapter.notifyDataSetChanged();
	}

	private void delete() {
		// The request is only sent after the user confirms with the positive button.
		new AlertDialog.Builder(this)
				.setTitle("\u5220\u9664\u63d0\u9192")
				.setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u5065\u5eb7\u8bb0\u5f55\uff1f")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// When no task comes back the failure toast is shown here;
								// otherwise the result arrives through onSuccess or onError.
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
								// The negative button just dismisses without contacting the
								// server.
								dialog.dismiss();
							}
						}).show();
	}
}
