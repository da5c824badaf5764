/*
 * Full-screen reminder shown for a fired habit alarm, built from the _id and time intent extras.
 * onCreate loads the alarm, passes it to the helper's weekAlarm again and closes at once if no
 * alarm is found; otherwise it shows over the lock screen, fills a list adapter from the alarm's
 * hour and minute and starts a delayed looping ring. The done button stops the ring and signs the
 * listed habits through HabitManager, whose result comes back in onSuccess or onError; the other
 * button stops the ring and closes. onResume takes a timed wake lock that onPause releases along
 * with the ring.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitAlarmViewAdapter;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提醒界面
 * 
 */
@SuppressLint("HandlerLeak")
public class HabitAlarmView extends BaseActivity {

	private ListView listView;
	private HabitAlarmViewAdapter adapter;
	private TextView tvTime;
	private Button doneBtn;
	private Button knowBtn;
	private String time;
	private MediaPlayer mMediaPlayer;
	private HabitManager manager;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Row id from the _id extra; 0, or an id with no stored row, ends the activity in onCreate.
	 */
	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_alarm_view);

		listView = (ListView) findViewById(R.id.habit_alarm_view_listview);
		tvTime = (TextView) findViewById(R.id.habit_alarm_view_time);
		id = getIntent().getIntExtra("_id", 0);
		time = getIntent().getStringExtra("time");
		tvTime.setText(time);

		// The alarm is handed to weekAlarm as soon as it is read, before the check that may close
		// the screen.
		HabitAlarm alarm = null;
		if (id > 0) {
			alarm = HabitDao.queryHabitAlarmById(id);
			if (alarm != null) {
				BusinessRequest.getAlarmHelper(this).weekAlarm(alarm);
			}
		}

		// Finishing here returns before the buttons, adapter and ring thread are set up, so
		// nothing plays for an unknown id.
		if (alarm == null) {
			finish();
			return;
		}
		manager = new HabitManager(this, this);

		Window win = getWindow();
		// These flags let the screen appear over the lock screen and switch the display on when it
		// opens.
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		doneBtn = (Button) findViewById(R.id.habit_alarm_view_done_btn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAlarmRing();
				// Collects the habit_code of each non-null item; e.g. three listed alarms give
				// three codes, sent together in one signHabit call with 1 as its first argument.
				if (adapter != null && adapter.getCount() > 0) {
					List<Long> habit_code = new ArrayList<Long>();
					for (int i = 0; i < adapter.getCount(); i++) {
						HabitAlarm alarm = adapter.getItem(i);
						if (alarm != null) {
							habit_code.add(alarm.habit_code);
						}
					}
					if (habit_code.size() > 0) {
						manager.signHabit(1, habit_code);
					}
				}
			}
		});
		knowBtn = (Button) findViewById(R.id.habit_alarm_view_know_btn);
		knowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAlarmRing();
				finish();
			}
		});

		if (alarm != null) {
			adapter = new HabitAlarmViewAdapter(this, alarm.hour, alarm.min);
			listView.setAdapter(adapter);
			// 150 dp is converted to pixels for the device density and passed as the list's
			// maximum height.
			Float maxHeight = ImageUtils.dp2px(this, 150);
			ToolsUtil.setListViewHeightBasedOnChildren(listView, 0, maxHeight.intValue());
		}

		// The ring starts about one second after creation. The Handler plays it on the main
		// thread unless the screen is already closing, and playAlarmRing() does nothing while a
		// player already exists.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					hander.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message, whatever its what value, triggers the ring.
			if (!isFinishing()) {
				playAlarmRing();
			}
		}
	};

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Only the single request type listed here is handled; other responses are ignored.
		switch (bRequest.reqTypeInt) {
		case 2015012208:
			GoldResBean goldBean = (GoldResBean) object;
			// On success the gold amount, or null when the response has no data, is shown,
			// observers of the habit list URI are notified, and the screen closes.
			if (goldBean != null && goldBean.isSuccess()) {
				GoldToastView.show(this, goldBean.data != null ? goldBean.data.gold : null);
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HABIT_LIST, null);
				finish();
			} else {
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			BaseResBean bean = (BaseResBean) object;
			if (bean == null || !bean.isSuccess()) {
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012208:
			BaseResBean bean = (BaseResBean) object;
			// The response's msgInfo is used as the error text when present, with the generic
			// sign-in failure string as fallback.
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			break;
		}
	}

	/**
	 * Does nothing once a player exists. It uses the default alarm ringtone and sets the alarm
	 * stream, looping and prepare only when the alarm volume is above zero.
	 */
	private void playAlarmRing() {
		if (mMediaPlayer == null) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			try {

				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(this, uri);
				final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					mMediaPlayer.setLooping(true);
					mMediaPlayer.prepare();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mMediaPlayer.start();
		}
	}

	private void stopAlarmRing() {
		// Exceptions are swallowed, which covers a call before the ring has started, when the
		// player is still null, and a second stop after release.
		try {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock turns the screen on, possibly dimmed, when acquired and keeps it on a little
		// after release; the 10 * 1000 ms timeout frees it after 10 seconds even if onPause never
		// runs.
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SimpleTimer");
		mWakeLock.acquire(10 * 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen silences the ring; release is guarded by isHeld because the timed
		// acquire may already have expired.
		stopAlarmRing();
		try {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
