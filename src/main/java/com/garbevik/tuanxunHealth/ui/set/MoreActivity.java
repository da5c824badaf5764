/*
 * A panel hosted inside MainActivity that inflates more_activity, fills its header with the stored
 * avatar, nickname and user name, and routes taps on its rows to other activities. Construction
 * asks UserManager for start data, and onSuccess keeps the returned city list so it can be handed
 * to GoldMallActivity. The unread badges are read from the static ContentFragment.appInformation.
 * They are redrawn in onResume and whenever RefleshUIObserver is notified on
 * ConnectService.URI_REFLESH_USERINFO. The host has to call onResume to register that observer and
 * onDestroy to unregister it.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.ContentFragment;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.health.ConsultationActivity;
import com.garbevik.tuanxunHealth.ui.health.DoctorHomePageActivity;
import com.garbevik.tuanxunHealth.ui.health.PersonHomePageActivity;
import com.garbevik.tuanxunHealth.ui.login.RestPwdActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.StartDataBean;
import com.garbevik.tuanxunHealth.ui.login.business.UserManager;
import com.garbevik.tuanxunHealth.ui.set.bean.CityInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ViewInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements BusinessHttp.ResultCallback because the constructor passes this panel to UserManager
 * as the receiver of request results.
 */
public class MoreActivity extends BaseLayout implements BusinessHttp.ResultCallback {

    /**
     * Badge counters on the bgzx and dynamic rows; refleshTips hides each one unless its notice
     * count is positive.
     */
    private TextView  dynamicAmount, bgzxAmount;
    /**
     * Same object as getContext(), held as MainActivity; the constructor casts it, so a host
     * context of any other type throws ClassCastException.
     */
    private MainActivity context;         // 上下文对象
    private ActivityTitle title;
    private ImageView ivHead;
    private TextView  tvName;
    private TextView  tvMobile;
    private RelativeLayout headLayout;

    private RefleshUIObserver refleshUIObserver;

    private UserManager       manager;
    /**
     * Target width and height for decoding a local avatar file; the 300 here is overwritten in the
     * constructor by the result of BaseActivity.dp2px for 300.
     */
    private int               imageSize   = 300;

    /**
     * Cities handed to GoldMallActivity; it stays this empty ArrayList until start data arrives
     * with at least one city.
     */
    private List<CityInfo>    list        = new ArrayList<CityInfo>();

    /**
     * imageSize and manager must be set before onCreate, because onCreate sends the start-data
     * request through manager and findView's refleshUI decodes with imageSize.
     */
    public MoreActivity(Context context) {
        super(context);
        this.context = (MainActivity) context;
        imageSize = BaseActivity.dp2px(getResources(), 300.0F);
        manager = new UserManager(getContext(), this);
        onCreate();
    }

    public void onCreate() {
        // 系统启动接口获取数据
        manager.getStartActivityData();

        // Attaching to this (true) makes the layout's views children of this panel, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.more_activity, this, true);

        findView();
        listener();
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // observer callbacks and the view updates they make run on that thread; the observer is
        // only registered later, in onResume.
        refleshUIObserver = new RefleshUIObserver(new Handler());
    }

    private void findView() {
        title = (ActivityTitle) findViewById(R.id.layoutTitle);
        title.initBtnTitleLeft().setVisibility(GONE);

        bgzxAmount = (TextView) findViewById(R.id.more_activity_bgzx_amount);
        dynamicAmount = (TextView) findViewById(R.id.more_activity_dynamic_amount);
        ivHead = (ImageView) findViewById(R.id.more_activity_head);
        tvName = (TextView) findViewById(R.id.more_activity_name);
        tvMobile = (TextView) findViewById(R.id.more_activity_phone);
        headLayout = (RelativeLayout) findViewById(R.id.more_activity_head_layout);
        // Runs only after every view field is assigned, since refleshUI writes to ivHead, tvName
        // and tvMobile.
        refleshUI();
    }

    private void listener() {
        findViewById(R.id.more_activity_zlxg).setOnClickListener(this); // 资料修改
        findViewById(R.id.more_activity_prize).setOnClickListener(this); // 荣誉
        findViewById(R.id.more_activity_bgzx).setOnClickListener(this); // 报告咨询
        findViewById(R.id.more_activity_dynamic).setOnClickListener(this); // 动态
        findViewById(R.id.more_activity_gold).setOnClickListener(this); // 金币
        findViewById(R.id.more_gold_mall).setOnClickListener(this); // 金币商城
        findViewById(R.id.more_activity_mobile).setOnClickListener(this); // 绑定手机
        findViewById(R.id.more_activity_pwd).setOnClickListener(this); // 重置密码
        findViewById(R.id.more_activity_order).setOnClickListener(this); // 订单
        // The title's right button reaches onClick under R.id.iBtnTitleRight, which opens
        // SystemActivity.
        title.initiBtnTitleRight().setOnClickListener(this); // 设置按钮
        headLayout.setOnClickListener(this); // 头像
    }

    public void onResume() {
        // Unregistering first keeps repeated onResume calls from stacking registrations; the true
        // flag lets descendant URIs of URI_REFLESH_USERINFO notify as well.
        getContext().getContentResolver().unregisterContentObserver(refleshUIObserver);
        getContext().getContentResolver().registerContentObserver(ConnectService.URI_REFLESH_USERINFO, true, refleshUIObserver);
        refleshTips();

    }

    public void onPause() {

    }

    /**
     * The host must call this so the resolver stops calling an observer that refers to this panel.
     */
    public void onDestroy() {
        getContext().getContentResolver().unregisterContentObserver(refleshUIObserver);
    }

    @Override
    public void
    onSuccess(BusinessRequest bRequest, Object object) {
        // Only request type 2015012803 is handled; its result is cast to StartDataBean, and any
        // other type is ignored.
        int reqTypeInt = bRequest.reqTypeInt;
        switch (reqTypeInt) {
            case 2015012803:
                StartDataBean dataBean = (StartDataBean) object;
                if (dataBean == null) {
                    return;
                }
                // A null or empty city list leaves list unchanged, so a non-empty list from an
                // earlier reply is kept.
                if (dataBean.data.citys != null && dataBean.data.citys.size() > 0) {
                    list = dataBean.data.citys;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {

    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    /**
     * Each show* helper starts its activity with no extras; the gold and system-settings screens
     * are also reachable through onClick.
     */
    public void showGoldView() {
        Intent intent = new Intent(getContext(), GoldActivity.class);
        getContext().startActivity(intent);
    }

    public void showZhcz() {
        Intent intent = new Intent(getContext(), AcountActivity.class);
        getContext().startActivity(intent);
    }

    public void showKthy() {
        Intent intent = new Intent(getContext(), VipActivity.class);
        getContext().startActivity(intent);
    }

    public void showWdgz() {
        Intent intent = new Intent(getContext(), MyFocusActivity.class);
        getContext().startActivity(intent);
    }

    public void showZxls() {
        Intent intent = new Intent(getContext(), HistoryActivity.class);
        getContext().startActivity(intent);
    }

    public void showJrwh() {
        Intent intent = new Intent(getContext(), FamilyActivity.class);
        getContext().startActivity(intent);
    }

    public void showSysSet() {
        Intent intent = new Intent(getContext(), SystemActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_activity_head_layout:
                Intent headIntent = null;
                // Career 1 opens the person home page and any other value opens the doctor home
                // page; both receive the current user code under the extra name user_code.
                if (Share.getUserCareer() == 1) { // 个人
                    headIntent = new Intent(getContext(), PersonHomePageActivity.class);
                } else {
                    headIntent = new Intent(getContext(), DoctorHomePageActivity.class);
                }
                headIntent.putExtra("user_code", Share.getUserCode());
                getContext().startActivity(headIntent);

                break;
            case R.id.more_activity_bgzx:
                Intent intent = new Intent(getContext(), ConsultationActivity.class);
                Bundle bundle = new Bundle();
                // The flag is sent as showMore=true in the intent's extras.
                bundle.putBoolean("showMore", true);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                // 友盟统计
                MobclickAgent.onEvent(getContext(), "main_more_mine_consultation");
                break;
            case R.id.more_activity_dynamic:
                Intent dynamicIntent = new Intent(getContext(), MineDynamicActivity.class);
                getContext().startActivity(dynamicIntent);
                // 友盟统计
                MobclickAgent.onEvent(getContext(), "main_more_mine_dynamic");
                break;
            case R.id.more_activity_zlxg:
                Intent UerInfoIntent = new Intent(getContext(), ModifyPersonalInfoActivity.class);
                context.startActivity(UerInfoIntent);
                break;
            case R.id.more_activity_pwd:
                Intent restPwdIntent = new Intent(getContext(), RestPwdActivity.class);
                getContext().startActivity(restPwdIntent);
                break;
            case R.id.more_activity_mobile:
                Intent bindMobileIntent = new Intent(getContext(), BindMobileActivity.class);
                getContext().startActivity(bindMobileIntent);
                break;
            case R.id.more_activity_gold:
                Intent goldIntent = new Intent(getContext(), GoldActivity.class);
                getContext().startActivity(goldIntent);
                break;
            case R.id.more_gold_mall:
                Intent i = new Intent(getContext(), GoldMallActivity.class);
                // Passes the list kept by onSuccess, or the initial empty ArrayList, which is
                // Serializable, if no non-empty city list has arrived.
                i.putExtra("list", (Serializable) list);
                getContext().startActivity(i);
                break;
            case R.id.more_activity_prize:
                Intent strictIntent = new Intent(getContext(), PrizeActivity.class);
                getContext().startActivity(strictIntent);
                // 友盟统计
                MobclickAgent.onEvent(getContext(), "main_more_mine_prize");
                break;
            case R.id.more_activity_order:
                Intent orderIntent = new Intent(getContext(), OrderActivity.class);
                getContext().startActivity(orderIntent);
                break;
            case R.id.iBtnTitleRight:// 设置
                Intent sysSetActivity = new Intent(getContext(), SystemActivity.class);
                getContext().startActivity(sysSetActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Called while registered whenever URI_REFLESH_USERINFO or a descendant URI is notified; it
     * redraws both the header and the badge counts.
     */
    class RefleshUIObserver extends ContentObserver {
        public RefleshUIObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refleshUI();
            refleshTips();
        }
    }

    private void refleshUI() {
        // 头像
        String realHeadUrl = Share.getUserPhoto();
        // The stored photo string is used as a local file path when such a file exists, and
        // otherwise as a URL for ImageLoader.
        if (!TextUtils.isEmpty(realHeadUrl)) { // 有头像地址

            File file = new File(realHeadUrl);
            if (file.exists()) { // 本地有头像文件
                // Decodes the file at imageSize by imageSize and rounds its corners with 270; if
                // the resulting bitmap is null, the default avatar is shown.
                Bitmap realBitmap =
                        ViewInfo.getRoundedCornerBitmap(ImageUtils.decodeFileSizeMap(realHeadUrl, imageSize, imageSize), 270);
                if (realBitmap != null) { // 有头像缓存
                    ivHead.setImageBitmap(realBitmap);
                } else { // 没有缓存
                    ivHead.setImageResource(R.drawable.default_avatar);
                }
            } else { // 本地没有头像文件
                // There is no local file, so the string is loaded as a URL with the
                // ImageUtils.getOptionsHead90 display options.
                ImageLoader.getInstance().displayImage(realHeadUrl, ivHead, ImageUtils.getOptionsHead90());
            }
        } else {
            ivHead.setImageResource(R.drawable.default_avatar);
        }
        // 用户名
        tvName.setText(Share.getNickName());
        // 手机号码
        if (TextUtils.isEmpty(Share.getUserName())) {
            tvMobile.setVisibility(GONE);
        } else {
            tvMobile.setText(Share.getUserName());
            tvMobile.setVisibility(VISIBLE);
        }

    }

    /**
     * Both badges are hidden first, so a count that dropped to 0 or a null appInformation clears a
     * badge shown earlier. Example: a habit_share_notice.msg_count of 3 shows "3" on the dynamic
     * badge, while 0 or a null notice leaves it hidden.
     */
    private void refleshTips() {
        bgzxAmount.setVisibility(GONE);
        dynamicAmount.setVisibility(GONE);
        if (ContentFragment.appInformation != null) {
            if (ContentFragment.appInformation.habit_share_notice != null
                    && ContentFragment.appInformation.habit_share_notice.msg_count > 0) {
                dynamicAmount.setVisibility(VISIBLE);
                dynamicAmount.setText(String.valueOf(ContentFragment.appInformation.habit_share_notice.msg_count));
            }

            if (ContentFragment.appInformation.report_chat_notice != null
                    && ContentFragment.appInformation.report_chat_notice.msg_count > 0) {
                bgzxAmount.setVisibility(VISIBLE);
                bgzxAmount.setText(String.valueOf(ContentFragment.appInformation.report_chat_notice.msg_count));
            }

        }

    }
}
