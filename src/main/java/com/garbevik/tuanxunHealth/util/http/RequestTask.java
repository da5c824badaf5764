/*
 * Runs one HTTP request described by a BusinessRequest and hands the parsed result to a
 * BusinessHttp.ResultCallback. It shares a progress dialog and its message list with the owning
 * BusinessHttp. doInBackground either takes its result from the callback's onPreExecute or calls
 * doRequest, which picks GET, POST, upload or download by requestType and parses the reply JSON
 * into classResult. onPostExecute settles success, shows toasts, updates the dialog, then calls
 * onSuccess or onError. All three setters must be called before the task runs, because the hooks
 * use those fields directly.
 */
package com.garbevik.tuanxunHealth.util.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求异步任务类
 */
public class RequestTask extends AsyncTask<Void, Void, Object>{

	private static final String TAG = RequestTask.class.getSimpleName();
	/**
	 * 请求参数對象
	 */
	private BusinessRequest mRequest;

	/**
	 * 业务结果回调接口
	 */
	private BusinessHttp.ResultCallback rCallback;
	
	/**
	 * Set true in onPreExecute and back to false in onPostExecute or cancel, so it reads true
	 * while the task is in flight.
	 */
	public boolean asyncTaskState;
	
	private BusinessHttp businessHttp;

	/**
	 * 设置请求参数对象
	 * @param mRequest
	 */
	public void setBusinessRequest(BusinessRequest mRequest) {
		this.mRequest = mRequest;
	}

	/**
	 * 设置业务结果回调对象
	 * @param Callback
	 */
	public void setResultCallback(BusinessHttp.ResultCallback Callback) {
		rCallback = Callback;
	}
	
	public void setBusinessHttp(BusinessHttp businessHttp){
		this.businessHttp = businessHttp;
	}

	@Override
	protected void onPostExecute(Object object) {
		super.onPostExecute(object);
		// Boxing the id picks the List remove(Object) overload, so the entry equal to the id is
		// removed rather than the entry at that index.
		businessHttp.listProMsg.remove(Integer.valueOf(mRequest.proDialogMsgId));
		// A null result fails, a BaseResBean uses its own isSuccess(), and any other non-null
		// object counts as success.
		boolean isReqSuccess = true;
		if(object == null){
			isReqSuccess = false;
		}else if(object instanceof BaseResBean){
			BaseResBean baseReqBean = (BaseResBean)object;
			isReqSuccess = baseReqBean.isSuccess();
			if(baseReqBean.msgCode == 9997){
				ToastView.showToastLong(R.string.login_time_out);
            } else if(baseReqBean.msgCode == 9998){
                ToastView.showToastLong(R.string.wrong_password);
            }
		}
		// The timeout toast appears only for a null result with isShowToast set; a failed
		// BaseResBean never triggers it.
		if(!isReqSuccess && mRequest.isShowToast && object == null)
			ToastView.showToastLong(R.string.toast_req_timeout);
		mRequest.reqState = false;
		asyncTaskState = false;
		try {
			if(businessHttp.mProDialog != null){
				// The dialog closes only when no other request still has a message queued: on
				// failure always, on success only if isCancelProDialogOnPostExecute. While other
				// messages remain, it shows the first one instead.
				if(CollectionsUtils.isEmpty(businessHttp.listProMsg)){
					if(!isReqSuccess){
						businessHttp.mProDialog.dismiss();
					}else if(mRequest.isCancelProDialogOnPostExecute){
						businessHttp.mProDialog.dismiss();
					}
				}else{
					businessHttp.mProDialog.setMessage(businessHttp.listProMsg.get(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isReqSuccess){
			rCallback.onSuccess(mRequest, object);
		}else{
			rCallback.onError(mRequest, object);
		}
	}

	@Override
	protected void onPreExecute() {
		asyncTaskState = true;
		super.onPreExecute();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		mRequest.reqState = false;
		asyncTaskState = false;
		return super.cancel(mayInterruptIfRunning);
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object object = null;
		// With isOnlyOnPreExecute no network call is made and the callback's onPreExecute return
		// value becomes the result; otherwise that return value is ignored.
		if(mRequest.isOnlyOnPreExecute){
			object = rCallback.onPreExecute(mRequest);
		}else{
			rCallback.onPreExecute(mRequest);
			LogUtils.e(TAG,"doInBackground()请求_地址===="+mRequest.url);
			object = doRequest();
			// 登录超时：重新登录后再请求一次
			if(object != null && ((BaseResBean)object).msgCode == 9997){
				// Only one retry is made; if the second reply still carries 9997, onPostExecute
				// shows the login_time_out toast.
				NetUtils.login();
				object = doRequest();
			}
		}
		return object;
	}
	
	private Object doRequest() {
		String strJson = null;
		switch (mRequest.requestType) {
		case 0://GET
			String strParams = getGetUrl(mRequest);
			strJson = NetUtils.doGetString(mRequest.url+strParams ,mRequest.encode,mRequest.updateSession);
			LogUtils.e(TAG,"doInBackground()请求_报文_GET===="+strParams);
			break;
		case 1://POST
			HttpEntity uefe = getPostHttpEntity(mRequest);
			strJson = NetUtils.doHttpPost(mRequest.url, uefe ,mRequest.updateSession);
			LogUtils.e("163post返回"+TAG, "result=="+strJson);
			break;
		case 2://POST  传文件
			try {
				// Files whose path lacks FileUtils.strAppSDpath are copied to a fresh path from
				// createNewPicPath, and the copy is uploaded. If copying throws, the assignment is
				// skipped and filePath keeps the original list.
				List<String> newList = new ArrayList<>();
				for(String nnn : mRequest.filePath){
					if(!nnn.contains(FileUtils.strAppSDpath)){
						String picPath = FileUtils.createNewPicPath();
						FileUtils.copyFile(nnn, picPath);
						newList.add(picPath);
					}else{
						newList.add(nnn);
					}
				}
				mRequest.filePath = newList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.e("180RequestTask", "url:="+mRequest.url);
			LogUtils.e("181RequestTask", "filePath:="+mRequest.filePath);
			LogUtils.e("182RequestTask", "paramsNvps:="+mRequest.paramsNvps.toString());
			strJson = NetUtils.uploadFile(mRequest.url, mRequest.filePath, mRequest.paramsNvps);
			LogUtils.e("184RequestTask", "UPLOADresult:="+strJson);
			break;
		case 4://下载文件
			// Download returns at once without JSON parsing: a negative status from downFile
			// becomes msgCode -1, anything else msgCode 0.
			long chat_status = NetUtils.downFile(mRequest.url, mRequest.filePath.get(0));
			BaseResBean baseResBean = new BaseResBean();
			if (chat_status < 0) {
				baseResBean.msgCode = -1;
			} else {
				baseResBean.msgCode = 0;
			}
			mRequest.paramsMap.remove(mRequest.url);
			return baseResBean;
		}
		// With an empty body, a result class and no connection, a BaseResBean with msgCode -1 and
		// a network-error message is serialized and then parsed like a server reply, so the caller
		// gets a failure object instead of null.
		if (TextUtils.isEmpty(strJson) && mRequest.classResult != null 
				&& !NetUtils.isConnected(SimpleImApp.mContext)) {
			BaseResBean resBean = new BaseResBean();
			resBean.msgCode = -1;
			resBean.msgInfo = "当前网络异常，请检查网络是否通畅。";
			strJson = JSON.toJSONString(resBean);
		}
		Object object = null;
		try {
			// A parse exception is logged and leaves null, which onPostExecute treats as a
			// failure.
			object = JSON.parseObject(strJson, mRequest.classResult);
		} catch (Exception e) {
			LogUtils.e(TAG,"解析json异常====="+e.toString());
		}
		return object;
	}

	/**
	 * 获取get方式请求地址
	 * @param mRequest
	 * @return
	 */
	private static String getGetUrl(BusinessRequest mRequest){
		// paramsNvps takes priority over paramsMap, and whichever is used gets api_ver added to
		// the request itself. For paramsNvps [id=5] the result is "?id=5&api_ver=" followed by the
		// version name, URL-encoded as UTF-8.
		String strParams = "";
		if(mRequest.paramsNvps != null){
			try {
				mRequest.paramsNvps.add(new BasicNameValuePair("api_ver", String.valueOf(SimpleImApp.getVersionName())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			strParams = "?" + URLEncodedUtils.format(mRequest.paramsNvps, "utf-8");
		}else if(mRequest.paramsMap != null){
			try {
				mRequest.paramsMap.put("api_ver", String.valueOf(SimpleImApp.getVersionName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			strParams = NetUtils.mapToParams(mRequest.paramsMap);
		}
        // With no parameters, or an empty string from mapToParams, the query carries only api_ver.
        if(TextUtils.isEmpty(strParams)){
            try {
                strParams = "?api_ver=" + SimpleImApp.getVersionName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		return strParams;
	}

	/**
	 * 获取Post请求Entity，如果没有参数，返回null
	 * @param request
	 * @return
	 */
	private static HttpEntity getPostHttpEntity(BusinessRequest request){
		// Precedence is paramsMap, then paramsObject, then paramsNvps. The map and the object
		// become a UTF-8 JSON body, and the pairs become a form body in request.encode; only the
		// map and the pairs get api_ver. With none set, or an unsupported encoding, null is
		// returned.
		HttpEntity uefe = null;
		try {
			if(request.paramsMap != null){
				try {
					request.paramsMap.put("api_ver", String.valueOf(SimpleImApp.getVersionName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				uefe = new StringEntity(JSON.toJSONString(request.paramsMap), "UTF-8");
			} else if(request.paramsObject != null){
				uefe = new StringEntity(JSON.toJSONString(request.paramsObject), "UTF-8");
			} else if(request.paramsNvps != null){
				try {
					request.paramsNvps.add(new BasicNameValuePair("api_ver", String.valueOf(SimpleImApp.getVersionName())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				uefe = new UrlEncodedFormEntity(request.paramsNvps, request.encode);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return uefe;
	}
}
