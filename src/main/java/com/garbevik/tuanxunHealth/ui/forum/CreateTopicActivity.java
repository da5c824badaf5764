/*
 * Lets the user write a topic's text and attach up to 6 images, each taken from a picker (request
 * 11) or the camera (request 22). Every chosen image is copied to a fresh path from
 * FileUtils.createNewPicPath, wrapped in an ImageInfo and appended to photos, which the horizontal
 * list shows; the image strip is hidden again when the last one is deleted. Picker results with
 * several files are copied on a background thread and handed back through a Handler created on the
 * main thread. picPath carries the camera's output file from onClick to onActivityResult. The send
 * button is enabled only while the text has a non-space character.
 */
package com.garbevik.tuanxunHealth.ui.forum;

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

/**
 * 功能描述: 发表话题页面
 */

public class CreateTopicActivity extends BaseActivity
{

  // view
  private EditText etContent; // 编辑框
  private HorizontalScrollView imageLayout; // 图片滚动
  private RelativeLayout bottomLayout; // 底部布局
  private ImageView deleteBtn; // 删除按钮
  private ImageView taskPhoto; // 拍照取图片
  private ImageView selectImg; // 图片文件选择
  private Button sendBtn; // 发送按钮
  private HorizontalListView listView; // 照片列表显示
  /**
   * Built in finview over the photos list; listView.notifyDataSetChanged() is called after each
   * change to that list.
   */
  private CreateTopicImgListAdapter adapter; // list 选照片适配器

  /**
   * 本地图片 path
   */
  private List<ImageInfo> photos = new ArrayList<ImageInfo>();;// 待显示的图片

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_topic_activity);
    // 弹出框显示，调节布局高度
    getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // finview has to run first, because listener() attaches handlers to the views it finds.
    finview();
    listener();
  }

  private void finview()
  {
    etContent = (EditText) findViewById(R.id.create_topic_activity_content);
    bottomLayout = (RelativeLayout) findViewById(R.id.create_topic_activity_bottom_layout);
    sendBtn = (Button) findViewById(R.id.create_topic_activity_send_btn);
    listView = (HorizontalListView) findViewById(R.id.create_topic_activity_images);
    // The adapter receives the photos list, so it works with the list that onClick and
    // onActivityResult change.
    adapter = new CreateTopicImgListAdapter(this, photos);
    listView.setAdapter(adapter);
    selectImg = (ImageView) findViewById(R.id.create_topic_activity_select_pic);
    taskPhoto = (ImageView) findViewById(R.id.create_topic_activity_take_photo);
    imageLayout = (HorizontalScrollView) findViewById(R.id.create_topic_activity_images_layout);
    deleteBtn = (ImageView) findViewById(R.id.create_topic_activity_delete_btn);
  }

  @SuppressWarnings("deprecation")
  private void listener()
  {
    // On focus gain bottomLayout is passed to WindowUtil's show helper, together with the hold-up
    // call; on focus loss it goes to the hide helper.
    etContent.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {

      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          WindowUtil.softInputShow(CreateTopicActivity.this, bottomLayout);
          WindowUtil.etHoldUp(CreateTopicActivity.this);
        }
        else
        {
          WindowUtil.softInputHide(CreateTopicActivity.this, bottomLayout);
        }
      }

    });
    // This watcher decides whether the send button is enabled, after each edit.
    etContent.addTextChangedListener(contentChanged);
    selectImg.setOnClickListener(this);
    taskPhoto.setOnClickListener(this);
    deleteBtn.setOnClickListener(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();

  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onSuccess(BusinessRequest bRequest, Object object)
  {

  }

  @Override
  public void onError(BusinessRequest bRequest, Object object)
  {
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public Object onPreExecute(BusinessRequest bRequest)
  {
    return null;
  }

  @Override
  public void onClick(View v)
  {
    Intent intent;
    switch (v.getId())
    {
      case R.id.create_topic_activity_delete_btn:
        // Delete removes only the newest image; an empty list is left alone, and when the last
        // image goes the strip is hidden.
        if (photos.size() > 0)
        {
          photos.remove(photos.size() - 1);
          if(photos.size() == 0){
            imageLayout.setVisibility(View.GONE);
          }
          listView.notifyDataSetChanged();
        }
        break;
      case R.id.create_topic_activity_select_pic:
        intent = new Intent(this, ImgFileListActivity.class);
        // The picker is told how many images are already attached and the cap of 6; for example, 4
        // attached leaves room for 2 more.
        intent.putExtra("sizeCount", photos.size());
        intent.putExtra("maxSize", 6);
        startActivityForResult(intent, 11);// 返回多张图片
        break;
      case R.id.create_topic_activity_take_photo:
        // With 6 images attached a toast is shown and the camera is never opened.
        if (photos.size() >= 6)
        {
          ToastView.showToastLong("最多只允许上传6张图片！");
          return;
        }
        // 拍照片
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // picPath is stored so that the request 22 result can find the file the camera writes to
        // this path.
        picPath = FileUtils.createNewPicPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(new File(picPath)));
        startActivityForResult(intent, 22);// 返回一张图片
        break;
      default:
        break;
    }
  }

  @Override
  @SuppressLint("HandlerLeak")
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results change nothing, for both request codes.
    if (resultCode != RESULT_OK)
    {
      return;
    }
    switch (requestCode)
    {
      case 11:// 返回多张图片路径
        // The picker answers in one of two shapes: a Uri in getData() for a single image, or a
        // files string list in the extras for several.
        if(data == null || data.getData() == null){
          Bundle bundle = data == null ? null : data.getExtras();
          if(bundle != null && bundle.getStringArrayList("files") != null){
            ArrayList<String> listfile = bundle.getStringArrayList("files");
            if(listfile != null){
              // Created here on the main thread, this handler gets the whole copied batch from
              // threadFile and appends it, so photos and the views change on the main thread.
              threadFile(new Handler(){
                 public void handleMessage(android.os.Message msg) {
                     photos.addAll((ArrayList<ImageInfo>) msg.obj);
                     imageLayout.setVisibility(View.VISIBLE);
                     listView.notifyDataSetChanged();
                 };
              },listfile);
            }
          }
        }else{
          //选择单张图片
          Uri originalUri = data.getData();
          // The Uri is turned into a file path through MediaStore's DATA column; a missing or
          // empty cursor is closed and reported with a toast, and nothing is added.
          String[] proj = { MediaStore.Images.Media.DATA };
          ContentResolver resolver = this.getContentResolver();
          Cursor cursor = resolver.query(originalUri, proj, null, null, null);
          if (cursor == null || cursor.getCount() == 0)
          {
            DBimUtils.closeCursor(cursor);
            ToastView.showToastLong("图片选择出错");
            return;
          }
          int picIndex = cursor
              .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
          // Only the first row is read; an empty path adds nothing.
          cursor.moveToFirst();
          String path = cursor.getString(picIndex);
          DBimUtils.closeCursor(cursor);
          if (!TextUtils.isEmpty(path))
          {
              // The picked file is copied to a fresh path, and the copy is what gets attached.
              String pathNew = FileUtils.createNewPicPath();
              FileUtils.copyBitmap(path, pathNew);
              photos.add(addImage(pathNew));
            imageLayout.setVisibility(View.VISIBLE);
            listView.notifyDataSetChanged();
          }
        }
        break;
      case 22:// 照相
        // The camera wrote to picPath; that file is copied to a fresh path and attached, then the
        // camera's own file is deleted so only the copy stays.
        File file = new File(picPath);
        if (file.exists())
        {
            String pathNew = FileUtils.createNewPicPath(); 
            FileUtils.copyBitmap(picPath, pathNew);
            photos.add(addImage(pathNew));
          imageLayout.setVisibility(View.VISIBLE);
          listView.notifyDataSetChanged();
          if (file.exists())
          {
            file.delete();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Copies every path in listUrl on a new thread, each to its own new path, then posts the whole
   * batch as one message with what 0 and the list as obj; three picked files thus arrive as one
   * list of three ImageInfo.
   */
  private void threadFile(final Handler handler,final ArrayList<String> listUrl)
  {
     new Thread(){
       public void run() {
         ArrayList<ImageInfo> added = new ArrayList<ImageInfo>();
         for (String path : listUrl)
         {
             String pathNew = FileUtils.createNewPicPath();
             FileUtils.copyBitmap(path, pathNew);
             added.add(addImage(pathNew));
         }
         handler.sendMessage(handler.obtainMessage(0, added));
       };
     }.start();
  }

  /**
   * Wraps a local path in an ImageInfo whose url is that path; no other field is set.
   */
  private ImageInfo addImage(String url)
  {
    ImageInfo i = new ImageInfo();
    i.url = url;
    return i;
  }

  private TextWatcher contentChanged = new TextWatcher()
  {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      // Only text with a non-space character enables sending; for example "   " trims to length 0
      // and disables the button.
      if(etContent.getText().toString().trim().length() > 0){
        sendBtn.setEnabled(true);
      }else{
        sendBtn.setEnabled(false);
      }
    }
  };
}
