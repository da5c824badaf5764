/*
 * Holds string keys for user actions, grouped by screen area through shared prefixes in both the
 * names and the values. Nothing here links one constant to another: the grouping exists only in
 * the text of the values. Each one is a compile-time constant, so its value is copied into callers
 * when they compile; changing a value means rebuilding every caller, and the key they use changes
 * with it.
 */
package com.garbevik.tuanxunHealth.util;

/**
 * Only static constants are declared; the class holds no state and declares no methods.
 */
public class UMengEvents {

    /**
     * MAIN
     */
    public static final String MAIN_YSDN = "main_ysdn";
    /**
     * These are the top-level area keys; most child groups below reuse them as prefixes, except
     * the manage_ment group, whose child values drop the leading main_.
     */
    public static final String MAIN_CLUB = "main_club";
    public static final String MAIN_MANAGE_MENT = "main_manage_ment";
    public static final String MAIN_MORE = "main_more";
    public static final String MAIN_YDJK = "main_ydjk";

    /**
     * main_manage_ment
     */
    public static final String MANAGE_MENT_DAILY = "manage_ment_daily";
    /**
     * Actions under the daily entry use its value as their prefix.
     */
    public static final String MANAGE_MENT_DAILY_VOICE = "manage_ment_daily_voice";
    public static final String MANAGE_MENT_DAILY_URL = "manage_ment_daily_url";

    /**
     * Habit list keys all start with manage_ment_habit; the detail-screen group below adds _info
     * after that prefix.
     */
    public static final String MANAGE_MENT_HABIT = "manage_ment_habit";
    public static final String MANAGE_MENT_HABIT_SIGN = "manage_ment_habit_sign";
    public static final String MANAGE_MENT_HABIT_MORE = "manage_ment_habit_more";
    public static final String MANAGE_MENT_HABIT_MORE_ADD = "manage_ment_habit_more_add";
    public static final String MANAGE_MENT_HABIT_MORE_INSRTO = "manage_ment_habit_insrto";
    public static final String MANAGE_MENT_HABIT_QUESTION = "manage_ment_habit_question";
    public static final String MANAGE_MENT_HABIT_RECOMMEND = "manage_ment_habit_recommend";
    public static final String MANAGE_MENT_HABIT_RECOMMEND_ADD = "manage_ment_habit_recommend_add";
    public static final String MANAGE_MENT_HABIT_FORMED = "manage_ment_habit_formed";
    public static final String MANAGE_MENT_HABIT_DELETE = "manage_ment_habit_delete";

    /**
     * Detail-screen keys for a single habit, with the record add action nested one level deeper.
     */
    public static final String MANAGE_MENT_HABIT_INFO = "manage_ment_habit_info";
    public static final String MANAGE_MENT_HABIT_INFO_SIGN = "manage_ment_habit_info_sign";
    public static final String MANAGE_MENT_HABIT_INFO_RECORD = "manage_ment_habit_info_record";
    public static final String MANAGE_MENT_HABIT_INFO_RECORD_ADD = "manage_ment_habit_info_record_add";

    /**
     * Alarm keys on the habit detail; add here, and open, close and delete below, all extend
     * manage_ment_habit_info_alarm.
     */
    public static final String MANAGE_MENT_HABIT_INFO_ALARM = "manage_ment_habit_info_alarm";
    public static final String MANAGE_MENT_HABIT_INFO_ALARM_ADD = "manage_ment_habit_info_alarm_add";

    public static final String MANAGE_MENT_HABIT_INFO_ALARM_OPEN = "manage_ment_habit_info_alarm_open";
    public static final String MANAGE_MENT_HABIT_INFO_ALARM_CLOSE = "manage_ment_habit_info_alarm_close";
    public static final String MANAGE_MENT_HABIT_INFO_ALARM_DELETE = "manage_ment_habit_info_alarm_delete";

    /**
     * Dynamic-feed actions on a habit detail, praise and review, extend the dynamic key.
     */
    public static final String MANAGE_MENT_HABIT_INFO_DYNAMIC = "manage_ment_habit_info_dynamic";
    public static final String MANAGE_MENT_HABIT_INFO_DYNAMIC_PRAISE = "manage_ment_habit_info_dynamic_praise";
    public static final String MANAGE_MENT_HABIT_INFO_DYNAMIC_REVIEW = "manage_ment_habit_info_dynamic_review";

    /**
     * Online service keys; the send action extends the base key.
     */
    public static final String MANAGE_MENT_SERVICE_ONLINE = "manage_ment_service_online";
    public static final String MANAGE_MENT_SERVICE_ONLINE_SEND = "manage_ment_service_online_send";

    /**
     * main_ysdn
     */
    public static final String MAIN_YSDN_HEALTH_BASIC_INFO = "main_ysdn_health_basic_info";
    /**
     * Basic info actions reuse main_ysdn_health_basic_info as their prefix, with question save one
     * level under question.
     */
    public static final String MAIN_YSDN_HEALTH_BASIC_INFO_MODIFY = "main_ysdn_health_basic_info_modify";
    public static final String MAIN_YSDN_HEALTH_BASIC_INFO_DELETE = "main_ysdn_health_basic_info_delete";
    public static final String MAIN_YSDN_HEALTH_BASIC_INFO_QUESTION = "main_ysdn_health_basic_info_question";
    public static final String MAIN_YSDN_HEALTH_BASIC_INFO_QUESTION_SAVE = "main_ysdn_health_basic_info_question_save";

    /**
     * Physical keys: self, manul and sys are siblings, and the consultation key extends sys.
     */
    public static final String MAIN_YSDN_HEALTH_PHYSICAL = "main_ysdn_health_physical";
    public static final String MAIN_YSDN_HEALTH_PHYSICAL_SELF = "main_ysdn_health_physical_self";
    public static final String MAIN_YSDN_HEALTH_PHYSICAL_MANUL = "main_ysdn_health_physical_manul";
    public static final String MAIN_YSDN_HEALTH_PHYSICAL_SYS = "main_ysdn_health_physical_sys";
    public static final String MAIN_YSDN_HEALTH_PHYSICAL_ADD = "main_ysdn_health_physical_add";
    public static final String MAIN_YSDN_HEALTH_PHYSICAL_SYS_CONSULTATION = "main_ysdn_health_physical_sys_consultation";
    public static final String MAIN_YSDN_HEALTH_PHYSICAL_DELETE = "main_ysdn_health_physical_delete";

    /**
     * Sick keys: a view action and an add action under the base key.
     */
    public static final String MAIN_YSDN_HEALTH_SICK = "main_ysdn_health_sick";
    public static final String MAIN_YSDN_HEALTH_SICK_VIEW = "main_ysdn_health_sick_view";
    public static final String MAIN_YSDN_HEALTH_SICK_ADD = "main_ysdn_health_sick_add";

    /**
     * Record keys are split by sleep, sport and food, each with its own add key, plus one delete
     * key for the whole record group.
     */
    public static final String MAIN_YSDN_HEALTH_RECORD = "main_ysdn_health_record";
    public static final String MAIN_YSDN_HEALTH_RECORD_SLEEP = "main_ysdn_health_record_sleep";
    public static final String MAIN_YSDN_HEALTH_RECORD_SLEEP_ADD = "main_ysdn_health_record_sleep_add";
    public static final String MAIN_YSDN_HEALTH_RECORD_SPORT = "main_ysdn_health_record_sport";
    public static final String MAIN_YSDN_HEALTH_RECORD_SPORT_ADD = "main_ysdn_health_record_sport_add";
    public static final String MAIN_YSDN_HEALTH_RECORD_FOOD = "main_ysdn_health_record_food";
    public static final String MAIN_YSDN_HEALTH_RECORD_FOOD_ADD = "main_ysdn_health_record_food_add";
    public static final String MAIN_YSDN_HEALTH_RECORD_DELETE = "main_ysdn_health_record_delete";

    /**
     * main_club
     */
    public static final String MAIN_CLUB_SQUARE_PRAISE = "main_club_square_praise";
    /**
     * The square keys have no main_club_square base constant of their own.
     */
    public static final String MAIN_CLUB_SQUARE_REVIEW = "main_club_square_review";

    /**
     * This group uses a main_jkfw prefix with no matching top-level constant in this class; the
     * tjz keys extend the click_center value.
     */
    public static final String MAIN_JKFW_PME_CLICK = "main_jkfw_pme_click";
    public static final String MAIN_JKFW_PME_CLICK_CENTER = "main_jkfw_pme_click_center";
    public static final String MAIN_JKFW_PME_CLICK_CENTER_TJZ_CONFIRM_ORDER = "main_jkfw_pme_click_center_tjz_confirm_order";
    public static final String MAIN_JKFW_PME_CLICK_CENTER_TJZ_COLLECTION_COMPLETE = "main_jkfw_pme_click_center_tjz_collection_complete";
    public static final String MAIN_JKFW_PME_CLICK_CENTER_TJZ_BASICINFO_SAVE = "main_jkfw_pme_click_center_tjz_basicinfo_save";
    public static final String MAIN_JKFW_PME_CLICK_CENTER_TJZ_EDIT = "main_jkfw_pme_click_center_tjz_edit";
    public static final String MAIN_JKFW_PME_CLICK_CENTER_TJZ_ADD = "main_jkfw_pme_click_center_tjz_add";
    public static final String MAIN_JKFW_PME_CLICK_CENTER_TJZ_SUBMIT = "main_jkfw_pme_click_center_tjz_collection_submit";

    // 活体检查套餐
    public static final String MAIN_JKFW_TCM_PHY_NOW = "main_jkfw_tcm_phy_now";// 立即预约
    /**
     * The order and questionnaire keys share the main_jkfw_tcm_phy prefix.
     */
    public static final String MAIN_JKFW_TCM_PHY_GO_PAY = "main_jkfw_tcm_phy_go_pay";// 去支付
    public static final String MAIN_JKFW_TCM_PHY_EXAM_SAVE = "main_jkfw_tcm_phy_exam_save";// 提前检测问卷
    public static final String MAIN_JKFW_TCM_PHY_EXAM_FINISH = "main_jkfw_tcm_phy_exam_finish";// 检测问卷完成
    public static final String MAIN_JKFW_TCM_PHY_EXAM_ORDER_PAY_ALI = "main_jkfw_tcm_phy_exam_order_pay_ali";// 快捷支付宝支付
    public static final String MAIN_JKFW_TCM_PHY_EXAM_ORDER_PAY_CARD = "main_jkfw_tcm_phy_exam_order_pay_card";// 提前检测快捷银行卡支付
    public static final String MAIN_JKFW_TCM_PHY_EXAM_ORDER_GO_PAY = "main_jkfw_tcm_phy_exam_order_go_pay";// 检测问卷立即支付

    /**
     * Sits under the same main_jkfw_tcm_phy prefix as the keys above.
     */
    public static final String MAIN_JKFW_TCM_PHY_EDIT = "main_jkfw_tcm_phy_edit";// 调理体质编辑

    // 用户中心
    public static final String MAIN_MORE_MINE_DYNAMIC = "main_more_mine_dynamic"; // 我的动态
    /**
     * These extend the value of MAIN_MORE, either directly or through mine, save or set.
     */
    public static final String MAIN_MORE_MINE_CONSULTATION = "main_more_mine_consultation"; // 我的咨询
    public static final String MAIN_MORE_MINE_PRIZE = "main_more_mine_prize"; // 我的奖励
    public static final String MAIN_MORE_SAVE_MINE_INFO = "main_more_save_mine_info"; // 保存个人信息
    public static final String MAIN_MORE_SAVE_MOBILE = "main_more_save_mobile"; // 修改手机号
    public static final String MAIN_MORE_SET_SEND_FEEDBACK = "main_more_set_send_feedback"; // 发送反馈
    public static final String MAIN_MORE_SET_UPDATE_LOG = "main_more_set_update_log"; // 版本更新日志

    /**
     * Also under the main_more prefix, apart from the user-centre group above.
     */
    public static final String MAIN_MORE_LOGIN_OUT = "main_more_login_out";// 退出

}
