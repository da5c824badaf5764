/*
 * Shows the user's habits, switching between a guide panel and a habit list panel, each inflated
 * from a ViewStub the first time it is needed. onResume re-registers two content observers and
 * asks HabitManager for the habit list. Results come back through onSuccess or onError, switched
 * on the request code, and they update the shared list, its database copy and the alarms. A long
 * press on a row offers giving up the habit or marking it formed, and tapping the row's action
 * toggles sign-in. Changes to the create-habit or update-list URIs trigger another fetch.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.MineHabitListData;
import com.garbevik.tuanxunHealth.ui.habit.bean.MineHabitListDataInfo;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitMorePopupView;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HabitActivity extends BaseActivity {

	private ImageView backBtn, jkcfBtn, moreBtn;
	private HabitManager manager;
	private ViewStub vsContent, vsGuide;
	private LinearLayout guideLayout;
	/**
	 * Backing data for the adapter; it is cleared and refilled rather than replaced, so the
	 * adapter's reference stays valid.
	 */
	private List<HabitInfo> list = new ArrayList<HabitInfo>();
	private ListView listView;
	private HabitListAdapter adapter;
	private HabitMorePopupView popupView;
	private RelativeLayout scrollView;
	private CreateHabitObserver createHabitObserver;
	private UpdateHabitListObserver updateHabitListObserver;
	private LinearLayout createHabitLayout, habitListLayout;
	private Button contentBtn;
	private TextView contentCreateTips, habitAmountTips;
	private MineHabitListDataInfo dataInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_activity);
		findview();
		// Observers deliver onChange through handler, which is created with the activity on the
		// main thread, so their UI calls run there.
		createHabitObserver = new CreateHabitObserver(handler);
		updateHabitListObserver = new UpdateHabitListObserver(handler);

		manager = new HabitManager(this, this);
	}

	private void findview() {
		vsContent = (ViewStub) findViewById(R.id.habit_activity_vs_content);
		vsGuide = (ViewStub) findViewById(R.id.habit_activity_vs_guide);

		// These three fields are declared in BaseActivity and are assigned here from this layout.
		progressBar = (ProgressBar) findViewById(R.id.habit_activity_progressBar);
		contentLayout = (LinearLayout) findViewById(R.id.habit_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.habit_activity_error);

		backBtn = (ImageView) findViewById(R.id.habit_activity_back);
		jkcfBtn = (ImageView) findViewById(R.id.habit_activity_jkcf);
		moreBtn = (ImageView) findViewById(R.id.habit_activity_more);

		// Both stay hidden until a list loads; showContent later reveals moreBtn.
		jkcfBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);

		listener();
	}

	/**
	 * Hides the list panel and shows the guide, inflating its ViewStub only once. A ViewStub can
	 * be inflated just once, so a non-null guideLayout marks that it has been inflated and later
	 * calls only change visibility.
	 */
	private void showGuide() {
		jkcfBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);

		if (scrollView != null) {
			scrollView.setVisibility(View.GONE);
		}
		if (guideLayout != null) {
			guideLayout.setVisibility(View.VISIBLE);
		} else {
			vsGuide.inflate();

			guideLayout = (LinearLayout) findViewById(R.id.habit_activity_viewstub_guide_layout);
			findViewById(R.id.habit_activity_viewstub_btn).setOnClickListener(this);
		}
	}

	/**
	 * Shows the list panel, inflating it once in the same way as showGuide, then refreshes the
	 * count text, the list height and which sub-layout is visible. The first call creates the
	 * adapter over list; later calls only notify it.
	 */
	private void showContent() {
		jkcfBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.VISIBLE);

		if (guideLayout != null) {
			guideLayout.setVisibility(View.GONE);
		}

		if (scrollView != null) {
			scrollView.setVisibility(View.VISIBLE);
			// adapter always exists here, because it is created in the same branch that sets
			// scrollView.
			adapter.notifyDataSetChanged();
		} else {
			vsContent.inflate();

			listView = (ListView) findViewById(R.id.habit_activity_listview);
			adapter = new HabitListAdapter(this, list, getPhoneWidthPixels(), deleteHandler, this, true);
			listView.setAdapter(adapter);

			contentCreateTips = (TextView) findViewById(R.id.habit_activity_viewstub_content_create_tips);
			contentBtn = (Button) findViewById(R.id.habit_activity_viewstub_content_btn);
			contentBtn.setOnClickListener(this);

			scrollView = (RelativeLayout) findViewById(R.id.habit_activity_viewstub_layout);
			createHabitLayout = (LinearLayout) findViewById(R.id.habit_activity_viewstub_content_create_layout);
			habitListLayout = (LinearLayout) findViewById(R.id.habit_activity_viewstub_content_list_layout);
			habitAmountTips = (TextView) findViewById(R.id.habit_activity_viewstub_content_tips);
		}
		// Example: with three habits the text reads 我正在培养3个健康习惯.
		habitAmountTips.setText("我正在培养" + list.size() + "个健康习惯");
		// The ListView height is recomputed from its rows on every call, so a change in the count
		// resizes it.
		ToolsUtil.setListViewHeightBasedOnChildren(listView, dp2px(getResources(), 10));

		// An empty list swaps the habit list layout for the create-habit prompt.
		if (CollectionsUtils.isEmpty(list)) {
			createHabitLayout.setVisibility(View.VISIBLE);
			habitListLayout.setVisibility(View.GONE);
		} else {
			createHabitLayout.setVisibility(View.GONE);
			habitListLayout.setVisibility(View.VISIBLE);
		}

		// A hasRecipe value above zero shows the prescription button with the second tip; a null
		// dataInfo or a zero value hides the button and uses the first tip.
		if (dataInfo != null && dataInfo.hasRecipe > 0) {
			contentBtn.setVisibility(View.VISIBLE);
			contentCreateTips.setText(R.string.create_mine_habit_now_tips2);
		} else {
			contentBtn.setVisibility(View.GONE);
			contentCreateTips.setText(R.string.create_mine_habit_now_tips);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		};
	};

	private void listener() {
		backBtn.setOnClickListener(this);
		jkcfBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregistering first stops a repeated onResume from registering the same observer twice;
		// true also reports changes to descendant URIs.
		getContentResolver().unregisterContentObserver(createHabitObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_CREATE_HABIT, true, createHabitObserver);
		getContentResolver().unregisterContentObserver(updateHabitListObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_UPDATE_HABIT_LIST, true,
				updateHabitListObserver);
		// Every resume reloads the list, so returning from another screen shows fresh data.
		manager.getMineHabits();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Switches on the request code; the comment under each case names the request.
		switch (bRequest.reqTypeInt) {
		case 2015012202:
			// 我的习惯列表
			MineHabitListData data = (MineHabitListData) object;
			if (data != null && data.isSuccess() && data.data != null) {
				dataInfo = data.data;
				if (list == null) {
					list = new ArrayList<HabitInfo>();
				}

				list.clear();
				if (!CollectionsUtils.isEmpty(data.data.habits)) {
					list.addAll(data.data.habits);
				}
				if (data.data.todoScale <= 0) {
					showGuide();
				} else {
					showContent();
				}
				// 添加到数据库
				HabitDao.addHabitInfo(list);
				showContentView();
			} else {
				if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
					ToastView.showToastLong(data.msgInfo);
				} else {
					ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
				}
				// A failure keeps any list already shown; the error view appears only when nothing
				// is loaded.
				if (CollectionsUtils.isEmpty(list)) {
					showErrorView();
				}
			}
			break;
		case 2015012207:
			// 删除习惯
			BaseResBean bean = (BaseResBean) object;
			// The request carries the HabitInfo it targets; List.remove(Object) finds it by
			// equals.
			final HabitInfo info = (HabitInfo) bRequest.reqTypeObj;
			if (bean != null && bean.isSuccess()) {
				list.remove(info);
				adapter.notifyDataSetChanged();
				ToolsUtil.setListViewHeightBasedOnChildren(listView, dp2px(getResources(), 20));
				if (dataInfo.todoScale <= 0) {
					showGuide();
				} else {
					showContent();
				}

				// After the row is removed, its stored copy and its alarm are deleted and all
				// alarms are reset through the alarm helper.
				HabitDao.deleteHabitInfo(info.habit_code);
				HabitDao.deleteHabitAlarm(info.habit_code);
				BusinessRequest.getAlarmHelper(this).resetAllAlarm();
			} else {
				ToastView.showToastLong(getResources().getString(R.string.delete_habit_fail));
			}
			break;
		case 2015012208:
			// 签到
			final Long position = bRequest.reqTypeLong;
			int action = bRequest.reqTypeInt3;
			GoldResBean goldBean = (GoldResBean) object;
			if (goldBean != null && goldBean.isSuccess()) {
				HabitInfo info2 = adapter.getItem(position.intValue());
				// Example: signing in at days 4 and all_days 10 gives 5 and 11 with is_marked 1;
				// cancelling from days 0 gives -1, which the clamps below raise back to 0.
				if (action == 1) {
					info2.is_marked = 1;
					info2.days++;
					info2.all_days++;
				} else {
					info2.is_marked = 0;
					info2.days--;
					info2.all_days--;
				}
				if (info2.days < 0) {
					info2.days = 0;
				}
				if (info2.all_days < 0) {
					info2.all_days = 0;
				}

				adapter.notifyDataSetChanged();
				// The gold amount comes from the reply data when present; otherwise null is
				// passed.
				GoldToastView.show(this, goldBean.data != null ? goldBean.data.gold : null);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			break;
		case 2015012214:
			// 我的习惯添加到已养成
			BaseResBean bean2 = (BaseResBean) object;
			// reqTypeInt2 is a list index, and remove(int) removes by position, so list must not
			// have shifted since the request was made.
			int index = bRequest.reqTypeInt2;
			if (bean2 != null && bean2.isSuccess()) {
				HabitInfo info3 = list.remove(index);
				adapter.notifyDataSetChanged();
				ToolsUtil.setListViewHeightBasedOnChildren(listView, dp2px(getResources(), 10));
				if (dataInfo.todoScale <= 0) {
					showGuide();
				} else {
					showContent();
				}

				HabitDao.deleteHabitInfo(info3.habit_code);
				HabitDao.deleteHabitAlarm(info3.habit_code);
				BusinessRequest.getAlarmHelper(this).resetAllAlarm();
			} else {
				ToastView.showToastLong(R.string.add_formed_habit_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		BaseResBean bean = null;
		switch (bRequest.reqTypeInt) {
		case 2015012202:
			// 我的习惯列表
			MineHabitListData data = (MineHabitListData) object;
			if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
				ToastView.showToastLong(data.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
			}
			if (CollectionsUtils.isEmpty(list)) {
				showErrorView();
			}
			break;
		case 2015012207:
			// 删除习惯
			bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.delete_habit_fail));
			}
			break;
		case 2015012208:
			// 签到
			bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.sign_habit_fail));
			}
			break;
		case 2015012214:
			// 我的习惯添加到已养成
			bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.add_formed_habit_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Resets the scroll each time the window regains focus, for example when a dialog
			// closes or another activity returns.
			if (scrollView != null) {
				scrollView.scrollTo(0, 0);
			}
		}
	}

	/**
	 * Handles a long press on a row: the row's tag holds its position in list. The dialog's first
	 * item gives the habit up through modifyHabit with 2, and the second marks it formed through
	 * modifyFormedHabit with 1 and the position.
	 */
	private View.OnLongClickListener deleteHandler = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Any failure, such as a missing or non-Integer tag or a position outside list, is
			// caught and logged, and the press still counts as handled.
			try {
				final int position = (Integer) v.getTag();
				final HabitInfo info = list.get(position);
				if (info != null) {
					String[] items = { "放弃", "已经养成" };
					new AlertDialog.Builder(HabitActivity.this).setTitle(info.name).setItems(items,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										manager.modifyHabit(2, list.get(position));
										MobclickAgent.onEvent(HabitActivity.this, "manage_ment_habit_delete");
									} else if (which == 1) {
										manager.modifyFormedHabit(1, list.get(position).habit_code, position);
										MobclickAgent.onEvent(HabitActivity.this, "manage_ment_habit_formed");
									}
									dialog.dismiss();
								}
							}).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Matches the two registrations made in onResume.
		getContentResolver().unregisterContentObserver(createHabitObserver);
		getContentResolver().unregisterContentObserver(updateHabitListObserver);
	}

	class CreateHabitObserver extends ContentObserver {
		public CreateHabitObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// A newly created habit shows the loading view before refetching; the update observer
			// below refetches without it.
			showLoadView();
			manager.getMineHabits();
		}
	}

	class UpdateHabitListObserver extends ContentObserver {
		public UpdateHabitListObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			manager.getMineHabits();
		}
	}

	@Override
	public void onClick(View v) {
		// position stays -1 when the view has no Integer tag; the row cases check for that before
		// using it.
		int position = -1;
		try {
			position = (Integer) v.getTag();
		} catch (Exception e) {
		}
		switch (v.getId()) {
		case R.id.habit_activity_back:
			finish();
			break;
		case R.id.habit_activity_jkcf:
		// Three ids lead to the prescription screen; the popup is dismissed only if it was ever
		// created.
		case R.id.habit_activity_viewstub_content_btn:
		case R.id.habit_more_popup_view_pres:
			// 跳转到健康处方
			Intent intent1 = new Intent(this, HabitPrescriptionActivity.class);
			startActivity(intent1);
			if (popupView != null) {
				popupView.dismiss();
			}
			
			MobclickAgent.onEvent(this, "manage_ment_habit_info_alarm_open");
			break;
		case R.id.habit_activity_more:
			// 更多
			if (popupView == null) {
				popupView = new HabitMorePopupView(this, this);
			}
			popupView.showPop(v);
			break;
		case R.id.habit_activity_error:
			showLoadView();
			manager.getMineHabits();
			break;
		case R.id.habit_activity_viewstub_btn:
			// 了解习惯如何养成
			Intent intent2 = new Intent(this, HabitQuestionIndexActivity.class);
			startActivity(intent2);
			
			MobclickAgent.onEvent(this, "manage_ment_habit_question");
			break;
		case R.id.habit_listview_item_content_layout:
			// 跳转到习惯详情
			if (position != -1) {
				showHabit(position);
			}
			break;
		case R.id.habit_listview_item_action_done:
			// 签到或取消签到
			if (position != -1) {
				HabitInfo info = adapter.getItem(position);
				// A done habit sends 2 to cancel and any other habit sends 1 to sign; onSuccess
				// treats 1 as sign-in and other values as cancel.
				if (info.done()) {
					manager.signHabit(2, info.habit_code, position);
				} else {
					manager.signHabit(1, info.habit_code, position);
				}
				
				MobclickAgent.onEvent(this, "manage_ment_habit_sign");
			}
			break;
		case R.id.habit_more_popup_view_more:
			// 更多习惯
			Intent intent = new Intent(this, HabitListActivity.class);
			startActivity(intent);
			if (popupView != null) {
				popupView.dismiss();
			}
			
			MobclickAgent.onEvent(this, "manage_ment_habit_more");
			break;
		case R.id.habit_more_popup_view_formed:
			Intent intent3 = new Intent(this, HabitFormedActivity.class);
			startActivity(intent3);
			if (popupView != null) {
				popupView.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the detail screen with the row's code, name, both day counts and done state as extras;
	 * a null item does nothing.
	 */
	private void showHabit(int position) {
		HabitInfo info = adapter.getItem(position);
		if (info != null) {
			Intent intent2 = new Intent(this, HabitInfoActivity.class);
			intent2.putExtra("habit_code", info.habit_code);
			intent2.putExtra("title", info.name);
			intent2.putExtra("days", info.days);
			intent2.putExtra("allDays", info.all_days);
			intent2.putExtra("done", info.done());
			startActivity(intent2);
			
			MobclickAgent.onEvent(this, "manage_ment_habit_info");
		}
	}
}
