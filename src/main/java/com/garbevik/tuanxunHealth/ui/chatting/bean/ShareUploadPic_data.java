/*
 * Upload result payload carrying a single url string.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

public class ShareUploadPic_data {

	public String url;
}
