package com.garbevik.tuanxunHealth.ui.forum.bean;

/**
 * SHARE_IMAGES is a single String, not a list as in ShareList_data.
 */
public class ShareList_notice_list_bean{

	public long SHARE_CODE;//分享的id
	public String CONTENT;//当前分享或评论的内容
	public String SHARE_IMAGES;//分享的图片
	public String CREATE_TIME;//时间
	public String SHARE_CONTENT;//分享的内容
	public long USER_CODE;
	public String NICK_NAME;
	public String USER_HAED;
	public int TYPE;//0：赞 1：评论 2：分享 3：话题 4：成员

}
