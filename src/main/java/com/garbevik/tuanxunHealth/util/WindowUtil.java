/*
 * Groups window and system helpers: cached screen size, soft keyboard control, the list of
 * home-screen packages, status-bar notifications, and short asset sounds played through the
 * application's shared MediaPlayer. Screen width and height share one static cache that is filled
 * only from an Activity. Apart from that cache, nothing here keeps state.
 */
package com.garbevik.tuanxunHealth.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;

import java.util.ArrayList;
import java.util.List;

public class WindowUtil {

    private static int displayWidth;
    private static int displayHeight;

    public static int getWindowWidth(Context context) {
        // The size is reread only while the cached width is under 200 and an Activity is given; a
        // non-Activity context before that returns 0. Both sizes are refreshed together.
        if (displayWidth < 200 && context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }
        return displayWidth;
    }

    public static int getWindowHeight(Context context) {
        // Uses the same cache with a 400 threshold on height, so a call to either method can fill
        // both values.
        if (displayHeight < 400 && context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }
        return displayHeight;
    }

    // 始终隐藏键盘
    public static void etHoldUpNot(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // 键盘弹起，不挡住控件
    public static void etHoldUp(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 隐藏键盘有问题，使用此方法解决
     *
     * @param context
     * @param editText
     */
    public static void softInputHide(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is first shown with SHOW_FORCED, then hidden at once through its window token;
        // the net result is a hidden keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void softInputShow(Context context, View editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks with no extra flags, unlike the SHOW_FORCED call above.
        inputManager.showSoftInput(editText, 0);
    }

    // 获取home列表
    public static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Adds one entry per matching activity, so a package with several home activities appears
        // more than once; no match gives an empty list.
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    // 状态栏通知
    public static void showJpushNotification(Context context, int noticId, String notiInfo, String info, Class<?> cls, Bundle bundle, boolean isRemind,
            String tag) {
        NotificationManager nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // cls is the Activity opened when the notification is tapped; the bundle, if any, is
        // passed along as extras.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The tag and id give the request code, so each notification keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same one is shown again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (tag + noticId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification();
        notification.tickerText = info;
        notification.when = System.currentTimeMillis();
        // Auto-cancel removes the notification after it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (isRemind) {
            // Sound is added only when isRemind is set, while the vibration below is always added.
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        notification.defaults |= Notification.DEFAULT_VIBRATE;// 振动
        notification.icon = R.drawable.ic_launcher;
        notification.setLatestEventInfo(context, notiInfo, info, contentIntent);
        // tag and noticId identify the notification, so a second call with the same pair replaces
        // the first one.
        nm.notify(tag, noticId, notification);
    }

    public static void playMsgTipsMusic(String temp) {
        try {
            if (SimpleImApp.mContext != null) {
                // The player is shared across calls, so reset returns it to the idle state that
                // setDataSource needs before it is reused.
                MediaPlayer msgTipsPlayer = SimpleImApp.getInstance().getMediaPlayer();
                AssetManager assetManager = SimpleImApp.mContext.getAssets();
                AssetFileDescriptor fileDescriptor = assetManager.openFd(temp);
                msgTipsPlayer.reset();
                msgTipsPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // prepare is synchronous, so the asset is loaded on the calling thread before
                // start.
                msgTipsPlayer.prepare();
                msgTipsPlayer.setVolume(1.0f, 1.0f);
                msgTipsPlayer.start();
                fileDescriptor.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only printed, and no sound plays.
            e.printStackTrace();
        }
    }

}
