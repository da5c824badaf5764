/*
 * Hosts the signed-in main screen, a sliding-menu frame with a ContentFragment in front and
 * SlidingMenuLeft behind, and it builds this only when Share holds a positive user code. onCreate
 * sets up the layout and starts ConnectService. It also builds the content observers and asks
 * MoreManager for a version check at most once per calendar day. onResume re-registers the
 * login-elsewhere and logout observers and requests the login reward until a reply with data
 * arrives for today. Replies come back through the ResultCallback methods, where onSuccess
 * dispatches on reqTypeInt to show the reward tip or to run AutoUpdate on a background thread.
 */
package com.garbevik.tuanxunHealth.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.login.LoginActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.AppVersion;
import com.garbevik.tuanxunHealth.ui.set.bean.AppVersion_data;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldLoginRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.ui.set.view.LoginGoldTip;
import com.garbevik.tuanxunHealth.update.AutoUpdate;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.HashSet;

/**
 * The activity is passed to MoreManager in onCreate as both its context and its result callback.
 */
public class MainActivity extends SlidingFragmentActivity implements BusinessHttp.ResultCallback{
	/*
	 * 检测版本更新
	 */
	private Handler mHandle=new Handler();
	   
	    
	/**
	 * Keeps its previous value, 0 at first, when the installed version name does not parse as an
	 * integer, so any positive server version code then counts as newer.
	 */
	int curVersion;
	 private String remark;// 版本描述
	/**
	 * Holds today's date once a login reward reply with data has been shown; while it is empty or
	 * holds an older day, every onResume requests the reward again.
	 */
	private String loginGoldDate;
	private Context context;

	private MoreManager manager;
	private RelativeLayout relayout;
	
	
	private LoginOtherObserver mLoginOtherObserver;
	private LoginOutObserver mLoginOutObserver;
	private UpdateSessionObserver mUpdateSessionObserver;
	private AlertDialog reInOtherDialog;
	public ContentFragment mContent;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a positive user code the activity closes at once and builds no layout, manager
		// or observers; onDestroy relies on the observers being null in that case.
		if(Share.getUserCode()==null||Share.getUserCode()<=0){
			finish();
		}else{			
			loginGoldDate = "" ;
			setContentView(R.layout.sliding_content_frame);
			context = this ;
			
			relayout = (RelativeLayout) findViewById(R.id.sliding_content_frame_layout);

			// set the Above View
			if (savedInstanceState != null)
				mContent = (ContentFragment) getSupportFragmentManager()
						.getFragment(savedInstanceState, "mContent");
			// On a fresh start, or when nothing was saved under mContent, a new ContentFragment is
			// made; after recreation the saved instance is reused so its state survives.
			if (mContent == null)
				mContent = new ContentFragment();

			// When the front layout has no menu_frame container, the behind view supplies one and
			// full-screen swiping is set; otherwise an empty view is used and touch is turned off.
			if (findViewById(R.id.menu_frame) == null) {
				setBehindContentView(R.layout.menu_frame);
				getSlidingMenu().setSlidingEnabled(true);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else {
				View v = new View(this);
				setBehindContentView(v);
				getSlidingMenu().setSlidingEnabled(false);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
			// Sliding is disabled here after either branch above, so the menu cannot be opened by
			// swiping in both cases.
			getSlidingMenu().setSlidingEnabled(false);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

			// set the Behind View
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlidingMenuLeft()).commit();

			// customize the SlidingMenu
			SlidingMenu sm = getSlidingMenu();
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setFadeEnabled(false);
			sm.setBehindScrollScale(0.25f);
			sm.setFadeDegree(0.25f);
			sm.setBackgroundImage(R.drawable.img_frame_background);
			sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// The behind view grows from 75% to full size as the menu opens: percentOpen 0
					// gives 0.75, 0.5 gives 0.875 and 1 gives 1.0, with the pivot half a width
					// left of the canvas.
					float scale = (float) (percentOpen * 0.25 + 0.75);
					canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
				}
			});
			sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// The front view shrinks as the menu opens: at percentOpen 1 it is 75% wide
					// and 80% tall, pivoted on its left edge at mid-height.
					float scale = (float) (1 - percentOpen * 0.25);
					float scaleY = (float) (1 - percentOpen * 0.2); 
					canvas.scale(scale, scaleY, 0, canvas.getHeight() / 2);
				}
			});

			ConnectService.startService();
			
			// The observers are built here but registered only in onResume; each gets a Handler on
			// the UI thread, so its onChange runs there.
			mLoginOtherObserver = new LoginOtherObserver(new Handler());
			mLoginOutObserver = new LoginOutObserver(new Handler());
			mUpdateSessionObserver = new UpdateSessionObserver(new Handler());
			
			DBimUtils.getInstance().updateMsgFail();
			// -1 means no tab or page was requested when the launching intent lacks the extra;
			// both values go to the fragment together.
			int main_tag_index = -1;
			 Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey("main_tag_index")) {
				main_tag_index = bundle.getInt("main_tag_index");
			}
			
			int pageTagIndex = -1 ;
			if (bundle != null && bundle.containsKey("page_tag_index")) {
				pageTagIndex = bundle.getInt("page_tag_index");
			}
			
			mContent.refleshShowIndex(main_tag_index,pageTagIndex);
			
			manager = new MoreManager(this, this);
			
			//每天更新版本
			String lastUpdateTime = 
			   getPreferences(MODE_PRIVATE).
			   getString("lastUpdateTime", "time");
			// The stored date defaults to a placeholder that no real day equals, so the first run
			// checks for an update. The date is saved before the request, so a failed check is not
			// retried the same day.
			if( !lastUpdateTime.equals(DateUtils.getToday())){
				
				lastUpdateTime = DateUtils.getToday();
				// 保存数据  
				SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();  
				editor.putString("lastUpdateTime", lastUpdateTime );  
				editor.commit();
			
				manager.updateVersion(false);
			}
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the content fragment under the key that onCreate reads back, so the same instance
		// is restored after recreation.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Reads the default display's metrics on each call instead of caching them, so a rotation
	 * shows up in the next result.
	 */
	public int getPhoneWidthPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getPhoneHeightPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the connection service whenever its static first-connection flag is still set
		// at resume time.
		if(ConnectService.isFirstConnection){
			ConnectService.startService();
		}
		// Unregistering before registering keeps one registration per observer across repeated
		// resumes; both observers also receive changes on descendant URIs.
		getContentResolver().unregisterContentObserver(mLoginOtherObserver);
		getContentResolver().registerContentObserver(
				ConnectService.URI_SERVER_LOGIN_OTHER, true, mLoginOtherObserver);
		getContentResolver().unregisterContentObserver(mLoginOutObserver);
		getContentResolver().registerContentObserver(
				ConnectService.URI_LOGIN_OUT, true, mLoginOutObserver);
		
		String currentDay = DateUtils.getToday() ;
		// Requests the reward whenever no reply has set loginGoldDate to today, for example on the
		// first resume, or after midnight when it still holds yesterday.
		if("".equals(loginGoldDate) || !loginGoldDate.equals(currentDay)){
			manager.getLoginGold();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ConnectService.stopService(this);
		// observers are never created when onCreate finished early
		if (mLoginOtherObserver != null) {
			getContentResolver().unregisterContentObserver(mLoginOtherObserver);
			getContentResolver().unregisterContentObserver(mLoginOutObserver);
			getContentResolver().unregisterContentObserver(mUpdateSessionObserver);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing the activity, so
		// onDestroy does not run; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are forwarded to the content fragment; cancelled ones stop
		// here.
		if (resultCode == RESULT_OK) {
			mContent.onActivityResult(requestCode, resultCode, data);
		}
	}

	class LoginOutObserver extends ContentObserver{

		public LoginOutObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			//退出软件
			finish();
		}
		
	}
	
	class LoginOtherObserver extends ContentObserver {

		public LoginOtherObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			loginInOther();
		}

	}
	
	class UpdateSessionObserver extends ContentObserver{

		public UpdateSessionObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}
		
	}

	/**
	 * 通知用户账号在别处登录，相当于账号已经下线
	 */
	public void loginInOther() {
		// A new dialog is built only if none exists or the last one was dismissed, so repeated
		// notifications do not stack dialogs.
		if (reInOtherDialog == null || !reInOtherDialog.isShowing()) {
			Context parentContext = null;
			// Attaches the dialog to the last activity in ConnectService's list so it shows over
			// the top screen, and falls back to this activity when the list is empty.
			if (!CollectionsUtils.isEmpty(ConnectService.mListActivity)) {
				parentContext = ConnectService.mListActivity.get(ConnectService.mListActivity.size() - 1);
			}
			if (parentContext == null) {
				parentContext = this;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(parentContext);
			// The dialog cannot be cancelled, so the user must pick one of the two buttons.
			builder.setTitle("下线通知").setMessage("你的帐号在其他地方登录。如非本人操作，请注意帐号安全。").setCancelable(false)
					.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Clears the logged-in-elsewhere flag and has the service log in again
							// at once when it restarts.
							ConnectService.isLoginOtherPhone = false;
							ConnectService.reLoginImmediate = true;
							ConnectService.startService();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Ends the session in this order: close every tracked activity, empty
							// the list, stop the service, drop the saved password, stop push and
							// clear its alias and tags, then open the login screen with NEW_TASK
							// and CLEAR_TOP.
							ConnectService.isLoginOtherPhone = false;
							ConnectService.finishAllActivity();
							
							ConnectService.mListActivity.clear();
							ConnectService.stopService(SimpleImApp.mContext);
							
							// Only the password is cleared; the rest of the stored user info is
							// written back as read.
							UserInfo userinfo = Share.getUserInfo();
							userinfo.password = null;
							Share.setUserInfo(userinfo);
							// 停止推送
							JPushInterface.stopPush(SimpleImApp.mContext);
							JPushInterface.setAliasAndTags(SimpleImApp.mContext, "", new HashSet<String>());
							
					        
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
			reInOtherDialog = builder.create();
			reInOtherDialog.show();
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Dispatches on the numeric request type carried by the BusinessRequest; any other type is
		// ignored.
		switch(bRequest.reqTypeInt){
			case 2015020215:
				GoldLoginRes resBean = (GoldLoginRes)object;
				// A reply without data leaves loginGoldDate unchanged, so the reward is requested
				// again on the next resume.
				if(resBean != null && resBean.data != null){
					LoginGoldTip.show(relayout,resBean.data.coin);
					loginGoldDate = DateUtils.getToday();
				}
				break;
				
				/*
				 * 检查是否更新
				 */
			case 2015020219:
				if (object instanceof AppVersion) {

					AppVersion appVersion = (AppVersion) object;
					AppVersion_data versionInfo = appVersion.data;
					if (versionInfo != null && versionInfo.VERSION_CODE != null
							&& versionInfo.DOWNLOAD_URL != null) {
						String newVersionCode = versionInfo.VERSION_CODE;

						int newVersionCode_int = Integer.parseInt(newVersionCode);

						try {
							// The installed version name must be a plain integer; a name such as
							// 1.2 fails to parse, and curVersion keeps its previous value.
							curVersion = Integer
									.parseInt(SimpleImApp.getVersionName());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The update runs only when the server code is strictly greater: installed
						// 12 with server 13 starts it, while 13 with 13 does not.
						if (curVersion < newVersionCode_int) {
							remark = "最新版本：V" + versionInfo.VERSION_CODE;
							doThread(versionInfo.VERSION_CODE,
									versionInfo.DOWNLOAD_URL, remark);
						}
					}
				}

		}
	}

	/**
	 * Failed requests are ignored, so loginGoldDate stays unset and onResume asks again.
	 */
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	private void doThread(final String newVersionCode, final String newVersionUrl,
			final String remark) {

		// The network check and AutoUpdate.update run off the UI thread, and AutoUpdate receives
		// mHandle, which belongs to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (isNetworkAvailable(context)) {

					AutoUpdate autoUpate = new AutoUpdate(context,
							newVersionCode, newVersionUrl, mHandle, remark);
					try {
						autoUpate.update();
					} catch (Exception e) {
						e.printStackTrace();

					}
				} else {
					ToastView.showToastShort(R.string.toast_error_nonet_again);
				}
			}
		}).start();
	}
		/**
		 * 判断是否有网络连接
		 * 
		 * @param context
		 * @return boolean
		 * */
		
		public static boolean isNetworkAvailable(Context context) {
			// Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a null
			// service, a null array or no connected entry each log a message and return false.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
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
