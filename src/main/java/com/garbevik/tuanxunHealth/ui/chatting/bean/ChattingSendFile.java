/*
 * Mutable holder for one outgoing chat file: paths, id, name, size, sender, receiver and status
 * (starting at 0), plus its message and upload result.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

public class ChattingSendFile {

	public int chat_status = 0;
	public String fileExistPath;
	public String fileCopyPath;
	public long fileId;
	public String fileName;
	public long fileSize;
	public String msg;
	public String formUser;
	public String toUser;
	public long id;
	public ShareUploadPic tuanUplod;
	public MessageTuan tuan;
}
