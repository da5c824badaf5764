/*
 * A mutable holder for the chat screen that pairs a pending Smack file-transfer request with its
 * id, status, name and type.
 */
package com.garbevik.tuanxunHealth.bean;

import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

/**会话界面待接收文件数据类
 *
 */
public class ChattingReceiveFile {
	public long id;
	public int chat_status = 0;
	public FileTransferRequest request;//需要接收的bean
	public String fileName;
	public int fileType;
}
