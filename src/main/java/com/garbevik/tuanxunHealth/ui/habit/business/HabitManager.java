/*
 * Builds and sends the app's habit, questionnaire and recipe requests through one BusinessHttp
 * owned by each manager. Each public method fills a new BusinessRequest with a path appended to
 * its starting url, the class the reply is parsed into, a request kind from the constants below
 * and the call's parameters, then passes it to startRequest. The user code from Share goes with
 * every request. Replies come back through the single ResultCallback given to the constructor, so
 * that callback tells requests apart by reqTypeInt and the result class. Requests with requestType
 * 1 carry String name-value pairs in paramsNvps; those with 0 carry an object map in paramsMap.
 */
package com.garbevik.tuanxunHealth.ui.habit.business;

import android.content.Context;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitCreateCountTipsData;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitFollowerData;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitFormedRes;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfoData;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitListData;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescriptionInfoRes;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescriptionRes;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestionRes;
import com.garbevik.tuanxunHealth.ui.habit.bean.MineHabitListData;
import com.garbevik.tuanxunHealth.ui.habit.bean.SuggestHabitListData;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfoRes;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 习惯管理的请求管理类
 */
public class HabitManager {
	/**
	 * Created once in the constructor and used by every request method below. It is public, so
	 * code outside this class can reach the same instance and its callback.
	 */
	public BusinessHttp mBusinessHttp;
	
	/**
	 * Request kind codes, one per kind of call. All sixteen values are distinct and each is set as
	 * reqTypeInt so the shared callback can match a reply to the call that started it. Two methods
	 * reuse a code, as noted where they do.
	 */
	public static final int REQ_TYPEINT_HABIT_LIST = 2015012201;				/**习惯列表*/
	public static final int REQ_TYPEINT_MINE_HABIT_LIST = 2015012202;			/**我的习惯*/
	public static final int REQ_TYPEINT_HABIT_CREATE_COUNT = 2015012203;		/**习惯创建的次数提示*/
	public static final int REQ_TYPEINT_SUGGEST_HABIT_LIST = 2015012204;		/**获取推荐习惯*/
	public static final int REQ_TYPEINT_HABIT_FOLLOWER_NUM = 2015012205;		/**习惯关注人数*/
	public static final int REQ_TYPEINT_CREATE_HABIT = 2015012206;				/**创建一个新的习惯*/ 
	public static final int REQ_TYPEINT_MODIFY_HABIT = 2015012207;				/**修改习惯*/ 
	public static final int REQ_TYPEINT_SIGN_HABIT = 2015012208;				/**习惯打卡*/
	public static final int REQ_TYPEINT_GET_HABIT_INFO = 2015012209;			/**获取习惯详细信息*/ 
	public static final int REQ_TYPEINT_GET_HABIT_GIFT = 2015012210;			/**获取习惯详细信息中  习惯打卡鼓励（礼物）信息*/ 
	public static final int REQ_TYPEINT_CLOSE_HABIT_TIPS = 2015012211;			/**关闭养成习惯的提示*/ 
	public static final int REQ_TYPEINT_GET_HABIT_QUESTION = 2015012212;		/**获取题目*/ 
	public static final int REQ_TYPEINT_SAVE_HABIT_QUESTION = 2015012213;		/**提交题目得分*/ 
	public static final int REQ_TYPEINT_ADD_FORMED_HABIT = 2015012214;			/**添加或移除养成的习惯*/ 
	public static final int REQ_TYPEINT_GET_RECIPE_LIST = 2015012215;			/**获取处方列表*/ 
	public static final int REQ_TYPEINT_GET_RECIPE_INFO = 2015012216;			/**获取处方详细*/ 
	
	/**
	 * The callback is set before any method can start a request, so every reply from this manager
	 * reaches it. A second manager with another callback gets its own BusinessHttp and does not
	 * share this one.
	 */
	public HabitManager(Context context, BusinessHttp.ResultCallback resultCallback) {
		mBusinessHttp = new BusinessHttp(context);
		mBusinessHttp.setResultCallback(resultCallback);
	}	
	
	
	/**
	 * 获取我的习惯列表
	 */
	public RequestTask getMineHabits(){
		// Hands back the RequestTask from startRequest. Only this method and the two signHabit
		// overloads return it; all other methods drop it.
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = MineHabitListData.class;
		// The path is appended with += to whatever url a new BusinessRequest starts with. This is
		// why each method builds its own request object: appending to a reused one would stack two
		// paths.
		businessRequest.url += "habits/ilist"; 					//请求地址
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_MINE_HABIT_LIST;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		
		return mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取习惯列表   编辑选择
	 */
	public void getHabitList(int get_doctor){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = HabitListData.class;
		businessRequest.url += "habits/lists"; 					//请求地址
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_HABIT_LIST;
		businessRequest.paramsMap = new HashMap<String, Object>();
		// get_doctor goes into the map unchanged as an Integer. The method does not check its
		// value, so any int the caller passes is sent.
		businessRequest.paramsMap.put("get_doctor", get_doctor);
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取习惯创建的次数提示
	 */
	public void getHabitCreateCount(){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false; 
		businessRequest.isOnlyOnPreExecute = false;
		// This request, like getHabitFollowerNumByKind, createHabit, modifyHabit, both signHabit
		// overloads and getHabitGift, leaves isShowProDialog at the BusinessRequest default
		// instead of turning it off as the list requests above do.
		businessRequest.classResult = HabitCreateCountTipsData.class;
		businessRequest.url += "habits/recommen/news"; 					//请求地址
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_HABIT_CREATE_COUNT; 
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取推荐的习惯列表
	 */
	public void getSuggestHabitList(){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = SuggestHabitListData.class;
		businessRequest.url += "habits/recommend/list"; 					//请求地址
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_SUGGEST_HABIT_LIST;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 按分类获取习惯关注人数
	 */
	public void getHabitFollowerNumByKind(int kindCode){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = HabitFollowerData.class;
		businessRequest.url += "habits/follower"; 					//请求地址
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_HABIT_FOLLOWER_NUM;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		// kindCode is sent under cate_code as an int, next to the user code.
		businessRequest.paramsMap.put("cate_code", kindCode);
		
		mBusinessHttp.startRequest(businessRequest);
	}

	/**
	 * 创建一个新习惯
	 */
	public void createHabit(String jsonData){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;  
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = BaseResBean.class;
		businessRequest.url += "habits/create";
		// requestType 1 here is paired with paramsNvps instead of paramsMap. Since
		// BasicNameValuePair takes String values, the user code is passed through String.valueOf
		// first.
		businessRequest.requestType = 1;
		businessRequest.reqTypeInt = REQ_TYPEINT_CREATE_HABIT;
		businessRequest.paramsNvps = new ArrayList<NameValuePair>();
		businessRequest.proDialogMsgId = R.string.pro_data_uploading; 
		businessRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		businessRequest.paramsNvps.add(new BasicNameValuePair("action", "1"));
		// habitdata carries the caller's JSON string as given. This method neither builds nor
		// checks it, so its format is the caller's job. The action value is the fixed string "1".
		businessRequest.paramsNvps.add(new BasicNameValuePair("habitdata", jsonData));  
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 关注或取消关注习惯
	 */
	public void modifyHabit(int follow,HabitInfo info){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = BaseResBean.class;
		businessRequest.url += "habits/follow";
		// info and follow are both kept on the request itself. follow is also sent as the action
		// parameter, while info supplies only its habit_code to the server.
		businessRequest.reqTypeObj = info; 
		businessRequest.reqTypeInt3 = follow;
		businessRequest.requestType = 0;
		businessRequest.proDialogMsgId = R.string.pro_data_uploading;
		businessRequest.reqTypeInt = REQ_TYPEINT_MODIFY_HABIT;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		businessRequest.paramsMap.put("action", follow);
		// A null info throws NullPointerException here, after the earlier fields are set but
		// before startRequest, so nothing is sent.
		businessRequest.paramsMap.put("habit_code", info.habit_code);
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 习惯打卡
	 */
	public RequestTask signHabit(int marked,long habit_code,int pos){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = GoldResBean.class;
		businessRequest.url += "habits/marked";
		// pos, the caller's int position, is widened into the long field reqTypeLong. It is stored
		// on the request only and is not among the parameters sent.
		businessRequest.reqTypeLong = pos; 
		businessRequest.reqTypeInt3 = marked;
		businessRequest.requestType = 0;
		businessRequest.proDialogMsgId = R.string.pro_data_uploading;
		businessRequest.reqTypeInt = REQ_TYPEINT_SIGN_HABIT;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		// marked is sent as action and also kept in reqTypeInt3. habit_code goes in as a long.
		businessRequest.paramsMap.put("action", marked);
		businessRequest.paramsMap.put("habit_code", habit_code); 
		return mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 一键打卡
	 */
	public RequestTask signHabit(int marked,List<Long> habitCodes){
		// This overload shares REQ_TYPEINT_SIGN_HABIT and the GoldResBean result with the
		// single-habit signHabit, so the callback receives both under one code. Unlike that
		// overload it sets neither reqTypeLong nor reqTypeInt3. The path differs:
		// "habits/marked/quickly" instead of "habits/marked".
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = GoldResBean.class;
		businessRequest.url += "habits/marked/quickly";  
		businessRequest.requestType = 0;
		businessRequest.proDialogMsgId = R.string.pro_data_uploading;
		businessRequest.reqTypeInt = REQ_TYPEINT_SIGN_HABIT;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		businessRequest.paramsMap.put("action", marked);
		// The List object itself goes into the map under habitdata. It is not joined into a string
		// here, so how it is written into the request is left to BusinessHttp. An empty list is
		// passed on as it is.
		businessRequest.paramsMap.put("habitdata", habitCodes); 
		return mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取习惯详情
	 */
	public void getHabitInfo(long habit_code){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		// The progress dialog is turned off for this detail request, though it is on by default
		// for the gift request below.
		businessRequest.isShowProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = HabitInfoData.class;
		businessRequest.url += "habits/info"; 					//请求地址
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_GET_HABIT_INFO;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		businessRequest.paramsMap.put("habit_code", habit_code); 
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取习惯打卡礼物
	 */
	public void getHabitGift(long prize_code,long habit_code){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = PrizeInfoRes.class;
		businessRequest.url += "habits/getInspire"; 					//请求地址
		// pro_base_loading is the dialog text for this request. Because isShowProDialog is not set
		// here, whether the dialog shows depends on the BusinessRequest default.
		businessRequest.proDialogMsgId=R.string.pro_base_loading;
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_GET_HABIT_GIFT;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		// Both codes are sent as longs, prize_code first and habit_code second. The reply is
		// parsed as PrizeInfoRes from the settings package, not as a habit bean.
		businessRequest.paramsMap.put("prize_code", prize_code); 
		businessRequest.paramsMap.put("habit_code", habit_code); 
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	
	/**
	 * 关闭养成习惯提示
	 */
	public void closeHabitTips(long notice_code,int action){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		// isShowProDialog is false, so the pro_base_loading message set below has no dialog to
		// appear in unless BusinessHttp shows one by another rule.
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = BaseResBean.class;
		// This request goes under "unotice" rather than "habits". notice_code and action are sent
		// together, with action as the caller's int.
		businessRequest.url += "unotice/user/marked"; 					//请求地址
		businessRequest.proDialogMsgId=R.string.pro_base_loading;
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_CLOSE_HABIT_TIPS;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		businessRequest.paramsMap.put("notice_code", notice_code); 
		businessRequest.paramsMap.put("action", action); 
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取题目
	 */
	public void getHabitQuestion(){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = HabitQuestionRes.class;
		// The questionnaire is read from "scale/qalist/get" with only the user code. The reply
		// type is HabitQuestionRes.
		businessRequest.url += "scale/qalist/get"; 					//请求地址
		businessRequest.proDialogMsgId=R.string.pro_base_loading;
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_GET_HABIT_QUESTION;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		
		mBusinessHttp.startRequest(businessRequest);
		
	}
	
	
	/**
	 * 提交题目得分
	 */
	public void saveHabitQuestion(int score,String qadata){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		// Submitting answers is one of the few requests here that turns the progress dialog on
		// explicitly, with the pro_base_submit text.
		businessRequest.isShowProDialog = true;
		businessRequest.classResult = GoldResBean.class;
		businessRequest.url += "scale/qalist/set"; 					//请求地址
		businessRequest.proDialogMsgId=R.string.pro_base_submit;
		// requestType 1 with paramsNvps, so score is turned into a String: for example a score of
		// 7 is sent as "7". qadata goes as the caller gave it.
		businessRequest.requestType = 1; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_SAVE_HABIT_QUESTION;
		businessRequest.paramsNvps = new ArrayList<NameValuePair>();
		businessRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		businessRequest.paramsNvps.add(new BasicNameValuePair("qadata", qadata));
		businessRequest.paramsNvps.add(new BasicNameValuePair("score", String.valueOf(score)));
		
		mBusinessHttp.startRequest(businessRequest);
		
	}
	
	
	
	/**
	 * 添加或移除养成的习惯
	 */
	public void modifyFormedHabit(int action,long habitCode,int pos){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		// The dialog is shown with pro_base_submit while the add or remove is sent.
		businessRequest.isShowProDialog = true;
		businessRequest.classResult = BaseResBean.class;
		businessRequest.url += "habits/formed"; 					//请求地址
		businessRequest.proDialogMsgId=R.string.pro_base_submit;
		businessRequest.requestType = 1; //请求方式
		// pos is kept in reqTypeInt2 and is not sent to the server. The reply is parsed only as
		// BaseResBean.
		businessRequest.reqTypeInt2 = pos;
		businessRequest.reqTypeInt = REQ_TYPEINT_ADD_FORMED_HABIT;
		businessRequest.paramsNvps = new ArrayList<NameValuePair>();
		businessRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		businessRequest.paramsNvps.add(new BasicNameValuePair("habit_code", String.valueOf(habitCode)));
		// habitCode and action are both passed through String.valueOf, because paramsNvps holds
		// only String values. For example action 1 is sent as "1".
		businessRequest.paramsNvps.add(new BasicNameValuePair("action", String.valueOf(action)));
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 *获取已经添加的习惯 
	 */
	public void getFormedHabit(){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = HabitFormedRes.class;
		businessRequest.url += "habits/formed/ilist"; 					//请求地址
		businessRequest.proDialogMsgId=R.string.pro_base_loading;
		businessRequest.requestType = 0; //请求方式
		// The callback sees this reply under REQ_TYPEINT_HABIT_LIST, the same code getHabitList
		// uses. The reply is parsed as HabitFormedRes, not HabitListData.
		businessRequest.reqTypeInt = REQ_TYPEINT_HABIT_LIST;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取处方列表
	 */
	public void getRecipeList(){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = HabitPrescriptionRes.class;
		// The recipe list is read from "recipe/list" with only the user code, and parsed as
		// HabitPrescriptionRes.
		businessRequest.url += "recipe/list"; 					//请求地址
		businessRequest.proDialogMsgId=R.string.pro_base_loading;
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_GET_RECIPE_LIST;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
	
	/**
	 * 获取处方详细
	 */
	public void getRecipeInfo(long recipe_code){
		BusinessRequest businessRequest = new BusinessRequest();
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;
		businessRequest.classResult = HabitPrescriptionInfoRes.class;
		businessRequest.url += "recipe/info"; 					//请求地址
		businessRequest.proDialogMsgId=R.string.pro_base_loading;
		businessRequest.requestType = 0; //请求方式
		businessRequest.reqTypeInt = REQ_TYPEINT_GET_RECIPE_INFO;
		businessRequest.paramsMap = new HashMap<String, Object>();
		businessRequest.paramsMap.put("user_code", Share.getUserCode());
		// recipe_code is sent as a long next to the user code. The reply is parsed as
		// HabitPrescriptionInfoRes.
		businessRequest.paramsMap.put("recipe_code", recipe_code);
		
		mBusinessHttp.startRequest(businessRequest);
	}
	
}
