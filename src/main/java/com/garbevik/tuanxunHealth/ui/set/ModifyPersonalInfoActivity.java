/*
 * Lets the user edit their profile (avatar, nickname, sex, birthday, height/weight, marital and
 * pregnancy status) and submits it through MoreManager. onCreate reads an optional "userInfo"
 * extra, then finview fills the fields from that object or from Share and shows them, and listener
 * wires every row to onClick. Rows open dialogs or popups whose picks are written back into fields
 * and TextViews; save reads mostly from those TextViews, validates them and sends name/value pairs
 * plus an optional avatar file. onSuccess merges the values into a UserInfo, stores it in Share,
 * notifies observers and finishes with RESULT_OK. The avatar runs from gallery or camera through
 * the crop activity to setPicToView, which writes a PNG to photoPath for save to upload.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.ModifyPersonalRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.garbevik.tuanxunHealth.view.ViewInfo;
import com.garbevik.tuanxunHealth.view.dialog.SelectBirthday;
import com.garbevik.tuanxunHealth.view.dialog.SelectWeightHeight;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** * 修改个人资料 */
public class ModifyPersonalInfoActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {
    /**
     * The activity is passed in twice and implements BusinessHttp.ResultCallback; onSuccess and
     * onError below handle the request type that save issues through this manager.
     */
    private MoreManager manager; //提交数据过程管理类
    /**
     * Non-null only while the birthday popup is showing; its dismiss listener resets it to null,
     * which is what lets showBirthday open it again.
     */
    private SelectBirthday birth; //生日选取
    private SelectWeightHeight wheight; //身高体重选取
    /**
     * Rounded copy of the freshly cropped avatar, shown in head after setPicToView writes the
     * file.
     */
    private Bitmap bitmapUserProt;

    private ActivityTitle acTitle;
    private LinearLayout headLayout, nickNameLayout, sexLayout, marryLayout, birthdayLayout, whLayout, childLayout;
    private View childLine;//是否怀孕分割线
    private EditText etNickName;
    private TextView tvBirthday, tvWh, tvSex, tvMarry, tvChild;//选择结果
    private ImageView head;

    /**
     * Sent as "user_code" by save; comes from the launch extra when present, otherwise from Share.
     */
    private long userCode;//用户id
    private int sex; //性别
    private String photo, nickname, photoPath;//头像、昵称
    private String birthday;//生日

    private int height;//身高
    private int weight;//体重
    /**
     * 0 means unset; set values are 1-based, so marry 1 maps to marrys[0] in finview and showMarry
     * stores index + 1.
     */
    private int marry; //婚姻状况
    /**
     * -1 means unset; save sends "child" only when it is 0 or more, and onSuccess copies it only
     * when above -1.
     */
    private int child = -1;//是否怀孕

    /**
     * Replaced in onCreate by 300dp converted to pixels; setHeadView uses it as the decode bound
     * for a local avatar file.
     */
    private int imageSize = 300;

    private AlertDialog.Builder picDialog;//图片选择框
    /**
     * Non-null only when launched with a "userInfo" extra; then finview reads from it, the back
     * button is hidden, and onSuccess updates this object instead of the one in Share.
     */
    private UserInfo userInfo; //首次进入完善信息用

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = new MoreManager(this, this);
        setContentView(R.layout.modify_personal_info_activity);
        // Converts 300dp into pixels for the current screen density.
        imageSize = dp2px(getResources(), 300);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("userInfo")) {
            userInfo = (UserInfo) extras.getSerializable("userInfo");
            // A UserInfo carrying only the user code is written to Share first, so Share holds
            // that code even though the rest of the profile is still empty.
            if (userInfo != null) {
                //先存储用户编号
                UserInfo temp = new UserInfo();
                temp.usercode = userInfo.usercode;
                Share.setUserInfo(temp);
            }
        }

        // finview must run first, since listener attaches to layouts that finview looks up.
        finview();
        listener();
    }

    private void finview() {
        // Each value prefers the launch object and falls back to what Share has stored.
        userCode = userInfo != null ? userInfo.usercode : Share.getUserCode();
        height = userInfo != null ? userInfo.height : Share.getUserHeight();
        weight = userInfo != null ? userInfo.weight : Share.getUserWeight();
        birthday = userInfo != null ? userInfo.birthday : Share.getUserBirthdayShort();
        sex = userInfo != null ? userInfo.sex : Share.getUserSex();
        marry = userInfo != null ? userInfo.marry : Share.getUserMarry();
        child = userInfo != null ? userInfo.child : Share.getUserChild();
        photo = userInfo != null ? userInfo.head : Share.getUserPhoto();
        nickname = userInfo != null ? userInfo.nickname : Share.getNickName();

        acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
        headLayout = (LinearLayout) findViewById(R.id.modify_personal_info_activity_head_layout);
        nickNameLayout = (LinearLayout) findViewById(R.id.modify_personal_info_activity_nickname_layout);
        sexLayout = (LinearLayout) findViewById(R.id.modify_personal_info_activity_sex_layout);
        birthdayLayout = (LinearLayout) findViewById(R.id.modify_personal_info_activity_birthday_layout);
        whLayout = (LinearLayout) findViewById(R.id.modify_personal_info_activity_wh_layout);
        marryLayout = (LinearLayout) findViewById(R.id.modify_personal_info_activity_marry_layout);
        childLayout = (LinearLayout) findViewById(R.id.modify_personal_info_activity_child_layout);

        childLine = findViewById(R.id.modify_personal_info_activity_child_line);

        tvBirthday = (TextView) findViewById(R.id.modify_personal_info_activity_birthday);
        tvWh = (TextView) findViewById(R.id.modify_personal_info_activity_height_weight);
        tvSex = (TextView) findViewById(R.id.modify_personal_info_activity_sex);
        head = (ImageView) findViewById(R.id.modify_personal_info_activity_head);
        tvMarry = (TextView) findViewById(R.id.modify_personal_info_activity_marry);
        tvChild = (TextView) findViewById(R.id.modify_personal_info_activity_child);

        etNickName = (EditText) findViewById(R.id.modify_personal_info_activity_nickname);

        // setHeadView needs both photo and head, so it runs only after both are assigned above.
        setHeadView();
        etNickName.setText(nickname);
        tvBirthday.setText(birthday);

        // With height 170 and weight 60 the text is "170" + height_unit + "/60" + weight_unit;
        // save strips those units and splits on "/", so this layout must stay in step with it.
        if (height > 0 || weight > 0) {
            tvWh.setText(height + this.getString(R.string.height_unit) + "/" + weight + this.getString(R.string.weight_unit));
        }

        // Only sex 1 shows items[0]; any other value, including 0, shows items[1] and reveals the
        // pregnancy row.
        if (sex != 1) {
            tvSex.setText(items[1]);
            childLine.setVisibility(View.VISIBLE);
            childLayout.setVisibility(View.VISIBLE);
        } else {
            tvSex.setText(items[0]);
        }

        // marry 2 shows marrys[1]; 0 or a value past the array leaves the layout's own text.
        if (marry > 0 && marry - 1 < marrys.length) {
            tvMarry.setText(marrys[marry - 1]);
        }

        // Only 0 and 1 map to an entry; -1 or anything else clears the text.
        if (child == 0) {
            tvChild.setText(childs[0]);
        } else if (child == 1) {
            tvChild.setText(childs[1]);
        } else {
            tvChild.setText("");
        }
        /**
         *  来自首次进入操作
         */
        if(userInfo != null){
            acTitle.initBtnTitleLeft().setVisibility(View.GONE);
            acTitle.initTitleNameTv().setText(R.string.perfect_information);
        }
    }

    private void listener() {
        // All rows and the submit button share this activity's onClick, which dispatches on view
        // id.
        headLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        marryLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        whLayout.setOnClickListener(this);
        findViewById(R.id.modify_personal_info_activity_submit_btn).setOnClickListener(this);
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
        // Only the profile save request type is handled; other types fall through silently.
        switch (bRequest.reqTypeInt) {
            case 2015020203://修改个人资料
                ModifyPersonalRes resBean = (ModifyPersonalRes) object;
                if (resBean !=null && resBean.isSuccess()) {
                    // Target object: the launch object when present, else the one in Share, else a
                    // new one.
                    UserInfo userInfo = Share.getUserInfo();
                    if (this.userInfo != null) {
                        userInfo = this.userInfo;
                    }
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    // Empty texts never overwrite values already on the object.
                    if (!TextUtils.isEmpty(tvBirthday.getText().toString())) {
                        userInfo.birthday = tvBirthday.getText().toString();
                    }
                    if (!TextUtils.isEmpty(etNickName.getText().toString())) {
                        userInfo.nickname = etNickName.getText().toString();
                    }
                    if (!TextUtils.isEmpty(tvSex.getText().toString())) {
                        userInfo.nickname = etNickName.getText().toString();
                    }
                    // sex was rederived from tvSex in save, so it reflects the submitted choice.
                    if (sex > 0) {
                        userInfo.sex = sex;
                    }
                    if (marry > 0) {
                        userInfo.marry = marry;
                    }
                    if (child > -1) {
                        userInfo.child = child;
                    }
                    // Height and weight are copied unconditionally; save has just parsed them from
                    // tvWh.
                    userInfo.height = height;
                    userInfo.weight = weight;

                    //photo
                    if(resBean.data != null && !TextUtils.isEmpty(resBean.data.head)){
                        userInfo.head = resBean.data.head;
                    }
                    Share.setUserInfo(userInfo);
                    // Content observers registered for this URI are told the user info changed.
                    getContentResolver().notifyChange(ConnectService.URI_REFLESH_USERINFO, null);
                    ToastView.showToastLong(R.string.save_success);
                    // Passes null as the gold value when the response has no data.
                    GoldToastView.show(this,resBean.data !=null ? resBean.data.gold:null);
                    // RESULT_OK lets the launching screen know the save went through before this
                    // one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastView.showToastLong(R.string.save_data_fail);
                }
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        // Shows the server's message when there is one, otherwise the generic failure text.
        switch (bRequest.reqTypeInt) {
            case 2015020203://修改个人资料
                BaseResBean data = (BaseResBean) object;
                if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
                    ToastView.showToastLong(data.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.save_data_fail);
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        // No preparation is done before the request runs.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popups were built with this activity as their click listener, so their own
            // buttons and the outside area dispatch here too.
            case R.id.space://点击其它，隐藏时间选择器
                if (birth != null) {
                    birth.dismiss();
                }
                if (wheight != null) {
                    wheight.dismiss();
                }
                break;
            case R.id.birthday_choose_submit://生日选择
                WindowUtil.softInputHide(this, v);
                // Only the label changes here; save reads the birthday from tvBirthday, not from
                // the birthday field.
                tvBirthday.setText(birth.getBirthday());
                birth.dismiss();
                break;
            case R.id.birthday_choose_cancel://生日取消
                birth.dismiss();
                break;

            case R.id.modify_personal_info_activity_head_layout://修改头像
                WindowUtil.softInputHide(this, v);
                showPicDialog();
                break;
            case R.id.modify_personal_info_activity_birthday_layout://选择生日
                WindowUtil.softInputHide(this, v);
                showBirthday();
                break;
            case R.id.modify_personal_info_activity_sex_layout://选择性别
                WindowUtil.softInputHide(this, v);
                showSex();
                break;
            case R.id.modify_personal_info_activity_wh_layout://选择身高、体重
                WindowUtil.softInputHide(this, v);
                showWHeight();
                break;
            case R.id.modify_personal_info_activity_marry_layout://选择婚姻
                WindowUtil.softInputHide(this, v);
                showMarry();
                break;
            case R.id.modify_personal_info_activity_child_layout://选择怀孕
                WindowUtil.softInputHide(this, v);
                showChild();
                break;

            // All validation and the request happen in save.
            case R.id.modify_personal_info_activity_submit_btn://确认修改
                WindowUtil.softInputHide(this, v);
                save();
                break;
            case R.id.weight_height_choose_submit://身高体重选择确认
                WindowUtil.softInputHide(this, v);
                // save later parses this text, so it must keep the height-unit/weight-unit layout
                // that finview writes.
                tvWh.setText(wheight.getWH());
                wheight.dismiss();
                break;
            case R.id.weight_height_choose_cancel:
                wheight.dismiss();
                break;
        }
    }

    /**
     * 性别选择
     */
    private final CharSequence[] items = {"男", "女"};

    /**
     * Only the label and row visibility change; the sex field is derived from the label when
     * saving.
     */
    private void showSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                tvSex.setText(items[item]);
                // Index 1 shows the pregnancy row, index 0 hides it; child keeps any earlier
                // choice either way.
                if (item == 1) {
                    childLine.setVisibility(View.VISIBLE);
                    childLayout.setVisibility(View.VISIBLE);
                } else {
                    childLine.setVisibility(View.GONE);
                    childLayout.setVisibility(View.GONE);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 生日选择
     */
    private void showBirthday() {
        // While a birthday popup is showing, another tap on the row does nothing.
        if (birth == null) {
            if (birth == null)
                birth = new SelectBirthday(this, this, tvBirthday.getText().toString());
            // Anchored to the submit button's window and shown at the bottom of the screen.
            birth.showAtLocation((View) findViewById(R.id.modify_personal_info_activity_submit_btn), Gravity.BOTTOM, 0, 0);
            birth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference lets the next tap build a fresh popup seeded from the
                    // latest text.
                    birth = null;
                }
            });
        }
    }

    /**
     * 身高体重选择
     */
    private void showWHeight() {
        if (wheight == null) {
            if (wheight == null)
                wheight = new SelectWeightHeight(this, this, height, weight);
            wheight.showAtLocation((View) findViewById(R.id.modify_personal_info_activity_submit_btn), Gravity.BOTTOM, 0, 0);
            // As with birthday, clearing on dismiss lets the row open a new popup next time.
            wheight.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    wheight = null;
                }
            });
        }
    }

    /**
     * 婚姻选择
     */
    private final CharSequence[] marrys = {"未婚", "已婚"};

    private void showMarry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择婚姻状况");
        builder.setItems(marrys, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Second entry gives marry 2, matching the marry - 1 lookup in finview.
                marry = item + 1;
                tvMarry.setText(marrys[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 是否怀孕
     */
    private final CharSequence[] childs = {"否", "是"};

    private void showChild() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否怀孕");
        builder.setItems(childs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Stores the picked index directly, so 0 or 1.
                child = item;
                tvChild.setText(childs[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 选择图片
     */
    private void showPicDialog() {
        // The builder is made once and reused; each show() call builds and shows a new dialog from
        // it.
        if (picDialog == null) {
            picDialog = new AlertDialog.Builder(this);
            picDialog.setTitle("选择图片");
            final String[] choicePic = new String[]{"相册", "拍照"};
            /**
             * 选择图片
             */
            picDialog.setItems(choicePic, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Gallery pick; 11 is the same value as ACTIVITY_SELECT_IMAGE handled in
                        // onActivityResult.
                        case 0:
                            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(pickIntent, 11);
                            break;
                        case 1:
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its output to this new path, which
                            // onActivityResult reads back under request 22.
                            picPath = FileUtils.createNewPicPath();
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
                            startActivityForResult(captureIntent, 22);
                            break;
                    }

                }
            });
            picDialog.create();
        }
        picDialog.show();
    }

    /**
     * Request codes for onActivityResult; 11 and 22 equal the literals used in showPicDialog.
     */
    private final static int ACTIVITY_SELECT_IMAGE = 11;// 选择图片
    private final static int ACTIVITY_TAKE_PHOTO = 22;// 拍照
    private final static int ACTIVITY_SELECT_PIC = 33;// 裁剪之后的图片

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_SELECT_IMAGE://相册
                    // The gallery returns a content URI; its DATA column is queried to get a file
                    // path for the crop intent.
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        if (originalUri != null) {
                            ContentResolver resolver = getContentResolver();
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = resolver.query(originalUri, proj, null, null, null);
                            // No row for the URI: the cursor is closed, an error toast shown and
                            // nothing cropped.
                            if (cursor == null || cursor.getCount() == 0) {
                                DBimUtils.closeCursor(cursor);
                                ToastView.showToastLong("图片选择出错");
                                return;
                            }
                            // Throws if the DATA column is absent from the query result.
                            int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String path = cursor.getString(picIndex);
                            DBimUtils.closeCursor(cursor);

                            if (!TextUtils.isEmpty(path)) {
                                startPhotoZoom(Uri.fromFile(new File(path)));
                            }

                        }
                    } else {
                        // Without a data URI, a "files" string list in the extras is used instead
                        // and only its first entry is cropped.
                        Bundle bundle = data.getExtras();
                        if (bundle == null || bundle.getStringArrayList("files") == null) {
                            break;
                        }
                        ArrayList<String> listfile = bundle.getStringArrayList("files");
                        if (!CollectionsUtils.isEmpty(listfile)) {
                            startPhotoZoom(Uri.fromFile(new File(listfile.get(0))));
                        }
                    }
                    break;
                case ACTIVITY_TAKE_PHOTO://拍照
                    // The captured file is copied to a second new path, and cropping starts from
                    // the original capture file.
                    File file = new File(picPath);
                    if (file.exists()) {
                        String pathNew = FileUtils.createNewPicPath();
                        FileUtils.copyBitmap(picPath, pathNew);
                        startPhotoZoom(Uri.fromFile(new File(picPath)));
                    }

                    break;
                case ACTIVITY_SELECT_PIC://裁剪图片
                    // The crop activity's result carries the cropped bitmap in its extras.
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
            }
        }

    }

    /**
     * 启动图片 调用裁剪程序
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks for a square 1:1 crop at 300x300 with return-data true, so the bitmap comes back in
        // the "data" extra that setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ACTIVITY_SELECT_PIC);
    }

    /**
     * * 保存裁剪之后的图片数据到本地
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // No extras means no bitmap, so the avatar stays unchanged.
        Bundle extras = picdata.getExtras();
        if (extras == null) {
            return;
        }
        Bitmap userProtNew = extras.getParcelable("data");

        if (userProtNew != null) {
            FileOutputStream fos = null;
            try {
                // A new avatar path is created each time; any file already there is deleted before
                // writing.
                photoPath = FileUtils.createNewHeadPicPath();
                File fileHead = new File(photoPath);
                if (fileHead.exists()) {
                    fileHead.delete();
                }
                fos = new FileOutputStream(fileHead);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                userProtNew.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure photoPath is nulled, so save uploads no file and the view keeps the
                // old avatar.
                photoPath = null;

            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                // The on-screen avatar is updated only when the file was written.
                if (photoPath != null) {
                    // A radius of 270 on a 300-pixel bitmap rounds it into a circle.
                    bitmapUserProt = ViewInfo.getRoundedCornerBitmap(userProtNew, 270f);//圆角处理
                    head.setImageBitmap(bitmapUserProt);
                }
            }

        }
    }


    /**
     * 保存信息
     */
    private void save() {
        // Checks run in order (nickname, nickname validity, birthday, sex, height/weight); the
        // first failure shows a toast and nothing is sent.
        if (TextUtils.isEmpty(etNickName.getText().toString().trim())) {
            ToastView.showToastLong("请填写您的昵称！");
        } else{
            String text = etNickName.getText().toString();
            // A nickname that ToolsUtil.getTextValue reduces to empty is rejected.
            if (TextUtils.isEmpty(ToolsUtil.getTextValue(text))) {
                ToastView.showToastShort("昵称不合法");
            }
            else if (TextUtils.isEmpty(tvBirthday.getText().toString().trim())) {
                ToastView.showToastLong("请设置您的生日！");
            } else if (TextUtils.isEmpty(tvSex.getText().toString().trim())) {
                ToastView.showToastLong("请设置您的性别！");
            } else if (TextUtils.isEmpty(tvWh.getText().toString().trim())) {
                ToastView.showToastLong("请设置您的身高/体重！");
            }
            else {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // Values come mostly from what the views show, not from the fields loaded at
                // start.
                nvps.add(new BasicNameValuePair("user_code", String.valueOf(userCode)));// 用户编号
                nvps.add(new BasicNameValuePair("nick_name", etNickName.getText().toString()));// 用户昵称
                nvps.add(new BasicNameValuePair("birthday", tvBirthday.getText().toString()));// 生日
                // Sex is rederived from the label: items[0] gives 1, items[1] gives 2.
                if (TextUtils.equals(tvSex.getText().toString(), items[0]))
                    sex = 1;
                else if (TextUtils.equals(tvSex.getText().toString(), items[1]))
                    sex = 2;
                else if (TextUtils.equals(tvSex.getText().toString(), items[2]))
                    sex = 3;
                nvps.add(new BasicNameValuePair("sex", String.valueOf(sex)));// 性别
                nvps.add(new BasicNameValuePair("marry", String.valueOf(marry)));// 婚姻状况
                // The pregnancy flag is omitted while still unset at -1.
                if (child >= 0)
                    nvps.add(new BasicNameValuePair("child", String.valueOf(child)));// 是否怀孕
                String wh = tvWh.getText().toString();
                // E.g. "170" + height_unit + "/60" + weight_unit loses both units to become
                // "170/60", then splits into height 170 and weight 60.
                wh = wh.replace(this.getString(R.string.weight_unit), "");
                wh = wh.replace(this.getString(R.string.height_unit), "");
                height = Integer.parseInt(wh.split("/")[0]);
                weight = Integer.parseInt(wh.split("/")[1]);
                nvps.add(new BasicNameValuePair("height", String.valueOf(height)));// 身高
                nvps.add(new BasicNameValuePair("weight", String.valueOf(weight)));// 体重

                // Holds the avatar file only when a crop was saved during this visit.
                List<String> files = new ArrayList<String>();
                if (!TextUtils.isEmpty(photoPath)) {
                    files.add(photoPath);
                }
                manager.savePersonalInfo(nvps, files);
                // The analytics event is logged once the request is issued, before its outcome is
                // known.
                MobclickAgent.onEvent(this,"main_more_save_mine_info");

            }
        }
    }

    /**
     * 设置头像
     */
    private void setHeadView() {
        // photo may be a local file or something ImageLoader can fetch; an existing local file is
        // decoded within imageSize and rounded, a missing one goes to ImageLoader, and an empty
        // value or failed decode shows the default avatar.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(photo)) {// 用户头像不为空
            File file = new File(photo);// 判断文件是否存在
            if (file.exists()) {// 文件存在
                bitmap = ImageUtils.decodeFileSizeMap(photo, imageSize, imageSize);// 本地地址加载本地SD图片
                bitmap = ViewInfo.getRoundedCornerBitmap(bitmap, 270f);//圆角处理
                if (bitmap != null) {
                    head.setImageBitmap(bitmap);
                } else {
                    head.setImageResource(R.drawable.default_avatar);
                }
            } else {// 文件不存在
                ImageLoader.getInstance().displayImage(photo, head, ImageUtils.getOptionsHead90());// 本地地址加载网络图片
            }
        } else {
            head.setImageResource(R.drawable.default_avatar);
        }

    }

}
