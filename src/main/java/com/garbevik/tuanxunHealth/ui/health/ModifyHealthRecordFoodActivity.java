/*
 * Creates or edits a diet entry of a health record. onCreate reads an optional HealthInfo from the
 * intent extras, builds the week calendar, meal-type grid and photo strip, then asks HealthManager
 * for the type-4 categories; the reply arrives in onSuccess or onError, keyed by request type. The
 * user picks a day in a ViewFlipper of week grids, which GestureListener swipes up or down
 * through, then picks a category, adds photos through onActivityResult and removes them from the
 * end of the list. saveRecord posts the form with the new photo paths and the ids of removed
 * server photos. On success the activity notifies the health list URI, returns the edited values
 * to the caller when event_code is positive, and finishes.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.FoodImageListAdapter;
import com.garbevik.tuanxunHealth.ui.health.adapter.FoodTimeGridAdapter;
import com.garbevik.tuanxunHealth.ui.health.adapter.WeekCalendarAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthRecordRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthType;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthTypeRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.WeekCalendarView;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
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

@SuppressWarnings("deprecation")
public class ModifyHealthRecordFoodActivity extends BaseActivity implements View.OnTouchListener {
	private WeekCalendarAdapter calendAdapter;
	private EditText etContent;
	private ViewFlipper flipper;
	private TextView tvDate;
	private WeekCalendarView weekView;
	private Button saveBtn;
	/**
	 * Ids of photos already stored on the server (id > 0) that the user removed; saveRecord sends
	 * them as a JSON array in dele_image.
	 */
	private List<Long> deletePhotos = new ArrayList<Long>();
	private AlertDialog.Builder builder;
	private FoodTimeGridAdapter gridAdapter;
	private GridView gridView;
	private HealthManager manager;
	/**
	 * The same list object is handed to photoListAdapter, so adds and removes here show after
	 * notifyDataSetChanged; entries with id 0 are local copies still to upload.
	 */
	private ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();
	private FoodImageListAdapter photoListAdapter;
	private HorizontalListView photoListView;
	private GestureDetector gestureDetector;
	private ImageView deletePhotoBtn;
	/**
	 * Indexes 0 and 1 are the in/out pair for an upward swipe to the next week; indexes 2 and 3
	 * are the pair for a downward swipe to the previous week.
	 */
	private Animation animations[] = new Animation[4];
	/**
	 * Week offset passed to WeekCalendarAdapter; each swipe changes it by one, +1 for up and -1
	 * for down.
	 */
	private int curWeekIndex = 0;
	private ScrollView scrollView;
	/**
	 * 999999 marks "no Y recorded". The inner touch listener sets beginY on down or the first move
	 * and endY on later moves, and onScroll resets both after a week change.
	 */
	private float beginY = 999999,endY=999999;
	/**
	 * Zero, the default when there are no extras, means a new record. A positive value means
	 * editing that record, which retitles the screen and makes onSuccess return a result intent.
	 */
	private long event_code;
	/**
	 * Selected day as yyyy-MM-dd text; falls back to today when the record gives none.
	 */
	private String selectDate = "";
	private HealthInfo healthInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_health_record_food_activity);
		gestureDetector = new GestureDetector(this, new GestureListener());
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animations[1] = AnimationUtils
				.loadAnimation(this, R.anim.push_up_out);
		animations[2] = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		animations[3] = AnimationUtils
				.loadAnimation(this, R.anim.push_down_out);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When extras are present they are assumed to hold a HealthInfo under "healthInfo";
			// photos then refers to its event_images list, so edits change that list in place.
			healthInfo = (HealthInfo) bundle.getSerializable("healthInfo");
			photos = healthInfo.event_images;
			event_code = healthInfo.event_code;
			selectDate = DateUtils.showHealthTime(healthInfo.event_time);
		}
		// Covers both missing extras and a record without images, so later size checks and the
		// adapter never see null.
		if (photos == null) {
			photos = new ArrayList<ImageInfo>();
		}
		if (TextUtils.isEmpty(selectDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			selectDate = sdf.format(new Date());
		}
		// finview must run before listener, which attaches handlers to the views finview finds;
		// the type request is sent last so the grid adapter exists when the reply arrives.
		finview();
		listener();
		manager = new HealthManager(this, this);
		manager.getHealthType(4);
	}

	private void finview() {
		contentLayout = findViewById(R.id.add_health_record_food_activity_scroll);
		progressBar = (ProgressBar) findViewById(R.id.add_health_record_food_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.add_health_record_food_activity_error_img);
		if (event_code > 0) {
			ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
			title.initTitleNameTv().setText(getResources().getString(R.string.modify_food));
		}
		tvDate = (TextView) findViewById(R.id.add_health_record_food_activity_date);
		flipper = (ViewFlipper) findViewById(R.id.add_health_record_food_activity_flipper);
		// Clears the flipper so it holds exactly the one week grid added below;
		// addGridViewToFilpper keeps that count at one.
		flipper.removeAllViews();
		
		// An existing record centres the calendar on its own event time; otherwise curWeekIndex
		// and selectDate choose the week.
		if(healthInfo!=null&&!TextUtils.isEmpty(DateUtils.showHealthTime(healthInfo.event_time))){
			calendAdapter = new WeekCalendarAdapter(this,DateUtils.showHealthTime(healthInfo.event_time));
		}else
			calendAdapter = new WeekCalendarAdapter(this, curWeekIndex,selectDate);
		tvDate.setText(calendAdapter.getDate());
		weekView = new WeekCalendarView(this);
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView, 0);
		
		gridView = (GridView) findViewById(R.id.add_health_record_food_activity_grid);
		gridAdapter = new FoodTimeGridAdapter(this, new ArrayList<HealthType>());
		gridView.setAdapter(gridAdapter);
		photoListView = (HorizontalListView) findViewById(R.id.add_health_record_food_activity_photo);
		photoListAdapter = new FoodImageListAdapter(this, photos);
		photoListView.setAdapter(photoListAdapter);
		deletePhotoBtn = (ImageView) findViewById(R.id.add_health_record_food_activity_del_btn);
		if (photos.size() > 0) {
			deletePhotoBtn.setVisibility(View.VISIBLE);
		}
		etContent = (EditText) findViewById(R.id.add_health_record_food_activity_content);
		saveBtn = (Button) findViewById(R.id.add_health_record_food_activity_submit_btn);
		scrollView = (ScrollView) contentLayout;
		
		if(healthInfo!=null){
			if(healthInfo.event_attribute!=null){
				// Uses DIET_TYPE directly as an index while the grid is still empty; onSuccess
				// reselects by matching the type code once the list arrives.
				gridAdapter.setSelectIndex(healthInfo.event_attribute.DIET_TYPE);
			}
			etContent.setText(healthInfo.event_content);
		}
		
	}

	private void listener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				HealthType type = gridAdapter.getItem(position);
				// Only categories with a positive code can be selected; taps on other cells are
				// ignored.
				if(type!=null && type.code>0)
					gridAdapter.setSelectIndex(position);
			}

		});
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE keeps the grid from scrolling itself, so vertical drags
				// fall to the outer ScrollView.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		// Clicks from save, delete, add-photo and retry all go to onClick, which tells them apart
		// by view id.
		saveBtn.setOnClickListener(this);
		deletePhotoBtn.setOnClickListener(this);
		calendarGridListener();
		findViewById(R.id.add_health_record_food_activity_make_img_layout).setOnClickListener(this);
		errorBtn.setOnClickListener(this);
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
		
		// Replies are told apart by reqTypeInt; as the casts show, 2015012705 is the save reply
		// and 2015012709 the category list.
		switch (bRequest.reqTypeInt) {
		case 2015012705:
			HealthRecordRes resBean = (HealthRecordRes) object;
			if (resBean != null && resBean.isSuccess()) {
				ToastView.showToastLong(R.string.save_data_success);
				if(event_code>0){
					// A save request is only sent after saveRecord checks selectIndex >= 0, so a
					// category is chosen here.
					HealthType healthType = gridAdapter.getItem(gridAdapter.selectIndex);
					Intent intent =new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("diet_name", healthType.name);
					bundle.putString("content", etContent.getText().toString());
					// Converts selectDate the same way saveRecord built ymd, so the caller
					// receives the same date string that was saved.
					bundle.putString("event_time", DateUtils.dateToStr(DateUtils.strToDate(selectDate, "yyyy-mm-dd"), "yyyymmdd"));
					bundle.putSerializable("photos", resBean.data != null ? resBean.data.event_images : null);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				// Tells observers of this URI that the health list changed before the activity
				// closes.
				getContentResolver().notifyChange(
						ConnectService.URI_UPDATE_HEALTH_LIST_1, null);
				GoldToastView.show(this, resBean.data!=null ? resBean.data.gold:null);
				finish();
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		case 2015012709:
			HealthTypeRes typeRes = (HealthTypeRes)object;
			// A missing or empty category list leaves nothing to choose, so the error view with
			// its retry button is shown instead.
			if(typeRes == null || CollectionsUtils.isEmpty(typeRes.data)){
				showErrorView();
			}else{
				gridAdapter.updateDS(typeRes.data);
				gridAdapter.notifyDataSetChanged();
				ToolsUtil.setGridViewHeightBasedOnChildren(gridView, 0, 3,ImageUtils.dp2px(this, 2));
				
				// Maps the stored DIET_TYPE code to its position in the fresh list; if no code
				// matches, the index set in finview stays.
				if(healthInfo!=null && healthInfo.event_attribute!=null){
					for (int i = 0; i < typeRes.data.size(); i++) {
						HealthType type = typeRes.data.get(i);
						if(type!=null && type.code == healthInfo.event_attribute.DIET_TYPE){
							gridAdapter.setSelectIndex(i);
							break;
						}
					}
				}
				showContentView();
			}
			break;	
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012705:
			HealthRecordRes resBean = (HealthRecordRes) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		case 2015012709:
			HealthTypeRes typeRes = (HealthTypeRes)object;
			if(typeRes != null &&  !TextUtils.isEmpty(typeRes.msgInfo)){
				ToastView.showToastLong(typeRes.msgInfo);
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
			}
			// Only a failed category load switches to the error view; a failed save keeps the form
			// so the user can submit again.
			showErrorView();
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
		case R.id.add_health_record_food_activity_make_img_layout:
			builder = ImageUtils.showPicDialog(this, photos.size(), 6);
			builder.show();
			break;
		case R.id.add_health_record_food_activity_del_btn:
			if (photos.size() > 0) {
				// Removes the last photo. Only server photos (id > 0) are recorded for deletion;
				// local copies are simply dropped from the list.
				ImageInfo image = photos.remove(photos.size() - 1);
				if(image!=null && image.id>0)
					deletePhotos.add(image.id);
				photoListView.notifyDataSetChanged();
			}
			if (photos.size() <= 0) {
				deletePhotoBtn.setVisibility(View.GONE);
			}
			break;
		case R.id.add_health_record_food_activity_submit_btn:
			saveRecord();
			break;
		case R.id.add_health_record_food_activity_error_img:
			// Retry after a failed category load shows the loading view and repeats the type-4
			// request.
			showLoadView();
			manager.getHealthType(4);
			break;	
		}
	}

	private void addGridViewToFilpper() {
		
		// Builds a fresh grid for curWeekIndex with selectDate still highlighted. Adding it and
		// then removing index 0 leaves the new week as the flipper's only child, and the touch and
		// item listeners must be set again on this new grid.
		calendAdapter = new WeekCalendarAdapter(this, curWeekIndex,selectDate);
		weekView = new WeekCalendarView(this);
		tvDate.setText(calendAdapter.getDate());
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView);
		flipper.removeViewAt(0);
		calendarGridListener();
	}
	
	private void calendarGridListener(){
		weekView.getGrid().setOnTouchListener(this);
		weekView.getGrid()
				.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position,
									long id) {
								// Stores the tapped day's date string, which saveRecord later
								// turns into ymd.
								selectDate = calendAdapter.getItem(position);
								calendAdapter.setSelectDate(selectDate);
							}
						});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first touch on the grid replaces this listener with the inner one, which tracks
		// swipes for all later events; this first event returns false and is not tracked.
		weekView.getGrid().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				// Keeps the ScrollView from taking over events for the whole gesture, and releases
				// it on ACTION_UP.
				if(event.getAction() == MotionEvent.ACTION_UP){
					scrollView.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					
					// The first move with no recorded start takes its Y as the start. Later moves
					// update endY and reach the detector only after more than 30 px of travel; for
					// example, begin 100 and move to 135 gives 35, which calls onTouchEvent.
					if(beginY == 999999){
						beginY = event.getY();
					}else{
						endY = event.getY();
						if(Math.abs(beginY-endY) > 30){
							flag = gestureDetector.onTouchEvent(event);
						}
					}
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					beginY = event.getY();
				}
				return flag;
			}
		});
		return false;
	}
	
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
			
			// Both ends must be recorded. For example, beginY 200 and endY 150 give 50 > 30, an
			// upward swipe, so curWeekIndex rises by one and the next week slides in. Resetting
			// both to 999999 makes the next move start a new measurement instead of reusing this
			// one.
			if(beginY != 999999 && endY!=999999){
				flipper.clearAnimation();
				// 向上滑，显示下一周
				if ((beginY - endY) > 30) {
					curWeekIndex += 1;
					addGridViewToFilpper();
					flipper.setInAnimation(animations[0]);
					flipper.setOutAnimation(animations[1]);
					flipper.showNext();
					endY = beginY = 999999;
				}
				// 向下滑，显示上一周
				else if ((beginY - endY) < -30) {
					curWeekIndex -= 1;
					addGridViewToFilpper();
					flipper.setInAnimation(animations[2]);
					flipper.setOutAnimation(animations[3]);
					flipper.showPrevious();
					endY = beginY = 999999;
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}
	
	private void saveRecord(){
		
		// A negative selectIndex means no category has been chosen yet.
		if(gridAdapter.selectIndex<0){
			ToastView.showToastLong(R.string.add_health_food_tips1);
		}
		else{
			HealthType healthType = gridAdapter.getItem(gridAdapter.selectIndex);
			// A record needs at least one photo or some text before it can be sent.
			if(CollectionsUtils.isEmpty(photos) && TextUtils.isEmpty(etContent.getText().toString())){
				ToastView.showToastLong(R.string.please_write_something);
				etContent.requestFocus(View.FOCUS_BACKWARD);
			}else{
				
				List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
				paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
				paramsNvps.add(new BasicNameValuePair("type",String.valueOf(4)));
				paramsNvps.add(new BasicNameValuePair("content", etContent.getText().toString()));
				paramsNvps.add(new BasicNameValuePair("ymd", DateUtils.dateToStr(DateUtils.strToDate(selectDate, "yyyy-mm-dd"), "yyyymmdd")));
				
				// Sends 0 for a new record and the existing positive code for an edit.
				paramsNvps.add(new BasicNameValuePair("event_code",String.valueOf(event_code)));
				paramsNvps.add(new BasicNameValuePair("dele_image",JSON.toJSONString(deletePhotos)));
				paramsNvps.add(new BasicNameValuePair("diet_type",String.valueOf(healthType.code)));
				paramsNvps.add(new BasicNameValuePair("diet_name",healthType.name));
				// Only photos with id 0, local copies not yet uploaded, go into the upload list.
				// Server photos that remain are kept by leaving them out, and removed ones are
				// listed in dele_image.
				List<String> list = new ArrayList<String>();
				if(!CollectionsUtils.isEmpty(photos)){
					for(ImageInfo image : photos){
						if(image!=null && image.id==0)
							list.add(image.url);
					}
				}
				RequestTask task = manager.modifyHealthRecord(paramsNvps, list, event_code);
				// A null task means no request was started, so the failure is reported here;
				// otherwise the outcome arrives in onSuccess or onError.
				if (task == null) {
					ToastView.showToastLong(R.string.save_data_fail);
				}
				MobclickAgent.onEvent(this, "main_ysdn_health_record_food_add");
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 22:
				// Request 22: the picture at picPath is copied to a new path and added as a local
				// photo, and then the source file is deleted.
				File file = new File(picPath);
				if(file.exists()){
					String pathNew = FileUtils.createNewPicPath();
					FileUtils.copyBitmap(picPath, pathNew);
					photos.add(addImage(0, pathNew));
					photoListView.notifyDataSetChanged();
					deletePhotoBtn.setVisibility(View.VISIBLE);
					if(file.exists()) 
						file.delete();
				}
				break;
			case 11:
				// Request 11 without a data Uri: file paths come as a "files" list in the extras.
				// threadFile copies them off the main thread, and the Handler appends them and
				// updates the delete button.
				if(data == null || data.getData() == null){
					Bundle bundle = data == null ? null : data.getExtras();
					if (!(bundle == null || bundle.getStringArrayList("files") == null)) {
						final ArrayList<String> listfile = bundle.getStringArrayList("files");
						if (!(listfile == null)) {
							threadFile(new Handler(){
								public void handleMessage(Message msg) {
									photos.addAll((ArrayList<ImageInfo>) msg.obj);
									photoListView.notifyDataSetChanged();
									if (photos.size() <= 0) {
										deletePhotoBtn.setVisibility(View.GONE);
									}else{
										deletePhotoBtn.setVisibility(View.VISIBLE);
									}
								}
							    }, listfile);
						}
					}
					return;
				}
				
				// With a Uri, the file path is read from the MediaStore DATA column and copied
				// like the others; a null or empty cursor shows an error toast instead.
				Uri originalUri = data.getData(); // 获得图片的uri

				if (originalUri != null) {
					ContentResolver resolver = getContentResolver();
					String[] proj = { MediaStore.Images.Media.DATA };// 将图片URI转换成存储路径
					Cursor cursor = resolver.query(originalUri, proj, null, null, null);
					if(cursor!=null && cursor.getCount()!=0) {
						int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(picIndex);
						// The cursor is closed as soon as the path is read, before the file copy.
						DBimUtils.closeCursor(cursor);
						if (!TextUtils.isEmpty(path)) {
							String pathNew = FileUtils.createNewPicPath();
							FileUtils.copyBitmap(path, pathNew);
							photos.add(addImage(0, pathNew));
							photoListView.notifyDataSetChanged();
							deletePhotoBtn.setVisibility(View.VISIBLE);
						}
					}else{
						DBimUtils.closeCursor(cursor);
						ToastView.showToastLong("图片选择出错");
					}
				}
				break;
			}
		}
	}
	/**
	 * Copies each path to a new picture file on a background thread and posts the resulting list
	 * of id-0 ImageInfo objects as msg.obj of a what-0 message. The list is appended only in
	 * handleMessage on the handler's thread, so photos is never changed from the worker.
	 */
	private void threadFile( final Handler handler, final ArrayList<String> listUrl) {
		new Thread(){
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
	 * Id 0 marks the image as a local file still to upload, which saveRecord checks when building
	 * its upload list.
	 */
	private ImageInfo addImage(int id, String url) {
		ImageInfo image  = new ImageInfo();
		image.id = id;
		image.url = url;
		return image;
	}
}
