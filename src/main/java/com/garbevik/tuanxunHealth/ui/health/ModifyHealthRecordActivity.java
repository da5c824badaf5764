/*
 * Lets the user create or edit a health record by choosing a category, picking a date on a
 * one-week calendar, writing text and attaching up to six photos, then sends it through
 * HealthManager. When the intent carries an event_code above 0, the extras prefill the form and
 * the screen acts as an editor. In the shared photo list, id 0 marks a new local copy to upload,
 * and removing a photo with a positive id queues that id for deletion. Vertical swipes on the
 * calendar grid go through a GestureDetector and flip the ViewFlipper to the next or previous
 * week. The save result returns in onSuccess or onError under request type 2015012705.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.bridebex.choise.ImgFileListActivity;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.CreateTopicImgListAdapter;
import com.garbevik.tuanxunHealth.ui.health.adapter.WeekCalendarAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthRecordRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.WeekCalendarView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 保存健康记录信息
 */
public class ModifyHealthRecordActivity extends BaseActivity implements View.OnTouchListener{
	private EditText etContent;
	private HorizontalListView listView;
	private ImageView selectImg,taskPhoto;
	private CreateTopicImgListAdapter adapter;
	private HorizontalScrollView imageLayout;
	private ImageView deleteBtn;
	/**
	 * Shared with the image adapter, so every add or remove here must be followed by
	 * notifyDataSetChanged on the list view.
	 */
	private ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();
	/**
	 * Server ids of removed photos, sent as a JSON array in the dele_image parameter on save.
	 */
	private List<Long> deletePhotos = new ArrayList<Long>();
	private RadioButton rb1,rb2,rb3,rb4,rb5;
	private ViewFlipper flipper;
	private WeekCalendarView weekView;
	private WeekCalendarAdapter calendAdapter;
	private TextView tvDate;
	/**
	 * Slots 0 and 1 animate a move to the next week (swipe up), and slots 2 and 3 a move to the
	 * previous week (swipe down).
	 */
	private Animation[] animations = new Animation[4];
	/**
	 * Week offset passed to WeekCalendarAdapter; it starts at 0 and each swipe changes it by one.
	 */
	private int curWeekIndex = 0;
	/**
	 * Uses the unpadded yyyy-M-d pattern and is sent as event_time when saving.
	 */
	private String selectDate = "";
	/**
	 * 999999.0f is a sentinel meaning no touch position is recorded yet; onScroll does nothing
	 * while either Y still holds it.
	 */
	private float beginY = 999999.0f;
	private float endY = 999999.0f;
	private ScrollView scrollView;
	private GestureDetector gestureDetector;
	
	private HealthManager manager;
	
	/**
	 * A value above 0 means an existing record is being edited, and 0 means a new one.
	 */
	private long event_code;
	private int type;
	private String time,content;
	
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_health_record_activity);
		// Today's date is the default selection, unless a time extra replaces it in finview.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d",Locale.getDefault());
		selectDate = sdf.format(new Date());
		gestureDetector = new GestureDetector(this,new GestureListener());
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animations[1] = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		animations[2] = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		animations[3] = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			event_code = bundle.getLong("event_code",0);
			type = bundle.getInt("type");
			time = bundle.getString("time");
			content = bundle.getString("content");
			// getSerializable returns null when the extra is absent, which the check below covers.
			photos = (ArrayList<ImageInfo>) bundle.getSerializable("photos");
		}
		// The adapter and the photo-count checks call methods on photos, so it must never be null.
		if(photos == null){
			photos = new ArrayList<ImageInfo>();
		}
		// Views must be bound before listener() attaches handlers to them; the manager is only
		// needed later, when saving.
		finview();
		listener();
		manager = new HealthManager(this,this);
	}
	
	
	private void finview(){
		rb1 = (RadioButton) findViewById(R.id.health_activity_rb1);
		rb2 = (RadioButton) findViewById(R.id.health_activity_rb2);
		rb3 = (RadioButton) findViewById(R.id.health_activity_rb3);
		rb4 = (RadioButton) findViewById(R.id.health_activity_rb4);
		rb5 = (RadioButton) findViewById(R.id.health_activity_rb5);
		
		// Only in edit mode are the title and category preset; types 1 and 6 both select rb1.
		if(event_code > 0){
			String titleString = "修改";
			if(type == 1 || type== 6){
				titleString = "体检报告";
				rb1.setChecked(true);
			}else if(type == 2){
				titleString = "运动";
				rb2.setChecked(true);
			}else if(type == 3){
				titleString = "看病";
				rb3.setChecked(true);
			}else if(type == 4){
				titleString = "饮食";
				rb4.setChecked(true);
			}else if(type == 5){
				titleString = "其他";
				rb5.setChecked(true);
			}
			ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
			title.initTitleNameTv().setText(titleString);
		}
		tvDate = (TextView) findViewById(R.id.modify_health_record_activity_date);
		flipper = (ViewFlipper) findViewById(R.id.modify_health_record_activity_flipper);
		// Clears the flipper so it holds exactly one week view.
		flipper.removeAllViews();
		// Without a time extra the calendar shows week offset 0 around today; with one, the
		// adapter is built from that date and it becomes the selection.
		if(TextUtils.isEmpty(time)){
			calendAdapter = new WeekCalendarAdapter(ModifyHealthRecordActivity.this,curWeekIndex,selectDate);
		}else{
			calendAdapter = new WeekCalendarAdapter(ModifyHealthRecordActivity.this,time);
			selectDate = time;
		}
		tvDate.setText(calendAdapter.getDate());
		weekView = new WeekCalendarView(ModifyHealthRecordActivity.this);
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView,0);
		
		etContent = (EditText) findViewById(R.id.modify_health_record_activity_content);
		etContent.setText(content);
		
		listView = (HorizontalListView) findViewById(R.id.modify_health_record_activity_images);
		adapter = new CreateTopicImgListAdapter(this,photos);
		listView.setAdapter(adapter);
		selectImg = (ImageView) findViewById(R.id.modify_health_record_activity_select_pic);
		taskPhoto= (ImageView) findViewById(R.id.modify_health_record_activity_take_photo);
		imageLayout = (HorizontalScrollView) findViewById(R.id.modify_health_record_activity_images_layout);
		deleteBtn = (ImageView) findViewById(R.id.modify_health_record_activity_delete_btn);
		scrollView = (ScrollView) findViewById(R.id.modify_health_record_activity_scroll);
		// The photo strip starts hidden and is shown only when prefilled photos exist.
		if(!CollectionsUtils.isEmpty(photos)){
			imageLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void listener(){
		calendarGridListener();
		selectImg.setOnClickListener(this);
		taskPhoto.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		findViewById(R.id.modify_health_record_activity_send_btn).setOnClickListener(this);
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
		// Other request types are ignored here.
		switch (bRequest.reqTypeInt) {
		case 2015012705:
			HealthRecordRes resBean = (HealthRecordRes) object;
			if(resBean != null && resBean.isSuccess()){
				ToastView.showToastLong(R.string.save_data_success);
				// In edit mode the saved values go back to the caller. Every photo id is set to 1,
				// so none of them still looks like a new upload (id 0).
				if(event_code > 0){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					bundle.putString("content", etContent.getText().toString());
					bundle.putString("event_time", selectDate);
					if(!CollectionsUtils.isEmpty(photos)){
						for(ImageInfo info:photos){
							if(info != null){
								info.id = 1;
							}
						}
					}
					bundle.putSerializable("photos", photos);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					
					// Both branches notify the same URI so observers of the health list reload it.
					getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST, null);
				}else{
					getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST, null);
				}
				finish();
			}else{
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012705:
			HealthRecordRes resBean = (HealthRecordRes) object;
			// A server message is shown when present; otherwise the generic failure text is used.
			if(resBean != null && !TextUtils.isEmpty(resBean.msgInfo)){
				ToastView.showToastLong(resBean.msgInfo);
			}else{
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
		case R.id.modify_health_record_activity_delete_btn:
			// Removes only the last photo. For example, with [id 5, id 0] the first press drops
			// the id 0 copy and records nothing; the second press drops id 5 and adds 5 to
			// deletePhotos.
			if(photos.size() > 0){
				ImageInfo image = photos.remove(photos.size() - 1);
				if(image != null && image.id > 0){
					this.deletePhotos.add(image.id);
				}
				if(photos.size() == 0){
					imageLayout.setVisibility(View.GONE);
				}
				listView.notifyDataSetChanged();
			}
			break;
		case R.id.modify_health_record_activity_select_pic:
			// The picker receives the current count and the cap of 6 so it can limit the
			// selection; its result arrives under request code 11.
			Intent intent = new Intent(this, ImgFileListActivity.class);
			intent.putExtra("sizeCount", photos.size());
			intent.putExtra("maxSize", 6);
			startActivityForResult(intent, 11);
			break;
		case R.id.modify_health_record_activity_take_photo:
			// The camera path enforces the same six-photo cap itself.
			if (photos.size() >= 6) {
				ToastView.showToastLong("最多只允许上传6张图片！");
				return;
			}
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The target path is kept in picPath so the result for request code 22 can find the
			// captured file.
			picPath = FileUtils.createNewPicPath();
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
			startActivityForResult(intent2, 22);
			break;
		case R.id.modify_health_record_activity_send_btn:
			saveRecord();
			break;
		}
	}
	
	/**
	 * Rebuilds the calendar for the current curWeekIndex while keeping selectDate highlighted. The
	 * new view is added before the old one at index 0 is removed, so the flipper never becomes
	 * empty.
	 */
	private void addGridViewToFilpper(){
		calendAdapter = new WeekCalendarAdapter(ModifyHealthRecordActivity.this,curWeekIndex,selectDate);
		weekView = new WeekCalendarView(ModifyHealthRecordActivity.this);
		tvDate.setText(calendAdapter.getDate());
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView);
		flipper.removeViewAt(0);
		// The grid is a new view, so its touch and item-click listeners must be attached again.
		calendarGridListener();
	}
	
	private void calendarGridListener(){
		weekView.getGrid().setOnTouchListener(this);
		weekView.getGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's date string becomes the date that will be saved.
				selectDate = calendAdapter.getItem(position);
				calendAdapter.setSelectDate(selectDate);
			}
		});
	}
	
	/**
	 * The first touch replaces this listener on the grid with the inner one below. Returning false
	 * lets the grid handle that event normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		weekView.getGrid().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean onTouchEvent = false;
				// While a finger is down, the outer ScrollView is told not to intercept, so
				// vertical moves reach the grid; on ACTION_UP it may intercept again.
				if(event.getAction() == MotionEvent.ACTION_UP){
					scrollView.requestDisallowInterceptTouchEvent(false);
				}else{
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Only ACTION_MOVE events are passed to the gesture detector, and only once they
				// are more than 30 px from beginY. For example, beginY 200 and a move to 160 gives
				// 40, so the event is forwarded.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					// If no DOWN set beginY, the first MOVE records the starting point instead.
					if(beginY == 999999.0f){
						beginY = event.getY();
					}else{
						endY = event.getY();
						if (Math.abs(beginY - endY) > 30) {
							onTouchEvent = gestureDetector.onTouchEvent(event);
						}
					}
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					beginY = event.getY();
				}
				return onTouchEvent;
			}
		});
		return false;
	}

	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 22:
					// The captured file is copied to a fresh path and added as a new (id 0) photo,
					// and the camera's file is then deleted.
					File file = new File(picPath);
					if (file.exists()) {
						// 把图片复制到新的地址
						String pathNew = FileUtils.createNewPicPath();
						FileUtils.copyBitmap(picPath, pathNew);
						photos.add(addImage(0, pathNew));
						imageLayout.setVisibility(View.VISIBLE);
						listView.notifyDataSetChanged();
						if (file.exists()) {
							file.delete();
						}
					}
					break;
				case 11:
					// Request 11 returns one of two forms: a content Uri in data, or a "files"
					// string list in the extras. The Uri branch ends with break, so the list
					// branch runs only when there is no Uri.
					if (data == null || data.getData() == null) {
						
					}else{
						Uri originalUri = data.getData(); // 获得图片的uri
						if (originalUri != null) {
							ContentResolver resolver = getContentResolver();
							String[] proj = { MediaStore.Images.Media.DATA };
							// Reads the file-system path from the DATA column; a null or empty
							// cursor is reported as a selection error.
							Cursor cursor = resolver.query(originalUri, proj, null, null, null);
							if (cursor == null || cursor.getCount() == 0) {
								DBimUtils.closeCursor(cursor);
								ToastView.showToastLong("图片选择出错");
							} else {
								int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								String path = cursor.getString(picIndex);
								DBimUtils.closeCursor(cursor);
								if (!TextUtils.isEmpty(path)) {
									// 把图片复制到新的地址
									String pathNew = FileUtils.createNewPicPath();
									FileUtils.copyBitmap(path, pathNew);
									photos.add(addImage(0, pathNew));
									imageLayout.setVisibility(View.VISIBLE);
									listView.notifyDataSetChanged();
								}
							}
						}
						break;
					}
					Bundle bundle = data != null ? data.getExtras() : null;
					if(bundle == null || bundle.getStringArrayList("files") == null){
						
					}else{
						ArrayList<String> listfile = bundle.getStringArrayList("files");
						if(listfile != null){
							// The Handler is created here on the main thread, so handleMessage can
							// update the list and views once the background copies finish.
							threadFile(new Handler(){
								@Override
								public void handleMessage(Message msg) {
									photos.addAll((ArrayList<ImageInfo>) msg.obj);
									imageLayout.setVisibility(View.VISIBLE);
									listView.notifyDataSetChanged();
								}
							},listfile);
						}
					}
					break;
			}
		}
	}
	
	/**
	 * Copies each selected file to a new path, collects it as a new (id 0) image, then sends them
	 * in a single message once all files are done.
	 */
	private void threadFile(final Handler handler ,final ArrayList<String> listUrl){
		new Thread(){
			@Override
			public void run() {
				ArrayList<ImageInfo> added = new ArrayList<ImageInfo>();
				for(String path : listUrl){
					String pathNew = FileUtils.createNewPicPath();
					FileUtils.copyBitmap(path, pathNew);
					added.add(addImage(0, pathNew));
				}
				// What 0 is unused; obj carries the whole batch, so the photos are added in a
				// single update.
				handler.sendMessage(handler.obtainMessage(0, added));
			}
		}.start();
	}
	
	private void saveRecord(){
		// The checked type is kept in the field, so onSuccess returns the type that was saved.
		type = 0;
		// rb1 is always saved as 6, even if the record was loaded with type 1.
		if(rb1.isChecked()){
			type = 6;
		}else if(rb2.isChecked()){
			type = 2;
		}else if(rb3.isChecked()){
			type = 3;
		}else if(rb4.isChecked()){
			type = 4;
		}else if(rb5.isChecked()){
			type = 5;
		}
		
		// Category is checked before content, so only one prompt shows at a time.
		if(type == 0){
			ToastView.showToastLong(R.string.please_choose_health_type);
		}else if(TextUtils.isEmpty(etContent.getText().toString())){
			ToastView.showToastLong(R.string.please_write_something);
			etContent.requestFocus(View.FOCUS_BACKWARD);
		}else{
			List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
			paramsNvps.add(new BasicNameValuePair("user_code",String.valueOf(Share.getUserCode())));
			paramsNvps.add(new BasicNameValuePair("type",String.valueOf(type)));
			paramsNvps.add(new BasicNameValuePair("content",etContent.getText().toString()));
			paramsNvps.add(new BasicNameValuePair("event_time",selectDate));
			// A new record sends event_code 0.
			paramsNvps.add(new BasicNameValuePair("event_code",String.valueOf(event_code)));
			// For example, removing photos 5 and 8 sends [5,8].
			paramsNvps.add(new BasicNameValuePair("dele_image",JSON.toJSONString(deletePhotos)));
			// Only new photos (id 0) are uploaded as files; photos already stored keep their ids
			// and are not resent.
			List<String> list = new ArrayList<String>();
			if(!CollectionsUtils.isEmpty(photos)){
				for(ImageInfo image: photos){
					if(image!=null && image.id==0){
						list.add(image.url);
					}
				}
			}
			// A null task means the request was not started, so failure is reported at once
			// instead of waiting for a callback.
			RequestTask task = manager.modifyHealthRecord(paramsNvps,list,event_code);
			if(task == null){
				ToastView.showToastLong(R.string.save_data_fail);
			}
		}
	}
	
	/**
	 * The id decides how a photo is treated on save: 0 for a new upload, a positive server id
	 * otherwise.
	 */
	private ImageInfo addImage(int id,String url){
		ImageInfo image = new ImageInfo();
		image.id = id;
		image.url = url;
		return image;
	}
	
	/**
	 * Of all these overrides, only onScroll changes behaviour; the others keep the default
	 * results.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{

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
			// Both Y values must be recorded by the grid's touch listener before a swipe can
			// count.
			if(beginY == 999999.0f || endY == 999999.0f){
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			flipper.clearAnimation();
			// A positive difference means the finger moved up. For example, beginY 200 and endY
			// 150 gives 50 > 30, so curWeekIndex goes up by one and the next week slides in with
			// the push-up animations.
			if((beginY - endY) > 30){
				curWeekIndex++;
				addGridViewToFilpper();
				flipper.setInAnimation(animations[0]);
				flipper.setOutAnimation(animations[1]);
				flipper.showNext();
				// Resetting both Y values to the sentinel means the next flip needs a fresh start
				// point, so a single drag moves one week at most.
				endY = beginY = 999999.0f;
			}else if((beginY - endY) < -30){
				curWeekIndex--;
				addGridViewToFilpper();
				flipper.setInAnimation(animations[2]);
				flipper.setOutAnimation(animations[3]);
				flipper.showPrevious();
				endY = beginY = 999999.0f;
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

}
