/*
 * Builds and starts the HTTP requests behind the management screens: health home data, adverts,
 * health article lists and categories, daily health items, the last questionnaire result, online
 * service, and a doctor consultation flow of posting a question, reading its detail, rating,
 * rewarding and loading chat history. The constructor wraps a Context in one BusinessHttp and
 * attaches the caller's ResultCallback. Every request method then fills a fresh BusinessRequest
 * with dialog flags, a classResult bean type, a path, one REQ_TYPEINT constant and parameters,
 * hands it to that shared BusinessHttp and returns the RequestTask it gives back. In this class
 * requestType 0 comes with a paramsMap, 1 with a paramsNvps list, and 2 with paramsNvps plus file
 * paths.
 */
package com.garbevik.tuanxunHealth.ui.management.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.forum.bean.AdvertResBean;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitAnswerRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthBean;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationChatsHistoryInfoRes;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationIndexInfoRes;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoRewardRes;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteDetailRes;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteRes;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthDailyRes;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTop;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTopAllType;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTopList;
import com.garbevik.tuanxunHealth.ui.management.bean.ServiceOnlineRes;
import com.garbevik.tuanxunHealth.ui.test.bean.HealthTestBean;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 管理
 */
public class ManageMentManager {
    /**
     * Created once in the constructor and used by every request method, so all requests started
     * through one manager report to the same callback.
     */
    public BusinessHttp mBusinessHttp;
    // 恒久康健康
    public static final int REQ_TYPEINT_FOREVER_HEALTH = 2015032700;
    // 广告列表
    public static final int REQ_TYPEINT_ADVERT_LIST = 2015032701;
    // 健康日报
    public static final int REQ_TYPEINT_HEALTH_DAILY = 2015032702;
    // 最后一次的问题结果
    public static final int REQ_TYPEINT_LAST_QUESTION_RESULT = 2015032703;
    // 获取在线客服
    public static final int REQ_TYPEINT_GET_SERVICE_ONLINE = 2015032704;
    // 获取恒久康健康测试
    public static final int REQ_TYPEINT_HEALTH_TEST = 2016112403;
    // 获取鉴权方式
    public static final int REQ_TYPEINT_AUTHORITY_LOGIN = 2016112402;
    //健康养生分类栏目
    public static final int REQ_TYPEINT_HEALTH_TOP_TYPE =2016123001;
    //获取健康养生分类列表
    public static final int REQ_TYPEINT_HEALTH_TOP_LIST =2016123002;

    //获取所有健康养生类型
    public static final int REQ_TYPEINT_HEALTH_TOP_ALL_TYPE =2017214001;
    //保存健康养生未读分类
    public static final int REQ_TYPEINT_HEALTH_TOP_TYPE_SORT =2017214002;


    // 查询咨询主页信息
    public static final int REQ_TYPEINT_GET_CONSULATION_INDEX = 2015111701;
    // 提交咨询问题
    public static final int REQ_TYPEINT_POST_QUESTIOON = 2015111702;
    // 查詢诊疗详情信息
    public static final int REQ_TYPEINT_QUERY_CON_DETAIL_INFO = 2015111703;
    //-----------------医生聊天-----------------
    //提交医生评价
    public static final int REQ_TYPEINT_CONSULT_EVALUATE = 2015111801;
    //提交会诊打赏金额
    public static final int REQ_TYPEINT_CONSULT_REWORD = 2015111802;
    //收信箱历史记录
    public static final int REQ_TYPEINT_CHATTING_HISTORY = 2015111802;    public ManageMentManager(Context pContext, BusinessHttp.ResultCallback pCallback) {
        // The callback is attached here, before any request method can be called, so every request
        // started through this instance is handled by pCallback.
        mBusinessHttp = new BusinessHttp(pContext);
        mBusinessHttp.setResultCallback(pCallback);
    }


    /**
     * 获取恒久康健康
     *
     * @return
     */
    public RequestTask getForeverHealth(String pHospitalCode, String pCustomerId) {
        // Each method starts from a new BusinessRequest, so flags and parameters never carry over
        // between calls. The path below is appended with += to whatever url a new BusinessRequest
        // starts with.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = HealthBean.class;
        businessRequest.url += "xmain";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_FOREVER_HEALTH;
        // Both values are sent only when neither is null or empty. Otherwise paramsMap is never
        // assigned here, so getForeverHealth("H01", "") goes out with no parameters added by this
        // method. Of the requests in this class, this is the only one that does not add the user
        // code from Share.
        if (!TextUtils.isEmpty(pHospitalCode) && !TextUtils.isEmpty(pCustomerId)) {
            businessRequest.paramsMap = new HashMap<String, Object>();
            businessRequest.paramsMap.put("hospitalCoed", pHospitalCode);// 医院组织码
            businessRequest.paramsMap.put("customerId", pCustomerId);
        }
        return mBusinessHttp.startRequest(businessRequest);
    }


    /**
     * 获取鉴权方式
     *
     * @return
     */
    public RequestTask getAuthorityLogin() {
        // Asks for the authorization method of the current user, with the response read into the
        // generic BaseResBean.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = BaseResBean.class;
        businessRequest.url += "yanxin/oauth2/authorize";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_AUTHORITY_LOGIN;
        businessRequest.paramsMap = new HashMap<String, Object>();
        // The user code goes under the key usercode, as in getHealthTest, while the other requests
        // in this class use user_code.
        businessRequest.paramsMap.put("usercode", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取恒久康健康测试
     *
     * @return
     */
    public RequestTask getHealthTest() {
        // Loads the health test cards for the current user into HealthTestBean, with the same
        // silent settings and no progress dialog.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = HealthTestBean.class;
        businessRequest.url += "yanxin/cards";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_HEALTH_TEST;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("usercode", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取广告列表
     *
     * @return
     */
    public RequestTask getAdvertList() {
        // Loads the recommended advert list into AdvertResBean, sending only the user code.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = AdvertResBean.class;
        businessRequest.url += "health/recommend/list";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_ADVERT_LIST;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", Share.getUserCode());

        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取健康养生
     *
     * @return
     */
    public RequestTask getHealthDaily(String articleId,int type,int count) {
        // Pages through health articles. The request is tagged REQ_TYPEINT_HEALTH_TOP_LIST with
        // HealthTopList as its result class, while REQ_TYPEINT_HEALTH_DAILY is the tag that
        // getHealthDailyList uses.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = HealthTopList.class;
        businessRequest.url += "article/articleList";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_HEALTH_TOP_LIST;
        businessRequest.paramsMap = new HashMap<String, Object>();
        // articleId is optional and left out when null or empty, but type and count are always
        // sent as Integer values. For example getHealthDaily(null, 2, 10) sends type=2, count=10
        // and user_code, while getHealthDaily("57", 2, 10) adds articleId=57 as well.
        if(!TextUtils.isEmpty(articleId)){
            businessRequest.paramsMap.put("articleId",articleId);
        }
        businessRequest.paramsMap.put("type",type);
        businessRequest.paramsMap.put("count",count);
        businessRequest.paramsMap.put("user_code", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }


    /**
     * 获取健康日报（每日文章、每日一码、每日一说）
     *
     * @return
     */
    public RequestTask getHealthDailyList(int page) {
        // Loads one page of daily health items into HealthDailyRes.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = HealthDailyRes.class;
        businessRequest.url += "health/daily/list";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_HEALTH_DAILY;
        businessRequest.paramsMap = new HashMap<String, Object>();
        // page is put in the map as an Integer, so page 3 is sent as 3 along with the user code.
        businessRequest.paramsMap.put("page", page);
        businessRequest.paramsMap.put("user_code", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取健康养生类型列表
     *
     * @return
     */
    public RequestTask getHealthTopType() {
        // Loads the article categories for the current user from article/type into HealthTop.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = HealthTop.class;
        businessRequest.url += "article/type";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_HEALTH_TOP_TYPE;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取健康养生类型列表
     *
     * @return
     */
    public RequestTask getHealthTopAllType() {
        // Loads every category from user/category into HealthTopAllType. getHealthTopTypeSort
        // writes a selection back under user/save/category.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = HealthTopAllType.class;
        businessRequest.url += "user/category";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_HEALTH_TOP_ALL_TYPE;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 保存健康养生未选中分类
     *
     * @param selectList
     * @return
     */
    public RequestTask getHealthTopTypeSort(List<Map<String, Object>> selectList) {
        // Saves a category selection. The method name begins with "get", but this call submits
        // data and expects only a BaseResBean back.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = BaseResBean.class;
        businessRequest.url += "user/save/category";
        // requestType 1 goes with the paramsNvps name-value list here instead of paramsMap.
        businessRequest.requestType = 1;
        businessRequest.reqTypeInt = REQ_TYPEINT_HEALTH_TOP_TYPE_SORT;

        businessRequest.paramsNvps = new ArrayList<NameValuePair>();
        // fastjson turns the whole list into a single JSON string under the key category. For
        // example, a list holding one map from id to 3 is sent as [{"id":3}], and an empty list as
        // [].
        businessRequest.paramsNvps.add(new BasicNameValuePair(
                "category", JSON.toJSONString(selectList)));
        // BasicNameValuePair takes a String value, so the user code is converted with
        // String.valueOf here and in the other name-value requests.
        businessRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
        return mBusinessHttp.startRequest(businessRequest);
    }




    /**
     * 查询最后一次的问题结果信息
     *
     * @return
     */
    public RequestTask getLastHealthQuestion() {
        // Fetches the current user's latest questionnaire answers from scale/qalist/mine into
        // HabitAnswerRes.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = HabitAnswerRes.class;
        businessRequest.url += "scale/qalist/mine";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_LAST_QUESTION_RESULT;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", Share.getUserCode());

        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * Looks up the online customer service entry for the current user and reads it into
     * ServiceOnlineRes, with no progress dialog.
     */
    public RequestTask getServiceOnLine() {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = ServiceOnlineRes.class;
        businessRequest.url += "service/online/get";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_GET_SERVICE_ONLINE;
        // 传入usercode
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }


    /**
     * 查询诊疗信息
     *
     * @return
     */
    public RequestTask queryConsulationIndex() {
        // Loads the consultation home data for the current user into ConsulationIndexInfoRes.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = ConsulationIndexInfoRes.class;
        businessRequest.url += "consult/home";
        businessRequest.requestType = 0;
        businessRequest.reqTypeInt = REQ_TYPEINT_GET_CONSULATION_INDEX;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", Share.getUserCode());
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 提交诊疗问题结果号
     *
     * @return
     */
    public RequestTask consulationQuestionPost(String stringSex, String stringAge, List<String> filePath, String doctorExpect, long doctorId, String msgId) {
        // Of the requests in this class, this is the only one with requestType 2. It pairs the
        // name-value fields with the files in filePath and shows the submit progress message while
        // it runs.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        businessRequest.classResult = ConsulationInfoWriteRes.class;
        // The url is replaced outright rather than appended to the default, so a change to the
        // base url that the other requests build on does not reach this request.
        businessRequest.url = "https://www.health-app.example/ysjk/app/consult/question/post";
        businessRequest.requestType = 2;
        businessRequest.proDialogMsgId = R.string.pro_base_submit;
        businessRequest.reqTypeInt = REQ_TYPEINT_POST_QUESTIOON;
        businessRequest.paramsNvps = new ArrayList<NameValuePair>();
        businessRequest.paramsNvps.add(new BasicNameValuePair(
                "user_code", String.valueOf(Share.getUserCode())));
        // doctorExpect passes through String.valueOf, so a null value is sent as the text "null",
        // while sex, age and msgId are passed as given.
        businessRequest.paramsNvps.add(new BasicNameValuePair("content", String.valueOf(doctorExpect)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("sex", stringSex));
        businessRequest.paramsNvps.add(new BasicNameValuePair("age", stringAge));
        // The long doctorId is sent as text under doctor_code, so 1024 becomes "1024".
        businessRequest.paramsNvps.add(new BasicNameValuePair("doctor_code", String.valueOf(doctorId)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("msgId", msgId));
        // The caller's list object itself is stored on the request.
        businessRequest.filePath = filePath;
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 查询诊疗信息
     *
     * @return
     */
    public RequestTask queryQuestionInfo(String questionid) {
        // Fetches one consultation question's detail with the loading dialog shown, and reads it
        // into ConsulationInfoWriteDetailRes.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        businessRequest.classResult = ConsulationInfoWriteDetailRes.class;
        businessRequest.url += "consult/question/info";
        businessRequest.requestType = 0;
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.reqTypeInt = REQ_TYPEINT_QUERY_CON_DETAIL_INFO;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
        // String.valueOf is applied to a String, so a null questionid is sent as the text "null"
        // and not left out.
        businessRequest.paramsMap.put("question_id", String.valueOf(questionid));
        return mBusinessHttp.startRequest(businessRequest);
    }


    /**
     * 提交医生评价
     *
     * @return
     */
    public RequestTask consultEvaluate(String questionid, String doctorid, String conetnt) {
        // Posts a text rating for a doctor on one question, showing the uploading message, and
        // reads back a BaseResBean.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        businessRequest.classResult = BaseResBean.class;
        businessRequest.url += "consult/comment/post";
        // The fields go out as name-value pairs in the same order and layout that consultReward
        // uses, with content in place of total_fee.
        businessRequest.requestType = 1;
        businessRequest.proDialogMsgId = R.string.pro_data_uploading;
        businessRequest.reqTypeInt = REQ_TYPEINT_CONSULT_EVALUATE;
        businessRequest.paramsNvps = new ArrayList<NameValuePair>();
        businessRequest.paramsNvps.add(new BasicNameValuePair(
                "user_code", String.valueOf(Share.getUserCode())));
        businessRequest.paramsNvps.add(new BasicNameValuePair("doctor_code", doctorid));
        businessRequest.paramsNvps.add(new BasicNameValuePair("question_id", questionid));
        businessRequest.paramsNvps.add(new BasicNameValuePair("content", conetnt));
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 打赏
     *
     * @return
     */
    public RequestTask consultReward(String questionid, String doctorid, int rewardprice) {
        // Posts a reward amount for a doctor on one question, showing the uploading message, and
        // reads back ConsulationInfoRewardRes.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        businessRequest.classResult = ConsulationInfoRewardRes.class;
        businessRequest.url += "user/reward/post";
        businessRequest.requestType = 1;
        businessRequest.proDialogMsgId = R.string.pro_data_uploading;
        businessRequest.reqTypeInt = REQ_TYPEINT_CONSULT_REWORD;
        businessRequest.paramsNvps = new ArrayList<NameValuePair>();
        businessRequest.paramsNvps.add(new BasicNameValuePair(
                "user_code", String.valueOf(Share.getUserCode())));
        businessRequest.paramsNvps.add(new BasicNameValuePair("doctor_code", doctorid));
        businessRequest.paramsNvps.add(new BasicNameValuePair("question_id", questionid));
        // The int amount is sent as text, so 50 becomes "50". Nothing here checks its range, so
        // zero or negative values are passed on unchanged.
        businessRequest.paramsNvps.add(new BasicNameValuePair("total_fee", String.valueOf(rewardprice)));
        return mBusinessHttp.startRequest(businessRequest);
    }


    /**
     * 查询系统收信箱
     *
     * @return
     */
    public RequestTask queryChattingHistory(String tel, long lasttime) {
        // Loads chat messages with one contact and shows the loading dialog, reading them into
        // ConsulationChatsHistoryInfoRes.
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        businessRequest.classResult = ConsulationChatsHistoryInfoRes.class;
        businessRequest.url += "consult/chat/message/list";
        businessRequest.requestType = 0;
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.reqTypeInt = REQ_TYPEINT_CHATTING_HISTORY;
        businessRequest.paramsMap = new HashMap<String, Object>();
        businessRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
        // tel is sent as friend_code, and the long lasttime is sent as text, so 0 becomes "0".
        businessRequest.paramsMap.put("friend_code", tel);
        businessRequest.paramsMap.put("lasttime", String.valueOf(lasttime));
        return mBusinessHttp.startRequest(businessRequest);
    }

}
