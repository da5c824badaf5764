/*
 * Shows one habit's detail screen: streak and total counts arrive in the launching intent and are
 * refreshed from the server the first time the window gains focus. HabitManager sends the info,
 * sign and gift requests, and the results come back through onSuccess and onError, which switch on
 * the request type and update the shared fields days, allDays, oldDays, oldAllDays, done and
 * prize. The sign check box works only after a successful info load. When a prize is attached,
 * refleshUI shows the goal text and drives the progress animation, first through a delayed handler
 * message and then through the running HabitProgressThread; the reward button fetches the gift and
 * opens a popup.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfoData;
import com.garbevik.tuanxunHealth.ui.habit.bean.Prize;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.util.HabitProgressThread;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitHorProgressBar;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitPrizePopupView;
import com.garbevik.tuanxunHealth.ui.set.PrizeActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfoRes;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

public class HabitInfoActivity extends BaseActivity {

	private ActivityTitle acTitle;
	private TextView tvWrite;
	private WebView webView;
	private Button jlBtn;
	private View jlLayout;
	private CheckBox cbSign;
	private TextView tvDays;
	private TextView tvTotalDays;
	private TextView proTips;

	private String title;
	private long habit_code;
	private int days;// 连续签到（打卡的天数）
	private int allDays;// 一共签到（打卡）几天
	/**
	 * Streak without today's sign, used as the baseline: a successful sign sets days to oldDays +
	 * 1, and an undo sets it back to oldDays, so repeated toggles never drift.
	 */
	private int oldDays;
	private int oldAllDays;
	private boolean done;// 当天是否打卡完成

	/**
	 * Set to 1 when the info request goes out, 2 on failure and 3 on success; only 0 starts a
	 * fetch in onWindowFocusChanged.
	 */
	private int loadState;// 数据加载状态
	private HabitManager manager;
	private HabitPrizePopupView popupView;
	private Prize prize;
	private HabitHorProgressBar progressBar;
	/**
	 * Null until the first animation starts; after that refleshUI updates this thread instead of
	 * posting another start message.
	 */
	private HabitProgressThread thread;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				runProgressBar(days, -1);
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_info_activity);
		title = getIntent().getStringExtra("title");
		habit_code = getIntent().getLongExtra("habit_code", 0);
		// If today is already signed, it is counted in both totals, so the baselines are one
		// lower: days 5 with done true gives oldDays 4.
		oldDays = days = getIntent().getIntExtra("days", 0);
		oldAllDays = allDays = getIntent().getIntExtra("allDays", 0);
		done = getIntent().getBooleanExtra("done", false);
		if (done) {
			oldDays--;
			oldAllDays--;
		}
		finview();
		listener();
		manager = new HabitManager(HabitInfoActivity.this, this);
	}

	private void finview() {
		super.progressBar = (ProgressBar) findViewById(R.id.habit_info_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.habit_info_activity_error);
		contentLayout = (LinearLayout) findViewById(R.id.habit_info_activity_layout);
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		tvWrite = (TextView) findViewById(R.id.habit_info_activity_write);

		acTitle.initTitleNameTv().setText(title);
		// This button opens the alarm screen through onClick and stays hidden until habit info
		// loads.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		acTitle.initiBtnTitleRight().setVisibility(View.GONE);

		cbSign = (CheckBox) findViewById(R.id.habit_info_activity_sign);
		cbSign.setChecked(done);

		progressBar = (HabitHorProgressBar) findViewById(R.id.habit_info_activity_pro_progressBar);
		// Temporary maximum; refleshUI replaces it with prize.days once a prize is known.
		progressBar.setMax(days);
		progressBar.setProgress(0);

		jlBtn = (Button) findViewById(R.id.habit_info_activity_jlbtn);
		jlLayout = findViewById(R.id.habit_info_activity_pro_layout);
		webView = (WebView) findViewById(R.id.habit_info_activity_introduce);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		tvTotalDays = (TextView) findViewById(R.id.habit_info_activity_amount_days);
		tvDays = (TextView) findViewById(R.id.habit_info_activity_insist_days);
		proTips = (TextView) findViewById(R.id.habit_info_activity_pro_tips);

		tvTotalDays.setText(String.valueOf(allDays));
		tvDays.setText(String.valueOf(days));
	}

	private void listener() {
		tvWrite.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
		findViewById(R.id.habit_info_activity_dynamic).setOnClickListener(this);
		jlBtn.setOnClickListener(this);
	}

	/**
	 * Acts on ACTION_UP and returns false, so the CheckBox still handles the touch and toggles
	 * itself afterwards; isChecked therefore still shows the state before the tap.
	 */
	private void checkBoxLinstener() {
		cbSign.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (cbSign.isChecked()) {
						// Checked before the tap means undo (2), unchecked means sign (1);
						// onSuccess and onError read this back from reqTypeInt3 to update counts
						// or revert the box.
						manager.signHabit(2, habit_code, 0);
					} else {
						manager.signHabit(1, habit_code, 0);
					}
					MobclickAgent.onEvent(HabitInfoActivity.this, "manage_ment_habit_info_sign");
				}
				return false;
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The guard makes the fetch run once, on the first focus gain; a later focus change with a
		// state other than 0 does nothing.
		if (hasFocus && loadState == 0) {
			loadState = 1;
			manager.getHabitInfo(habit_code);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012208:
			// 1 was a sign attempt; any other value is treated as an undo.
			int action = bRequest.reqTypeInt3;
			GoldResBean signRes = (GoldResBean) object;
			if (signRes != null && signRes.isSuccess()) {
				// Counts come from the baselines, not from the current values: with oldDays 4, a
				// sign gives 5 and an undo gives 4 again.
				if (action == 1) {
					days = oldDays + 1;
					allDays = oldAllDays + 1;
				} else {
					days = oldDays;
					allDays = oldAllDays;
				}
				tvTotalDays.setText(String.valueOf(allDays));
				tvDays.setText(String.valueOf(days));
				if (prize != null && prize.code > 0) {
					// Caps only the value used by the tip and progress bar, since the day labels
					// above were already set: with prize.days 7 and a 9-day streak, the bar and
					// tip show 7.
					if (days > prize.days) {
						days = prize.days;
					}
					refleshUI();
				} else {
					jlLayout.setVisibility(View.GONE);
				}
				// Notifies observers of the habit list URI so that list screens reload with the
				// new sign state.
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HABIT_LIST, null);
				GoldToastView.show(this, signRes.data != null ? signRes.data.gold : null);
			} else {
				// Puts the box back to its state before the tap: a failed sign unchecks it, a
				// failed undo checks it again.
				if (action == 1) {
					cbSign.setChecked(false);
				} else {
					cbSign.setChecked(true);
				}
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			break;
		case 2015012209:
			HabitInfoData infoRes = (HabitInfoData) object;
			if (infoRes != null && infoRes.data != null && infoRes.isSuccess()) {
				loadState = 3;
				prize = infoRes.data.prize;
				if (infoRes.data.habit != null) {
					days = infoRes.data.habit.days;
					allDays = infoRes.data.habit.all_days;
					done = infoRes.data.habit.done();
					// Rebuilds the baselines from server data the same way onCreate does from the
					// intent.
					oldDays = done ? days - 1 : days;
					oldAllDays = done ? allDays - 1 : allDays;
					cbSign.setChecked(done);
				}
				refleshUI();
				if (infoRes.data.habit != null) {
					webView.loadDataWithBaseURL(null, infoRes.data.habit.content, "text/html", "utf-8", null);
				}
				showContentView();
				acTitle.initiBtnTitleRight().setVisibility(View.VISIBLE);
				// The touch listener is attached only here, so signing is possible only after a
				// successful load.
				checkBoxLinstener();
			} else {
				loadState = 2;
				ToastView.showToastLong(getResources().getString(R.string.get_habit_info_fail));
				showErrorView();
			}
			break;
		case 2015012210:
			PrizeInfoRes prizeResBean = (PrizeInfoRes) object;
			if (prizeResBean != null && prizeResBean.isSuccess() && prizeResBean.data != null) {
				// Clearing the prize after a claim makes later sign results hide the reward panel
				// instead of redrawing it.
				prize = null;
				showHabitGift(prizeResBean.data);
			} else {
				jlBtn.setEnabled(true);
				ToastView.showToastLong(getResources().getString(R.string.featch_gift_fail));
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012208:
			BaseResBean signRes = (BaseResBean) object;
			if (signRes != null && !TextUtils.isEmpty(signRes.msgInfo)) {
				ToastView.showToastLong(signRes.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			// The server rejected the request, so the box is reverted to its state before the tap,
			// as in the failure branch of onSuccess.
			int action = bRequest.reqTypeInt3;
			if (action == 1) {
				cbSign.setChecked(false);
			} else {
				cbSign.setChecked(true);
			}
			break;
		case 2015012209:
			loadState = 2;
			HabitInfoData infoRes = (HabitInfoData) object;
			if (infoRes != null && !TextUtils.isEmpty(infoRes.msgInfo)) {
				ToastView.showToastLong(infoRes.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.get_habit_info_fail));
			}
			showErrorView();
			break;
		case 2015012210:
			BaseResBean giftRes = (BaseResBean) object;
			if (giftRes != null && !TextUtils.isEmpty(giftRes.msgInfo)) {
				ToastView.showToastLong(giftRes.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.featch_gift_fail));
			}
			jlBtn.setEnabled(true);
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habit_info_activity_jlbtn:
			// Disabled against repeated taps while the gift request runs; it is enabled again only
			// when that request fails.
			jlBtn.setEnabled(false);
			if (prize != null) {
				manager.getHabitGift(prize.code, habit_code);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			break;
		case R.id.iBtnTitleRight:
			Intent intent = new Intent(HabitInfoActivity.this, HabitAlarmActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("habit_code", habit_code);
			startActivity(intent);
			MobclickAgent.onEvent(this, "manage_ment_habit_info_alarm");
			break;
		case R.id.habit_info_activity_write:
			Intent i = new Intent(HabitInfoActivity.this, HabitRecordActivity.class);
			i.putExtra("habit_code", habit_code);
			startActivity(i);
			MobclickAgent.onEvent(this, "manage_ment_habit_info_record");
			break;
		case R.id.habit_info_activity_dynamic:
			Intent di = new Intent(HabitInfoActivity.this, HabitDynamicActivity.class);
			di.putExtra("title", title);
			di.putExtra("habit_code", habit_code);

			startActivity(di);
			MobclickAgent.onEvent(this, "manage_ment_habit_info_dynamic");
			break;
		case R.id.habit_info_activity_error:
			if (loadError) {
				showLoadView();
				manager.getHabitInfo(habit_code);
			}
			break;
		// The close and go buttons of the prize popup both dismiss it; go first opens the prize
		// screen.
		case R.id.habit_prize_popup_view_close_btn:
			popupView.dismiss();
			break;
		case R.id.habit_prize_popup_view_go_btn:
			Intent i1 = new Intent(HabitInfoActivity.this, PrizeActivity.class);
			startActivity(i1);
			popupView.dismiss();
			break;
		}
	}

	private void showHabitGift(PrizeInfo prizeInfo) {
		// The popup is built once with the first PrizeInfo and reused on later calls.
		if (popupView == null) {
			popupView = new HabitPrizePopupView(this, HabitInfoActivity.this, prizeInfo);
		}
		popupView.showPop(jlBtn);
		jlLayout.setVisibility(View.GONE);
	}

	/**
	 * Does nothing unless a prize with a positive code exists. For days 3 and prize.days 7, the
	 * tip reads a 3-day streak and 7 more days. The reward button is shown once days reaches
	 * prize.days.
	 */
	private void refleshUI() {
		if (prize != null && prize.code > 0) {
			String html = "<html><body>连续坚持<font" + " color=\"#e86a04\" size=\"2\"><big>" + days + "天</big></font>"
					+ "&nbsp;&nbsp;再坚持<font color=\"#e86a04\">" + prize.days + "天</font>"
					+ "赢取价值" + prize.prise + "元的" + prize.name + "</body></html>";
			proTips.setText(Html.fromHtml(html));
			jlLayout.setVisibility(View.VISIBLE);
			progressBar.setMax(prize.days);
			if (thread != null) {
				thread.updatePropgressNow(days);
			} else {
				handler.sendEmptyMessageDelayed(1, 500);
			}
			if (days >= prize.days) {
				jlBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The thread animates the bar toward the maximum prize.days, starting from oldCur, and gets
	 * the handler for its callbacks.
	 */
	private void runProgressBar(int oldCur, int newCur) {
		thread = new HabitProgressThread(progressBar, prize.days, oldCur, handler);
		thread.setCur(newCur);
		thread.start();
	}
}
