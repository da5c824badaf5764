/*
 * Callbacks a client reports events through: the login result, the roster list, progress and
 * completion of file downloads and uploads (keyed by file id and the two parties), and the arrival
 * of a file.
 */
package com.syreto.openfireclient.XMPPInterface;

import java.util.List;

/** 消息接受、发送、连接接口
*/
public interface XMPPManagerListener {
	
	public void loginResult(int result);
	
	public void getRosterFinish(List<String> list);
	
	public void fileDownloadProgress(int status, long completedSize, long fileid, String filefrom, String fileto);
	
	public void fileDownloadFinish(int status, long fileid, String filefrom, String fileto);
	
	public void fileUploadProgress(int status, long completedSize, long fileid, String fileto, String filefrom);
	
	public void fileUploadFinish(int status, long fileid, String fileto, String filefrom);
	
	public void fileComing();
}
