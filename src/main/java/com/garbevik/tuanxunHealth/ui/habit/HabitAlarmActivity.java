/*
 * Shows and edits the alarms of one habit, picked by the habit_code intent extra. The alarm rows
 * are read from HabitDao into list, which backs the adapter. This activity listens for clicks on
 * the title button, on each row and on the buttons of the popup time picker; the checkbox and
 * long-click handlers go to the adapter. Adding or editing opens the picker through showTimeView,
 * and submit calls modifyAlarm(), which writes to HabitDao, schedules through the alarm helper and
 * reloads list from the database. Toggling and deleting also write to the database first and then
 * call resetAllAlarm.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitAlarmListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.ui.habit.util.AlarmHelper;
import com.garbevik.tuanxunHealth.ui.habit.view.SelectAlarmTimeView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ProDialog;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑习惯闹钟
 *
 */
public class HabitAlarmActivity extends BaseActivity {

	private ListView listView;
	private HabitAlarmListAdapter adapter;
	private String habitName;
	/**
	 * Zero when the intent carries no habit_code; in that case the add button is hidden and the
	 * adapter gets true as its last argument.
	 */
	private long habit_code;
	private ProDialog mProDialog;
	private SelectAlarmTimeView timeView;
	/**
	 * Reassigned once in onCreate; after that it is only cleared, refilled and removed from, so
	 * the reference given to the adapter in finview stays the one that changes.
	 */
	private List<HabitAlarm> list = new ArrayList<HabitAlarm>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_alarm_activity);

		habitName = getIntent().getStringExtra("title");
		habit_code = getIntent().getLongExtra("habit_code", 0);

		// queryHabitAlarm may return null, which is replaced by an empty list so later clear,
		// addAll and get calls have a list to work on.
		list = HabitDao.queryHabitAlarm(habit_code);
		if (list == null) {
			list = new ArrayList<HabitAlarm>();
		}
		// One non-cancelable progress dialog is shared by submit, toggle and delete; each shows it
		// and dismisses it in a finally block.
		mProDialog = new ProDialog(this);
		mProDialog.setMessage("正在设置闹钟…");
		mProDialog.setCancelable(false);

		// finview must run after list is loaded because the adapter is built from it; refleshUI
		// then picks the empty or content view.
		finview();
		listener();
		refleshUI();
	}

	private void finview() {
		contentLayout = findViewById(R.id.habit_activity_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.habit_activity_activity_error_img);
		progressBar = (ProgressBar) findViewById(R.id.habit_activity_activity_progressBar);

		listView = (ListView) findViewById(R.id.habit_activity_activity_listview);
		adapter = new HabitAlarmListAdapter(this, list, checkBoxHandler, deleteHandler, this,
				habit_code == 0);
		listView.setAdapter(adapter);
		ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
		title.initBtnTitleRight().setOnClickListener(this);
		// A new alarm takes habit_code as its owner, so with no positive code the add button is
		// hidden.
		if (habit_code <= 0) {
			title.initBtnTitleRight().setVisibility(View.GONE);
		}

	}

	private void listener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Row clicks come from views tagged with their row position; submit, cancel and the space
		// view belong to the popup time picker.
		switch (v.getId()) {
		case R.id.btnTitleRight:
			showTimeView(true, -1, null, null);
			break;
		case R.id.habit_alarm_list_item_layout:
			modifyAlarm(v);
			MobclickAgent.onEvent(this, "manage_ment_habit_info_alarm_add");
			break;
		case R.id.time_choose_view_submit:
			// A non-empty result is the duplicate-time message and keeps the picker open; null
			// closes it, including after a save failure, which has already shown its own toast.
			String flag = modifyAlarm();
			if (!TextUtils.isEmpty(flag)) {
				ToastView.showToastLong(flag);
			} else {
				timeView.dismiss();
			}
			MobclickAgent.onEvent(this, "manage_ment_habit_info_alarm_add");
			break;
		case R.id.space:
		case R.id.time_choose_view_cancel:
			timeView.dismiss();
			break;
		}
	}

	/**
	 * Opens the picker for an existing row, passing its time as hour-min, e.g. hour 7 and min 5
	 * give "7-5". A tag of -1, or any failure such as a missing tag, is ignored.
	 */
	private void modifyAlarm(View v) {
		try {
			int position = (Integer) v.getTag();
			if (position == -1) {
				return;
			}
			HabitAlarm alarm = list.get(position);
			showTimeView(false, position, alarm.hour + "-" + alarm.min, alarm);
		} catch (Exception e) {
		}
	}

	/**
	 * Only one picker exists at a time: a call while it is showing does nothing, and the dismiss
	 * listener clears timeView so the next call builds a new one with the new index, time and
	 * alarm.
	 */
	private void showTimeView(boolean newAlarm, int index, String time, HabitAlarm alarm) {
		if (timeView == null) {
			if (timeView == null) {
				timeView = new SelectAlarmTimeView(this, this, index, time, alarm);
			}

			timeView.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
			timeView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					timeView = null;
				}
			});
		}
	}

	/**
	 * Saves the picker's choice. It returns a message only when HabitDao reports an alarm with
	 * that time; every other path returns null.
	 */
	private String modifyAlarm() {
		String time = timeView.getTime();
		try {
			mProDialog.show();
			// The time must be hour-min; e.g. "21-30" gives hour 21 and min 30. A string without a
			// dash or with non-digits throws and ends in the failure toast.
			int hour = Integer.parseInt(time.split("-")[0]);
			int min = Integer.parseInt(time.split("-")[1]);
			HabitAlarm alarm;
			// Index -1 builds a new activated alarm for this habit; any other index edits that row
			// of list in place.
			if (timeView.index == -1) {
				alarm = new HabitAlarm();
				alarm.name = habitName;
				alarm.habit_code = habit_code;
				alarm.activate = true;
			} else {
				alarm = list.get(timeView.index);
			}

			// Returning here leaves an edited alarm untouched, because its fields are only changed
			// after this check.
			if (HabitDao.isExistsHabitAlarm(alarm.habit_code, alarm.id, hour, min)) {
				return AlarmHelper.getTimeStr(hour, min) + " 的闹钟已经存在，请重新设置！";
			}

			alarm.hour = hour;
			alarm.min = min;
			alarm.monday = timeView.monday.isChecked();
			alarm.tuesday = timeView.tuesday.isChecked();
			alarm.wednesday = timeView.wendesday.isChecked();
			alarm.thursday = timeView.thursday.isChecked();
			alarm.friday = timeView.friday.isChecked();
			alarm.saturday = timeView.saturday.isChecked();
			alarm.sunday = timeView.sunday.isChecked();

			// An id of 0 marks an unsaved alarm, which is inserted and, when the new id is
			// positive, scheduled with weekAlarm; a saved one is updated and followed by
			// resetAllAlarm. A non-positive result from either becomes the failure toast.
			if (alarm.id == 0) {
				int id = HabitDao.addHabitAlarm(alarm);
				if (id > 0) {
					alarm.id = id;
					BusinessRequest.getAlarmHelper(this).weekAlarm(alarm);
				} else {
					throw new Exception();
				}
			} else {
				int flag = HabitDao.updateHabitAlarm(alarm);
				if (flag > 0) {
					BusinessRequest.getAlarmHelper(this).resetAllAlarm();
				} else {
					throw new Exception();
				}
			}
			// The list is reloaded from the database instead of patched, so it holds exactly what
			// the query returns after the write.
			list.clear();
			List<HabitAlarm> tempList = HabitDao.queryHabitAlarm(habit_code);
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			refleshUI();
		} catch (Exception e) {
			ToastView.showToastLong(getResources().getString(R.string.set_habit_alarm_failed));
			return null;
		} finally {
			mProDialog.dismiss();
		}
		return null;
	}

	private void refleshUI() {
		if (CollectionsUtils.isEmpty(list)) {
			showNoDataView();
			return;
		}
		showContentView();
	}

	/**
	 * Rows tag their checkbox with its position; toggling stores the new activate flag, then calls
	 * resetAllAlarm and logs an open or close event.
	 */
	private CompoundButton.OnCheckedChangeListener checkBoxHandler = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				int position = (Integer) buttonView.getTag();
				if (position < 0) {
					return;
				}
				mProDialog.show();
				HabitAlarm alarm = (HabitAlarm) list.get(position);
				alarm.activate = isChecked;
				HabitDao.updateHabitAlarm(alarm);
				BusinessRequest.getAlarmHelper(HabitAlarmActivity.this).resetAllAlarm();

				if (isChecked) {
					MobclickAgent.onEvent(HabitAlarmActivity.this,
							"manage_ment_habit_info_alarm_open");
				} else {
					MobclickAgent.onEvent(HabitAlarmActivity.this,
							"manage_ment_habit_info_alarm_close");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProDialog.dismiss();
			}
		}
	};
	/**
	 * Long-press asks for confirmation before deleting. It returns false for a tag of -1 so the
	 * press is not consumed, and true otherwise, even if reading the tag failed.
	 */
	private View.OnLongClickListener deleteHandler = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			try {
				final int position = (Integer) v.getTag();
				if (position == -1) {
					return false;
				}
				new AlertDialog.Builder(HabitAlarmActivity.this).setTitle("删除提醒")
						.setMessage("确定删除该闹钟？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									mProDialog.show();
									// The alarm is cancelled with cancelWeekAlarm before the row
									// is deleted and removed from list; resetAllAlarm then runs,
									// and the empty view shows if no row is left.
									HabitAlarm alarm = (HabitAlarm) list.get(position);
									BusinessRequest.getAlarmHelper(HabitAlarmActivity.this)
											.cancelWeekAlarm(alarm);
									HabitDao.deleteHabitAlarm(alarm);
									list.remove(position);
									adapter.notifyDataSetChanged();
									BusinessRequest.getAlarmHelper(HabitAlarmActivity.this)
											.resetAllAlarm();
									refleshUI();

									MobclickAgent.onEvent(HabitAlarmActivity.this,
											"manage_ment_habit_info_alarm_delete");
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									mProDialog.dismiss();
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
			} catch (Exception e) {
			}
			return true;
		}
	};
}
