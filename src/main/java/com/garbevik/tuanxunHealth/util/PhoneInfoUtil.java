/*
 * Reads device and SIM identifiers and starts call and SMS activities. The identifier getters take
 * TelephonyManager from the app-wide SimpleImApp.mContext and swallow any exception, so that
 * context must be set before they run. The call and SMS helpers build intents from the given
 * number and start them on the caller's Context or Activity.
 */
package com.garbevik.tuanxunHealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.garbevik.tuanxunHealth.SimpleImApp;

/**
 * 获取手机信息util
 */
public class PhoneInfoUtil {
    /**
     * 判断SD卡是否存在
     *
     * @return true or false
     */
    public static boolean isExistSDCard() {
        // Returns true only in the MEDIA_MOUNTED state; read-only mounts report a different state
        // and give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取IMEI值
     *
     * @return
     */
    public static String getImei() {
        // Stays null if the lookup throws, for example on a SecurityException when the phone-state
        // permission is missing.
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) SimpleImApp
                    .mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取IMSI值
     *
     * @return
     */
    public static String getImsi() {
        // Unlike getImei, this returns "" both on failure and when the subscriber ID is null.
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) SimpleImApp
                    .mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imsi;
    }

    /**
     * 直接拨打电话
     *
     * @param mContext
     * @param phoneNum
     */
    public static void callPhone(Context mContext, String phoneNum) {
        Uri dialToUri = Uri.parse("tel:" + phoneNum);
        // ACTION_CALL places the call without a confirmation screen and needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, dialToUri);
        mContext.startActivity(intent);
    }


    /**
     * 调用系统发短信功能
     */
    public static void sendSMS(String tel, Activity activity, String content) {
        Uri uri = Uri.parse("smsto:" + tel);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        if (content != null) {
            // "sms_body" pre-fills the message text. With null content, only the recipient is set.
            it.putExtra("sms_body", content);
        }
        activity.startActivity(it);
    }
}
