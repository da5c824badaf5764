/*
 * Screen for adding or editing a sickness health record: a text note, a date picked from a
 * swipeable one-week calendar, and up to nine photos. onCreate reads an optional HealthInfo from
 * the intent, then finview builds the views and listener wires the clicks. Photos come back
 * through onActivityResult and are copied to new local files; saveRecord sends the text, date, new
 * photo paths and ids of removed stored photos to HealthManager. The save result arrives in
 * onSuccess or onError, and vertical swipes on the calendar go through onTouch and GestureListener
 * to change the shown week.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.FoodImageListAdapter;
import com.garbevik.tuanxunHealth.ui.health.adapter.WeekCalendarAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthRecordRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.WeekCalendarView;
import com.garbevik.tuanxunHealth.ui.set.bean.Gold;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 生病
 */
public class ModifyHealthRecordSickActivity extends BaseActivity implements
		View.OnTouchListener {
	private FoodImageListAdapter photoListAdapter;
	private HorizontalListView photoListView;// 图片列表
	/**
	 * Shared with photoListAdapter, so every add or remove here must be followed by
	 * photoListView.notifyDataSetChanged(); id 0 marks a local photo not yet uploaded, a positive
	 * id a stored one.
	 */
	private List<ImageInfo> photos = new ArrayList<ImageInfo>();// 图片集合

	private ImageView deletePhotoBtn;
	private Button saveBtn;

	private EditText etContent;
	private AlertDialog.Builder builder;

	private String selectDate = "";
	private TextView tvDate;
	/**
	 * Stays 0 when no record is passed in; a value above 0 switches the screen into edit mode for
	 * the title and the result returned to the caller.
	 */
	private long event_code;// 日记主键

	private GestureDetector gestureDetector;
	private Animation[] animations = new Animation[4]; // 动画
	/**
	 * Changed only in GestureListener.onScroll and read by addGridViewToFilpper to build the
	 * adapter for that week.
	 */
	private int curWeekIndex = 0; // 当前周索引，0为当前周，-1为前一周，1为后一周
	private WeekCalendarAdapter calendAdapter;

	private ViewFlipper flipper;

	/**
	 * 999999 means no touch position has been recorded yet; onScroll only acts when both values
	 * differ from it, and resets both to it after switching weeks.
	 */
	private float beginY = 999999, endY = 999999;

	/**
	 * Ids of stored photos the user removed, sent as JSON in the dele_image parameter so those
	 * images can be dropped with the save.
	 */
	private List<Long> deletePhotos = new ArrayList<Long>();

	private HealthManager manager;
	// 健康信息
	private HealthInfo healthInfo;
	private WeekCalendarView weekView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_health_record_sick_activity);
		gestureDetector = new GestureDetector(this, new GestureListener());
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animations[1] = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		animations[2] = AnimationUtils
				.loadAnimation(this, R.anim.push_down_in);
		animations[3] = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
		// When extras exist, a HealthInfo under "healthInfo" must be present, since its fields are
		// read without a null check.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			healthInfo = (HealthInfo) bundle.getSerializable("healthInfo");
			photos = healthInfo.event_images;
			event_code = healthInfo.event_code;
			selectDate = DateUtils.showHealthTime(healthInfo.event_time);
		}
		// The record's image list may be null, and later code calls photos.size() without
		// checking.
		if (photos == null) {
			photos = new ArrayList<ImageInfo>();
		}
		// With no record date, today is used in yyyy-MM-dd form, the form the calendar adapter and
		// saveRecord receive.
		if (TextUtils.isEmpty(selectDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			selectDate = sdf.format(new Date());
		}
		// Views must exist before listener() attaches handlers to them.
		finview();
		listener();
		manager = new HealthManager(this, this);
	}

	/**
	 * 功能:初始化各个控件
	 */
	private void finview() {
		// The title is only changed when editing; a new record keeps the layout's default title.
		if (event_code > 0) {
			ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
			title.initTitleNameTv().setText(
					getResources().getString(R.string.modify_sick));
		}

		tvDate = (TextView) findViewById(R.id.add_health_record_sick_activity_date);
		flipper = (ViewFlipper) findViewById(R.id.add_health_record_sick_activity_flipper);
		// The flipper is cleared so it holds exactly one week view, the one added at index 0
		// below.
		flipper.removeAllViews();

		// An existing record's date chooses the week directly; otherwise the week comes from
		// curWeekIndex (0, the current week) and selectDate.
		if (healthInfo != null
				&& !TextUtils.isEmpty(DateUtils
						.showHealthTime(healthInfo.event_time))) {
			calendAdapter = new WeekCalendarAdapter(this,
					DateUtils.showHealthTime(healthInfo.event_time));
		} else {
			calendAdapter = new WeekCalendarAdapter(this, curWeekIndex,
					selectDate);
		}
		tvDate.setText(calendAdapter.getDate());
		weekView = new WeekCalendarView(this);
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView, 0);

		photoListView = (HorizontalListView) findViewById(R.id.add_health_record_sick_activity_photo);

		photoListAdapter = new FoodImageListAdapter(this, photos);
		photoListView.setAdapter(photoListAdapter);

		etContent = (EditText) findViewById(R.id.add_health_record_sick_activity_content);

		deletePhotoBtn = (ImageView) findViewById(R.id.add_health_record_sick_activity_del_btn);
		// The delete button starts hidden in the layout and is only shown when there are photos to
		// remove.
		if (photos.size() > 0) {
			deletePhotoBtn.setVisibility(View.VISIBLE);
		}

		saveBtn = (Button) findViewById(R.id.add_health_record_sick_activity_submit_btn);
		if (healthInfo != null) {
			etContent.setText(healthInfo.event_content);
		}
	}

	/**
	 * 功能:给控件添加监听事件
	 */
	private void listener() {
		deletePhotoBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		calendarGridListener();
		findViewById(R.id.add_health_record_sick_activity_make_img_layout)
				.setOnClickListener(this);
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
		Gold gold = null;
		switch (bRequest.reqTypeInt) {
		// A save response counts as a success only when it is non-null and reports success;
		// otherwise a failure toast is shown and the screen stays open.
		case 2015012705:// 增加健康记录
			HealthRecordRes resBean = (HealthRecordRes) object;
			if (resBean != null && resBean.isSuccess()) {
				ToastView.showToastLong(R.string.save_data_success);

				// In edit mode the caller gets back the new content, the date in the same form
				// saveRecord sends as ymd, and the image list the server returned, so it can
				// update its copy without reloading.
				if (event_code > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("content", etContent.getText().toString());
					bundle.putString("event_time", DateUtils.dateToStr(
							DateUtils.strToDate(selectDate, "yyyy-mm-dd"),
							"yyyymmdd"));
					bundle.putSerializable("photos", resBean.data != null ? resBean.data.event_images : null);
					intent.putExtras(bundle);
					this.setResult(RESULT_OK, intent);
				}

				// Both list URIs are notified so screens observing them refresh after the save.
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST_2,
						null);
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST_3,
						null);

				GoldToastView
						.show(this, resBean.data != null ? resBean.data.gold
								: gold);
				finish();
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012705:// 增加健康记录
			HealthRecordRes resBean = (HealthRecordRes) object;
			// The server's message is preferred, with a generic failure text when there is none.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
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
		case R.id.add_health_record_sick_activity_make_img_layout:// 图片
			// The picker dialog gets the current photo count and the limit of 9.
			builder = ImageUtils.showPicDialog(this, photos.size(), 9);
			builder.show();
			break;
		// Removes the last photo only; a photo with a positive id is already stored, so its id is
		// kept for dele_image, while a local one is just dropped.
		case R.id.add_health_record_sick_activity_del_btn:// 删除图片
			if (photos.size() > 0) {
				ImageInfo image = photos.remove(photos.size() - 1);
				if (image != null && image.id > 0) {
					deletePhotos.add(image.id);
				}
				photoListView.notifyDataSetChanged();
			}
			if (photos.size() <= 0) {
				deletePhotoBtn.setVisibility(View.GONE);
			}
			break;
		case R.id.add_health_record_sick_activity_submit_btn:// 提交
			saveRecord();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能:往Flipper里面加入GridView
	 */
	private void addGridViewToFilpper() {
		// The new week view is added, then index 0 removed, leaving one child; the new grid needs
		// the touch and click listeners again.
		calendAdapter = new WeekCalendarAdapter(this, curWeekIndex, selectDate);
		weekView = new WeekCalendarView(this);
		tvDate.setText(calendAdapter.getDate());
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView);
		flipper.removeViewAt(0);
		calendarGridListener();
	}

	/**
	 * 功能:给日历表格添加监听事件
	 */
	private void calendarGridListener() {
		weekView.getGrid().setOnTouchListener(this);
		weekView.getGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped cell's date becomes the record date and is highlighted in the
				// adapter.
				selectDate = calendAdapter.getItem(position);
				calendAdapter.setSelectDate(selectDate);
			}
		});
	}

	/**
	 * On the first touch, a listener that tracks vertical movement replaces this one on the grid;
	 * it returns false so taps still reach item clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		weekView.getGrid().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN records the start Y; a MOVE with no start recorded sets it, later MOVEs
				// update endY and, once the distance passes 30 pixels, hand the event to
				// gestureDetector, which can call onScroll.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (beginY == 999999)
						beginY = event.getY();
					else {
						endY = event.getY();
						if (Math.abs(beginY - endY) > 30)
							return gestureDetector.onTouchEvent(event);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					beginY = event.getY();
				}
				return false;
			}
		});
		return false;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Multi-select results arrive as a "files" path list with no data URI; a single pick
		// arrives as a content URI resolved through MediaStore.
		case 11:// 手机相册（本地图库）
			if (data == null || data.getData() == null) {
				Bundle bundle = data != null ? data.getExtras() : null;
				if (bundle != null) {
					if (bundle.getStringArrayList("files") != null) {
						ArrayList<String> listfile = bundle
								.getStringArrayList("files");
						if (listfile != null) {
							// The Handler is created here on the main thread, so the worker's
							// message is handled there and can update the list and button.
							threadFile(new Handler() {
								public void handleMessage(Message msg) {
									photos.addAll((ArrayList<ImageInfo>) msg.obj);
									photoListView.notifyDataSetChanged();
									if (photos.size() <= 0) {
										deletePhotoBtn
												.setVisibility(View.GONE);
									} else {
										deletePhotoBtn
												.setVisibility(View.VISIBLE);
									}
								};
							}, listfile);
						}
					}
				}
				return;
			}
			Uri originalUri = data.getData();
			if (originalUri == null) {
				break;
			}
			ContentResolver resolver = getContentResolver();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = resolver.query(originalUri, proj, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				DBimUtils.closeCursor(cursor);
				ToastView.showToastLong("图片选择出错");
				return;
			}

			// Only the first row is read; its file is copied to a new path and that copy becomes a
			// local photo with id 0.
			int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(picIndex);
			DBimUtils.closeCursor(cursor);
			if (!TextUtils.isEmpty(path)) {
				String pathNew = FileUtils.createNewPicPath();
				FileUtils.copyBitmap(path, pathNew);
				photos.add(addImage(0, pathNew));
				photoListView.notifyDataSetChanged();
				deletePhotoBtn.setVisibility(View.VISIBLE);
			}
			break;
		case 22:// 手机相机（直接拍照）
			// picPath is the camera output file; it is copied to a new path, then the original is
			// deleted so only the copy remains.
			File file = new File(picPath);
			if (file.exists()) {
				String pathNew = FileUtils.createNewPicPath();
				FileUtils.copyBitmap(picPath, pathNew);
				photos.add(addImage(0, pathNew));
				photoListView.notifyDataSetChanged();
				deletePhotoBtn.setVisibility(View.VISIBLE);
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 功能:多线程处理图片
	 * 
	 * @param handler
	 * @param listUrl
	 */
	private void threadFile(final Handler handler,
			final ArrayList<String> listUrl) {
		// Copying files can be slow, so it runs off the main thread; the whole batch is posted
		// back in a single message, and photos is only changed in the handler.
		new Thread() {
			@Override
			public void run() {
				ArrayList<ImageInfo> added = new ArrayList<ImageInfo>();
				for (String path : listUrl) {
					String pathNew = FileUtils.createNewPicPath();
					FileUtils.copyBitmap(path, pathNew);
					added.add(addImage(0, pathNew));
				}
				handler.sendMessage(handler.obtainMessage(0, added));
			}
		}.start();
	}

	/**
	 * 功能:将图片实体装配到图片集合中
	 * 
	 * @param id
	 * @param pathNew
	 * @return
	 */
	private ImageInfo addImage(int id, String pathNew) {
		// Callers always pass 0, marking the image as local so saveRecord uploads it.
		ImageInfo image = new ImageInfo();
		image.id = id;
		image.url = pathNew;
		return image;
	}

	/**
	 * 功能:保存健康记录
	 */
	private void saveRecord() {
		// A record needs a note or at least one photo; with neither, focus returns to the text
		// field and nothing is sent.
		if (CollectionsUtils.isEmpty(photos)
				&& TextUtils.isEmpty(etContent.getText().toString())) {
			ToastView.showToastLong(R.string.please_write_something);
			etContent.requestFocus(View.FOCUS_BACKWARD);
		} else {
			List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
			paramsNvps.add(new BasicNameValuePair("user_code", String
					.valueOf(Share.getUserCode())));
			// The fixed type value 3 is sent on every save from this screen.
			paramsNvps.add(new BasicNameValuePair("type", String.valueOf(3)));
			paramsNvps.add(new BasicNameValuePair("content", etContent.getText()
					.toString()));
			paramsNvps.add(new BasicNameValuePair("ymd", DateUtils.dateToStr(DateUtils.strToDate(selectDate, "yyyy-mm-dd"), "yyyymmdd")));
			// event_code is 0 for a new record and the existing key when editing.
			paramsNvps.add(new BasicNameValuePair("event_code", String
					.valueOf(event_code)));
			paramsNvps.add(new BasicNameValuePair("dele_image", JSON
					.toJSONString(deletePhotos)));

			// Only local photos (id 0) are sent as files; stored ones are already on the server.
			List<String> list = new ArrayList<String>();
			if (!CollectionsUtils.isEmpty(photos)) {
				for (ImageInfo image : photos) {
					if (image != null && image.id == 0) {
						list.add(image.url);
					}
				}
			}
			RequestTask task = manager.modifyHealthRecord(paramsNvps, list,
					event_code);
			// A null task means the request could not be started, so failure is shown at once
			// instead of waiting for a callback.
			if (task == null) {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			MobclickAgent.onEvent(this, "main_ysdn_health_sick_add");
		}
	}

	/**
	 * Only onScroll adds behaviour; the other overrides just call the defaults.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean onScroll = super.onScroll(e1, e2, distanceX, distanceY);
			if (beginY != 999999 && endY != 999999) {
				flipper.clearAnimation();
				// beginY minus endY above 30 means the finger moved up, for example 200 to 150
				// gives 50, so the next week is shown with the push-up animations; below -30 shows
				// the previous week.
				if (beginY - endY > 30) {
					curWeekIndex++;
					addGridViewToFilpper();
					flipper.setInAnimation(animations[0]);
					flipper.setOutAnimation(animations[1]);
					flipper.showNext();
					endY = beginY = 999999;
				} else if (beginY - endY < -30) {
					curWeekIndex--;
					addGridViewToFilpper();
					flipper.setInAnimation(animations[2]);
					flipper.setOutAnimation(animations[3]);
					flipper.showPrevious();
					endY = beginY = 999999;
				}
			}
			return onScroll;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

	}
}
