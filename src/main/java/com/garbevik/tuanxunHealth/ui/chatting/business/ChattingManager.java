/*
 * Builds BusinessRequest objects for chat actions and hands them to one BusinessHttp instance:
 * sending a text or file message, uploading a photo, and downloading a picture. Results go to the
 * activity given to the constructor, which acts as the BusinessHttp.ResultCallback, and each
 * request carries one of this class's reqTypeInt constants so the callback can tell the operations
 * apart. When a send cannot start because startRequest returns null, the database row is set to
 * status 0 through DBimUtils, the chat list is refreshed and the message id is removed through
 * ConnectService. Download state is shared through mapDown, and two static helpers add or remove
 * roster entries.
 */
package com.garbevik.tuanxunHealth.ui.chatting.business;

import android.app.Activity;
import android.text.TextUtils;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.ChattingActivity;
import com.garbevik.tuanxunHealth.ui.chatting.bean.ChattingSendFile;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.bean.ShareUploadPic;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;

public class ChattingManager {


	protected static final String TAG = ChattingManager.class.getSimpleName();

	/**
	 * 聊天处理的不使用handler返回
	 */
	public static final int REQ_TYPEINT_LOGIN = 1;

	/** 发送本地文件（视频，图片，略缩图在本地，上传到服务器） */
	public static final int SEND_ONLINE_FILE = 2;
	/** 发送文本消息或者文件链接 */
	public static final int SEND_MSG = 3;
	/**上传图片文件**/
	public static final int REQ_TYPEINT_UPLOAD_PIC = 5;
	
	public static final int REQ_TYPEINT_REMIND = 6;
	/**下载图片**/
	public static final int REQ_TYPEINT_DOWN_PIC = 7;
	/**
	 * Set only by the ChattingActivity constructor. startSendMsg and startSendFile call
	 * refreshNewsListView on it when a request cannot start, so those two need an instance built
	 * with that constructor.
	 */
	private ChattingActivity mChattingActivity;
	private BusinessHttp.ResultCallback rCallback;
	/**
	 * Holds the URLs that downFile has started, each mapped to true. The same map object is handed
	 * to the request as paramsMap. Here an entry is removed only when startRequest returns null.
	 */
	public HashMap<String, Object> mapDown = new HashMap<String, Object>();
	public BusinessHttp mBusinessHttp;
	private BusinessRequest bRequestLogin;
	BusinessRequest bRequestUpdateRemind = null;

	/**
	 * The chat activity serves both as the screen to refresh and as the result callback for every
	 * request made through this manager.
	 */
	public ChattingManager(ChattingActivity activity) {
		mChattingActivity = activity;
		rCallback = activity;
		mBusinessHttp = new BusinessHttp(activity);
		mBusinessHttp.setResultCallback(rCallback);
	}

	/**
	 * The activity is cast to BusinessHttp.ResultCallback, so it must implement that interface or
	 * a ClassCastException is thrown here. mChattingActivity stays null with this constructor.
	 */
	public ChattingManager(Activity activity) {
		rCallback = (BusinessHttp.ResultCallback) activity;
		mBusinessHttp = new BusinessHttp(activity);
		mBusinessHttp.setResultCallback(rCallback);
	}

	/**
	 * Creates the roster entry in a single group. That group is "我的好友" when groupName is null or
	 * empty. Any exception from createEntry gives false instead of being passed on.
	 */
	public static boolean addNewFriend(Roster roster, String userName,
			String nickname, String groupName) {
		boolean isAdd;
		try {
			roster.createEntry(
					userName,
					nickname,
					new String[] { TextUtils.isEmpty(groupName) ? "我的好友" : groupName });
			isAdd = true;
		} catch (Exception e) {
			isAdd = false;
			e.printStackTrace();
		}
		return isAdd;
	}

	public static boolean delFriend(Roster roster, String userName) {
		boolean isDel = false;
		try {
			// The entry is looked up by the name as given, for example "a@b". Any
			// exception during lookup or removal gives false.
			RosterEntry entry = roster.getEntry(userName);
			roster.removeEntry(entry);
			isDel = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDel;
	}

	
	/**
	 * 接收在线文件
	 * 
	 * @param fileExistPath
	 *            原文件
	 */
	public void recieveOnLineFile(String fileExistPath) {
		// Uses the same SEND_ONLINE_FILE type as startSendFile, but sets only the source path,
		// with no database id or message. The returned task is ignored.
		BusinessRequest bRequestRegist = new BusinessRequest();
		bRequestRegist.isShowProDialog = false;
		bRequestRegist.proDialogMsgId = R.string.pro_base_submit;
		bRequestRegist.reqTypeInt = SEND_ONLINE_FILE;
		ChattingSendFile mChattingSendFile = new ChattingSendFile();
		mChattingSendFile.fileExistPath = fileExistPath;
		bRequestRegist.paramsObject = mChattingSendFile;
		mBusinessHttp.startRequest(bRequestRegist);
	}

	/** 发送文本消息或者文件链接 */
	/**
	 * openfire发送消息
	 * 
	 * @param messageTuan
	 * @param id
	 */
	public void startSendMsg(MessageTuan messageTuan, long id) {
		// The message goes into the request both as JSON text in msg and as the object in tuan,
		// together with its database id.
		BusinessRequest bRequestRegist = new BusinessRequest();
		bRequestRegist.isShowProDialog = false;
		bRequestRegist.reqTypeInt = SEND_MSG;
		ChattingSendFile mChattingSendFile = new ChattingSendFile();
		mChattingSendFile.msg = messageTuan.toJsonString();
		mChattingSendFile.id = id;
		mChattingSendFile.tuan = messageTuan;
		bRequestRegist.paramsObject = mChattingSendFile;
		RequestTask requestTask = mBusinessHttp.startRequest(bRequestRegist);
		// A null task means the request never started. In that case the row is set to status 0,
		// the list is redrawn and the message id is removed through ConnectService.
		if (requestTask == null) {
			DBimUtils.getInstance().updateNewsSys(id, 0);
			mChattingActivity.refreshNewsListView();
			ConnectService.removeSendMsg(messageTuan.MessageId);
		}
	}

	/** 发送本地文件（视频，图片，略缩图在本地，上传到服务器） */
	/**
	 * openfire发送文件
	 * 
	 * @param messageTuan
	 *            消息，Context为原文件路径
	 * @param id
	 *            发送的数据库id
	 */
	public void startSendFile(MessageTuan messageTuan, long id) {
		BusinessRequest bRequestRegist = new BusinessRequest();
		bRequestRegist.isShowProDialog = false;
		bRequestRegist.reqTypeInt = SEND_ONLINE_FILE;
		ChattingSendFile mChattingSendFile = new ChattingSendFile();
		// A null copy path makes FileSendUitl.sendFileOnlineByHttp upload the original file at
		// messageTuan.Context instead of a compressed copy.
		mChattingSendFile.fileCopyPath = null;
		mChattingSendFile.fileExistPath = messageTuan.Context;
		mChattingSendFile.id = id;
		mChattingSendFile.tuan = messageTuan;
		bRequestRegist.paramsObject = mChattingSendFile;
		RequestTask requestTask = mBusinessHttp.startRequest(bRequestRegist);
		if (requestTask == null) {
			DBimUtils.getInstance().updateNewsSys(id, 0);
			mChattingActivity.refreshNewsListView();
			ConnectService.removeSendMsg(messageTuan.MessageId);
		}
	}

	/**
	 * 照片上传
	 * 
	 */
	public void uploadFile(String filePath) {
		// A null or empty path shows a toast and sends nothing.
		if (TextUtils.isEmpty(filePath)) {
			ToastView.showToastShort("文件异常");
			return;
		}
		BusinessRequest bRequestSendAuthCode = new BusinessRequest();
		bRequestSendAuthCode.isCancelProDialog = false;
		bRequestSendAuthCode.isShowToast = false;
		bRequestSendAuthCode.isOnlyOnPreExecute = false;
		bRequestSendAuthCode.classResult = ShareUploadPic.class;
		// Appends the path to the request's default url instead of replacing it. downFile, by
		// contrast, sets a complete URL.
		bRequestSendAuthCode.url += "uploadPhoto/submit";
		bRequestSendAuthCode.requestType = 2;
		bRequestSendAuthCode.proDialogMsgId = R.string.pro_base_submit;
		bRequestSendAuthCode.reqTypeInt = REQ_TYPEINT_UPLOAD_PIC;
		bRequestSendAuthCode.filePath = new ArrayList<String>();
		bRequestSendAuthCode.filePath.add(filePath);
		mBusinessHttp.startRequest(bRequestSendAuthCode);
	}

	/**
	 * 图片下载
	 * 
	 * @param itemPath
	 *            下载地址
	 * @return 0 地址异常，1 下载中，2 文件已存在
	 */
	public int downFile(String itemPath) {
		// Returns 0 for an empty address, 1 when a download is already running or has just been
		// started, and 2 when the local file exists. For example, two calls with the same new URL
		// before it finishes both return 1, and only the first starts a request.
		int result = 0;
		if (TextUtils.isEmpty(itemPath)) {
			ToastView.showToastShort("下载地址异常");
		} else if (mapDown.containsKey(itemPath)) {
			result = 1;
		} else {
			// The local target comes from the URL's file name alone, so two URLs that end in the
			// same file name map to the same local file.
			File file = FileUtils.getRCVFile(FileUtils
					.getUrlFileName(itemPath));
			if (file.exists()) {
				result = 2;
			} else {
				// The key is added before the request starts, so a repeated call during the
				// download returns 1 early.
				mapDown.put(itemPath, true);
				BusinessRequest bRequestSendAuthCode = new BusinessRequest();
				bRequestSendAuthCode.isShowProDialog = false;
				bRequestSendAuthCode.isOnlyOnPreExecute = false;
				bRequestSendAuthCode.url = itemPath;
				bRequestSendAuthCode.requestType = 4;
				bRequestSendAuthCode.reqTypeInt = REQ_TYPEINT_DOWN_PIC;
				bRequestSendAuthCode.paramsMap = mapDown;
				bRequestSendAuthCode.filePath = new ArrayList<String>();
				bRequestSendAuthCode.filePath.add(file.getPath());
				RequestTask requestTask = mBusinessHttp
						.startRequest(bRequestSendAuthCode);
				// Removing the key when the request could not start lets a later call try again.
				// The result is still 1 in this case.
				if (requestTask == null) {
					mapDown.remove(itemPath);
				}
				result = 1;
			}
		}
		return result;
	}

	public void dismiss() {
		BusinessRequest.dismiss(bRequestLogin);
	}
}
