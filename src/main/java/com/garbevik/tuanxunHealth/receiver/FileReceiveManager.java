/*
 * A single shared instance turns file receive, download and delete actions into BusinessRequest
 * objects, each tagged with one of the reqTypeInt constants below, and passes them to one
 * BusinessHttp. Results go to the Context given on first creation, which must implement
 * BusinessHttp.ResultCallback and tells the requests apart by reqTypeInt. getOfflineFileInfo works
 * differently: it sends an XMPP IQ query over the ConnectService connection instead of an HTTP
 * request.
 */
package com.garbevik.tuanxunHealth.receiver;

import android.content.Context;

import com.syreto.openfireclient.network.OfflineFileInfo;
import com.syreto.openfireclient.network.QueryIQ;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.ChattingReceiveFile;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

public class FileReceiveManager {

	protected static final String TAG = FileReceiveManager.class
			.getSimpleName();

	public static final int REQ_TYPEINT_LOGIN = 1;
	public static final int RECIEVE_FILE_ONLINE = 2;
	public static final int RECIEVE_FILE_OFFLINE = 3;
	public static final int DEL_FILE_OFFLINE = 4;
	public static final int RECIEVE_FILE_TEAM = 5;
	public static final int SEND_MSG = 3;
	public static final int DOWNLOAD_FILE_BY_HTTP = 6;

	private BusinessHttp mBusinessHttp;

	private static FileReceiveManager newsRecieveManager = null;

	private FileReceiveManager(Context context) {
		mBusinessHttp = new BusinessHttp(context);
		// The cast throws ClassCastException in the constructor if the Context does not implement
		// BusinessHttp.ResultCallback.
		mBusinessHttp.setResultCallback((BusinessHttp.ResultCallback) context);
	}

	/**
	 * Only the first call's Context is used. Later calls ignore their argument, so results keep
	 * going to the first callback.
	 */
	public static FileReceiveManager getInstance(Context context) {
		if (newsRecieveManager == null) {
			newsRecieveManager = new FileReceiveManager(context);
		}
		return newsRecieveManager;
	}

	/**
	 * The FileTransferRequest is wrapped in a ChattingReceiveFile. The loading message id is set
	 * even though the dialog is turned off.
	 */
	public void startRecieveFileOnLine(FileTransferRequest request) {
		BusinessRequest bRequestRegist = new BusinessRequest();
		bRequestRegist.isShowProDialog = false;
		bRequestRegist.proDialogMsgId = R.string.pro_base_loading;
		bRequestRegist.reqTypeInt = RECIEVE_FILE_ONLINE;
		ChattingReceiveFile data = new ChattingReceiveFile();
		data.request = request;
		bRequestRegist.paramsObject = data;
		mBusinessHttp.startRequest(bRequestRegist);
	}

	/**
	 * Sends one request per entry, so an empty list sends nothing. A null fileName throws partway
	 * through the loop, after earlier entries have already been sent.
	 */
	public void startRecieveFileOffLine(List<OfflineFileInfo> list) {
		for (OfflineFileInfo offlineFileInfo : list) {
			// Removes every double quote, so a name of "\"a.txt\"" becomes a.txt. This changes the
			// caller's object in place before it is used as the request parameter.
			offlineFileInfo.fileName = offlineFileInfo.fileName.replaceAll("\"",
					"");
			BusinessRequest bRequestLogin = new BusinessRequest();
			bRequestLogin.isShowProDialog = false;
			bRequestLogin.isShowToast = false;
			bRequestLogin.reqTypeInt = RECIEVE_FILE_OFFLINE;
			bRequestLogin.paramsObject = offlineFileInfo;
			mBusinessHttp.startRequest(bRequestLogin);
		}
	}

	/**
	 * Sends a single request. Its RECIEVE_FILE_TEAM tag lets the callback tell it apart from
	 * offline receives.
	 */
	public void startRecieveFileTeam(OfflineFileInfo offfile) {

		BusinessRequest bRequestLogin = new BusinessRequest();
		bRequestLogin.isShowProDialog = false;
		bRequestLogin.isShowToast = false;
		bRequestLogin.reqTypeInt = RECIEVE_FILE_TEAM;
		bRequestLogin.paramsObject = offfile;
		mBusinessHttp.startRequest(bRequestLogin);
	}

	/**
	 * Same shape as startRecieveFileTeam, but tagged DOWNLOAD_FILE_BY_HTTP.
	 */
	public void startRecieveFileFromHttp(OfflineFileInfo offfile) {
		BusinessRequest bRequestLogin = new BusinessRequest();
		bRequestLogin.isShowProDialog = false;
		bRequestLogin.isShowToast = false;
		bRequestLogin.reqTypeInt = DOWNLOAD_FILE_BY_HTTP;
		bRequestLogin.paramsObject = offfile;
		mBusinessHttp.startRequest(bRequestLogin);
	}

	/**
	 * Sends one delete request per entry. Unlike the receive path, file names are not stripped of
	 * quotes here.
	 */
	public void startDelFileOffLine(List<OfflineFileInfo> list) {
		for (OfflineFileInfo offlineFileInfo : list) {
			BusinessRequest bRequestLogin = new BusinessRequest();
			bRequestLogin.isShowProDialog = false;
			bRequestLogin.isShowToast = false;
			bRequestLogin.reqTypeInt = DEL_FILE_OFFLINE;
			bRequestLogin.paramsObject = offlineFileInfo;
			mBusinessHttp.startRequest(bRequestLogin);
		}
	}

	/**
	 * Sends a GET query from the current user code and returns true without waiting, so the reply
	 * is not handled here.
	 */
	public boolean getOfflineFileInfo() {
		QueryIQ iq = new QueryIQ();
		iq.setType(IQ.Type.GET);
		iq.setFrom(String.valueOf(Share.getUserCode()));
		ConnectService.getConnection().sendPacket(iq);
		return true;
	}

	/**
	 * Hands this instance's BusinessHttp to the static dismiss. The singleton itself stays cached.
	 */
	public void dismiss() {
		BusinessHttp.dismiss(mBusinessHttp);
	}

}
