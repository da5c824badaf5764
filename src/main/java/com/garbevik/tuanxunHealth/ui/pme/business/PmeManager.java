/*
 * Builds and starts the PME network requests through one BusinessHttp instance. The constructor
 * registers a single ResultCallback on it, and that callback is the one in place for every request
 * this manager starts, so each request is tagged with its own REQ_TYPEINT value. Every method
 * fills a fresh BusinessRequest with progress-dialog flags, the response class to parse into, a
 * path appended to the request's base url, and parameters that always include the user code from
 * Share. Query requests put their parameters in paramsMap, while the scale submission posts them
 * as paramsNvps. Each method returns the RequestTask from startRequest.
 */
package com.garbevik.tuanxunHealth.ui.pme.business;

import android.content.Context;
import android.text.TextUtils;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionListInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExmaPersonListRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeHospitalListRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeSearchDiseaseRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.ProvincesListRes;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PmeManager {
	/**
	 * Tags copied into BusinessRequest.reqTypeInt, one per request kind; keep them distinct so
	 * results arriving at the shared callback can be told apart.
	 */
	public static final int REQ_TYPEINT_HOSPITAL_LIST = 2016010601;
	public static final int REQ_TYPEINT_SCALE_LIST = 2016010602;
	public static final int REQ_TYPEINT_SCALE_PROJECT = 2016010603;
	public static final int REQ_TYPEINT_DISEASE_LIST = 2016010604;
	public static final int REQ_TYPEINT_EXAM_PERSON_LIST = 2016010605;
	public static final int REQ_TYPEINT_PROVINCE_LIST = 2016050301;
	public BusinessHttp mBusinessHttp;

	public PmeManager(Context context, BusinessHttp.ResultCallback rCallback) {
		mBusinessHttp = new BusinessHttp(context);
		mBusinessHttp.setResultCallback(rCallback);
	}
	//体检中心列表
	public RequestTask getHospitalList(String province_id){
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = false;
		br.classResult = PmeHospitalListRes.class;
		// The += appends this path to whatever base url a new BusinessRequest starts with, which
		// is why every method builds a fresh request; reusing one would stack paths onto each
		// other.
		br.url += "gxtj/center/list/v2";
		br.requestType = 0;
		br.reqTypeInt = REQ_TYPEINT_HOSPITAL_LIST;
		br.paramsMap = new HashMap<String,String>();
		br.paramsMap.put("user_code",Share.getUserCode());
		// province_id is sent only when it holds text; null or an empty string leaves the key out
		// of the parameters entirely.
		if(!TextUtils.isEmpty(province_id)) {
			br.paramsMap.put("province_id", province_id);
		}
		return mBusinessHttp.startRequest(br);
	}
	
	//量表列表
	public RequestTask getScaleList(int type){
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = false;
		br.classResult = PmeCollectionListInfoRes.class;
		br.url += "gxtj/scale/list";
		br.requestType = 0;
		br.reqTypeInt = REQ_TYPEINT_SCALE_LIST;
		br.paramsMap = new HashMap<String,String>();
		// The int argument goes out under the key sex as its decimal string, e.g. getScaleList(1)
		// sends sex=1.
		br.paramsMap.put("sex", String.valueOf(type));
		br.paramsMap.put("user_code",Share.getUserCode());
		return mBusinessHttp.startRequest(br);
	}
	
	//量表参数
	public RequestTask getScaleProject(String real_name,String center_id,String sex,String birth,String height,String weight,String marry,String child,String qalist,String ware_code,String pt_tjzid){
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		// Unlike the list queries, this submission shows a progress dialog, using the
		// pro_base_submit message set just below.
		br.isShowProDialog = true;
		br.classResult = PmeProjectInfoRes.class;
		br.url += "gxtj/scale/post/V104";
		br.requestType = 1;//post方式请求
		br.proDialogMsgId = R.string.pro_base_submit;
		br.reqTypeInt = REQ_TYPEINT_SCALE_PROJECT;
		br.paramsNvps = new ArrayList<NameValuePair>();
		// String.valueOf on a String argument turns null into the text "null", so sex, birth,
		// height, weight, marry and child are sent as "null" when absent, while real_name,
		// center_id and ware_code are passed exactly as given.
		br.paramsNvps.add(new BasicNameValuePair("user_code",String.valueOf(Share.getUserCode())));
		br.paramsNvps.add(new BasicNameValuePair("real_name",real_name));
		br.paramsNvps.add(new BasicNameValuePair("center_id",center_id));
		br.paramsNvps.add(new BasicNameValuePair("sex",String.valueOf(sex)));
		br.paramsNvps.add(new BasicNameValuePair("birth",String.valueOf(birth)));
		br.paramsNvps.add(new BasicNameValuePair("height",String.valueOf(height)));
		br.paramsNvps.add(new BasicNameValuePair("weight",String.valueOf(weight)));
		br.paramsNvps.add(new BasicNameValuePair("marry",String.valueOf(marry)));
		br.paramsNvps.add(new BasicNameValuePair("child",String.valueOf(child)));
		br.paramsNvps.add(new BasicNameValuePair("ware_code",ware_code));
		// pt_tjzid is chosen in order: the explicit argument if non-empty, else the value stored
		// for real_name through PEInitParam.setReportHistory, else the key is omitted. For
		// example, with pt_tjzid empty and "A1" stored for that name, "A1" is sent.
		if(!TextUtils.isEmpty(pt_tjzid))
		{
			br.paramsNvps.add(new BasicNameValuePair("pt_tjzid",pt_tjzid));
		}else if(!TextUtils.isEmpty(PEInitParam.getReportHistory(real_name)))
		{
			br.paramsNvps.add(new BasicNameValuePair("pt_tjzid",PEInitParam.getReportHistory(real_name)));	
		}
		// qalist is optional and is added only when it holds text.
		if(!TextUtils.isEmpty(qalist))
		{
			br.paramsNvps.add(new BasicNameValuePair("qalist",qalist));
		}
		return mBusinessHttp.startRequest(br);
	}
	
	
	
	
	//当前疾病
	public RequestTask searchDiseaseHistory(String code,String type ,int sex){
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = true;
		br.classResult = PmeSearchDiseaseRes.class;
		br.url += "gxtj/disease/list";
		br.requestType = 0;
		br.reqTypeInt = REQ_TYPEINT_DISEASE_LIST;
		br.paramsMap = new HashMap<String,String>();
		br.paramsMap.put("user_code",Share.getUserCode());
		br.paramsMap.put("keyword",code);
		br.paramsMap.put("sex", String.valueOf(sex));
		br.paramsMap.put("type", type);
		return mBusinessHttp.startRequest(br);
	}
	
	/**
	 * 功能描述:获取体检日报请求
	 */
	public RequestTask getHealthDaily(int id){
		BusinessRequest br = new BusinessRequest();
		return mBusinessHttp.startRequest(br);
	}
	
	/**
	 * Fetches the user's examinee list from gxtj/dependents with a progress dialog; only user_code
	 * is sent.
	 */
	public RequestTask queryExamPersonList(){
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = true;
		br.classResult = PmeExmaPersonListRes.class;
		br.url += "gxtj/dependents";
		br.requestType = 0;
		br.reqTypeInt = REQ_TYPEINT_EXAM_PERSON_LIST;
		br.paramsMap = new HashMap<String,String>();
		br.paramsMap.put("user_code",Share.getUserCode());
		return mBusinessHttp.startRequest(br);
	}
	
	//省份列表
	public RequestTask getProvinceList(){
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = false;
		br.classResult = ProvincesListRes.class;
		br.url += "gxtj/province/list";
		br.requestType = 0;
		br.reqTypeInt = REQ_TYPEINT_PROVINCE_LIST;
		br.paramsMap = new HashMap<String,String>();
		br.paramsMap.put("user_code",Share.getUserCode());
		return mBusinessHttp.startRequest(br);
	}
}
