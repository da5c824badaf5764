/*
 * Builds a habit record from text, up to six images or a link, and submits it through
 * ShareManager. Images come from an album picker (request 11) or the camera (request 22), are
 * copied to fresh paths and appended to photos with id 0. Every text or image change calls
 * updateSendBtn, which keeps the send button, the image buttons and the link's clear icon in step.
 * Adding an image disables the link button, and a link disables the image buttons. doSubmit
 * rebuilds nvps and passes them with the image paths, and onSuccess or onError handles the reply,
 * finishing with RESULT_OK on success.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridebex.choise.ImgFileListActivity;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.CreateTopicImgListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.business.ShareManager;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.CustomEditText;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 习惯 习惯记录
 */
public class HabitRecordActivity extends BaseActivity implements CustomEditText.DrawableRightListener{
	private EditText etContent;
	private CustomEditText etLink;
	private Button sendBtn;
	private LinearLayout bottomLayout;
	private HorizontalListView listView;
	private CreateTopicImgListAdapter adapter;
	/**
	 * Given to the adapter in finview; entries are added and removed here, and the list view is
	 * refreshed after each change.
	 */
	private List<ImageInfo> photos = new ArrayList<ImageInfo>();;
	/**
	 * Rebuilt by loadNvps on every submit, so a second send does not repeat earlier parameters.
	 */
	private List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	private ImageView selectImg;
	private ImageView taskPhoto;
	private ImageView linkBtn;
	private HorizontalScrollView imageLayout;
	private ImageView deleteBtn;
	private CheckBox cbShare;
	private ShareManager shareManager;
	/**
	 * Read from the launching intent and sent with each record as habit_code.
	 */
	private long habit_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_record_activity);
		// Falls back to 0 when the caller supplied no habit_code extra.
		habit_code=getIntent().getLongExtra("habit_code",0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		shareManager = new ShareManager(this, this);
		// finview must run before listener, because listener attaches handlers to the views that
		// finview looks up.
		finview();
		listener();
	}

	private void finview(){
		etContent=(EditText) findViewById(R.id.habit_record_activity_content);
		etLink=(CustomEditText) findViewById(R.id.habit_record_activity_link);
		bottomLayout=(LinearLayout) findViewById(R.id.habit_record_activity_bottom_layout);
		sendBtn=(Button) findViewById(R.id.habit_record_activity_send_btn);
		listView=(HorizontalListView) findViewById(R.id.habit_record_activity_images);
		adapter = new CreateTopicImgListAdapter(this,photos);
		listView.setAdapter(adapter);
		selectImg=(ImageView) findViewById(R.id.habit_record_activity_select_pic);
		taskPhoto=(ImageView) findViewById(R.id.habit_record_activity_take_photo);
		linkBtn=(ImageView) findViewById(R.id.habit_record_activity_link_btn);
		imageLayout=(HorizontalScrollView) findViewById(R.id.habit_record_activity_images_layout);
		deleteBtn=(ImageView) findViewById(R.id.habit_record_activity_delete_btn);
		cbShare=(CheckBox) findViewById(R.id.habit_record_activity_share);
	}
	
	private void listener(){
		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each focus change passes bottomLayout to WindowUtil's keyboard helpers; gaining
				// focus also calls etHoldUp.
				if(hasFocus){
					WindowUtil.softInputShow(HabitRecordActivity.this,bottomLayout);
					WindowUtil.etHoldUp(HabitRecordActivity.this);
				}else{
					WindowUtil.softInputHide(HabitRecordActivity.this,bottomLayout);
				}
			}
		});
		// Both fields share one watcher, so typing in either re-evaluates the send and image
		// buttons.
		etContent.addTextChangedListener(contentChanged);
		etLink.addTextChangedListener(contentChanged);
		selectImg.setOnClickListener(this);
		taskPhoto.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		linkBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		// Tapping the link field's right drawable calls onDrawableRightClick, which clears the
		// link.
		etLink.setDrawableRightListener(this);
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
		// Only request type 2015012601 is handled; replies for any other type are ignored.
		switch (bRequest.reqTypeInt) {
			case 2015012601:
				GoldResBean bResBean = (GoldResBean)object;
				// Success needs a non-null bean that reports isSuccess; the gold value passed on
				// is null when data is missing.
				if(bResBean!=null && bResBean.isSuccess()){
					ToastView.showToastLong(getString(R.string.save_record_success));
					GoldToastView.show(this, bResBean.data!=null?bResBean.data.gold:null);
					// Tells the launching screen that a record was saved before this screen
					// closes.
					this.setResult(RESULT_OK);
					finish();
				}else{
					ToastView.showToastLong(getString(R.string.save_record_fail));
				}
				break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
			case 2015012601:
				BaseResBean baseResBean = (BaseResBean)object;
				// The server's msgInfo is shown when present; otherwise a generic failure string
				// is used.
				if(baseResBean!=null && !TextUtils.isEmpty(baseResBean.msgInfo)){
					ToastView.showToastLong(baseResBean.msgInfo);
				}else{
					ToastView.showToastLong(getString(R.string.save_record_fail));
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
			// Delete removes only the last photo. When the list becomes empty, the image strip
			// hides and the link button is enabled again.
			case R.id.habit_record_activity_delete_btn:
				if(photos.size()>0){
					photos.remove(photos.size()-1);
					if(photos.size()==0){
						imageLayout.setVisibility(View.GONE);
						linkBtn.setEnabled(true);
					}
					listView.notifyDataSetChanged();
				}
				updateSendBtn();
				break;
			case R.id.habit_record_activity_select_pic://相册选择
				etLink.setVisibility(View.GONE);
				Intent intent = new Intent(this, ImgFileListActivity.class);
				// The picker receives the current count and a cap of 6.
				intent.putExtra("sizeCount", photos.size());
				intent.putExtra("maxSize", 6); 
				startActivityForResult(intent, 11);
				break;
			case R.id.habit_record_activity_take_photo: // 拍照
				int count = photos.size();
				// The camera path enforces the six-image cap itself before launching.
				if (count >= 6) {
					ToastView.showToastLong("最多只允许上传6张图片！");
					return;
				}
				etLink.setVisibility(View.GONE);
				
				Intent intent_img = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				// The path is kept in picPath so that request 22 in onActivityResult can find the
				// file the camera writes through EXTRA_OUTPUT.
				picPath = FileUtils.createNewPicPath();
				File filePath = new File(picPath);  
				//指定存放拍摄照片的位置  
				intent_img.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));  
				startActivityForResult(intent_img, 22);
				break;
			case R.id.habit_record_activity_link_btn:
				// Toggles the link field between shown and hidden.
				if(etLink.getVisibility()==View.GONE){
					etLink.setVisibility(View.VISIBLE);
				}else{
					etLink.setVisibility(View.GONE);
				}
				break;
			case R.id.habit_record_activity_send_btn://发送内容	
				doSubmit();
				break;
		}
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 11:
					// Request 11 can return a single image Uri in data, or a "files" string list
					// in the extras.
					if (data != null && data.getData() != null) {
						// 相册
						Uri originalUri = data.getData(); // 获得图片的uri
						if (originalUri != null) {
							ContentResolver resolver = getContentResolver();
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = resolver.query(originalUri, proj,
									null, null, null);
							// The Uri is resolved to a file path through the DATA column; a null
							// or empty cursor leads to an error toast instead.
							if (cursor != null && cursor.getCount() != 0) {
								int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								String path = cursor.getString(picIndex);
								DBimUtils.closeCursor(cursor);
								if (!TextUtils.isEmpty(path)) {
									// The picked file is copied to a new path, and id 0 marks it
									// as a local image that doSubmit will upload.
									String pathNew = FileUtils.createNewPicPath();
									FileUtils.copyBitmap(path, pathNew);
									photos.add(addImage(0, pathNew));
									updateSendBtn();
									imageLayout.setVisibility(View.VISIBLE);
									listView.notifyDataSetChanged();
									etLink.setVisibility(View.GONE);
									linkBtn.setEnabled(false);
								}
							} else {
								DBimUtils.closeCursor(cursor);
								ToastView.showToastLong("图片选择出错");
							}
						}
					} else if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null
								&& bundle.getStringArrayList("files") != null) {
							ArrayList<String> listfile = bundle
									.getStringArrayList("files");
							if (listfile != null) {
								// The Handler is created on the main thread, so handleMessage runs
								// there and can update photos and the views after the background
								// copy.
								Handler handler = new Handler() {
									@Override
									@SuppressWarnings("unchecked")
									public void handleMessage(Message msg) {
										photos.addAll((List<ImageInfo>) msg.obj);
										imageLayout.setVisibility(View.VISIBLE);
										listView.notifyDataSetChanged();
										updateSendBtn();
										etLink.setVisibility(View.GONE);
										linkBtn.setEnabled(false);
									}
								};
								threadFile(handler, listfile);
							}
						}
					}

					break;
				case 22: // 直接调用系统拍照
					// The captured file is copied to a new path, and the capture file is then
					// deleted.
					File file = new File(picPath);  
				    if (file.exists()) {  
				    	String pathNew = FileUtils.createNewPicPath();
				    	FileUtils.copyBitmap(picPath, pathNew);
				    	photos.add(addImage(0, pathNew));
				    	updateSendBtn();
						imageLayout.setVisibility(View.VISIBLE);
						listView.notifyDataSetChanged();
						if (file.exists()) {
							file.delete();
						}
						etLink.setVisibility(View.GONE);
						linkBtn.setEnabled(false);
				    }  
				    break;
			}
		}
	}

	private void threadFile(final Handler handler,
			final ArrayList<String> listUrl) {
		// Copying runs off the UI thread. All results come back in one message whose obj is the
		// list of new ImageInfo entries.
		new Thread() {
			public void run() {
				final List<ImageInfo> added = new ArrayList<ImageInfo>();
				for (String path : listUrl) {
					String pathNew = FileUtils.createNewPicPath();
					FileUtils.copyBitmap(path, pathNew);
					added.add(addImage(0, pathNew));
				}
				// The message uses what 0, and the handler above ignores what.
				handler.sendMessage(handler.obtainMessage(0, added));
			}
		}.start();
	}
	
	private void updateSendBtn(){
		// Send is enabled when any of content, photos or link is present; whitespace-only text
		// counts as empty because of trim.
		if(etContent.getText().toString().trim().length()>0||!CollectionsUtils.isEmpty(photos)||etLink.getText().toString().trim().length()>0){
			sendBtn.setEnabled(true);
		}else{
			sendBtn.setEnabled(false);
		}
		// A non-empty link disables both image buttons and adds the right-hand clear icon that
		// onDrawableRightClick responds to.
		if(etLink.getText().toString().trim().length()>0){
			selectImg.setEnabled(false);
			taskPhoto.setEnabled(false);
			etLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.link_ico, 0, R.drawable.btn_search_right, 0);
		}else{
			selectImg.setEnabled(true);
			taskPhoto.setEnabled(true);
			etLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.link_ico, 0, 0, 0);
		}
	}
	
	private void doSubmit() {
		// A non-empty link that fails checkURL only shows a toast. An empty link skips the check
		// entirely.
		if(etLink.getText().toString().trim().length()>0&&!ToolsUtil.checkURL(etLink.getText().toString())){
			ToastView.showToastLong(R.string.disable_url);
		}else{
			loadNvps();
			List<String> listUrl = new ArrayList<String>();
			// Only images with id 0 are uploaded; every image added on this screen gets id 0 from
			// addImage.
			if (!CollectionsUtils.isEmpty(photos)) {
				for (ImageInfo image : photos) {
					if (image != null && image.id == 0) {
						listUrl.add(image.url);
					}
				}
			}
			shareManager.publicShare(nvps, listUrl);
			// Logs an analytics event for each submission, regardless of the server reply.
			MobclickAgent.onEvent(this, "manage_ment_habit_info_record_add");
		}
	}
	/**
     * 加载提交参数
     */
    private void loadNvps(){
    	nvps.clear();
		String mStrContent = etContent.getText().toString();
		// content is always sent, as an empty string when the field is blank.
		if (!TextUtils.isEmpty(mStrContent)) {
			nvps.add(new BasicNameValuePair("content", mStrContent));
		}else{
			nvps.add(new BasicNameValuePair("content", ""));
		}
		nvps.add(new BasicNameValuePair("habit_code", String.valueOf(habit_code)));
		// is_shared is "2" when the share box is checked and "1" otherwise.
		nvps.add(new BasicNameValuePair("is_shared",cbShare.isChecked()?"2":"1"));
		nvps.add(new BasicNameValuePair("user_code",String.valueOf(Share.getUserCode())));
		// The link is added only when its trimmed text is non-empty, but the untrimmed text is
		// what gets sent.
		if(etLink.getText().toString().trim().length()>0){
			nvps.add(new BasicNameValuePair("link", etLink.getText().toString()));
		}
    }

	/**
	 * Wraps a path in an ImageInfo; callers on this screen always pass id 0.
	 */
	private ImageInfo addImage(int id, String url) {
		ImageInfo i = new ImageInfo();
		i.id = id;
		i.url = url;
		return i;
	}
	/**
	 * Only afterTextChanged does anything: it re-runs updateSendBtn after every edit.
	 */
	private TextWatcher contentChanged=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			updateSendBtn();
		}
	};

	@Override
	public void onDrawableRightClick(View view) {
		// Clearing the text triggers the watcher, so updateSendBtn re-enables the image buttons
		// and removes the clear icon.
		etLink.setText("");
	}
	
}
