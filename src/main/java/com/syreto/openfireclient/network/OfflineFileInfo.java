/*
 * Holds one offline file's metadata, filled partly from the server reply and partly by callers,
 * and resolves a local path for it on demand.
 */
package com.syreto.openfireclient.network;

import java.io.File;

import android.text.TextUtils;

import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.util.FileUtils;

/** 获取的离线文件包装类
 */
public class OfflineFileInfo {
	public long fileId;
	public String fileName;
	public String fileFrom;
	public String fileTo;
	public long fileSize;
	public long fileTimestamp;
	public String fileURL;
	
	public int chat_status;

	
	public String messageId;
	public int fileType;
	public String Body;
	
	public MessageTuan tuan;
	private String filePath;
	
	
	public String getFilePath() {
		// Computed on first use from the last path component of fileName and then cached; an empty
		// value stored through setFilePath is recomputed the same way.
		if (TextUtils.isEmpty(filePath)) 
			filePath = FileUtils.getFilePath(baseName(fileName));
		return filePath;
	}
	
	private static String baseName(String name) {
		if (name == null)
			return null;
		// Backslashes become slashes first, so dir\sub/a.amr yields a.amr; a bare "." or ".."
		// yields an empty name.
		String base = new File(name.replace('\\', '/')).getName();
		if (".".equals(base) || "..".equals(base))
			return "";
		return base;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
