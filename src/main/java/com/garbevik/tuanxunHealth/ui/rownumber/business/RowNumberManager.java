/*
 * Builds the two queue requests and hands them to a single BusinessHttp, whose result callback the
 * caller supplies at construction. Both requests post the same three parameters to the same path.
 * They differ only in the class the response is parsed into, the request code the callback
 * receives, and whether a progress dialog is shown.
 */
package com.garbevik.tuanxunHealth.ui.rownumber.business;

import android.content.Context;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.rownumber.bean.RowNumberBean;
import com.garbevik.tuanxunHealth.ui.rownumber.bean.RowNumberInfoBean;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 排队管理类
 */
public class RowNumberManager {
    protected static final String TAG = RowNumberManager.class.getSimpleName();
    /**
     * 获取当前排队数据
     */
    public static final int REQ_ROW_NUMBER_DATA = 2017031601;
    /**
     * 个人排队信息
     */
    public static final int REQ_ROW_NUMBER_INFO = 2017031701;
    
    /**
     * Shared by both request methods, and its callback is fixed once in the constructor, so every
     * result from this manager goes to the same listener.
     */
    public BusinessHttp mBusinessHttp;

    public RowNumberManager(Context context, BusinessHttp.ResultCallback rCallback) {
        mBusinessHttp = new BusinessHttp(context);
        mBusinessHttp.setResultCallback(rCallback);
    }


    /**
     * 获取当前排队数据
     *
     * @return RequestTask
     */
    public RequestTask RowNumberIntr(String hospitalCoed,String methodName,String content) {
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        bRequest.isShowProDialog = true;
        bRequest.classResult = RowNumberBean.class;
        // Appended to the base url that a new BusinessRequest starts with; since each call builds
        // a fresh request object, the suffix is added exactly once.
        bRequest.url += "redirect/lineUp";
        bRequest.requestType = 1;
        bRequest.proDialogMsgId = R.string.pro_data_uploading;
        // The callback tells the two responses apart only by this code, because both share the
        // same path and parameters.
        bRequest.reqTypeInt = REQ_ROW_NUMBER_DATA;
        bRequest.paramsNvps = new ArrayList<>();
        bRequest.paramsNvps.add(new BasicNameValuePair("hospitalCoed", hospitalCoed));
        bRequest.paramsNvps.add(new BasicNameValuePair("methodName", methodName));
        bRequest.paramsNvps.add(new BasicNameValuePair("content", content));

        // Returns the task from startRequest so the caller has a handle on it; the parsed
        // RowNumberBean arrives later through the callback.
        return mBusinessHttp.startRequest(bRequest);
    }


    /**
     * 用户排队信息
     *
     * @return RequestTask
     */
    public RequestTask RowNumberPersonInfo(String hospitalCoed,String methodName,String content) {
        BusinessRequest bRequest = new BusinessRequest();
        bRequest.isCancelProDialog = false;
        bRequest.isOnlyOnPreExecute = false;
        // Unlike the current-queue request, this one shows no progress dialog.
        bRequest.isShowProDialog = false;
        bRequest.classResult = RowNumberInfoBean.class;
        bRequest.url += "redirect/lineUp";
        bRequest.requestType = 1;
        bRequest.proDialogMsgId = R.string.pro_data_uploading;
        // Paired with RowNumberInfoBean above, so a callback seeing this code can cast the result
        // to that class.
        bRequest.reqTypeInt = REQ_ROW_NUMBER_INFO;
        bRequest.paramsNvps = new ArrayList<>();
        bRequest.paramsNvps.add(new BasicNameValuePair("hospitalCoed", hospitalCoed));
        bRequest.paramsNvps.add(new BasicNameValuePair("methodName", methodName));
        bRequest.paramsNvps.add(new BasicNameValuePair("content", content));

        return mBusinessHttp.startRequest(bRequest);
    }

}
