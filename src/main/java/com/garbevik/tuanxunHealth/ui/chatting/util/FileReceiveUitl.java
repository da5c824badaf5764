/*
 * Handles the receiving side of file transfers for a BusinessRequest whose paramsObject is an
 * OfflineFileInfo. It can download an offline file from the chat server's plugin on port 9090,
 * download from the file's own URL, or tell the server that a file is refused. The server host is
 * read from the xmpp.host system property. The download methods write their outcome into the
 * OfflineFileInfo's chat_status, and receiveFileOffLine also writes fileSize, instead of returning
 * the outcome.
 */
package com.garbevik.tuanxunHealth.ui.chatting.util;

import com.syreto.openfireclient.network.OfflineFileInfo;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.NetUtils;

public class FileReceiveUitl {

	protected static final String TAG = FileReceiveUitl.class.getSimpleName();

	public static boolean receiveFileOffLine(BusinessRequest bRequest) {
		// Always returns true. Success shows only as chat_status 1, given when a positive byte
		// count comes back; HttpService.downloadFile returns -1 on any failure, which gives status
		// 0.
		OfflineFileInfo offlineFileInfo = (OfflineFileInfo) bRequest.paramsObject;
				//下载离线文件到本地SD卡
				long fileSize = com.syreto.openfireclient.util.HttpService.downloadFile("http://" + System.getProperty("xmpp.host", "203.0.113.10") + ":9090/plugins/offlinefile/download?fileId="
						+offlineFileInfo.fileId, offlineFileInfo.getFilePath());
				offlineFileInfo.fileSize= fileSize;
				if(fileSize>0)	
					offlineFileInfo.chat_status=1;
				else
					offlineFileInfo.chat_status=0;
			
			return true;
	}
	
	/**
	 * Sends the same refusal as the OfflineFileInfo overload below, taking the info from the
	 * request's paramsObject.
	 */
	public static boolean refuseFileOffLine(BusinessRequest bRequest) {
		OfflineFileInfo offlineFileInfo = (OfflineFileInfo) bRequest.paramsObject;
		boolean isDel = com.syreto.openfireclient.util.HttpService.refuseFile("http://" + System.getProperty("xmpp.host", "203.0.113.10") + ":9090/plugins/offlinefile/refuse",offlineFileInfo.fileId);
		return isDel;
	}
	public static boolean refuseFileOffLine(OfflineFileInfo offlineFileInfo) {
		boolean isDel = com.syreto.openfireclient.util.HttpService.refuseFile("http://" + System.getProperty("xmpp.host", "203.0.113.10") + ":9090/plugins/offlinefile/refuse",offlineFileInfo.fileId);
		return isDel;
	}

	public static void downloadFileByHttp(BusinessRequest bRequest) {
		OfflineFileInfo offlineFileInfo = (OfflineFileInfo) bRequest.paramsObject;
		// Only a negative size marks failure, so a 0-byte result still counts as status 1, unlike
		// receiveFileOffLine, which needs more than 0.
		long fileSize = NetUtils.downFile(offlineFileInfo.fileURL, offlineFileInfo.getFilePath());
		if(fileSize<0)
			offlineFileInfo.chat_status = 0;
		else
			offlineFileInfo.chat_status = 1;
		
	}

	
}
