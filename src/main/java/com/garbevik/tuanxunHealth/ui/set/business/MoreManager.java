/*
 * Builds and sends the app's account, coupon, health-coin, order, feedback and version-check
 * requests, with one public method per server operation. Each method fills a BusinessRequest with
 * a result class, endpoint, request type, progress-dialog flags and parameters, then passes it to
 * the shared BusinessHttp. BusinessHttp runs the request and reports back through the callback
 * given to the constructor. Replies are told apart by reqTypeInt, which every method sets to one
 * of the REQ_TYPEINT constants. Most methods read the current user code from Share at call time,
 * and the constructor must run first because every method uses mBusinessHttp.
 */
package com.garbevik.tuanxunHealth.ui.set.business;

import android.content.Context;
import android.text.TextUtils;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.set.bean.AppInformationRes;
import com.garbevik.tuanxunHealth.ui.set.bean.AppVersion;
import com.garbevik.tuanxunHealth.ui.set.bean.CaptchaRes;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldChangeRes;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldExchangeRes;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldIntroRes;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldLoginRes;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldRecordRes;
import com.garbevik.tuanxunHealth.ui.set.bean.ModifyPersonalRes;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderListResBean;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfoRes;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeListRes;
import com.garbevik.tuanxunHealth.ui.set.bean.TokenRes;
import com.garbevik.tuanxunHealth.ui.set.bean.UpdateInfoRes;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The only state kept between calls is the http helper and the cached version-check request. Every
 * method returns nothing, so callers see results only through the registered callback.
 */
public class MoreManager {

    /** 标签 */
    protected static final String TAG = MoreManager.class.getSimpleName();
    /** http请求队列, 实际操作者 */
    public BusinessHttp mBusinessHttp;

    // ==================更多界面开始====================
    private BusinessRequest bRequestCityList, bRequestUpdateVersion;

    /** 获取优惠包列表 */
    public final static int REQ_TYPEINT_GET_PRIZE_LIST = 2015020201;
    /** 获取已领取列表详情 */
    public final static int REQ_TYPEINT_GET_PRIZE_INFO = 2015020202;
    /** 修改个人信息 */
    public final static int REQ_TYPEINT_SAVE_PERSONAL_INFO = 2015020203;
    /** 绑定手机号 */
    public final static int REQ_TYPEINT_BIND_MOBILE = 2015020204;
    /** 获取验证码 */
    public final static int REQ_TYPEINT_GET_CAPTCHA = 2015020205;
    /** 保存密码 */
    public final static int REQ_TYPEINT_SAVE_PWD = 2015020206;
    /** 获取更新列表 */
    public final static int REQ_TYPEINT_GET_UPDATE_LIST = 2015020207;
    /** 发送建议 */
    public final static int REQ_TYPEINT_SEND_SUGGEST = 2015020208;
    /** 注册 */
    public final static int REQ_TYPEINT_USER_REGIST = 2015020209;
    /** app提示类信息 */
    public final static int REQ_TYPEINT_APP_INIT = 2015020210;
    /** 更新最后阅读时间 */
    public final static int REQ_TYPEINT_UPDATE_LASTTIME = 2015020211;
    /** 查询健康币记录信息 */
    public final static int REQ_TYPEINT_GET_GOLD_RECORD = 2015020212;
    /** 查询获取健康币商品信息列表 */
    public final static int REQ_TYPEINT_GET_GOLD_GOODS = 2015020213;
    /** 获取获得健康币渠道信息列表 */
    public final static int REQ_TYPEINT_GET_GOLD_SOURCE = 2015020214;
    /** 获取登录奖励健康币信息 */
    public final static int REQ_TYPEINT_GET_GOLD_LOGIN = 2015020215;
    /** 健康币兑换商品 */
    public final static int REQ_TYPEINT_GOLD_TO_GOODS = 2015020216;
    /**
     * 获取订单列表信息信息
     */
    public final static int REQ_TYPEINT_ORDER_LIST = 2015020217;
    /**
     * 删除订单
     */
    public final static int REQ_TYPEINT_DELETE_ORDER = 2015020218;

    /**
     * 版本更新
     */
    public final static int REQ_TYPEINT_UPDATE_VERSION = 2015020219;

    /**
     * 获取登录凭证
     */
    public final static int REQ_TYPEINT_GET_TOKEN = 2015020220;
    /** 优惠券赠送 手机号*/
    public final static int REQ_TYPEINT_SEND_MSG_TO_PHONE = 2016020908; 

    // =======================更多界面结束==================

    // =======================接口开始====================

    public void dismiss() {
    }

    /**
     * 构造
     * @param context
     * @param resultCallback
     */
    public MoreManager(Context context, BusinessHttp.ResultCallback resultCallback) {
        // Each manager creates its own BusinessHttp from the given context, so two managers do not
        // share a request helper or a callback.
        mBusinessHttp = new BusinessHttp(context);
        // This single callback receives the results of every request this manager starts. It is
        // set only here, so one manager serves exactly one listener.
        mBusinessHttp.setResultCallback(resultCallback);
    }

    /**
     * 获取优惠券列表数据
     */
    public void getPrizeList(int page) {
        BusinessRequest b = new BusinessRequest();

        // A silent paged request: both progress-dialog flags are off, so the caller must show its
        // own loading state if it needs one.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = PrizeListRes.class;
        // Using += adds a relative path to the default url that BusinessRequest starts with.
        // Methods that assign a full address instead do not use that base.
        bRequest.url += "user/coupon/list";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_PRIZE_LIST;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("page", page);
        // The page size is fixed at 10, so caller paging logic must assume ten rows per page. A
        // short page is the only sign of the end of the list.
        bRequest.paramsMap.put("page_size", 10);
        // The user code is read when the call is made, not when the manager is built. A login or
        // logout between calls changes what is sent.
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        // The request is asynchronous and this method returns at once. The reply reaches the
        // callback tagged REQ_TYPEINT_GET_PRIZE_LIST.
        mBusinessHttp.startRequest(bRequest);

    }

    /**
     * 获取优惠券详情
     */
    public void getPrizeInfo(long inspire_code) {
        BusinessRequest b = new BusinessRequest();

        // Same silent pattern as getPrizeList, but for one item. The long inspire_code is
        // autoboxed to Long when it goes into the map.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = PrizeInfoRes.class;
        bRequest.url += "ucenter/user/inspire/info";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_PRIZE_INFO;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("inspire_code", inspire_code);
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);

    }

    /**
     * 修改个人信息
     * @param pathSrc
     */
    public void savePersonalInfo(List<NameValuePair> nvps, List<String> pathSrc) {

        BusinessRequest b = new BusinessRequest();

        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        // This is the only method here that attaches file paths and uses requestType 2. Its form
        // fields come from the caller's NameValuePair list instead of paramsMap.
        bRequest.filePath = pathSrc;
        bRequest.classResult = ModifyPersonalRes.class;
        // A full address replaces the default base url instead of adding to it.
        bRequest.url = "http://www.health-service.example/ysjk/app/ucenter/user/info/edit";
        bRequest.requestType = 2;
        // isShowProDialog is not set, so it keeps BusinessRequest's default. proDialogMsgId
        // supplies the submit text for the dialog.
        bRequest.proDialogMsgId = R.string.pro_base_submit;
        bRequest.reqTypeInt = REQ_TYPEINT_SAVE_PERSONAL_INFO;

        // The caller's list is assigned by reference, not copied. No user_code is added here, so
        // the caller must put any needed fields into nvps.
        bRequest.paramsNvps = nvps;

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     * 绑定手机号
     * @param mobile
     * @param captcha
     */
    public void bindMobile(String mobile, String captcha, long time) {

        BusinessRequest b = new BusinessRequest();

        // The result is parsed as BaseResBean, so the callback gets only the common response
        // fields and no bound-mobile data.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.proDialogMsgId = R.string.pro_base_submit;
        bRequest.classResult = BaseResBean.class;
        bRequest.url = "http://www.health-service.example/esb/xucenter/bind/mobile";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_BIND_MOBILE;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("mobile", mobile);
        bRequest.paramsMap.put("captcha", captcha);
        // The caller's timestamp is sent as a long under the key timestamp. This key is used
        // together with the captcha.
        bRequest.paramsMap.put("timestamp", time);
        bRequest.paramsMap.put("user_code", Share.getUserCode());
        mBusinessHttp.startRequest(bRequest);

    }

  //获取登录凭证
    public void getToken(int status) {

        BusinessRequest b = new BusinessRequest();

        // Builds a parameterless token request. The status argument never goes into the request.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.classResult = TokenRes.class;
        bRequest.url = "http://www.health-service.example/esb/xucenter/getToken";
        bRequest.requestType = 0;
        // The request is flagged as not needing login. Only getToken and getCaptcha clear
        // shouldLogin; every other method keeps the default.
        bRequest.shouldLogin = false;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_TOKEN;

        mBusinessHttp.startRequest(bRequest);

    }
    /**
     * 获取验证码
     * 
     * @param status
     */
    public void getCaptcha(String mobile, int status, String jmzd, String sign) {

        BusinessRequest b = new BusinessRequest();

        // The captcha request is also flagged as not needing login. The caller's status goes out
        // under the key action, and jmzd and sign are passed through unchanged.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.classResult = CaptchaRes.class;
        bRequest.url = "http://www.health-service.example/esb/xucenter/captcha";
        bRequest.requestType = 0;
        bRequest.shouldLogin = false;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_CAPTCHA;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("mobile", mobile);
        bRequest.paramsMap.put("action", status);
        bRequest.paramsMap.put("jmzd", jmzd);
        bRequest.paramsMap.put("sign", sign);
        // The null check short-circuits, so the password is read only when user info exists. With
        // no stored user, or one with an empty password, updateSession is set. A user with a
        // stored non-empty password keeps the default.
        if (Share.getUserInfo() == null || TextUtils.isEmpty(Share.getUserInfo().password)) {
            bRequest.updateSession = true;
        }
        // user_code is added after the session decision. It is still sent when no user is stored,
        // with whatever Share returns then.
        bRequest.paramsMap.put("user_code", Share.getUserCode());
        mBusinessHttp.startRequest(bRequest);

    }

    /**
     * 保存密码
     * @param password
     * @param captcha
     */
    public void savePwd(String mobile, String password, String captcha) {

        BusinessRequest b = new BusinessRequest();

        // The password, captcha and mobile go out together in one map with the submit dialog text.
        // The reply is only a BaseResBean, so the callback checks success through the common
        // fields.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.classResult = BaseResBean.class;
        bRequest.url = "http://www.health-service.example/esb/xucenter/register/password/set";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_SAVE_PWD;
        bRequest.proDialogMsgId = R.string.pro_base_submit;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("mobile", mobile);
        bRequest.paramsMap.put("password", password);
        bRequest.paramsMap.put("captcha", captcha);
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     * 获取更新列表
     * @param page
     */
    public void getUpdateList(int page) {
        BusinessRequest b = new BusinessRequest();

        // Same paging contract as getPrizeList: page comes from the caller, page_size is fixed at
        // 10, and no dialog is shown.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = UpdateInfoRes.class;
        bRequest.url += "updateList";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_UPDATE_LIST;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("page", page);
        bRequest.paramsMap.put("page_size", 10);
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     * 更新软件版本
     * 
     * @param showProDialog
     */
    public void updateVersion(boolean showProDialog) {
        // The version request is built only on the first call and then kept in
        // bRequestUpdateVersion. Because of this, the showProDialog value from that first call
        // decides whether later checks show a dialog.
        if (bRequestUpdateVersion == null) {
            bRequestUpdateVersion = new BusinessRequest();
            bRequestUpdateVersion.isShowProDialog = showProDialog;
            bRequestUpdateVersion.isOnlyOnPreExecute = false;
            bRequestUpdateVersion.classResult = AppVersion.class;
            // The path is added only once because the building block runs only once. Repeated
            // calls therefore never stack the path onto the url.
            bRequestUpdateVersion.url += "latestVersion";
            bRequestUpdateVersion.requestType = 0;
            bRequestUpdateVersion.reqTypeInt = REQ_TYPEINT_UPDATE_VERSION;
            bRequestUpdateVersion.proDialogMsgId = R.string.toast_requet_version;
            bRequestUpdateVersion.paramsMap = new HashMap<String, Object>();
        }
        // These two keys are put again on every call, which overwrites the values instead of
        // growing the map. The reused map holds the same entries each time.
        bRequestUpdateVersion.paramsMap.put("type", 1);
        bRequestUpdateVersion.paramsMap.put("appType", "3");
        // The same request object is submitted every time, and replies come back tagged
        // REQ_TYPEINT_UPDATE_VERSION.
        mBusinessHttp.startRequest(bRequestUpdateVersion);
    }

    /**
     * 发送用户反馈
     * @param content
     */
    public void sendSuggest(String content) {
        BusinessRequest b = new BusinessRequest();

        // Feedback is sent with a visible progress dialog showing the submit text. The content
        // string goes through exactly as given, with no length or empty check here.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = true;
        bRequest.classResult = BaseResBean.class;
        bRequest.url += "feedback";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_SEND_SUGGEST;
        bRequest.proDialogMsgId = R.string.pro_base_submit;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("content", content);
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);
    }
    
    /**
     * 赠送到手机
     * @param type
     */
    public void sendMessageToPhone(String coupon_no, String to_mobile, int type) {
        BusinessRequest b = new BusinessRequest();

        // The coupon is sent to another mobile number. The coupon number, target mobile and the
        // caller's type go out with the user code, and the dialog shows the send_to_phone text.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = true;
        bRequest.classResult = BaseResBean.class;
        bRequest.url += "coupon/handsel";
        bRequest.requestType = 0;
        // This constant does not follow the consecutive range of the other REQ_TYPEINT values, so
        // reply handling must compare it exactly and never assume a range.
        bRequest.reqTypeInt = REQ_TYPEINT_SEND_MSG_TO_PHONE;
        bRequest.proDialogMsgId = R.string.send_to_phone;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("coupon_no", coupon_no);
        bRequest.paramsMap.put("to_mobile", to_mobile);
        bRequest.paramsMap.put("type", type);
        bRequest.paramsMap.put("user_code", Share.getUserCode());
        mBusinessHttp.startRequest(bRequest);
    }

    /**
     * 注册
     * @param username
     * @param password
     * @param captcha
     */
    public void regist(String username, String password, String captcha, String mobile, long time) {

        BusinessRequest b = new BusinessRequest();

        // Registration is the only method here using requestType 1. It sends a NameValuePair list
        // instead of paramsMap, so every value must be a String.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = true;
        bRequest.classResult = BaseResBean.class;
        bRequest.url = "http://www.health-service.example/esb/xucenter/register/password/new";
        bRequest.requestType = 1;
        bRequest.reqTypeInt = REQ_TYPEINT_USER_REGIST;
        bRequest.proDialogMsgId = R.string.pro_base_submit;

        bRequest.paramsNvps = new ArrayList<NameValuePair>();
        bRequest.paramsNvps.add(new BasicNameValuePair("nickname", username));
        bRequest.paramsNvps.add(new BasicNameValuePair("password", password));
        bRequest.paramsNvps.add(new BasicNameValuePair("captcha", captcha));
        bRequest.paramsNvps.add(new BasicNameValuePair("mobile", mobile));
        // The long timestamp is turned into its decimal text; for example, 42 becomes "42". No
        // user_code is sent with registration.
        bRequest.paramsNvps.add(new BasicNameValuePair("timestamp", String.valueOf(time)));

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     * 获取APP的其他数据
     */
    public void loadAppTips() {
        BusinessRequest b = new BusinessRequest();

        // Silent request whose only parameter is the user code. The reply is parsed into
        // AppInformationRes and tagged REQ_TYPEINT_APP_INIT.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = AppInformationRes.class;
        bRequest.url += "ucenter/information";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_APP_INIT;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     * 更新最后阅读时间
     */
    public void updateLastTime(int type, long report_id) {
        BusinessRequest b = new BusinessRequest();

        // A silent update: the caller's type and report_id are sent with the user code. Only the
        // common BaseResBean fields come back.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = BaseResBean.class;
        bRequest.url += "unotice/lasttime/set";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_UPDATE_LASTTIME;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("user_code", Share.getUserCode());
        bRequest.paramsMap.put("type", type);
        bRequest.paramsMap.put("report_id", report_id);

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     *获取健康币记录
     */
    public void getGoldRecord(int page) {
        BusinessRequest b = new BusinessRequest();

        // The coin history is paged the same way as the other lists, at ten rows per page. The
        // user code goes under user_code.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = GoldRecordRes.class;
        bRequest.url += "gold/mycoin/record";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_GOLD_RECORD;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("user_code", Share.getUserCode());
        bRequest.paramsMap.put("page", page);
        bRequest.paramsMap.put("page_size", 10);

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     *  获取健康币商品信息列表
     */
    public void getGoldGoods(String zone) {
        BusinessRequest b = new BusinessRequest();

        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = GoldChangeRes.class;
        bRequest.url += "gold/goods";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_GOLD_GOODS;

        bRequest.paramsMap = new HashMap<String, Object>();
        // This method sends the user code under the key usercode, unlike the user_code key used
        // elsewhere. Keep this spelling when editing.
        bRequest.paramsMap.put("usercode", Share.getUserCode());
        // The zone string is passed through as given. Null or empty checks, if needed, belong with
        // the caller.
        bRequest.paramsMap.put("zone", zone);

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     *  获取获得健康币渠道信息列表
     */
    public void getGoldSource() {
        BusinessRequest b = new BusinessRequest();

        // A silent request that needs only the user code. The reply is parsed into GoldIntroRes.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = GoldIntroRes.class;
        bRequest.url += "gold/canals";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_GOLD_SOURCE;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     *  获取登录奖励健康币
     */
    public void getLoginGold() {
        BusinessRequest b = new BusinessRequest();

        // The login-reward query is silent. The reply arrives as GoldLoginRes, tagged
        // REQ_TYPEINT_GET_GOLD_LOGIN.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = GoldLoginRes.class;
        bRequest.url += "gold/login/coin";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GET_GOLD_LOGIN;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     *健康币兑换商品
     */
    public void goldToGoods(long goods_code) {
        BusinessRequest b = new BusinessRequest();

        // The exchange shows a progress dialog, but proDialogMsgId is not set, so the dialog uses
        // whatever default BusinessRequest holds. The reply is parsed into GoldExchangeRes.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = true;
        bRequest.classResult = GoldExchangeRes.class;
        bRequest.url += "gold/goods/post";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_GOLD_TO_GOODS;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("user_code", Share.getUserCode());
        bRequest.paramsMap.put("goods_code", goods_code);

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     *获取订单列表
     * @param page
     */
    public void queryOrderList(int page) {
        BusinessRequest b = new BusinessRequest();

        // The order list is paged at ten rows. Putting page a second time under the same key
        // overwrites the value and does not add a second parameter.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = false;
        bRequest.classResult = OrderListResBean.class;
        bRequest.url += "order/list";
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_ORDER_LIST;

        bRequest.paramsMap = new HashMap<String, Object>();
        bRequest.paramsMap.put("page", page);
        bRequest.paramsMap.put("page", page);
        bRequest.paramsMap.put("page_size", 10);
        bRequest.paramsMap.put("user_code", Share.getUserCode());

        mBusinessHttp.startRequest(bRequest);
    }

    /**
     * 删除订单
     * @param index
     */
    public void delOrderInfo(String order_num, int index, int type) {
        BusinessRequest b = new BusinessRequest();

        // The delete request shows a progress dialog and is tagged REQ_TYPEINT_DELETE_ORDER.
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = true;
        bRequest.classResult = BaseResBean.class;
        bRequest.url += "order/del";
        // index is stored in reqTypeInt2 on the request and never sent to the server. This is the
        // only method here that sets reqTypeInt2, so the row position stays attached to this
        // particular request.
        bRequest.reqTypeInt2 = index;
        bRequest.requestType = 0;
        bRequest.reqTypeInt = REQ_TYPEINT_DELETE_ORDER;

        bRequest.paramsMap = new HashMap<String, Object>();
        // The caller's order_num goes out under the key order_no, along with the user code and the
        // caller's type.
        bRequest.paramsMap.put("order_no", order_num);
        bRequest.paramsMap.put("user_code", Share.getUserCode());
        bRequest.paramsMap.put("type", type);

        mBusinessHttp.startRequest(bRequest);
    }

 

}
