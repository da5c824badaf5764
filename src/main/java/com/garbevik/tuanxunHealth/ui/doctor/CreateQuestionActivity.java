/*
 * Lets the user write a question and attach up to six images shown in a horizontal strip. Images
 * come from the gallery picker (request 11) or the camera (request 22). The picker can return
 * either a content Uri or a "files" list of paths. Each source file is copied to a new path from
 * FileUtils.createNewPicPath, wrapped in an ImageInfo and appended to photos, which the strip's
 * adapter also holds. The delete button drops the newest image and hides the strip when none are
 * left. The send button is enabled only while the trimmed text is non-empty.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridebex.choise.ImgFileListActivity;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.CreateTopicImgListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateQuestionActivity extends BaseActivity {
	private EditText etContent;
	private RelativeLayout bottomLayout;
	private Button sendBtn;
	private HorizontalListView listView;
	private ImageView selectImg,taskPhoto;
	private CreateTopicImgListAdapter adapter;
	private HorizontalScrollView imageLayout;
	private ImageView deleteBtn;

	/**	 * 图片列表 */
	private List<ImageInfo> photos = new ArrayList<ImageInfo>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_question_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// page内容顶起
		finview();
		listener();
	}

	private void finview() {
		etContent = (EditText) findViewById(R.id.create_question_activity_content);
		bottomLayout = (RelativeLayout) findViewById(R.id.create_question_activity_bottom_layout);
		sendBtn = (Button) findViewById(R.id.create_question_activity_send_btn);

		listView = (HorizontalListView) findViewById(R.id.create_question_activity_images);
		// The adapter wraps the same photos list this activity edits, so an add or remove appears
		// after listView.notifyDataSetChanged().
		adapter=new CreateTopicImgListAdapter(this, photos);
		listView.setAdapter(adapter);
		selectImg = (ImageView) findViewById(R.id.create_question_activity_select_pic);
		taskPhoto= (ImageView) findViewById(R.id.create_question_activity_take_photo);
		imageLayout = (HorizontalScrollView) findViewById(R.id.create_question_activity_images_layout);
		deleteBtn = (ImageView) findViewById(R.id.create_question_activity_delete_btn);
	}

	private void listener() {

		//输入标签焦点变化监听
		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获得焦点显示键盘
					WindowUtil.softInputShow(CreateQuestionActivity.this,
							bottomLayout);
					WindowUtil.etHoldUp(CreateQuestionActivity.this);
				} else {
					WindowUtil.softInputHide(CreateQuestionActivity.this,
							bottomLayout);
				}
			}
		});

		// contentChanged is set where it is declared, so it already exists by the time onCreate
		// reaches listener().
		etContent.addTextChangedListener(contentChanged);

		// All three image buttons send their clicks to this activity's onClick.
		selectImg.setOnClickListener(this);
		taskPhoto.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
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
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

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
		case R.id.create_question_activity_delete_btn://删除图片
			// Only the newest image is removed. The size check keeps an empty list from a removal
			// at index -1.
			if(photos.size()>0) {
				photos.remove(photos.size()-1);
				if(photos.size()==0){
					imageLayout.setVisibility(View.GONE);
				}
				listView.notifyDataSetChanged();
			}
			break;
		case R.id.create_question_activity_select_pic://从图库选图
			Intent intent=new Intent(this, ImgFileListActivity.class);
			// This path does no local limit check. It passes the current count and the cap of 6 to
			// the picker activity instead.
			intent.putExtra("sizeCount", photos.size());
			intent.putExtra("maxSize", 6);
			startActivityForResult(intent, 11);
			break;
		case R.id.create_question_activity_take_photo://拍 照
			// The camera path enforces the cap here: with 6 images attached, it shows the toast
			// and starts no camera.
			if(photos.size()>=6) {
				ToastView.showToastLong("最多只允许上传6张图片！");
				return;
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// picPath is stored before launch so that onActivityResult knows which file the camera
			// was told to write.
			picPath=FileUtils.createNewPicPath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
			startActivityForResult(intent, 22);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			imageFromAlbum(data);
			break;
		case 22:// 相机
			// The camera outcome is judged only by whether a file exists at picPath, so a capture
			// that writes nothing adds no image.
			try {
				File file=new File(picPath);
				if(file.exists()) {
					// The photo is copied to a fresh path and the camera's file is then deleted,
					// so photos only ever refers to the copy.
					String pathNew=FileUtils.createNewPicPath();
					FileUtils.copyBitmap(picPath, pathNew);
					photos.add(addImage(pathNew));
					imageLayout.setVisibility(View.VISIBLE);
					listView.notifyDataSetChanged();
					if(file.exists()) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 图库返回图片处理
	 */
	@SuppressLint("HandlerLeak")
	private void imageFromAlbum(Intent data) {
		try {
			// The picker returns one of two shapes: a content Uri, which is resolved through the
			// MediaStore DATA column to a file path, or extras carrying a "files" path list.
			if(data!=null&&data.getData()!=null) {
				Uri originalUri = data.getData(); // 获得图片的uri
				if (originalUri != null) {
					ContentResolver resolver = getContentResolver();
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询图片文件路径
					Cursor cursor = resolver.query(originalUri, proj, null, null, null);
					// A null or empty cursor is closed, a toast is shown, and nothing is added.
					if (cursor == null || cursor.getCount() == 0) {
						DBimUtils.closeCursor(cursor);
						ToastView.showToastLong("图片选择出错");
						return;
					}
					int picIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row's path is used.
					cursor.moveToFirst();
					String path = cursor.getString(picIndex);
					DBimUtils.closeCursor(cursor);
					if(!TextUtils.isEmpty(path)) {
						String pathNew=FileUtils.createNewPicPath();
						FileUtils.copyBitmap(path, pathNew);
						photos.add(addImage(pathNew));
						imageLayout.setVisibility(View.VISIBLE);
						listView.notifyDataSetChanged();
					}
				}
			}else {
				Bundle bundle = data.getExtras();
				if (bundle != null){
					if(bundle.getStringArrayList("files") != null) {

						final ArrayList<String> listfile = bundle.getStringArrayList("files");
						if (listfile != null) {
							// This Handler is created during onActivityResult, on the UI thread,
							// so handleMessage runs there too. That is why photos and the views
							// are changed only inside it, while the file copying happens on the
							// worker thread.
							threadFile(new Handler() {
								public void handleMessage(Message msg) {
									photos.addAll((ArrayList<ImageInfo>) msg.obj);
									imageLayout.setVisibility(View.VISIBLE);
							        listView.notifyDataSetChanged();
								};
							}, listfile);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies every path on a new thread and sends the whole batch back as a single message, with
	 * what 0 and the list as obj. For three paths, three copies are made and then one message adds
	 * all three images and refreshes the strip once.
	 */
	private void threadFile(final Handler handler, final ArrayList<String> listUrl) {
		new Thread() {
			public void run() {
				ArrayList<ImageInfo> added = new ArrayList<ImageInfo>();
				for (String path:listUrl) {
					String pathNew=FileUtils.createNewPicPath();
					FileUtils.copyBitmap(path, pathNew);
					added.add(addImage(pathNew));
				}
				handler.sendMessage(handler.obtainMessage(0, added));
			};
		}.start();
	}


	/**
	 * Only wraps a path in a new ImageInfo. The callers are the ones that append it to photos.
	 */
	private ImageInfo addImage(String url) {
		ImageInfo i = new ImageInfo();
		i.url = url;
		return i;
	}

	public void showDepart(View v){

	}

	private TextWatcher contentChanged = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed before its length is checked: "   " gives 0 and disables
			// sending, while " a " gives 1 and enables it.
			if (CreateQuestionActivity.this.etContent.getText().toString().trim().length()>0) {
				sendBtn.setEnabled(true);
			}else {
				sendBtn.setEnabled(false);
			}
		}
	};

}
