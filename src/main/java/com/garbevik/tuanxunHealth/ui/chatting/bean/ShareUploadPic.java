/*
 * Response bean adding one ShareUploadPic_data payload to the BaseResBean fields.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ShareUploadPic extends BaseResBean{

	private static final long serialVersionUID = -6512370958832716829L;
	public ShareUploadPic_data data;
}
