/*
 * Builds and starts every network request for the TCM exam flow and for the orders, coupons and
 * refunds attached to it. Each public method creates a new BusinessRequest and fills in its
 * progress-dialog flags, result bean class, endpoint path, request type, its own reqTypeInt
 * constant and its parameters. Every method adds the current user code from Share, then hands the
 * request to the single BusinessHttp and returns the RequestTask it gives back. All results arrive
 * at the one ResultCallback passed to the constructor, so callers pick the response apart by
 * reqTypeInt. The class enforces no order of calls, and each method stands alone.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.business;

import android.content.Context;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.OrderCheckInfoResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMCardSelectResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMCardValidataResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMOrderRefundReasonResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNavResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamOrderResBean1;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamSaveSXResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamStartResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMWareResBean;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfoResBean;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * TCMManager.java : 中医体质检测的接口集合 <br/>
 * <p>
 * PackageName : com.garbevik.tuanxunHealth.ui.cloudphyexam.business <br/>
 */
public class TCMManager {

    /**
     * 中医体质——开始测评——/tcmexam/start
     */
    public static final int REQ_TYPEINT_START = 2015062601;
    /**
     * 中医体质——获取上次测评的结果——/tcmexam/collect/get
     */
    public static final int REQ_TYPEINT_LAST_RESULT = 2015062602;
    /**
     * 中医体质——获取主诉问题、报告项目等导航信息——/tcmexam/mldata
     */
    public static final int REQ_TYPEINT_GET_TCM_ML = 2015062603;
    /**
     * 中医体质——保存主诉问题答案、报告项目答案——/tcmexam/collect/set/a
     */
    public static final int REQ_TYPEINT_SAVE_ML_DATA = 2015062604;
    /**
     * 中医体质——上传舌象、面象、色象数据——/tcmexam/collect/set/b
     */
    public static final int REQ_TYPEINT_SAVE_SX_DATA = 2015062605;
    /**
     * 中医体质——上传症状描述、体温、血压、脉搏等数据——/tcmexam/collect/set/c
     */
    public static final int REQ_TYPEINT_SAVE_ZS_DATA = 2015062606;
    /**
     * 中医体质——创建订单——/order/newV2
     */
    public static final int REQ_TYPEINT_CREATE_ORDER = 2015062607;
    /**
     * 中医体质——验证优惠券号——/coupon/check
     */
    public static final int REQ_TYPEINT_CHECK_CARD = 2015062608;
    /**
     * 中医体质——订单付款——/order/pay
     */
    public static final int REQ_TYPEINT_CHECK_PAY = 2015062609;
    /**
     * 中医体质——获取测试结果——tcmexam/report/info
     */
    public static final int REQ_TYPEINT_TCM_REPORT = 2015062610;

    /**
     * 中医体质——查看产品详情——/order/ware/info
     */
    public static final int REQ_TYPEINT_WAR_INFO = 2015082810;
    /**
     * 获取用户已使用的和未使用的优惠券
     */
    public static final int REQ_TYPEINT_COUPON_LIST = 2015083101;
    /**
     * 优惠券号校验 (验证通过后，用户即获得使用此优惠券的权利，未验证通过的优惠券号无法购买商品。)
     */
    public static final int REQ_TYPEINT_COUPON_VALIDATE = 2015090101;
    /**
     * 综合检查页 (校验优惠券状态与订单状态，并返回校验结果给前端)
     */
    public static final int REQ_TYPEINT_ORDER_CHECK = 2015090102;
    /**
     * 取消订单理由
     */
    public static final int REQ_TYPEINT_REFUND_REASONS = 2015090103;
    /**
     * 取消订单
     */
    public static final int REQ_TYPEINT_ORDER_REFUND = 2015090104;

    /**
     * 获取订单详情
     */
    public static final int REQ_TYPEINT_ORDER_INFO = 2015090105;

    /**
     * 设置成已付款状态
     */
    public static final int REQ_TYPEINT_ORDER_PAY_SET = 2015100901;

    /**
     * Created once per manager and shared by every request method, so all requests from one
     * TCMManager report to the same ResultCallback.
     */
    public BusinessHttp mBusinessHttp;

    /**
     * The callback is attached here, before any method can start a request, so no result can
     * arrive without a listener.
     */
    public TCMManager(Context context, BusinessHttp.ResultCallback callback) {
        super();
        mBusinessHttp = new BusinessHttp(context);
        mBusinessHttp.setResultCallback(callback);
    }

    /**
     * Function: 中医体质——开始测评——/tcmexam/start <br/>
     */
    public RequestTask tcmStart() {

        BusinessRequest request = new BusinessRequest();

        // The same pattern is used by every method below. A fresh BusinessRequest is built per
        // call, so flags or parameters from one call never leak into another.
        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        // Shows a progress dialog while the exam is being started. The two read-only fetches that
        // follow turn the dialog off.
        mRequest.isShowProDialog = true;
        mRequest.classResult = TCMPhyExamStartResBean.class;
        // Uses += so the path is appended to whatever url a new BusinessRequest starts with. The
        // two upload methods below assign a complete url instead.
        mRequest.url += "tcmexam/start";
        // Request type 0 goes with paramsMap. Every method using types 1 and 2 fills paramsNvps
        // instead, so the two must stay matched if the type is changed.
        mRequest.requestType = 0;
        // This constant is what the shared callback sees for this request. It is how a start
        // result is told apart from the other responses.
        mRequest.reqTypeInt = REQ_TYPEINT_START;
        mRequest.paramsMap = new HashMap<>();
        // Share.getUserCode() is read when the request is built, so the request carries whichever
        // user is current at that moment.
        mRequest.paramsMap.put("user_code", Share.getUserCode());

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——获取上次测评的结果——/tcmexam/collect/get <br/>
     */
    public RequestTask getTcmResult(String tjh) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = false;
        mRequest.classResult = TCMPhyExamResultResBean.class;
        // Fetches previously collected exam data for the given tjh. It uses the same type-0 map
        // parameters as tcmStart, but shows no dialog.
        mRequest.url += "tcmexam/collect/get";
        mRequest.requestType = 0;
        mRequest.reqTypeInt = REQ_TYPEINT_LAST_RESULT;
        mRequest.paramsMap = new HashMap<>();
        mRequest.paramsMap.put("user_code", Share.getUserCode());
        // tjh is stored in the map unchanged, so a null tjh is passed through as null.
        mRequest.paramsMap.put("tjh", tjh);

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——获取主诉问题、报告项目等导航信息——/tcmexam/mldata <br/>
     */
    public RequestTask getTCMML() {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = false;
        mRequest.classResult = TCMPhyExamNavResBean.class;
        // Takes no tjh, only the user code, so the navigation data it loads does not depend on a
        // particular exam.
        mRequest.url += "tcmexam/mldata";
        mRequest.requestType = 0;
        mRequest.reqTypeInt = REQ_TYPEINT_GET_TCM_ML;
        mRequest.paramsMap = new HashMap<>();
        mRequest.paramsMap.put("user_code", Share.getUserCode());

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——保存主诉问题答案、报告项目答案——/tcmexam/collect/set/a <br/>
     */
    public RequestTask saveMLData(String tjh, String json_data,
            boolean check_net, boolean skip) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = BaseResBean.class;
        // The two booleans travel on the request unchanged, so the callback can read back the
        // check_net and skip values this save was made with. BusinessBase itself does not act on
        // them here.
        mRequest.reqTypeBoolean = check_net;
        mRequest.reqTypeBoolean2 = skip;
        mRequest.url += "tcmexam/collect/set/a";
        // Type 1 with paramsNvps. This save sends only form fields and no files, unlike the two
        // type-2 uploads that follow.
        mRequest.requestType = 1;
        // The dialog text comes from the pro_data_uploading string resource, and every upload or
        // order method below reuses the same message.
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_SAVE_ML_DATA;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("tjh", tjh));
        // json_data is sent as one pre-serialized string. This method neither builds nor checks
        // the JSON, so the caller must supply the finished payload.
        mRequest.paramsNvps.add(new BasicNameValuePair("json_data", json_data));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——上传舌象、面象、色象数据——/tcmexam/collect/set/b <br/>
     */
    public RequestTask saveSXData(String tjh, List<String> imageList,
            List<ImageInfo> array, boolean skip) {

        // Collects the ids of images to delete from the ImageInfo list. They are sent together as
        // one JSON array in dele_file.
        List<Long> dele_ids = new ArrayList<Long>();
        // When CollectionsUtils.isEmpty reports no entries, dele_ids stays empty and dele_file is
        // sent as "[]".
        if (!CollectionsUtils.isEmpty(array)) {
            for (ImageInfo info : array) {
                // Null entries are skipped rather than failing. For example, a list holding ids 3,
                // null and 7 yields dele_file "[3,7]".
                if (info != null) {
                    // Each id goes through Long.valueOf before being boxed into the list, so
                    // JSONArray writes it as a JSON number.
                    dele_ids.add(Long.valueOf(info.id));
                }
            }
        }

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        // Unlike saveMLData, this method has only one flag, and skip goes into reqTypeBoolean.
        mRequest.reqTypeBoolean = skip;
        mRequest.classResult = TCMPhyExamSaveSXResBean.class;
        // Assigns a complete url rather than appending a path, so this request does not use the
        // default url that += methods build on.
        mRequest.url = "http://api.health.example/ysjk/app/tcmexam/collect/set/b";
        // Type 2 is used by the two methods that also set filePath. It pairs form fields with a
        // list of local files.
        mRequest.requestType = 2;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_SAVE_SX_DATA;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("tjh", tjh));
        // new JSONArray(...).toString() turns the id list into compact JSON text such as "[3,7]".
        // The server receives it as a single form field.
        mRequest.paramsNvps.add(new BasicNameValuePair("dele_file",
                new JSONArray(dele_ids).toString()));
        // The image paths are passed by reference. Changing the caller's list before BusinessHttp
        // reads it would change what is uploaded.
        mRequest.filePath = imageList;

        LogUtils.e("208TCMManager", tjh);
        LogUtils.e("209TCMManager", new JSONArray(dele_ids).toString());
        // imageList.toString() is called here, so imageList must be non-null or the method throws
        // before the request starts.
        LogUtils.e("210TCMManager", imageList.toString());

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——上传症状描述、体温、血压、脉搏等数据——/tcmexam/collect/set/c <br/>
     */
    public RequestTask saveZSData(String tjh, String content,
            List<String> rcpFileNameList, int time, List<Long> dele_file) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = TCMPhyExamSaveSXResBean.class;
        // Like saveSXData, this assigns a full url and reuses TCMPhyExamSaveSXResBean as the
        // result class. It does so even though it saves different data.
        mRequest.url = "http://api.health.example/ysjk/app/tcmexam/collect/set/c";
        mRequest.requestType = 2;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_SAVE_ZS_DATA;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("tjh", tjh));
        mRequest.paramsNvps.add(new BasicNameValuePair("content", content));
        // time is sent as its decimal text. For example, 36 becomes "36".
        mRequest.paramsNvps.add(new BasicNameValuePair("time", String
                .valueOf(time)));
        // The caller gives dele_file ready-made as Long ids. This method does not derive them from
        // ImageInfo the way saveSXData does.
        mRequest.paramsNvps.add(new BasicNameValuePair("dele_file",
                new JSONArray(dele_file).toString()));
        // The rcpFileNameList paths become the files of this type-2 upload.
        mRequest.filePath = rcpFileNameList;

        LogUtils.e("239TCMManager", content);
        LogUtils.e("240TCMManager", String.valueOf(time));
        LogUtils.e("241TCMManager", new JSONArray(dele_file).toString());
        // rcpFileNameList.toString() requires a non-null list. A null list throws here, before
        // startRequest runs.
        LogUtils.e("242TCMManager", rcpFileNameList.toString());

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——创建订单——/order/newV2 <br/>
     */
    public RequestTask createOrder(String num, String product,
            String prescription, float total_price, float perferential_price, String perferential, String card_id) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        // Parsed into TCMPhyExamOrderResBean1, which the callback receives under
        // REQ_TYPEINT_CREATE_ORDER.
        mRequest.classResult = TCMPhyExamOrderResBean1.class;
        mRequest.url += "order/newV2";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_CREATE_ORDER;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        // The parameter names differ from the field names. num is sent as tjh, product as
        // ware_code, prescription as remark and card_id as coupon_no.
        mRequest.paramsNvps
                .add(new BasicNameValuePair("tjh", String.valueOf(num)));
        mRequest.paramsNvps.add(new BasicNameValuePair("ware_code", String
                .valueOf(product)));
        // String.valueOf on a null String reference resolves to valueOf(Object) and yields the
        // text "null". A missing value is therefore sent as that word, not left out.
        mRequest.paramsNvps.add(new BasicNameValuePair("remark", String
                .valueOf(prescription)));
        // The float total_price is sent as odiscount. Floats always print with a decimal part, so
        // 100f becomes "100.0" and 12.5f becomes "12.5".
        mRequest.paramsNvps.add(new BasicNameValuePair("odiscount", String
                .valueOf(total_price)));
        // perferential_price is what goes out as total_fee, while total_price went out as
        // odiscount above. Callers must pass the amounts in this parameter order.
        mRequest.paramsNvps.add(new BasicNameValuePair("total_fee", String
                .valueOf(perferential_price)));
        mRequest.paramsNvps.add(new BasicNameValuePair("discounts", String
                .valueOf(perferential)));
        mRequest.paramsNvps.add(new BasicNameValuePair("coupon_no", String
                .valueOf(card_id)));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——验证优惠券号——/coupon/check <br/>
     */
    public RequestTask checkCard(String cardNo) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = BaseResBean.class;
        // Sends only the coupon number. couponCheck below posts to a different path and also sends
        // a password field.
        mRequest.url += "coupon/check";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_CHECK_CARD;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("coupon_no", cardNo));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——订单付款——/order/pay <br/>
     */
    public RequestTask cardPay(String order_no, String coupon_no,
            String coupon_pw, int type) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = BaseResBean.class;
        // Pays an existing order identified by order_no, optionally with a coupon number and
        // password.
        mRequest.url += "order/pay";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_CHECK_PAY;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("order_no", order_no));
        mRequest.paramsNvps.add(new BasicNameValuePair("coupon_no", coupon_no));
        // pay_tag is always the fixed text "3" here, whatever the caller passes.
        mRequest.paramsNvps.add(new BasicNameValuePair("pay_tag", "3"));
        mRequest.paramsNvps.add(new BasicNameValuePair("coupon_pw", coupon_pw));
        // The int type is sent as decimal text, so 2 becomes "2".
        mRequest.paramsNvps.add(new BasicNameValuePair("type", String
                .valueOf(type)));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——获取测试结果——/tcmexam/report/info <br/>
     */
    public RequestTask queryTCMReport(String num) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        // A read-only report fetch, so no progress dialog is shown. It differs from getTcmResult
        // in using type 1 with paramsNvps instead of a parameter map.
        mRequest.isShowProDialog = false;
        mRequest.classResult = TCMPhyExamReportResBean.class;
        mRequest.url += "tcmexam/report/info";
        mRequest.requestType = 1;
        mRequest.reqTypeInt = REQ_TYPEINT_TCM_REPORT;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("tjh", num));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 中医体质——查看产品详情——/order/ware/info <br/>
     *
     * @param ware_code 产品编号
     * @param tjh        体检号
     * @param unit_code 机构编号，当前未随请求发送
     * @return RequestTask
     */
    public RequestTask queryWareInfo(String ware_code, String tjh,
            String unit_code) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = TCMWareResBean.class;
        // Shows a dialog but sets no proDialogMsgId, so it falls back to whatever message
        // BusinessRequest defaults to.
        mRequest.url += "order/ware/info";
        mRequest.requestType = 1;
        mRequest.reqTypeInt = REQ_TYPEINT_WAR_INFO;
        mRequest.paramsNvps = new ArrayList<>();
        // unit_code is accepted but never added, so only ware_code, tjh and the user code reach
        // the server.
        mRequest.paramsNvps.add(new BasicNameValuePair("ware_code", ware_code));
        mRequest.paramsNvps.add(new BasicNameValuePair("tjh", tjh));
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 获取用户已使用的和未使用的优惠券 <br/>
     *
     * @param type 优惠券类型
     */
    public RequestTask queryCouponList(String type) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = false;
        mRequest.classResult = TCMCardSelectResBean.class;
        // The path is "order/coupon/list". Unlike most other paths in this class, it has no
        // matching tcmexam or coupon prefix.
        mRequest.url += "order/coupon/list";
        mRequest.requestType = 1;
        mRequest.reqTypeInt = REQ_TYPEINT_COUPON_LIST;
        mRequest.paramsNvps = new ArrayList<>();
        // type is passed straight through as the filter value, and null stays null inside the
        // pair.
        mRequest.paramsNvps.add(new BasicNameValuePair("type", type));
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 优惠券号校验 <br/>
     * 验证通过后，用户即获得使用此优惠券的权利，未验证通过的优惠券号无法购买商品。
     *
     * @return RequestTask
     */
    public RequestTask couponCheck(String cardNo, String cardPwd) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = TCMCardValidataResBean.class;
        // Posts to "coupon/chkV2", a different endpoint from checkCard's "coupon/check". Its
        // result is parsed into TCMCardValidataResBean instead of BaseResBean.
        mRequest.url += "coupon/chkV2";
        mRequest.requestType = 1;
        mRequest.reqTypeInt = REQ_TYPEINT_COUPON_VALIDATE;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("coupon_no", cardNo));
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        // The password goes out under the name cipher_no. cardPay sends its password under
        // coupon_pw instead.
        mRequest.paramsNvps.add(new BasicNameValuePair("cipher_no", cardPwd));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 综合检查页 <br/>
     * 校验优惠券状态与订单状态，并返回校验结果给前端
     *
     * @param discounts   可使用的优惠总额
     * @param ware_code     产品编号
     * @param remark         医嘱
     * @param odiscount   产品真实总额
     * @param total_fee 支付金额
     * @return RequestTask
     */
    public RequestTask orderCheck(String ware_code, String remark,
            String odiscount, float total_fee, String discounts) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = OrderCheckInfoResBean.class;
        // Sends the same set of order amounts as createOrder but to "order/chk". It has no tjh or
        // coupon fields, and the result is parsed into OrderCheckInfoResBean.
        mRequest.url += "order/chk";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_ORDER_CHECK;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("ware_code", String
                .valueOf(ware_code)));
        mRequest.paramsNvps.add(new BasicNameValuePair("remark", String
                .valueOf(remark)));
        // odiscount is already a String here and goes through String.valueOf unchanged. A null
        // becomes the text "null".
        mRequest.paramsNvps.add(new BasicNameValuePair("odiscount", String
                .valueOf(odiscount)));
        // total_fee is a float in this method, so 88f is sent as "88.0". createOrder builds the
        // same field from its perferential_price argument.
        mRequest.paramsNvps.add(new BasicNameValuePair("total_fee", String
                .valueOf(total_fee)));
        mRequest.paramsNvps.add(new BasicNameValuePair("discounts", String
                .valueOf(discounts)));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 取消订单理由 <br/>
     *
     * @param order_no 订单号
     * @return RequestTask
     */
    public RequestTask queryRefundReasons(String order_no) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = TCMOrderRefundReasonResBean.class;
        // Loads the reason list whose ids are meant to be passed as the reason argument of
        // orderRefund.
        mRequest.url += "order/refund/reasons";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_REFUND_REASONS;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("order_no", String
                .valueOf(order_no)));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 取消订单 <br/>
     * 通过传入订单编号和取消订单原因标识ID取消订单
     *
     * @param order_no 订单号
     * @param reason     原因标识ID,可以通过/order/refund/reasons获取所需要的标识ID
     * @param remark     原因说明
     * @return RequestTask
     */
    public RequestTask orderRefund(String order_no, String reason, String remark) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = BaseResBean.class;
        mRequest.url += "order/refund/post";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_ORDER_REFUND;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("order_no", String
                .valueOf(order_no)));
        // reason and remark both go through String.valueOf, so a null reason or remark is posted
        // as the text "null".
        mRequest.paramsNvps.add(new BasicNameValuePair("reason", String
                .valueOf(reason)));
        mRequest.paramsNvps.add(new BasicNameValuePair("remark", String
                .valueOf(remark)));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 获取订单详情 <br/>
     *
     * @param order_no 订单号
     * @return RequestTask
     */
    public RequestTask queryOrderInfo(String order_no) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        mRequest.isShowProDialog = true;
        mRequest.classResult = OrderInfoResBean.class;
        // The result is parsed into OrderInfoResBean, which comes from the settings package rather
        // than the cloudphyexam beans used elsewhere.
        mRequest.url += "order/info";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_ORDER_INFO;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("order_no", String
                .valueOf(order_no)));

        return mBusinessHttp.startRequest(mRequest);
    }

    /**
     * Function: 设置成已付款 <br/>
     *
     * @param order_no 订单编号
     * @return RequestTask
     */
    public RequestTask SetOrderPayState(String order_no) {

        BusinessRequest request = new BusinessRequest();

        BusinessRequest mRequest = new BusinessRequest();
        mRequest.isCancelProDialog = false;
        mRequest.isOnlyOnPreExecute = false;
        // No dialog is shown, so the proDialogMsgId set below has no message to show unless
        // BusinessHttp reads it regardless of this flag.
        mRequest.isShowProDialog = false;
        mRequest.classResult = BaseResBean.class;
        mRequest.url += "order/paystate/set";
        mRequest.requestType = 1;
        mRequest.proDialogMsgId = R.string.pro_data_uploading;
        mRequest.reqTypeInt = REQ_TYPEINT_ORDER_PAY_SET;
        mRequest.paramsNvps = new ArrayList<>();
        mRequest.paramsNvps.add(new BasicNameValuePair("user_code", String
                .valueOf(Share.getUserCode())));
        mRequest.paramsNvps.add(new BasicNameValuePair("order_no", String
                .valueOf(order_no)));

        // Like every method here, this returns the RequestTask from startRequest and does no
        // waiting. The outcome arrives later through the shared callback under
        // REQ_TYPEINT_ORDER_PAY_SET.
        return mBusinessHttp.startRequest(mRequest);
    }
}
