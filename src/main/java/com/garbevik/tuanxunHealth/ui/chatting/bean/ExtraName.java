/*
 * Collects string keys and a few int codes shared by name across the app, so code that stores a
 * value and code that reads it use one spelling. Keys are compared exactly, so a single changed
 * character splits a writer from its reader.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

public class ExtraName {

	/**
	 * 登录标识
	 */
	public static final String EXTRA_LOGIN_FLAG = "login_flag";
	/**
	 * user对象
	 */
	public static final String EXTRA_USER = "user";
	/**
	 * 密码
	 */
	public static final String EXTRA_PASSWORD = "password";
	/**
	 * 界面标识
	 */
	public static final String EXTRA_ACTIVITY = "activity";
	/**
	 * 结果码
	 */
	public static final String EXTRA_REQUEST_CODE = "reqcode";
	/**
	 * 登录界面背景
	 */
	public static final String EXTRA_LOGIN_BACKGROUND = "login_background";
	/**
	 * 设置失败登陆次数
	 */
	public static int LoginCount = 0;
	public static final String EXTRA_USER_NICKNAME = "user_nickname";
	/**
	 * Not final, so any code can reassign it at run time, and each later reader then uses the new
	 * key.
	 */
	public static String EXTRA_USER_ID = "user_id";

	public static final String IS_SHOW_ORDER = "is_show_order";

	public static final String EXTRA_USER_UID = "user_uid";
	/**
	 * Differs from EXTRA_USER_UID only in its value's suffix; the two keys are distinct entries.
	 */
	public static final String EXTRA_USER_JID = "user_JID";

	public static final String EXTRA_TUANXUN_TAB_ID = "tab_tuanxun_id";
	public static final String EXTRA_HOME_TAB_ID = "tab_id";

	public static final String EXTRA_MAP_LOCATION = "location";

	public static final String EXTRA_SCHEDULE_SETTING = "setting";

	public static final String EXTRA_CHATTING_FRIEND_PHOTO = "friend_photo";
	public static final String EXTRA_CHATTING_TEAM_PHOTO = "group_photo";

	public static final String EXTRA_CHATTING_TYPE = "chat_type";

	public static final String EXTRA_CHATTING_FORBIDDEN = "forbidden";
	/** 公告标题 */
	public static final String ADS_TITLE = "ads_title";
	/**
	 * The value equals the constant's name, as with INFO_TAB_INDEX below.
	 */
	public static final String TAB_INDEX = "TAB_INDEX";
	public static final String INFO_TAB_INDEX = "INFO_TAB_INDEX";

	public static final String MSG_ZOOM_TITLE = "msg_zoom_title";
	public static final String EXTRA_LOGIN_STATE = "login_state";
	public static final String EXTRA_LOGIN_STATE_MSG = "login_state_msg";

	/** 应用链接 */
	public static final String APP_URL = "appurl";
	/** 彩铃详情接口 */
	public static final String COLOR_RING_DETAILS = "onetone";
	/** 是否有绑定定制产品 */
	public static final String IS_HAVE_PRODUCT = "is_have_product";

	public static final String INTENT_MY_RING_LEVEL = "memberLevelNow";

	public static final String INTENT_BESTPRODUCT_KEY = "bestProduct";

	public static final String MAILBOX_URL = "mailbox_url";
	public static final String INTENT_SHOW_TITLE_NET_APP = "title_net_app";

	/** APP_策略详情接口ID */
	public static final String SUBSCIBE_DETAILS_ID = "subdetailsid";

	public static final String FETIONCONTACTINFO = "FETIONCONTACTINFO";
	/** 设置-通讯录 */
	public static final String SECURITY_SETTINGS_CONTACT = "security_settings_contact";
	/** 选择日期标识 */
	public static final String KEY_INPUT_DATE = "input_date";
	/** 选择日期value 1为日期选择 */
	public static final String VALUSE_INPUT_DATE = "1";
	/** 联系人邀请好友的短信内容 */
	public static final String INVITE_CONTENT = "INVITECONTENT";
	public static final String CHATTING_MSG = "chatting_msg";

	/** 任务单位的id 任务id 任务的类型id */
	public static final String UNIT_ID = "unit_id";
	public static final String UNIT_TASK_ID = "task_id";
	public static final String UNIT_TASK_TYPE_ID = "task_type_id";
	/**
	 * Value is user_Id, which differs from EXTRA_USER_ID's user_id only by case; keys are
	 * case-sensitive, so these are two different entries.
	 */
	public static final String UNIT_TASK_USER_ID = "user_Id";
	public static final String UNIT_TASK_TYPE_NAME = "task_type_name";
	public static final String UNIT_NF_ITEM_DATA = "unit_nf_item_data";
	public static final String UNIT_TASK_REMARK = "task_remark";
	public static final String UNIT_TASK_TYPE_REMATK = "task_type_remark";
	public static final String UNIT_TASK_STATUS = "task_status";
	public static final String CONTACT_UNIT_CHECK_CODE = "check_code";
	/**
	 * Same value, unit_id, as UNIT_ID, so both constants address one entry: storing with one and
	 * reading with the other returns the same value, and storing both in one bundle keeps only the
	 * last write.
	 */
	public static final String CONTACT_UNIT_ID = "unit_id";
	public static final String CONTACT_UNIT_ITEM_USER = "unit_item_result_user";
	public static final String CONTACT_UNIT_ITEM_RESULT = "unit_item_result";
	public static final String CONTACT_UNIT_ITEM_DATA = "unit_item_data";
	public static final String CONTACT_UNIT_ITEM_SHATR = "unit_item_share_data";
	public static final String CONTACT_UNIT_ITEM_CHECK = "unit_item_check";
	/**
	 * Int codes rather than keys; 111 and 222 differ, so a receiver can tell the single and multi
	 * cases apart.
	 */
	public static final int CONTACT_UNIT_CHECK_CODE_SINGLE = 111;
	public static final int CONTACT_UNIT_CHECK_CODE_MULTI = 222;
	/**
	 * An int status value, placed beside the string keys.
	 */
	public static final int UNIT_TASK_STATUS_reject = 4;
	/**
	 * Value equals the constant's name, as with CONVER_HAS_SELECTALL below.
	 */
	public static final String CONVER_HAS_SELECT_DATA = "CONVER_HAS_SELECT_DATA";
	public static final String CONVER_HAS_SELECTALL = "CONVER_HAS_SELECTALL";
}
