/*
 * Keeps app settings and the signed-in user's profile in one private SharedPreferences file,
 * reached through the app context. The typed get and set helpers catch every exception, so readers
 * get a default and the boolean writers return false instead of failing. The profile is stored as
 * a JSON string under one key and cached in a static field on save or first read. The per-field
 * getters all read through that cache and return null, 0 or -1 when no profile loads.
 */
package com.garbevik.tuanxunHealth.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.login.bean.UserOperate;

import java.util.Date;
import java.util.Set;

public class Share {

    private static String STR_USER_INFO = "user_info";
    /**
     * In-memory copy of the profile; once set, it is returned without rereading the preferences.
     */
    private static UserInfo userInfo;
    /**
     * Held only in memory: nothing here saves or loads it, so its state lasts only as long as the
     * process.
     */
    private static UserOperate userOperate = new UserOperate();

    public static int commentShow = 0;

    public static SharedPreferences getShare() {
        // Mode 0 is Context.MODE_PRIVATE; each call looks up the same named file again instead of
        // keeping a reference.
        return SimpleImApp.mContext.getSharedPreferences("T_X_H", 0);
    }

    public static long getLong(String key) {
        long l = 0;
        try {
            l = getShare().getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    public static float getFloat(String key) {
        float f = 0f;
        try {
            // A missing key yields 2, while an exception yields the initial 0, so callers can see
            // two different defaults.
            f = getShare().getFloat(key, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public static void clearData() {
        try {
            // Removes every key, including the stored profile JSON, and commits synchronously.
            getShare().edit().clear().commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true once commit has been called; the boolean result of commit itself is not
     * checked.
     */
    public static boolean setLongValue(String key, long value) {
        boolean b = false;
        try {
            SharedPreferences share = Share.getShare();
            SharedPreferences.Editor edi = share.edit();
            edi.putLong(key, value);
            edi.commit();
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static boolean setFloatValue(String key, float value) {
        boolean b = false;
        try {
            SharedPreferences share = Share.getShare();
            SharedPreferences.Editor edi = share.edit();
            edi.putFloat(key, value);
            edi.commit();
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static boolean setInt(String key, int value) {
        boolean b = false;
        try {
            SharedPreferences.Editor edi = getShare().edit();
            edi.putInt(key, value);
            edi.commit();
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static int getInt(String key, int values) {
        int i = 0;
        try {
            // The caller's default applies to a missing key; on an exception, 0 is returned
            // instead.
            i = getShare().getInt(key, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static void setObject(String key, String json) {
        try {
            android.content.SharedPreferences.Editor edi = getShare().edit();
            edi.putString(key, json);
            edi.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getObject(String key) {
        String s = "";
        try {
            // A missing key yields the string 0 and an exception yields the empty string, so
            // neither case returns null.
            s = getShare().getString(key, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static void setUserInfo(UserInfo value) {
        // A null argument is ignored and leaves both the cache and the stored JSON unchanged.
        if (value != null) {
            userInfo = value;
            try {
                // The cache is updated before serialising, so it holds the new value even if
                // saving fails.
                setObject(STR_USER_INFO, JSON.toJSONString(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static UserInfo getUserInfo() {
        // Loads lazily; if parsing throws, the cache stays null and the next call tries again.
        if (userInfo == null) {
            try {
                String tempStr = getObject(STR_USER_INFO);
                userInfo = JSON.parseObject(tempStr, UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public static String getUserName() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.username : null;
    }

    /**
     * 用户密码
     */
    public static String getPassWord() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.password : null;
    }

    /**
     * JPUSH 标签
     */
    public static Set<String> getJPUSHTags() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.tags : null;
    }

    public static Long getUserCode() {
        UserInfo userInfo = getUserInfo();
        // A missing profile gives null rather than 0, so unboxing the result needs a null check.
        return (userInfo != null) ? Long.valueOf(userInfo.usercode) : null;
    }

    public static String getNickName() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.nickname : null;
    }

    public static String getUserJID() {
        UserInfo userInfo = getUserInfo();
        // The server name is appended with no separator, so any @ or domain part has to come from
        // that string.
        return (userInfo != null) ? new StringBuilder(String.valueOf(userInfo.usercode)).append(ConnectService.getXMPPServerName()).toString() : null;
    }

    public static String getUserPhoto() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.head : null;
    }

    public static String getSessionId() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.session_id : null;
    }

    public static String getUserBirthday() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.birthday : null;
    }

    public static String getUserBirthdayShort() {
        String bt = getUserBirthday();
        if (TextUtils.isEmpty(bt)) {
            return "";
        }
        // With these patterns, a stored 1990-05-03 becomes 1990-5-3; a null parse result gives the
        // empty string.
        Date date = DateUtils.strToDate(bt, "yyyy-MM-dd");
        return date != null ? DateUtils.dateToStr(date, "yyyy-M-d") : "";
    }

    public static int getUserHeight() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.height : 0;
    }

    public static int getUserWeight() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.weight : 0;
    }

    public static int getUserSex() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.sex : 0;
    }

    public static int getUserMarry() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.marry : 0;
    }

    public static int getUserChild() {
        UserInfo userInfo = getUserInfo();
        // Unlike the other numeric getters, a missing profile gives -1 here, not 0.
        return (userInfo != null) ? userInfo.child : -1;
    }

    public static int getUserCareer() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null) ? userInfo.career : 0;
    }

    public static UserOperate getUserOperate() {
        return userOperate;
    }

    /**
     * Changes only the in-memory UserOperate; the value is not written to the preferences.
     */
    public static void setCustonQuestionTips(boolean opera) {
        userOperate.custom_quesiton_tips = opera;
    }

}
