/*
 * Builds and sends the forum share requests: posting shares and reviews, loading share lists,
 * details and notice messages, and deleting shares, reviews or praises. Every method fills a new
 * BusinessRequest with its result class, URL, request type, parameters and an int tag, then hands
 * it to the one BusinessHttp this manager owns. Replies come back asynchronously through the
 * ResultCallback given to the constructor, so the callback must tell calls apart by reqTypeInt
 * and, where set, reqTypeInt2, reqTypeLong or callbackObject. Construct the manager first; every
 * call after that reuses the same BusinessHttp and callback.
 */
package com.garbevik.tuanxunHealth.ui.forum.business;

import android.content.Context;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareInfoRes;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_review_list;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareNoticeListRes;
import com.garbevik.tuanxunHealth.ui.habit.bean.SendReviewRes;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareManager {
	/**
	 * Created once in the constructor and shared by every request method, so all replies go to the
	 * same callback.
	 */
	public BusinessHttp mBusinessHttp;
	
	/**
	 * Tags stored in reqTypeInt and read by the callback to see which call a reply belongs to;
	 * several methods below share one tag.
	 */
	public final static int REQ_TYPEINT_REGIST_PUBLIC_SHARE = 2015012601;
	
	public final static int REQ_TYPEINT_SEND_REVIEW = 2015012602;
	
	public final static int REQ_TYPEINT_SHARE_LIST = 2015012603;
	
	public final static int REQ_TYPEINT_SHARE_PRAISE = 2015012604;
	
	public final static int REQ_TYPEINT_SHARE_DELETE = 2015012605; 
	public final static int REQ_TYPEINT_DELETE_REVIEW = 2015012606;
	
	public final static int REQ_TYPEINT_DELETE_PRAISE = 2015012607;
	
	
	
	/**
	 * Used by both getNewMsgCount and getMsgList, so the callback has to tell them apart by the
	 * result class ShareList_notice or ShareNoticeListRes.
	 */
	public final static int REQ_TYPEINT_SHARE_NOTICES = 2015012608; //消息提醒
	
	public final static int REQ_TYPEINT_SHARE_DETAIL = 2015012609; //分享详情
	
	public final static int REQ_TYPEINT_GET_MINE_SHARE_LIST = 2015012610; //获取我的分享
	
	//查看他人（我）的分享
	public static final int REQ_TYPEINT_GET_MINE_SHARE_DETAIL  = 2015112001;
	
	public final static int REQ_TYPEINT_UPLOAD_PIC = 5;
	
	protected static final String TAG = ShareManager.class.getSimpleName();
	
	/**
	 * The callback is set before any request can start, so no reply goes out before a listener
	 * exists.
	 */
	public ShareManager(Context context, BusinessHttp.ResultCallback rCallback) {
		super();
		this.mBusinessHttp = new BusinessHttp(context);
		
		mBusinessHttp.setResultCallback(rCallback);
	}
	
	
	
	/**
	 * Posts to the habits record path with the picture paths in filePath and parses a GoldResBean,
	 * tagged the same as publicShare.
	 */
	public void addPublicShare(List<NameValuePair> paramsNvps, List<String> filePath) {
		new BusinessRequest();
		BusinessRequest mReq = new BusinessRequest();
		mReq.isCancelProDialog = false;
		mReq.isOnlyOnPreExecute = false;

		mReq.filePath = filePath; // 图片路径
		mReq.classResult = GoldResBean.class;
		mReq.url = "http://www.health-service.example/ysjk/app/habits/record/post";
		
		
		// Type 2 sends the request as a post (per the existing note), with paramsNvps as the body
		// instead of paramsMap.
		mReq.requestType = 2; // 走post
		mReq.proDialogMsgId = R.string.pro_base_submit;
		mReq.reqTypeInt = REQ_TYPEINT_REGIST_PUBLIC_SHARE;
		mReq.paramsNvps = paramsNvps;
		mBusinessHttp.startRequest(mReq);
		
	}
	//发表一条分享
	public void publicShare(List<NameValuePair> paramsNvps, List<String> filePath) {
		new BusinessRequest();
		BusinessRequest mReq = new BusinessRequest();
		mReq.isCancelProDialog = false;
		mReq.isOnlyOnPreExecute = false;

		mReq.filePath = filePath; // 图片路径
		mReq.classResult = GoldResBean.class;

		// Differs from addPublicShare only in this share record path; parameters, files, result
		// class and tag are the same.
		mReq.url = "http://www.health-service.example/ysjk/app/share/record/post";
		mReq.requestType = 2; // 走post
		mReq.proDialogMsgId = R.string.pro_base_submit;
		mReq.reqTypeInt = REQ_TYPEINT_REGIST_PUBLIC_SHARE;
		mReq.paramsNvps = paramsNvps;
		mBusinessHttp.startRequest(mReq);
		
	}
	//检测是否有新消息
	public void getNewMsgCount() {
		 // Asks for the user's share notices with no progress dialog, parsed as ShareList_notice.
		 BusinessRequest mReq =new BusinessRequest();
			//设置是否取消请求
			mReq.isCancelProDialog = false;
			mReq.isOnlyOnPreExecute = false;
			//是否显示进度条
			mReq.isShowProDialog = false;
			mReq.classResult = ShareList_notice.class;
			 // Appends the path to whatever base URL a new BusinessRequest starts with, as do the
			 // other methods using += or mReq.url +.
			 mReq.url += "unotice/habits/share";			
		     mReq.requestType = 0;
				mReq.reqTypeInt = REQ_TYPEINT_SHARE_NOTICES;
					mReq.paramsMap = new HashMap<String, Object>();
					mReq.paramsMap.put("user_code",  Share.getUserCode());
						mBusinessHttp.startRequest(mReq);
		
	}
	
	//消息列表
	public void getMsgList() {
		 // Loads the full notice list as ShareNoticeListRes under the same tag as getNewMsgCount.
		 BusinessRequest mReq =new BusinessRequest();
			//设置是否取消请求
			mReq.isCancelProDialog = false;
			mReq.isOnlyOnPreExecute = false;
			//是否显示进度条
			mReq.isShowProDialog = false;
			mReq.classResult = ShareNoticeListRes.class;
			 mReq.url += "unotice/habits/share/list";			
		     mReq.requestType = 0;
				mReq.proDialogMsgId = R.string.pro_base_submit;
				mReq.reqTypeInt = REQ_TYPEINT_SHARE_NOTICES;
					mReq.paramsMap = new HashMap<String, Object>();
					mReq.paramsMap.put("user_code",  Share.getUserCode());
						mBusinessHttp.startRequest(mReq);
		
	}
	
	//查看分享详情
	public void getShareDetail(int shareId) {
		BusinessRequest mReq = null;
		// mReq was set to null just above, so this block always runs and paramsMap is always
		// created before the puts below.
		if (mReq == null) {
			mReq = new BusinessRequest(); 
		//是否显示进度条
		mReq.isShowProDialog = false;
		mReq.isOnlyOnPreExecute = false;
		mReq.classResult = ShareList.class;
		mReq.url = mReq.url +"share/getShareInfo";
		
		mReq.reqTypeInt = REQ_TYPEINT_SHARE_DETAIL;
		mReq.requestType = 0;	
		mReq.proDialogMsgId = R.string.pro_base_loading;
		mReq.paramsMap = new HashMap<String, Object>();
		}
		// The share id goes out under the key "shareid", unlike the "share_code" key used by the
		// other methods.
		mReq.paramsMap.put("shareid",shareId);
		mReq.paramsMap.put("user_code", Share.getUserCode());
      mBusinessHttp.startRequest(mReq);
	}
	
	//查看习惯控的分享列表
	public void getShareList(int page, long habit_code) {
		// Loads one page of shares for a habit; the page number and habit_code come from the
		// caller.
		BusinessRequest mReq = new BusinessRequest();
		//是否显示进度条
		mReq.isShowProDialog = false;
		mReq.isOnlyOnPreExecute = false;
		mReq.classResult = ShareList.class;
		mReq.url = mReq.url +"habits/share/list";
		
		mReq.reqTypeInt = REQ_TYPEINT_SHARE_LIST;
		mReq.requestType = 0;	
		mReq.proDialogMsgId = R.string.pro_base_loading;
		mReq.paramsMap = new HashMap<String, Object>();
		mReq.paramsMap.put("page", page);
		mReq.paramsMap.put("habit_code", habit_code);
		// Page size is fixed at 10 here and in getPersonShareList.
		mReq.paramsMap.put("page_size", 10);
		mReq.paramsMap.put("user_code", Share.getUserCode());
      mBusinessHttp.startRequest(mReq);
	}
	
	//查看个人的【我爱分享的】列表
  	public void getPersonShareList(int page) {
  		// Same as getShareList but for the user's own shares, without habit_code and with the same
  		// SHARE_LIST tag, so the callback cannot tell the two apart by tag.
  		BusinessRequest mReq = new BusinessRequest();
  		//是否显示进度条
  		mReq.isShowProDialog = false;
  		mReq.isOnlyOnPreExecute = false;
  		mReq.classResult = ShareList.class;
  		mReq.url = mReq.url +"habits/share/mine";
		
  		mReq.reqTypeInt = REQ_TYPEINT_SHARE_LIST;
  		mReq.requestType = 0;	
  		mReq.proDialogMsgId = R.string.pro_base_loading;
  		mReq.paramsMap = new HashMap<String, Object>();
  		mReq.paramsMap.put("page", page);
  		mReq.paramsMap.put("user_code", Share.getUserCode());
  		mReq.paramsMap.put("page_size", 10);
  		
        mBusinessHttp.startRequest(mReq);
  	}
	
	
	/**
	 * 发送评论
	 * @param content
	 * @param data
	 * @param removeContentAnother 
	 * @param action 
	 */
	public void sendReview(String content, ShareList_data data, ShareList_data_review_list removeContentAnother, int action){
		// Sends a review or praise on a share as post pairs; data must be non-null because its
		// SHARE_CODE is read below.
		BusinessRequest mReq = new BusinessRequest();
		mReq.isOnlyOnPreExecute = false;
		mReq.classResult = SendReviewRes.class;
		mReq.url = mReq.url +"habits/share/review/post";
		
		// The action is echoed back in reqTypeInt2 so the callback knows which kind of post this
		// reply is for.
		mReq.reqTypeInt2 = action; //存储分享的评论-赞
		
		// The clicked review travels with the request so the callback can update that entry; it is
		// null when posting straight on the share.
		mReq.callbackObject = removeContentAnother; //存储点击的那句话
		mReq.proDialogMsgId = R.string.pro_base_submit;
		mReq.reqTypeInt = REQ_TYPEINT_SEND_REVIEW;
		mReq.paramsNvps = new ArrayList<NameValuePair>();
		mReq.paramsNvps.add(new BasicNameValuePair("content", content));
		mReq.paramsNvps.add(new BasicNameValuePair("share_code", data.SHARE_CODE+""));
		mReq.paramsNvps.add(new BasicNameValuePair("action", action + ""));// 评论状态
		
		mReq.paramsNvps.add(new BasicNameValuePair("user_code", "" + Share.getUserCode()));// 用户登录账户
		
		//removeContentAnother非空 代表操作的是评论
		if(removeContentAnother != null)
		{
			// Only positive codes are sent; with AT_REVIEW_CODE 12 and AT_REVIEW_ROOT 0, only
			// review_code=12 is added.
			if(removeContentAnother.AT_REVIEW_CODE > 0)
			mReq.paramsNvps.add(new BasicNameValuePair("review_code", removeContentAnother.AT_REVIEW_CODE+""));
			if(removeContentAnother.AT_REVIEW_ROOT > 0)
			mReq.paramsNvps.add(new BasicNameValuePair("review_root", removeContentAnother.AT_REVIEW_ROOT+""));
		}
		
		// Writes every pair's name and value to the error log before the request starts.
		for(int i=0; i<mReq.paramsNvps.size(); i++){
			LogUtils.e("257", "name:"+mReq.paramsNvps.get(i).getName());
			LogUtils.e("258", "value:"+mReq.paramsNvps.get(i).getValue());
		}
		mBusinessHttp.startRequest(mReq);
	}

	
	/**
	 * 删除分享
	 * @param shareCode
	 */
	public void deleteShare(long shareCode) {
		// Deletes a share by its code without a progress dialog.
		BusinessRequest mReq = new BusinessRequest();
		//是否显示进度条
		mReq.isShowProDialog = false;
		mReq.isOnlyOnPreExecute = false;
		mReq.classResult = GoldResBean.class;
	    // The share code is echoed in reqTypeLong so the callback knows which list item to remove.
	    mReq.reqTypeLong = shareCode;
		mReq.url = mReq.url +"habits/share/record/delete";
		
		mReq.requestType = 0;	
		mReq.proDialogMsgId = R.string.pro_base_submit;
		mReq.reqTypeInt = REQ_TYPEINT_SHARE_DELETE;
		mReq.paramsMap = new HashMap<String, Object>();
		mReq.paramsMap.put("share_code", shareCode);
		mReq.paramsMap.put("user_code", Share.getUserCode());// 用户登录账户 
        mBusinessHttp.startRequest(mReq);
		
	}
	
	/**
	 * Deletes a review or a praise through the same path and parameters; only the tag differs.
	 */
	public void deleteShareReviewOrParise(long code, int type){
		
		BusinessRequest mReq = new BusinessRequest();
		//是否显示进度条
		mReq.isShowProDialog = false;
		mReq.isOnlyOnPreExecute = false;
		mReq.classResult = GoldResBean.class;
		mReq.url = mReq.url +"habits/share/review/delete";
		
	
	
		
		mReq.requestType = 0;
		mReq.reqTypeLong = code;
		mReq.proDialogMsgId = R.string.pro_base_loading;
		// Type 1 means a review; any other value, including 0 or a negative number, is tagged as a
		// praise delete.
		if(type == 1)
			mReq.reqTypeInt = REQ_TYPEINT_DELETE_REVIEW;
		else
			mReq.reqTypeInt = REQ_TYPEINT_DELETE_PRAISE;
		mReq.paramsMap = new HashMap<String, Object>();
		mReq.paramsMap.put("review_code", code);
		mReq.paramsMap.put("user_code",  Share.getUserCode());
		// Runs once per map entry; with the two entries put above it logs review_code and
		// user_code twice.
		for(int i=0; i<mReq.paramsMap.size(); i++){
			LogUtils.e("310", "name:"+mReq.paramsMap.get("review_code"));
			LogUtils.e("311", "value:"+mReq.paramsMap.get("user_code"));
		}
        mBusinessHttp.startRequest(mReq);
	}



	public void dismiss() {
		
	}
	
	/**
	 * 根据分享码获取分享详情
	 * @param share_code
	 */
	public void getPersonShareDeatil(String share_code){
		// Fetches one share's details by its string share_code and parses them as ShareInfoRes.
		BusinessRequest mReq = new BusinessRequest();
		//是否显示进度条
		mReq.isShowProDialog = false;
		mReq.isOnlyOnPreExecute = false;
		mReq.classResult = ShareInfoRes.class;
		mReq.url += "user/share/info";
		
		// Tagged with the detail tag, not REQ_TYPEINT_SHARE_DETAIL, so the callback handles it
		// apart from getShareDetail.
		mReq.reqTypeInt = REQ_TYPEINT_GET_MINE_SHARE_DETAIL;
		mReq.requestType = 0;	
		mReq.proDialogMsgId = R.string.pro_base_loading;
		mReq.paramsMap = new HashMap<String, Object>();
		mReq.paramsMap.put("user_code", Share.getUserCode());
		mReq.paramsMap.put("share_code", share_code);
		
		
        mBusinessHttp.startRequest(mReq);
		
	}
}
