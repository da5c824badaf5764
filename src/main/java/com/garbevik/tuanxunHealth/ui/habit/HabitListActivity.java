/*
 * Shows habit categories in a horizontal filter bar and, below it, the habits of the chosen
 * category, letting the user join or quit a habit. HabitManager loads the list at start and on
 * error retry; onSuccess copies the categories into horList, and showFilterList copies one
 * category's habits into list, which backs the vertical adapter. Join and quit replies come back
 * through onSuccess or onError, keyed by request type. A success updates the habit's state,
 * redraws the rows and posts a change on ConnectService.URI_UPDATE_HABIT_LIST. A habit whose state
 * is 2 ignores both row taps and join taps.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitFilterTypeAdapter;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitJoinListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitKindInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitListData;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康习惯列表页
 */
public class HabitListActivity extends BaseActivity {

	private ListView listView;
	private HabitFilterTypeAdapter horAdapter;
	private HorizontalListView horListView;
	/**
	 * Categories from the last successful load; position i here is also child i of the filter
	 * bar's layoutTypes.
	 */
	private List<HabitKindInfo> horList = new ArrayList<HabitKindInfo>();
	/**
	 * Habits of the selected category only; handed to the adapter once in finview, so it is
	 * cleared and refilled in place and then followed by notifyDataSetChanged.
	 */
	private List<HabitInfo> list = new ArrayList<HabitInfo>();
	private HabitJoinListAdapter adapter;
	private HabitManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_list_activity);
		finview();
		listener();
		// The manager is created after the views exist because its callbacks touch them; the same
		// argument 0 is used again on retry.
		manager = new HabitManager(this, this);
		manager.getHabitList(0);
	}

	private void finview() {
		// These three fields are not declared in this class; they come from BaseActivity.
		contentLayout = findViewById(R.id.habit_list_activity_content_layout);
		errorBtn = (ImageView) findViewById(R.id.habit_list_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.habit_list_activity_progressBar);
		listView = (ListView) findViewById(R.id.habit_list_activity_listview);
		adapter = new HabitJoinListAdapter(this, list, this);
		listView.setAdapter(adapter);

		horListView = (HorizontalListView) this.findViewById(R.id.habit_list_activity_type);
		horAdapter = new HabitFilterTypeAdapter(this, horList, true);
		horListView.setAdapter(horAdapter);
	}

	private void listener() {

		horListView.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Clears the border and resets the name colour on every category child, then
				// highlights the tapped one, so exactly one category looks selected.
				View v;
				for (int i = 0; i < horAdapter.getCount(); i++) {
					v = horListView.layoutTypes.getChildAt(i);
					ImageView photoBorder = (ImageView) v.findViewById(R.id.habit_type_filter_item_photo_border);
					TextView name = (TextView) v.findViewById(R.id.habit_type_filter_item_name);
					photoBorder.setVisibility(View.GONE);
					name.setTextColor(getResources().getColor(R.color.recent_contact_checked));
				}
				v = horListView.layoutTypes.getChildAt(position);
				ImageView photoBorder = (ImageView) v.findViewById(R.id.habit_type_filter_item_photo_border);
				TextView name = (TextView) v.findViewById(R.id.habit_type_filter_item_name);
				photoBorder.setVisibility(View.VISIBLE);
				name.setTextColor(getResources().getColor(R.color.black1));
				// Swaps the lower list to the tapped category.
				showFilterList(position);
			}
		});

		errorBtn.setOnClickListener(this);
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
		// Request types: 2015012201 is the list load and 2015012207 a join or quit, as labelled
		// below.
		switch (bRequest.reqTypeInt) {
		case 2015012201: // 习惯列表
			HabitListData habitListData = (HabitListData) object;
			if (habitListData != null && habitListData.isSuccess()) {
				// A successful reply with no categories shows the no-data view instead of an empty
				// filter bar.
				if (CollectionsUtils.isEmpty(habitListData.data.result)) {
					showNoDataView();
				} else {
					refleshUI(habitListData.data.result);
					showContentView();
				}
			} else {
				ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
				showErrorView();
			}

			break;
		case 2015012207: // 加入/取消
			// reqTypeInt3 carries the action given to manager.modifyHabit: 1 joins, anything else
			// (2 from the confirm dialog) quits.
			int action = bRequest.reqTypeInt3;
			HabitInfo info = (HabitInfo) bRequest.reqTypeObj;
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && bean.isSuccess()) {
				if (action == 1) {
					// On join the habit is saved locally and set to state 1; on quit its local
					// alarm is removed and state set to 0.
					HabitDao.addHabitInfo(info);
					info.state = 1;
				} else {
					HabitDao.deleteHabitAlarm(info.habit_code);
					info.state = 0;
				}
				adapter.notifyDataSetChanged();
				// 通知首页刷新列表
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HABIT_LIST, null);
			} else {
				// Failure reported in a reply: only a generic message for the attempted action is
				// shown and the state is left unchanged.
				if (action == 1) {
					ToastView.showToastLong(getResources().getString(R.string.join_habit_fail));
				} else {
					ToastView.showToastLong(getResources().getString(R.string.delete_habit_fail));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012201: // 习惯列表
			HabitListData habitListData = (HabitListData) object;
			// Prefers the server's msgInfo, falling back to the generic string; a list failure
			// always ends on the error view, whose button retries.
			if (habitListData != null && !TextUtils.isEmpty(habitListData.msgInfo)) {
				ToastView.showToastLong(habitListData.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
			}
			showErrorView();
			break;
		case 2015012207: // 加入/取消
			int action = bRequest.reqTypeInt3;
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				// Without a server message the text depends on whether a join (1) or a quit was
				// attempted; unlike a list failure, the current view stays.
				if (action == 1) {
					ToastView.showToastLong(getResources().getString(R.string.join_habit_fail));
				} else {
					ToastView.showToastLong(getResources().getString(R.string.delete_habit_fail));
				}
			}
			break;
		default:
			break;
		}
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
		switch (v.getId()) {
		case R.id.habit_list_activity_error: // 错误页面处理
			// Retry shows the loading state and repeats the initial request with the same argument
			// 0.
			showLoadView();
			manager.getHabitList(0);
			break;
		case R.id.health_record_physical_sugest_listview_item_row_layout:
			// A row's tag is an adapter DataHolder whose position indexes the adapter, while the
			// join button's tag is the HabitInfo itself (see modifyHabit).
			HabitJoinListAdapter.DataHolder dh = (HabitJoinListAdapter.DataHolder) v.getTag();
			HabitInfo info = adapter.getItem(dh.position);
			// Joined habits (state 1) open the detail screen with progress extras; others open the
			// introduction for request code 1, which onActivityResult handles.
			if (info.state != 2) {
				if (info.state == 1) {
					Intent intent = new Intent(HabitListActivity.this, HabitInfoActivity.class);
					intent.putExtra("habit_code", info.habit_code);
					intent.putExtra("title", info.name);
					intent.putExtra("days", info.days);
					intent.putExtra("allDays", info.all_days);
					intent.putExtra("done", info.done());
					startActivity(intent);
				} else {
					Intent intent = new Intent(HabitListActivity.this, HabitIntroduceActivity.class);
					intent.putExtra("habit_code", info.habit_code);
					intent.putExtra("title", info.name);
					startActivityForResult(intent, 1);
				}
				MobclickAgent.onEvent(this, "manage_ment_habit_insrto");
			}
			break;
		case R.id.health_record_physical_sugest_listview_item_join:
			modifyHabit(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the categories and, when any exist, reveals the filter bar and selects the first; a
	 * null list leaves the screen as it was.
	 */
	private void refleshUI(List<HabitKindInfo> list) {
		if (list != null) {
			horList.clear();
			horList.addAll(list);
			if (horList != null && horList.size() > 0) {
				horListView.setVisibility(View.VISIBLE);
				showFilterList(0);
			}
		}
	}

	private void showFilterList(int position) {
		try {
			// Marks the category's cate_code as selected in the bar, then copies its habits into
			// list; an empty or missing habit list hides the ListView. An out-of-range position
			// throws inside the try and is only logged.
			horAdapter.setSelectedId(horList.get(position).cate_code);
			horListView.notifyDataSetChangedOnly();
			list.clear();
			List<HabitInfo> subList = horList.get(position).habits;
			if (!CollectionsUtils.isEmpty(subList)) {
				list.addAll(subList);
			}
			if (CollectionsUtils.isEmpty(list)) {
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void modifyHabit(View v) {
		try {
			// Quitting a joined habit needs confirmation and sends action 2; any other state
			// except 2 joins at once with action 1.
			final HabitInfo habit = (HabitInfo) v.getTag();
			if (habit.state != 2) {
				if (habit.state == 1) {
					new AlertDialog.Builder(this).setTitle("操作提醒").setMessage("确定放弃培养该健康习惯？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							manager.modifyHabit(2, habit);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else {
					manager.modifyHabit(1, habit);
					MobclickAgent.onEvent(HabitListActivity.this, "manage_ment_habit_more_add");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled. A returned habit_code above 0 marks the first matching
		// habit in the current category as joined; getLong yields 0 when the extra is absent,
		// which skips the search.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					long habit_code = data.getExtras().getLong("habit_code");
					if (habit_code > 0 && !CollectionsUtils.isEmpty(list)) {
						for (HabitInfo info : list) {
							if (info != null && info.habit_code == habit_code) {
								info.state = 1;
								break;
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}
}
