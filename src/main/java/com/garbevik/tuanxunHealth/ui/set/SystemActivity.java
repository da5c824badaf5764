/*
 * Settings screen that shows the app version, opens related screens, checks for a newer release
 * and logs the user out. onCreate binds the version label and registers seven rows with onClick,
 * which either starts an activity, calls MoreManager.updateVersion, or opens the logout dialog. A
 * version reply arrives in onSuccess, which compares server and local version numbers and hands a
 * newer one to doThread, where AutoUpdate runs on a background thread with mHandle. Logging out
 * blanks the stored user and shuts down the service, databases, push and Speex state.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galranex.speex.encode.Speex;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.db.ormLite.OrmLiteHelper;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.login.LoginActivity;
import com.garbevik.tuanxunHealth.ui.login.RestPwdActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.AppVersion;
import com.garbevik.tuanxunHealth.ui.set.bean.AppVersion_data;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.update.AutoUpdate;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

public class SystemActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener
{
	private MoreManager manager;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and lets code holding it post work back to the UI thread from the update thread.
	 */
	private Handler mHandle = new Handler();
	public TextView tv_version;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_activity);
		manager = new MoreManager(this, this);
		finview();
		listener();
	}
	
	
	private void finview()
	{
		tv_version = (TextView)findViewById(R.id.tv_version);
		// If reading the version fails, the stack trace is printed and the label keeps its layout
		// text.
		try
		{
			String v = SimpleImApp.getVersion();
			tv_version.setText("当前版本号："+v);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	private void listener()
	{
		findViewById(R.id.system_actvity_mobile).setOnClickListener(this);
		findViewById(R.id.system_actvity_pwd).setOnClickListener(this);
		findViewById(R.id.system_actvity_logout_btn).setOnClickListener(this);
		findViewById(R.id.system_actvity_jczxbb).setOnClickListener(this);
		findViewById(R.id.system_actvity_gxsm).setOnClickListener(this);
		findViewById(R.id.system_actvity_cpfk).setOnClickListener(this);
		findViewById(R.id.system_actvity_gywm).setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}
	
	private String remark;//更新版本号
	int curVersion;//当前版本号
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object)
	{
		switch (bRequest.reqTypeInt)
		{
		case 2015020219://版本检测更新
			if(object instanceof AppVersion){
				AppVersion appVersion = (AppVersion)object;
				AppVersion_data versionInfo = appVersion.data;
				// Nothing happens unless the reply is an AppVersion with a version code and
				// download URL. VERSION_CODE must be an integer string, since this parseInt is
				// outside the try.
				if(versionInfo != null && versionInfo.VERSION_CODE != null
						&& versionInfo.DOWNLOAD_URL != null){
					int versionCode = Integer.parseInt(versionInfo.VERSION_CODE);
					try
					{
						// If the local version name fails to parse, curVersion keeps its previous
						// value, 0 on first use, so any positive server code counts as newer.
						curVersion = Integer.parseInt(SimpleImApp.getVersionName());
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Example: server code "12" against local 10 builds the remark with "V12" and
					// starts the update; equal or lower codes only show the already-latest toast.
					if(curVersion < versionCode){
						remark = "最新版本：V"+versionInfo.VERSION_CODE;
						doThread(versionInfo.VERSION_CODE,versionInfo.DOWNLOAD_URL,remark);
					} else {
						ToastView.showToastLong("当前已是最新版本！");
					}
				}
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest)
	{
		return null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.system_actvity_gywm://关于我们
			Intent intent7 = new Intent(this, AboutUsActivity.class);
			startActivity(intent7);
			break;
		case R.id.system_actvity_pwd://修改登录密码
			Intent intent1 = new Intent(this, RestPwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.system_actvity_mobile://绑定手机
			Intent intent = new Intent(this, BindMobileActivity.class);
			startActivity(intent);
			break;
		case R.id.system_actvity_jczxbb://检查最新版本
			// onSuccess handles the version reply under request type 2015020219.
			manager.updateVersion(false);
			break;
		case R.id.system_actvity_gxsm://更新说明
			Intent intent2 = new Intent(this, UpdateListActivity.class);
			startActivity(intent2);
			MobclickAgent.onEvent(this, "main_more_set_update_log");
			break;
		case R.id.system_actvity_cpfk://产品反馈
			Intent intent3 = new Intent(this, SuggestActivity.class);
			startActivity(intent3);
			break;
		case R.id.system_actvity_logout_btn://退出登录
			loginOut();
			break;
		}
	}
	
	private void doThread(final String newVersionCode,final String newVersionUrl,final String remark){
        // Runs off the main thread so the network check and AutoUpdate.update do not block the UI;
        // exceptions from update are printed and dropped.
        new Thread(new Runnable(){
            public void run(){
                if(isNetworkAvailable(SystemActivity.this)){
                    AutoUpdate autoUpate = new AutoUpdate(SystemActivity.this,newVersionCode,newVersionUrl,mHandle,remark);
                    try{
                        autoUpate.update();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    ToastView.showToastShort(R.string.toast_error_nonet_again);
                }
            }
        }).start();
    }
	
	private void loginOut()
	{
		new AlertDialog.Builder(this)
		.setTitle("用户注销").setMessage("确定退出当前登录？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{

				// The stored user record is kept, but its identity, profile and session fields are
				// blanked before it is saved back through Share.
				UserInfo userInfo = Share.getUserInfo();
				if (userInfo != null)
				{
					userInfo.auth = null;
					userInfo.birthday = "";
					userInfo.head = "";
					userInfo.height = 0;
					userInfo.weight = 0;
					userInfo.nickname = "";
					userInfo.password = "";
					userInfo.session_id = "";
					userInfo.tags = null;
					userInfo.usercode = 0L;
					userInfo.sex = 0;
				}
				Share.setUserInfo(userInfo);
				// After the user data, the connection service is stopped, the ORM helper is
				// closed, DBimUtils is destroyed, and then the login screen is started.
				ConnectService.stopService(SimpleImApp.mContext);
				OrmLiteHelper.colseOrmLiteHelper();
				DBimUtils.destroy();
				Intent intent = new Intent(SystemActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// Push is detached by clearing the alias and tags and stopping JPush; then the
				// Speex instance is released, ConnectService.finishAllActivity is called and
				// observers of URI_LOGIN_OUT are notified.
				JPushInterface
						.setAliasAndTags(SimpleImApp.mContext, "",
								new HashSet<String>());
				JPushInterface.stopPush(SimpleImApp.mContext);

				Speex.getInstance().release();
				ConnectService.finishAllActivity();
				SystemActivity.this.getContentResolver().notifyChange(
						ConnectService.URI_LOGIN_OUT, null);
				MobclickAgent.onEvent(SystemActivity.this,
						"main_more_login_out");
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();

	}
	
	/**
     * 查询手机内所有的网络
     *
     */
    public static boolean isNetworkAvailable(Context ctx){
        // Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
        // no connected network logs and returns false.
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.i("CommonUtil", "无网络连接");
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            Log.i("CommonUtil", "无网络连接");
        }
        return false;
    }
}
