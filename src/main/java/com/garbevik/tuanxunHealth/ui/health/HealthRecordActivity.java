/*
 * Shows one health record whose code, type, time, text and images arrive as intent extras: the
 * date, the text, a photo grid and a title chosen by type. The title's right button opens an
 * OperatePopupView with share, edit and delete. Edit starts ModifyHealthRecordActivity for result
 * and redraws from the values it returns. Delete asks for confirmation, then calls
 * HealthManager.deleteHealthRecord, and on success returns the record's code to the caller and
 * closes. Tapping a photo opens ImagePagerActivity at that photo.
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
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthPicGridAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.OperatePopupView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;

public class HealthRecordActivity extends BaseActivity {
	/** 布局 */
	private HealthPicGridAdapter gridAdapter;
	private GridView gridView;
	private TextView tvDate, tvDes;
	public ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();
	private OperatePopupView popupView;
	private ActivityTitle acTitle;
	/** 数据 */
	private HealthManager manager;
	/** 参数 */
	private long event_code;
	private int type;
	private String event_time;
	private String   content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.health_record_activity);

		manager = new HealthManager(this, this);
		// All extras are optional: event_code and type default to 0, and with no bundle at all
		// every field keeps its default.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			event_code = bundle.getLong("event_code", 0);
			type = bundle.getInt("type", 0);
			event_time = bundle.getString("event_time");
			// Only the part before the first space is kept, so a value such as "A B" is shown as
			// "A".
			if (event_time != null && event_time.contains(" "))
				event_time = event_time.split(" ")[0];
			content = bundle.getString("content");
			
			photos=(ArrayList<ImageInfo>) bundle.getSerializable("images");
		}
		// getSerializable returns null when no images were passed, and both the grid adapter and
		// the edit screen need a non-null list.
		if(photos==null)
			photos=new ArrayList<ImageInfo>();
		finview();
		listener();
	}

	private void finview() {
		// Columns are the screen width in dp divided by 100. refleshUI runs last because it writes
		// into the views found here, including the title.
		int gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 100;
		tvDate = (TextView) findViewById(R.id.health_record_activity_date);
		tvDes = (TextView) findViewById(R.id.health_record_activity_content);
		gridView = (GridView) findViewById(R.id.health_record_activity_photo);
		gridView.setNumColumns(gridCol);
		gridAdapter = new HealthPicGridAdapter(this, photos);
		gridView.setAdapter(gridAdapter);
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initBtnTitleRight().setOnClickListener(this);

		refleshUI();
	}

	private void listener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long long1) {
				// 照片浏览
				Intent intent = new Intent(HealthRecordActivity.this,
						ImagePagerActivity.class);
				// Null photo entries are skipped; the tapped position is passed as the pager's
				// start index.
				ArrayList<String> urls = new ArrayList<String>();
				for (ImageInfo info : photos) {
					if (info != null)
						urls.add(info.url);
				}
				intent.putStringArrayListExtra("url", urls);
				intent.putExtra("image_index", pos);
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
	public void onSuccess(BusinessRequest bRequest, Object reqResult) {

		switch (bRequest.reqTypeInt) {
		// 删除健康记录
		case 2015012706:
			// After a successful delete, the screen returns RESULT_OK with the deleted event_code
			// and modify set to 2, then closes.
			BaseResBean resBean = (BaseResBean) reqResult;
			if (resBean != null && resBean.isSuccess()) {
				Intent intent = new Intent(HealthRecordActivity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("event_code", event_code);
				bundle.putInt("modify", 2);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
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
		// 删除健康记录
		case 2015012706:
			// Shows the server message when there is one, else the generic delete failure text;
			// the screen stays open.
			BaseResBean resBean = (BaseResBean) object;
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
			// 弹出操作框

			if (popupView == null) {
				// The popup is built on the first title click and reused after that, with this
				// activity as its second argument. The share, edit and delete cases below call
				// dismiss on it, so they rely on it already existing.
				popupView = new OperatePopupView(this, this, true, true, true);
			}
			popupView.showPop(v);

			break;
		case R.id.operate_popup_view_share:
			popupView.dismiss();
			break;
		case R.id.operate_popup_view_edit:
			popupView.dismiss();
			// 跳转
			Intent intent = new Intent(this, ModifyHealthRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("event_code", event_code);
			bundle.putInt("type", type);
			bundle.putString("time", event_time);
			bundle.putString("content", content);
			bundle.putSerializable("photos", photos);

			intent.putExtras(bundle);
			startActivityForResult(intent, 1);

			break;
		case R.id.operate_popup_view_delete:
			popupView.dismiss();
			delete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 1 changes anything: its extras replace type,
		// content, time and photos, and refleshUI redraws them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					type = bundle.getInt("type");
					content = bundle.getString("content");
					event_time = bundle.getString("event_time");
					photos = (ArrayList<ImageInfo>) bundle
							.getSerializable("photos");

					refleshUI();
				}

				break;
			default:
				break;
			}

		}
	}

	private void refleshUI() {
		tvDate.setText(event_time);
		tvDes.setText(content);
		gridAdapter.setData(photos);
		
		// Types 1 and 6 share the same title; any other type leaves the title as the layout set
		// it.
		if (type == 1 || type == 6)
			acTitle.initTitleNameTv().setText("体检报告");
		else if (type == 2)
			acTitle.initTitleNameTv().setText("运动");
		else if (type == 3)
			acTitle.initTitleNameTv().setText("看病");
		else if (type == 4)
			acTitle.initTitleNameTv().setText("饮食");
		else if (type == 5)
			acTitle.initTitleNameTv().setText("其他");
	}
	
	private void delete(){
		new AlertDialog.Builder(this).setTitle("删除提醒")
		.setMessage("确定删除该健康行为吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 提交数据
				RequestTask task=  manager.deleteHealthRecord(event_code);
				if(task==null){
					ToastView.showToastLong(R.string.delete_data_fail);
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
	}
}
