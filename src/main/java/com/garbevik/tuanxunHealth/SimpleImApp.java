/*
 * Application object that stores itself and its context in statics at startup and sets up the
 * image loader and JPush. getInstance and the static version helpers depend on onCreate having
 * run. It also holds a lazily created MediaPlayer and a ConnectService reference that other code
 * sets and reads.
 */
package com.garbevik.tuanxunHealth;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;

import cn.jpush.android.api.JPushInterface;

import com.garbevik.tuanxunHealth.service.ConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序入口
 */
public class SimpleImApp extends Application {

	public static Context mContext;

	private static SimpleImApp instance;

	private MediaPlayer mediaPlayer;

	private ConnectService connectService;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public static SimpleImApp getInstance() {
		return instance;
	}

	/**
	 * 版本号（versionCode），作为 api_ver 发送并与服务器版本比较
	 */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		// Falls back to "0" when package info cannot be read; versionCode 12 gives "12".
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	/**
	 * 显示用的版本名
	 */
	public static String getVersion() {
		PackageInfo info = getPackageInfo();
		// Empty string when package info cannot be read.
		return info == null ? "" : info.versionName;
	}

	/**
	 * Any failure yields null, including a null mContext before onCreate.
	 */
	private static PackageInfo getPackageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * One player shared by every caller, created on the first request.
	 */
	public MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	/**
	 * Null until setConnectService is called.
	 */
	public ConnectService getConnectService() {
		return connectService;
	}

	public void setConnectService(ConnectService connectService) {
		this.connectService = connectService;
	}
}
