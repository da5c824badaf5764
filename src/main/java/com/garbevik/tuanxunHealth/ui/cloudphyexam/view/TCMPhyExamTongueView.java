/*
 * Shows one page of a multi-page exam flow where the user gathers up to four tongue photos, shows
 * them in a horizontal list, and uploads the changes. Photos come from three places: the result
 * data passed in, gallery or camera results handed to onActivityResult, and the server's reply
 * after a save. Every added photo is first copied to a fresh path from FileUtils.createNewPicPath,
 * with id 0 marking it as unsaved. save sends the unsaved paths plus the removed saved photos
 * through TCMManager, and the success or error callback clears the isSaving flag. Paging is
 * reported to the owning handler by message codes: 1 for previous, and 2 or 3 once saving ends.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMPhyExamActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter.TCMPhyExamTongueImageListAdapter;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamSaveSXResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 舌相
 */
public class TCMPhyExamTongueView extends LinearLayout implements View.OnClickListener, BusinessHttp.ResultCallback {
	private TextView previousBtn, nextBtn;
	private HorizontalListView photoListView;
	private TCMPhyExamTongueImageListAdapter photoListAdapter;
	/**
	 * Backing list for the adapter; entries with id > 0 are treated as already saved and are not
	 * uploaded again by save.
	 */
	private ArrayList<ImageInfo> photos = new ArrayList<ImageInfo>();
	/**
	 * Holds only removed photos whose id was above 0; it is sent with each save and cleared after
	 * a successful one.
	 */
	private List<ImageInfo> deletePhotos = new ArrayList<ImageInfo>();
	private Handler handler;
	/**
	 * Page index; 0 hides the previous button.
	 */
	private int page;
	private AlertDialog.Builder builder;
	private TCMPhyExamActivity activity;
	private TCMManager manager;
	private String tjh;
	/**
	 * Stops a second save from starting while one is still running; set in save and cleared in
	 * every exit path.
	 */
	private boolean isSaving=false;
	private WebView webView;

	public TCMPhyExamTongueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TCMPhyExamTongueView(Context context) {
		this(context, null);
	}

	/**
	 * The context must be a TCMPhyExamActivity or the cast throws. photos is filled before
	 * findView so the adapter starts with the stored paths and the list is made visible; manager
	 * is created last, and save needs it.
	 */
	public TCMPhyExamTongueView(Context context, Handler handler, int page, String tjh, TCMPhyExamResultData resultData) {
		this(context);
		activity = (TCMPhyExamActivity) context;
		this.handler = handler;
		this.page = page;
		this.tjh = tjh;

		if (resultData != null && resultData.sx != null && !CollectionsUtils.isEmpty(resultData.sx.path)) {
			photos.addAll(resultData.sx.path);
		}

		LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_tongue_view, this, true);

		findView();
		listener();
		refleshUI();

		manager = new TCMManager(context, this);
	}

	private void findView() {
		photoListView = (HorizontalListView) findViewById(R.id.tcm_phy_exam_tongue_view_photo);
		photoListAdapter = new TCMPhyExamTongueImageListAdapter(getContext(), photos, this);
		photoListView.setAdapter(photoListAdapter);
		if (!CollectionsUtils.isEmpty(photos)) {
			photoListView.setVisibility(View.VISIBLE);
		}

		previousBtn = (TextView) findViewById(R.id.tcm_phy_exam_tongue_view_previous);
		nextBtn = (TextView) findViewById(R.id.tcm_phy_exam_tongue_view_next);
		webView = (WebView) findViewById(R.id.tcm_phy_exam_tongue_view_web);
		webView.setBackgroundColor(getResources().getColor(R.color.commonBackground));
		webView.loadUrl("file:///android_asset/html/tongue.html");
	}

	private void listener() {
		findViewById(R.id.tcm_phy_exam_tongue_view_take_photo).setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	private void refleshUI() {
		previousBtn.setVisibility(View.VISIBLE);
		nextBtn.setVisibility(View.VISIBLE);

		if (page == 0) {
			previousBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tcm_phy_exam_tongue_view_take_photo:
			// Four is the cap; the dialog is given the current count and the cap.
			if (photos.size() >= 4) {
				ToastView.showToastShort("最多只允许选择4张照片，请删除后再操作");
			} else {
				builder = ImageUtils.showPicDialog(activity, photos.size(), 4);
				builder.show();
			}
			break;
		case R.id.tcm_phy_exam_tongue_view_previous:
			handler.sendEmptyMessage(1);
			break;
		// Delete button in a list row; the adapter gets this view as its click listener, and the
		// row's tag holds the position to remove.
		case R.id.tcm_phy_exam_tongue_image_listview_item_photo_del:
			try {
				int position = (Integer) v.getTag();
				ImageInfo image = photos.remove(position);
				if (image!=null) {
					if (image.id > 0) {
						deletePhotos.add(image);
					}
					// For a photo added on this page, url is the private copy, so the user's
					// original picture is not touched.
					File file = new File(image.url);
					if (file.exists()) {
						file.delete();
					}
				}
				photoListView.notifyDataSetChanged();
				if (photos.size() == 0) {
					photoListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tcm_phy_exam_tongue_view_next:
			save(false);
			break;
		}
	}

	/**
	 * View has no onActivityResult, so the host activity must call this itself for results to
	 * arrive.
	 */
	@SuppressLint("HandlerLeak")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Code 11 returns either one content Uri or a "files" string list from multi-select.
		case 11:
			// 获取图片路径的方法调用
			if (data != null && data.getData() != null) {
				// 获得图片的uri
				Uri originalUri = data.getData();
				if (originalUri != null) {
					ContentResolver resolver = activity.getContentResolver();
					String[] proj = { MediaColumns.DATA };
					// Looks up the file path in the DATA column; a null or empty cursor ends the
					// handling with an error toast.
					Cursor cursor = resolver.query(originalUri, proj, null, null, null);
					if (cursor == null || cursor.getCount() == 0) {
						DBimUtils.closeCursor(cursor);
						ToastView.showToastLong("图片选择出错");
						return;
					}
					int picIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
					cursor.moveToFirst();
					String url = cursor.getString(picIndex);

					DBimUtils.closeCursor(cursor);
					if (!TextUtils.isEmpty(url)) {
						String pathNew = FileUtils.createNewPicPath();
						FileUtils.copyBitmap(url, pathNew);
						photos.add(addImage(0, pathNew));
						photoListView.notifyDataSetChanged();
						photoListView.setVisibility(View.VISIBLE);

					}
				}
			} else if (data != null) {
				// 调用多选图片
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				if (bundle.getStringArrayList("files") == null) {
					return;
				}
				ArrayList<String> listfile = bundle.getStringArrayList("files");
				if (listfile != null) {
					// The Handler is created here on the calling thread, so the photo list is
					// changed on that thread and not on the copy thread.
					threadFile(new Handler() {
						public void handleMessage(Message msg) {
							photos.addAll((ArrayList<ImageInfo>) msg.obj);
							photoListView.notifyDataSetChanged();
							photoListView.setVisibility(View.VISIBLE);
						};
					}, listfile);
				}
			}
			break;
		case 22:
			// 如果是照相的话，则图片路径为这个
			File f = new File(TCMPhyExamActivity.picPath);
			if (f.exists()) {
				String pathNew = FileUtils.createNewPicPath();
				FileUtils.copyBitmap(TCMPhyExamActivity.picPath, pathNew);
				photos.add(addImage(0, pathNew));
				photoListView.notifyDataSetChanged();
				photoListView.setVisibility(View.VISIBLE);
				if (f.exists()) {
						f.delete();
				}
			}
			break;
		}

	}

	/**
	 * Copies every selected file to a fresh path off the calling thread, then posts the whole
	 * batch as one message with what 0.
	 */
	private void threadFile(final Handler handler, final ArrayList<String> listUrl) {
		new Thread() {
			public void run() {
				ArrayList<ImageInfo> added = new ArrayList<ImageInfo>();
				for (String url : listUrl) {
					String pathNew = FileUtils.createNewPicPath();
					FileUtils.copyBitmap(url, pathNew);
					added.add(addImage(0, pathNew));
				}
				handler.sendMessage(handler.obtainMessage(0, added));
			}
		}.start();
	}

	/**
	 * id 0 makes save treat the image as new and upload its path.
	 */
	private ImageInfo addImage(int id, String path) {
		ImageInfo image = new ImageInfo();
		image.id = id;
		image.url = path;
		return image;
	}

	/**
	 * Example: photos [id 5, id 0 at path p] with deletePhotos [id 3] sends files [p] and [id 3].
	 * If both lists are empty, no request is made and 3 (finishing) or 2 is sent at once.
	 */
	public void save(boolean isFinish) {
		if (!isSaving) {
			isSaving=true;
			if (!CollectionsUtils.isEmpty(deletePhotos) || !CollectionsUtils.isEmpty(photos)) {
				List<String> files = new ArrayList<String>();
				for (ImageInfo image : photos) {
					if (image!=null&&image.id <=0) {
						files.add(image.url);
					}
				}
				manager.saveSXData(tjh, files, deletePhotos, isFinish);
			} else {
				if (isFinish) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				isSaving=false;
			}
		}

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015062605:
			TCMPhyExamSaveSXResBean resbean = (TCMPhyExamSaveSXResBean) object;
			if (resbean != null && resbean.isSuccess()) {
				// On success the local list is replaced by the response's file list, so
				// deletePhotos and the unsaved entries are reset.
				deletePhotos.clear();
				photos.clear();
				if(resbean.data!=null&&resbean.data.file!=null){
					photos.addAll(resbean.data.file);
				}
				photoListView.notifyDataSetChanged();
				photoListView.setVisibility(View.VISIBLE);
				if (photos.isEmpty()) {
					photoListView.setVisibility(View.GONE);
				}
				// The message is chosen by the request's reqTypeBoolean: 3 if true, otherwise 2.
				if (bRequest.reqTypeBoolean) {
					handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(2);
				}
			}else{
				ToastView.showToastLong(R.string.save_data_fail);
			}
			// Cleared on failure too; photos and deletePhotos stay unchanged, so the next save
			// sends the same changes again.
			isSaving=false;
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015062605:
			TCMPhyExamSaveSXResBean resbean = (TCMPhyExamSaveSXResBean) object;
			if(resbean!=null&&!TextUtils.isEmpty(resbean.msgInfo)){
				ToastView.showToastLong(resbean.msgInfo);
			}else{
				ToastView.showToastLong(R.string.save_data_fail);
			}
			isSaving=false;
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
}
