/*
 * Runs the picture-and-text consultation form: the user picks a sex and an age, types a symptom
 * description with a live character counter, attaches up to five photos, confirms in a dialog and
 * posts everything through ManageMentManager. On a successful post it opens ServicesOnLineActivity
 * with the new question id and a text summary, then closes itself. When started with edit_type
 * false, it instead asks for an existing question by questionId and fills the same views
 * read-only. Server replies arrive in onSuccess and onError and are told apart by reqTypeInt.
 * Picked or captured images are first copied to fresh paths, and only those copies go into the
 * photos list.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.management.adapter.ConsulationInfoPicListAdapter;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteDetail;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteDetailRes;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteRes;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.ui.management.view.ConsulationPictureHorizontalListView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.UuidUtil;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.garbevik.tuanxunHealth.view.dialog.SelectAge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图文问诊填写界面
 */
public class ConsulationInfoWriteActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Its add and minus buttons are wired to this activity through initBtnClickListener, so their
	 * clicks land in onClick.
	 */
	private ConsulationPictureHorizontalListView photoListView;
	private ConsulationInfoPicListAdapter photoListAdapter;
	private Button btSubmit;// 提交
	private EditText tvInt; // 用户的症状描述
	private LinearLayout sexLayout,ageLayout;
	private AlertDialog.Builder builder;
	private TextView tvSex,tvAge,tvRemarkTitle;
	/**
	 * The index maps to the server sex code: index 0 is sent as "1" and index 1 as "2".
	 * setShowOnlyLayou reverses this by subtracting one from the code.
	 */
	private final CharSequence[] items = { "男", "女" };
	/**
	 * Each entry's url is a local copy path made by FileUtils. The add button refuses new picks
	 * once the list holds five.
	 */
	private ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();
	/**
	 * Gets only removed images whose id is positive. Images added in this screen are built with id
	 * 0.
	 */
	private List<ImageInfo> deletePhotos = new ArrayList<ImageInfo>();
	private ActivityTitle titleLayout;
	private ManageMentManager manager;
	private String questionId;
	/**
	 * Defaults to true when the launching intent lacks the extra.
	 */
	private boolean edit_type = true;//编辑类型。false只可以查看
	private SelectAge wage;
	private Context context;
	private long user_code;
	private String userHead;
	private String nick_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		manager = new ManageMentManager(this,this);
		// Falls back to 0 when the caller does not pass user_code.
		user_code = getIntent().getLongExtra("user_code", 0);
		userHead = getIntent().getStringExtra("userHead");
		nick_name = getIntent().getStringExtra("nick_name");
		edit_type = getIntent().getBooleanExtra("edit_type",true);
		questionId = getIntent().getStringExtra("questionId");
		// The layout must be set before finview, because finview looks up every view with
		// findViewById.
		setContentView(R.layout.consulation_info_write_activity);
		finview();
		listener();
		if(!edit_type){
			// Runs after the views are bound, because the reply is written straight into them by
			// setShowOnlyLayou.
			manager.queryQuestionInfo(questionId);//查询问诊详情
			titleLayout.initTitleNameTv().setText(R.string.consulation_info_write_detail_title);
		}
	}

	private void finview() {
		photoListView = (ConsulationPictureHorizontalListView) findViewById(R.id.consulation_info_write_activity_photo_list);
		photoListView.initBtnClickListener(this);
		photoListAdapter = new ConsulationInfoPicListAdapter(this,photos,this);
		photoListView.setOnClickListener(this);
		photoListView.setAdapter(photoListAdapter);
		photoListView.notifyDataSetChanged();
		sexLayout = (LinearLayout) findViewById(R.id.consulation_info_write_activity_sex_layout);
		ageLayout = (LinearLayout) findViewById(R.id.consulation_info_write_activity_age_layout);
		tvSex = (TextView) findViewById(R.id.consulation_info_write_activity_sex);
		tvAge = (TextView) findViewById(R.id.consulation_info_write_activity_age);
		tvRemarkTitle = (TextView) findViewById(R.id.consulation_info_upload_symptom_remark_title);
		tvInt = (EditText) findViewById(R.id.doctor_homepage_info_activity_order_introducation);
		btSubmit = (Button) findViewById(R.id.consulation_info_write_activity_submit_btn);
		titleLayout = (ActivityTitle) findViewById(R.id.layoutTitle);
	}


	private void listener(){
		sexLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		tvInt.addTextChangedListener(new TextWatcher() {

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
				// Recomputed after every edit from the full text. For example, 12 typed characters
				// show "(12/300字体)". Nothing here stops input past 300.
				tvRemarkTitle.setText("("+tvInt.getText().toString().length()+"/300字体)");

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

	/**
	 * Generated on each confirmed submit and passed on to the next screen when the post succeeds.
	 */
	String messageId;
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015111702://提交
			ConsulationInfoWriteRes cbean = (ConsulationInfoWriteRes) object;
			if (cbean != null && cbean.isSuccess()) {
				if (cbean.data != null) {
					Intent cintent = new Intent(this,ServicesOnLineActivity.class);
					cintent.putExtra("user_code",user_code);
					cintent.putExtra("userHead",userHead);
					cintent.putExtra("nick_name",nick_name);
					cintent.putExtra("questionId",cbean.data.QUESTION_ID);
					// Built from the views as they are when the reply arrives, e.g. "性别：男 ,
					// 年龄：25岁\r\n咨询内容：头痛".
					StringBuffer content = new StringBuffer();
					content.append("性别：");
					content.append(tvSex.getText());
					content.append(" , 年龄：");
					content.append(tvAge.getText());
					content.append("\r\n");
					content.append("咨询内容：");
					content.append(tvInt.getText().toString());
					cintent.putExtra("content",content.toString());
					cintent.putExtra("lasttime",cbean.data.TIMESTAMP);
					cintent.putExtra("messageId",messageId);
					startActivity(cintent);
					// Finishing removes the form from the back stack, so going back from the chat
					// screen skips it.
					finish();
					Log.e("提问的新的问题ID是",cbean.data.QUESTION_ID);
				}else{
					ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
				}
			}else{
				ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
				showErrorView();
			}
			break;
		case 2015111703://图文问诊详情
			ConsulationInfoWriteDetailRes bean = (ConsulationInfoWriteDetailRes) object;
			if (bean != null && bean.isSuccess()) {
				if (bean.data != null) {
					setShowOnlyLayou(bean.data);
				}else{
					ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
				}
			}else{
				ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
				showErrorView();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Locks the sex and age rows, disables the text box, hides the submit button and freezes the
	 * photo strip. It then rebuilds the photo list from the returned image entries.
	 */
	private void setShowOnlyLayou(ConsulationInfoWriteDetail bean){
		sexLayout.setClickable(false);
		// SEX is expected to be "1" or "2", which becomes index 0 or 1 into items. Any other value
		// fails to parse or falls outside the array.
		int sexIndex = Integer.valueOf(bean.SEX)-1;
		tvSex.setText(items[sexIndex]);
		ageLayout.setClickable(false);
		tvAge.setText(bean.AGE+"岁");
		tvInt.setText(bean.CONTENT);
		tvInt.setEnabled(false);
		btSubmit.setVisibility(View.GONE);
		photoListView.setUnableOperate();
		List<ImageInfo> images = new ArrayList<>();
		if (bean.images != null) {
			for (int i = 0; i < bean.images.size(); i++) {
				ImageInfo image = new ImageInfo();
				// The id is the image's position, so the first returned image has id 0.
				image.id = i;
				image.state = 0;
				image.url = bean.images.get(i).toString();
				images.add(image);
			}
		}
		// The adapter gets a new list here instead of the photos field.
		photoListAdapter.setList(images);
		photoListView.notifyDataSetChanged();
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// The server's own msgInfo is preferred. The generic load-failure text is used only when
		// the reply is null or has no message.
		case 2015111702://提交
			ConsulationInfoWriteRes data = (ConsulationInfoWriteRes)object;
			if (data != null&&!TextUtils.isEmpty(data.msgInfo)) {
				ToastView.showToastLong(data.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
			}
			showErrorView();
			break;
			case 2015111703://图文问诊详情
				ConsulationInfoWriteDetailRes bean = (ConsulationInfoWriteDetailRes) object;
				if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
					ToastView.showToastLong(bean.msgInfo);
				}else{
					ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
				}
				showErrorView();
				break;
			default:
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
		case R.id.consulation_info_picture_layout_iv_minus:
			try {
				// Flips every photo's state between 0 and 1, e.g. [0,1] becomes [1,0]. Then the
				// strip is redrawn.
				for (int i = 0; i < photos.size(); i++) {
					ImageInfo info = photos.get(i);
					info.state = info.state == 0 ? 1 : 0;
				}
				photoListView.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.consulation_info_picture_listview_item_photo_del:
			try {
				// The clicked view's tag is read as the photo's list position. A wrong tag or
				// position is caught below, and the list stays as it was.
				int position = (Integer) v.getTag();
				ImageInfo image = photos.remove(position);
				if (image != null) {
					if (image.id > 0) {
						deletePhotos.add(image);
					}
					// Also removes the local copy file behind the image, if it exists.
					File file = new File(image.url);
					if (file.exists()) {// 存在的话就删除
						file.delete();
					}
				}
				photoListView.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.consulation_info_picture_layout_iv_add:// 检查图或者加号的检查结果图片
			// The limit is five. The current count and the limit are passed to the picker dialog.
			if (photos.size() >= 5) {
				ToastView.showToastShort("最多只允许选择5张照片，请删除后再操作");
			} else {
				builder = ImageUtils.showPicDialog(this, photos.size(), 5);
				builder.show();
			}
			break;
			case R.id.consulation_info_write_activity_age_layout://选择年龄
				// Hides the soft keyboard so it does not cover the age popup at the bottom.
				WindowUtil.softInputHide(this,v);
				showWage();
				break;
		case R.id.consulation_info_write_activity_sex_layout://性别
			showSex();
			break;
		case R.id.consulation_info_write_activity_submit_btn://提交问题
			submit();
			break;
			// The popup's confirm button. The chosen age text, which submit later strips of "岁",
			// is copied into tvAge.
			case R.id.age_choose_submit:
				WindowUtil.softInputHide(this,v);
				tvAge.setText(wage.getAge());
				wage.dismiss();
				break;
			case R.id.age_choose_cancel:
				wage.dismiss();
				break;
		default:
			break;
		}
	}

	/**
	 * Checks sex, then age, then description. The first empty one shows a toast, takes focus and
	 * stops; only a full form reaches the confirmation dialog.
	 */
	private void submit(){
		if(TextUtils.isEmpty(tvSex.getText())){
			ToastView.showToastLong("请输入性别");
			tvSex.requestFocusFromTouch();
			return;
		}else if(TextUtils.isEmpty(tvAge.getText())){
			ToastView.showToastLong("请输入年龄");
			tvAge.requestFocusFromTouch();
			return;
		}else if(TextUtils.isEmpty(tvInt.getText())){
			ToastView.showToastLong("请输入症状描述");
			tvInt.requestFocusFromTouch();
			return;
		}

		showSubmitDialog();
	}

	/**
	 * Stops repeated taps from stacking dialogs. Confirm, cancel and a back-key cancel each set it
	 * back to false.
	 */
	private boolean hasClick;
	private void showSubmitDialog() {
		if (!hasClick) {
			hasClick = true;
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请确认是否提交本次咨询？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							List<String> list = new ArrayList<String>();
							if (!CollectionsUtils.isEmpty(photos)) {
								for (ImageInfo imageInfo : photos) {
									list.add(imageInfo.url);
								}
							}
							// Starts as "1", so text matching neither item is still sent as "1".
							String sex = "1";
							if(TextUtils.equals(tvSex.getText().toString(),items[0])){
								sex = "1";
							}else if(TextUtils.equals(tvSex.getText().toString(),items[1])){
								sex = "2";
							}
							// A new id is made for each confirmed post and kept in the field for
							// onSuccess.
							messageId = UuidUtil.getUUID();
							// The age is sent without its unit, e.g. "25岁" becomes "25". The photo
							// list is sent as local file paths.
							manager.consulationQuestionPost(
									sex,
									tvAge.getText().toString().replace("岁",""),
									list,
									tvInt.getText().toString(),
									user_code,messageId);
							hasClick = false;
							dialog.dismiss();

						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hasClick = false;
							dialog.dismiss();
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					hasClick = false;
				}
			});
			builder.create().show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Camera result. picPath here is the capture path, not the local variable of the gallery
		// case. The shot is copied to a new path, the copy is listed, and the original file is
		// deleted.
		case 22://拍照
			File file = new File(picPath);
			if (file.exists()) {
				String pathNew = FileUtils.createNewPicPath();
				FileUtils.copyBitmap(picPath, pathNew);
				photos.add(addImage(0, pathNew));
				photoListView.notifyDataSetChangedRestState();
				photoListView.setVisibility(View.VISIBLE);
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		case 11://相册图片选择
			// Two result shapes are handled: a single content Uri, or a "files" extra holding a
			// list of paths.
			if (data != null && data.getData() != null) {
				String picPath = null;
				Uri originalUri = data.getData(); // 获得图片的uri
				if (originalUri != null) {
					ContentResolver resolver = getContentResolver();
					// Turns the content Uri into a file path by reading the MediaStore DATA column
					// of the first row. An empty or null cursor shows an error toast.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = resolver.query(originalUri, proj, null,
							null, null);
					if (cursor != null && cursor.getCount() != 0) {
						int picIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						picPath = cursor.getString(picIndex);
						DBimUtils.closeCursor(cursor);
						if (!TextUtils.isEmpty(picPath)) {
							String pathNew = FileUtils.createNewPicPath();
							FileUtils.copyBitmap(picPath, pathNew);
							photos.add(addImage(0, pathNew));
							photoListView.notifyDataSetChangedRestState();
						}
					} else {
						DBimUtils.closeCursor(cursor);
						ToastView.showToastLong("图片选择出错");
					}
				}
			} else {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null
							&& bundle
									.getStringArrayList("files") != null) {
						ArrayList<String> listfile = bundle.getStringArrayList("files");
						if (listfile != null) {
						    // Created here on the main thread, so handleMessage adds the copied
						    // photos and redraws there. threadFile does the file copying off that
						    // thread.
						    Handler myHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									photos.addAll((ArrayList<ImageInfo>) msg.obj);
									photoListView.notifyDataSetChangedRestState();
								}
						    };
							threadFile(myHandler,listfile);
						}
					}
				}
			}

			break;
		default:
			break;
		}
	}


	// 性别
	private void showSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择性别");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				tvSex.setText(items[item]);
			}
		});

		builder.create().show();
	}

	/**
	 * A popup is built and shown only when none is open. On dismiss, wage is cleared, so the next
	 * tap builds a new one anchored to the bottom of the window.
	 */
	private void showWage(){
		if (wage == null) {
			if (wage == null) {
				wage = new SelectAge(this, this, 20);
			}
			wage.showAtLocation((View) findViewById(R.id.consulation_info_write_activity_submit_btn),
					Gravity.BOTTOM, 0, 0);
			wage.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					wage = null;
				}
			});
		}
	}

	/**
	 * Sets only id and url; state keeps the ImageInfo default.
	 */
	private ImageInfo addImage(int id, String pathNew) {
		ImageInfo image = new ImageInfo();
		image.id = id;
		image.url = pathNew;
		return image;
	}
	/**
	 * 描述：文件集合使用线程存储
	 */
	private void threadFile(final Handler handler,final ArrayList<String> listUrl) {
		// Copies each path to a new file in order on a background thread. All the resulting images
		// are sent back at once in one message, so the list grows in a single step.
		new Thread() {
			@Override
			public void run() {
				ArrayList<ImageInfo> added = new ArrayList<ImageInfo>();
				for (String path : listUrl) {// 图片复制
					String pathNew = FileUtils.createNewPicPath();
					FileUtils.copyBitmap(path, pathNew);
					added.add(addImage(0, pathNew));
				}
				handler.sendMessage(handler.obtainMessage(0, added));
			}
		}.start();
	}
}
