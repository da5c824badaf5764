/*
 * Lets the user create or edit a physical-activity health record made of text, a date picked on a
 * swipeable week calendar, and photos from the gallery or camera, then sends it through
 * HealthManager. onCreate reads an optional HealthInfo, fills the views and wires listeners;
 * onClick, onActivityResult and the touch and gesture handlers then change the shared photos,
 * deletePhotos, selectDate and curWeekIndex state. saveRecord turns that state into request
 * parameters, and onSuccess or onError reports the outcome and, on success, closes the screen.
 * Photos with id 0 are local files still to upload, while photos with a positive id already exist
 * on the server and are only tracked for deletion.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ModifyHealthRecordPhysicalActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Tapping this layout opens the picture source dialog handled in onClick.
     */
    private  LinearLayout photoLayout;
    private  HorizontalListView photoListView;
    /**
     * Holds both server images from the edited record and locally added copies; never null after
     * onCreate, because a missing event_images list is replaced with an empty one.
     */
    private  List<ImageInfo> photos = new ArrayList<ImageInfo>();
    private  FoodImageListAdapter photoListAdapter;
    private  AlertDialog.Builder builder;
    private  EditText etContent;
    private  HealthInfo healthInfo;
    private  WeekCalendarAdapter calendAdapter;
    private  WeekCalendarView weekView;
    private  TextView tvDate;
    private  ViewFlipper flipper;
    /**
     * Indices 0 and 1 are the push-up in and out animations used when moving to the next week; 2
     * and 3 are the push-down pair used when moving back.
     */
    private  Animation[] animations = new Animation[4];
    private  HealthManager manager;
    private  GestureDetector gestureDetector;
    /**
     * Week offset passed with selectDate to WeekCalendarAdapter; an upward drag increments it and
     * a downward drag decrements it.
     */
    private  int curWeekIndex = 0;
    private  String selectDate = "";
    /**
     * The value 999999 means no touch position has been recorded yet; onScroll ignores the gesture
     * while either Y still holds it.
     */
    private  float beginY = 999999;
    private float endY = 999999;
    private ImageView deletePhotoBtn;
    /**
     * Ids of server images the user removed, sent as a JSON array in the dele_image parameter, for
     * example [12, 15].
     */
    private List<Long> deletePhotos = new ArrayList<Long>();
    /**
     * Stays 0 when no HealthInfo was passed; a positive value means an existing record is being
     * edited, which changes the title and makes onSuccess return data to the caller.
     */
    private long event_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_health_record_physical_activity);

        gestureDetector = new GestureDetector(this, new GestureListener());

        animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        animations[1] = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        animations[2] = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        animations[3] = AnimationUtils.loadAnimation(this, R.anim.push_down_out);

        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // A non-null extras bundle is taken to carry a HealthInfo; the following lines read
            // its fields directly.
            healthInfo= (HealthInfo) bundle
                    .getSerializable("healthInfo");
            photos = healthInfo.event_images;
            event_code = healthInfo.event_code;
            selectDate = DateUtils.showHealthTime(healthInfo.event_time);
        }

        if(photos == null){
            photos = new ArrayList<ImageInfo>();
        }

        // With no record date, the calendar opens on today, formatted as year-month-day.
        if(TextUtils.isEmpty(selectDate)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            selectDate = sdf.format(new Date());
        }

        // Views must be found before listener attaches handlers to them; the manager is only
        // needed later, in saveRecord.
        finview();
        listener();
        manager = new HealthManager(this, this);
    }

    private void finview(){
        if(event_code>0){
            ActivityTitle title=(ActivityTitle)findViewById(R.id.layoutTitle);
            title.initTitleNameTv().setText(getResources().getString(R.string.modify_physical));
        }

        tvDate = (TextView)findViewById(R.id.add_health_record_physical_activity_date);

        flipper = (ViewFlipper)findViewById(R.id.add_health_record_physical_activity_flipper);

        // The flipper is emptied so that it holds exactly one week view, which
        // addGridViewToFilpper relies on when it swaps weeks.
        flipper.removeAllViews();
        // An edited record's date seeds the calendar directly; otherwise the adapter is built from
        // week offset 0 and selectDate.
        if(healthInfo!= null&&!TextUtils.isEmpty(DateUtils.showHealthTime(healthInfo.event_time))){
            calendAdapter = new WeekCalendarAdapter(this,DateUtils.showHealthTime(healthInfo.event_time));
        }else{
            calendAdapter = new WeekCalendarAdapter(this,curWeekIndex,selectDate);
        }
        tvDate.setText(calendAdapter.getDate());
        weekView = new WeekCalendarView(this);
        weekView.getGrid().setAdapter(calendAdapter);
        flipper.addView(weekView,0);

        photoListView = (HorizontalListView)findViewById(R.id.add_health_record_physical_activity_photo);
        // The adapter is built on the photos list; later code changes that list and then calls
        // notifyDataSetChanged on the list view to redraw the strip.
        photoListAdapter = new FoodImageListAdapter(this, photos);
        photoListView.setAdapter(photoListAdapter);

        etContent = (EditText)findViewById(R.id.add_health_record_physical_activity_content);

        deletePhotoBtn = (ImageView)findViewById(R.id.add_health_record_physical_activity_del_btn);
        // The delete button starts hidden in the layout and only appears when there is a photo to
        // remove.
        if(photos.size()>0){
            deletePhotoBtn.setVisibility(View.VISIBLE);
        }

        photoLayout = (LinearLayout)findViewById(R.id.add_health_record_physical_activity_make_img_layout);

        if(healthInfo != null){
            etContent.setText(healthInfo.event_content);
        }
    }

    private void listener(){
        deletePhotoBtn.setOnClickListener(this);
        findViewById(R.id.add_health_record_physical_activity_submit_btn).setOnClickListener(this);
        // Attaches the touch and item-click handlers to the first week grid; they must be attached
        // again whenever the grid is replaced.
        calendarGridListener();
        photoLayout.setOnClickListener(this);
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
        switch (bRequest.reqTypeInt) {
            // Only request type 2015012705 is handled; any other type is ignored.
            case 2015012705:
                HealthRecordRes resBean=(HealthRecordRes)object;
                if(resBean!=null && resBean.isSuccess()){
                    ToastView.showToastLong(R.string.save_data_success);
                    // When editing, the caller receives the new text, the converted date and the
                    // image list returned by the server, so it can refresh without reloading.
                    if(event_code>0){
                        Intent intent=new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("content", etContent.getText().toString());
                        bundle.putString("event_time",DateUtils.dateToStr(DateUtils.strToDate(selectDate,"yyyy-mm-dd"),"yyyymmdd"));
                        bundle.putSerializable("photos", resBean.data != null ? resBean.data.event_images : null);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }

                    // Notifies observers of this URI that the health list has changed, so they can
                    // reload it.
                    getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST_2,
                            null);

                    // The gold value may be null when the response carries no data.
                    GoldToastView.show(this,resBean.data!=null?resBean.data.gold:null);
                    finish();
                }else{
                    ToastView.showToastLong(R.string.save_data_fail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015012705:
                HealthRecordRes resBean=(HealthRecordRes)object;
                // A server message is shown when present; otherwise a generic failure text is
                // shown.
                if(resBean!=null && !TextUtils.isEmpty(resBean.msgInfo)){
                    ToastView.showToastLong(resBean.msgInfo);
                }else{
                    ToastView.showToastLong(R.string.save_data_fail);
                }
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
        switch(v.getId()){
            case R.id.add_health_record_physical_activity_make_img_layout:
                // Passes the current photo count along with the fixed value 9 to the picture
                // source dialog.
                builder = ImageUtils.showPicDialog(this,photos.size(),9);
                builder.show();
                break;
            case R.id.add_health_record_physical_activity_del_btn:
                // Removes the most recent photo; only a photo with a positive id came from the
                // server and needs to be recorded for deletion, since a local copy with id 0 is
                // simply dropped.
                if(photos.size()>0){
                    ImageInfo image = photos.remove(photos.size()-1);

                    if(image != null && image.id>0){
                        deletePhotos.add(image.id);
                    }

                    photoListView.notifyDataSetChanged();
                }
                // Runs even when the list was already empty, so the button is hidden whenever no
                // photos remain.
                if(photos.size()<=0){
                    deletePhotoBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.add_health_record_physical_activity_submit_btn:
                saveRecord();
                break;
        }
    }

    /**
     * Only onScroll adds behaviour; the other overrides defer to the default listener.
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
            // Until the grid's touch listener has recorded both a start and an end Y, the scroll
            // cannot be judged.
            if(beginY == 999999 || endY == 999999){
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            flipper.clearAnimation();
            // A drag up of more than 30 pixels moves to the next week; for example beginY 400 and
            // endY 350 gives 50, so curWeekIndex goes up by one.
            if(beginY - endY > 30){
                curWeekIndex++;
                addGridViewToFilpper();

                flipper.setInAnimation(animations[0]);
                flipper.setOutAnimation(animations[1]);
                flipper.showNext();
                // Resetting both values to the 999999 marker means one drag changes the week only
                // once; a new start must be recorded before the next swipe.
                endY = beginY = 999999;
            }else if(beginY-endY < -30){
                curWeekIndex--;
                addGridViewToFilpper();

                flipper.setInAnimation(animations[2]);
                flipper.setOutAnimation(animations[3]);
                flipper.showPrevious();
                endY = beginY = 999999;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }

    private void addGridViewToFilpper(){
        // Replaces the adapter field, so the item-click handler reads dates from the week now
        // shown.
        calendAdapter = new WeekCalendarAdapter(ModifyHealthRecordPhysicalActivity.this,
                curWeekIndex,selectDate);
        weekView = new WeekCalendarView(ModifyHealthRecordPhysicalActivity.this);
        tvDate.setText(calendAdapter.getDate());
        weekView.getGrid().setAdapter(calendAdapter);
        // The new view is added behind the old one, and the old one at index 0 is then removed, so
        // the flipper again holds a single week view.
        flipper.addView(weekView);
        flipper.removeViewAt(0);
        // The new grid has no listeners of its own until they are attached here.
        calendarGridListener();
    }

    private void calendarGridListener(){
        weekView.getGrid().setOnTouchListener(this);
        weekView.getGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing a day updates the date sent with the record and highlights it in the
                // adapter.
                selectDate = calendAdapter.getItem(position);
                calendAdapter.setSelectDate(selectDate);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On the first touch the grid's listener is replaced with this inner one, which records
        // the Y positions used by the gesture listener.
        weekView.getGrid().setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    if(beginY == 999999){
                        beginY = event.getY();
                    }else{
                        endY = event.getY();
                        // Only moves longer than 30 pixels from the start reach the gesture
                        // detector; shorter moves return false so grid item clicks still work.
                        if(Math.abs(beginY - endY) > 30){
                            return gestureDetector.onTouchEvent(event);
                        }
                    }
                }else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // Each new press restarts the measurement from the touch point.
                    beginY = event.getY();
                }
                return false;
            }});
        return false;
    }
    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){

            switch (requestCode){
                // Request 11 returns either a single image Uri or, in the extras, a list of file
                // paths under "files".
                case 11:
                    if(data != null && data.getData() != null){
                        Uri originalUri = data.getData();

                        if (originalUri != null) {
                            ContentResolver resolver = this.getContentResolver();
                            String[] proj = { MediaStore.Images.Media.DATA };
                            // The Uri is resolved to a file path by reading its DATA column; an
                            // empty or null cursor means no usable image.
                            Cursor cursor = resolver.query(originalUri, proj, null, null, null);

                            if(cursor == null || cursor.getCount() == 0){
                                DBimUtils.closeCursor(cursor);
                                ToastView.showToastLong("图片选择出错");
                                return;
                            }
                            int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                            cursor.moveToFirst();
                            String path = cursor.getString(picIndex);
                            DBimUtils.closeCursor(cursor);

                            if (!TextUtils.isEmpty(path)) {
                                // The picked image is copied to a new path, and that copy is added
                                // as a local photo with id 0.
                                String pathNew = FileUtils.createNewPicPath();
                                FileUtils.copyBitmap(path, pathNew);

                                photos.add(addImage(0,pathNew));
                                photoListView.notifyDataSetChanged();
                                deletePhotoBtn.setVisibility(View.VISIBLE);
                            }
                        }

                    }else if(data != null){
                        Bundle bundle = data.getExtras();
                        if(bundle != null&&bundle.getStringArrayList("files") != null){
                            ArrayList<String> listfile=bundle.getStringArrayList("files");

                            if(listfile!=null){
                                // The Handler is created on the thread running onActivityResult,
                                // so handleMessage changes photos and the views on that thread,
                                // not on the copying thread.
                                threadFile(new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        photos.addAll((ArrayList<ImageInfo>) msg.obj);
                                        photoListView.notifyDataSetChanged();
                                        if(photos.size()<=0){
                                            deletePhotoBtn.setVisibility(View.GONE);
                                        }else{
                                            deletePhotoBtn.setVisibility(View.VISIBLE);
                                        }
                                    };
                                }, listfile);
                            }
                        }
                    }
                    break;
                // Request 22 reads the inherited picPath field; the image is copied to a new path
                // and the file at picPath is then deleted.
                case 22:
                    File file = new File(picPath);
                    if(file.exists()){
                        String pathNew = FileUtils.createNewPicPath();
                        FileUtils.copyBitmap(picPath, pathNew);

                        photos.add(addImage(0,pathNew));
                        photoListView.notifyDataSetChanged();
                        deletePhotoBtn.setVisibility(View.VISIBLE);

                        if(file.exists()){
                            file.delete();
                        }
                    }
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * 开启线程处理文件格式转换，并刷新UI
     * @param handler
     * @param listUrl
     */
    private void threadFile(final Handler handler,final ArrayList<String> listUrl){
        new Thread(){
            @Override
            public void run() {
                // Each file is copied on this background thread, and the results go to the handler
                // as one list in a single message, so the photos are added together.
                ArrayList<ImageInfo> added = new ArrayList<ImageInfo>();
                for(String path:listUrl){
                    String pathNew = FileUtils.createNewPicPath();
                    FileUtils.copyBitmap(path, pathNew);

                    added.add(addImage(0,pathNew));
                }

                handler.sendMessage(handler.obtainMessage(0, added));
            }
        }.start();
    }

    /**
     * The id given here decides how the rest of the screen treats the image: 0 is uploaded by
     * saveRecord, and only a positive id is recorded on deletion.
     */
    private ImageInfo addImage(int id,String pathNew){
        ImageInfo image = new ImageInfo();
        image.id = id;
        image.url = pathNew;
        return image;
    }

    private void saveRecord() {

        // A record needs at least one photo or some text; otherwise the user is prompted and no
        // request is made.
        if (CollectionsUtils.isEmpty(photos)
                && TextUtils.isEmpty(etContent.getText().toString())) {
            ToastView.showToastLong(R.string.please_write_something);
            etContent.requestFocus(View.FOCUS_BACKWARD);
            return;
        } else {
            List<NameValuePair> paramsNvps=new ArrayList<NameValuePair>();

            paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
            // The record type is sent as the fixed value 6.
            paramsNvps.add(new BasicNameValuePair("type",String.valueOf(6)));
            paramsNvps.add(new BasicNameValuePair("content", etContent.getText().toString()));
            paramsNvps.add(new BasicNameValuePair("ymd",DateUtils.dateToStr(DateUtils.strToDate(selectDate,"yyyy-mm-dd"),"yyyymmdd")));

            // For a new record this sends 0, since event_code is only set from a passed
            // HealthInfo.
            paramsNvps.add(new BasicNameValuePair("event_code", String.valueOf(event_code)));
            paramsNvps.add(new BasicNameValuePair("dele_image", JSON.toJSONString(deletePhotos)));

            List<String> list = new ArrayList<>();

            // Only local photos with id 0 are sent as file paths; server images stay on the server
            // unless their ids are listed in dele_image.
            if(!CollectionsUtils.isEmpty(photos)){
                for(ImageInfo image:photos){
                    if(image != null && image.id == 0){
                        list.add(image.url);
                    }
                }
            }

            RequestTask task = manager.modifyHealthRecord(paramsNvps, list,event_code);

            // A null task means the request could not be started, so failure is shown here rather
            // than in onError.
            if (task == null) {
                ToastView.showToastLong(R.string.save_data_fail);
            }
        }
        // Reached only when a request was attempted, because an empty record returns earlier.
        MobclickAgent.onEvent(this, "main_ysdn_health_physical_add");
    }
}
