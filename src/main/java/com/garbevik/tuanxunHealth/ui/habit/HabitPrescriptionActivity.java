/*
 * Shows health prescriptions as pages in a ViewPager, with a matching horizontal menu bar above
 * it. menus and viewList run in parallel: after getRecipeList succeeds, one HabitPrescriptionView
 * is added per menu entry, so index i in the menu, the pager and both lists points to the same
 * prescription. Tapping a menu item goes through setMenuIndex, which moves the pager; swiping goes
 * through onPageSelected, which scrolls the menu. Both paths leave one entry selected and have
 * that page redraw from its HabitPrescription. Resume and activity results are forwarded to the
 * page views.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitPrescriptionMenuAdapter;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitPrescriptionViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescription;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescriptionRes;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitPrescriptionView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康处方
 */
public class HabitPrescriptionActivity extends BaseActivity {

	private HabitPrescriptionViewPageAdapter adapter;
	private ViewPager viewPager;
	private HorizontalListView menuListView;
	private HabitPrescriptionMenuAdapter menuAdapter;

	private HabitManager manager;

	/**
	 * Menu entries from the last load; handed to menuAdapter once, so it is cleared and refilled
	 * in place.
	 */
	private List<HabitPrescription> menus = new ArrayList<HabitPrescription>();
	/**
	 * One page view per entry in menus, in the same order.
	 */
	private List<HabitPrescriptionView> viewList = new ArrayList<HabitPrescriptionView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_prescription_activity);

		finview();
		listener();

		manager = new HabitManager(this, this);
		manager.getRecipeList();
	}

	private void finview() {
		contentLayout = findViewById(R.id.habit_prescription_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.habit_prescription_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.habit_prescription_activity_progressBar);

		viewPager = (ViewPager) findViewById(R.id.habit_prescription_activity_pager);

		menuListView = (HorizontalListView) findViewById(R.id.habit_prescription_activity_menu);
		menuAdapter = new HabitPrescriptionMenuAdapter(this, menus);
		menuListView.setAdapter(menuAdapter);

		adapter = new HabitPrescriptionViewPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		// The content view is shown at once, before the request returns.
		showContentView();
	}

	private void listener() {
		errorBtn.setOnClickListener(this);

		menuListView.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				setMenuIndex(position);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Same selection steps as setMenuIndex, but driven by the pager, so it scrolls the
				// menu bar instead; calling setMenuIndex here would set the pager item again.
				HabitPrescription menu = menuAdapter.getItem(position);
				if (menu != null) {
					// Clears selected on every other entry, compared by identity, then sets it on
					// the chosen one.
					for (HabitPrescription temp : menus) {
						if (temp != null && temp != menu) {
							temp.selected = false;
						}
					}
					menuAdapter.getItem(position).selected = true;
					menuListView.notifyDataSetChangedOnly();
					viewList.get(position).refleshUI(menus.get(position));
					menuListView.setCurrentItem(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Selects the entry, moves the pager to it and redraws that page, so a page shows its
	 * HabitPrescription once it is chosen.
	 */
	private void setMenuIndex(int position) {
		HabitPrescription menu = menuAdapter.getItem(position);
		if (menu != null) {
			for (HabitPrescription temp : menus) {
				if (temp != null && temp != menu) {
					temp.selected = false;
				}
			}
			menuAdapter.getItem(position).selected = true;
			menuListView.notifyDataSetChangedOnly();
			viewPager.setCurrentItem(position);
			viewList.get(position).refleshUI(menus.get(position));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Forwards onResume to the visible page; before any page exists, get throws and the
			// exception is ignored.
			viewList.get(viewPager.getCurrentItem()).onResume();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012215: // 获取处方分类
			HabitPrescriptionRes resBean = (HabitPrescriptionRes) object;
			if (resBean != null && resBean.isSuccess()) {
				if (CollectionsUtils.isEmpty(resBean.data)) {
					showNoDataView();
				} else {
					if (menus == null) {
						menus = new ArrayList<HabitPrescription>();
					}
					showContentView();
					menus.clear();
					menus.addAll(resBean.data);
					menuAdapter.notifyDataSetChanged();
					// Adds one page view per menu entry so the indexes line up, then selects entry
					// 0 to draw the first page.
					for (int i = 0; i < menus.size(); i++) {
						viewList.add(new HabitPrescriptionView(this));
					}
					adapter.notifyDataSetChanged();
					setMenuIndex(0);
				}
			} else {
				showErrorView();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012215: // 获取处方分类
			HabitPrescriptionRes resBean = (HabitPrescriptionRes) object;
			// Shows the server message if present, else the generic load failure, then the error
			// view, whose button retries.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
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
		case R.id.habit_prescription_activity_error: // 错误页面处理
			showLoadView();
			// Retry repeats the same request after showing the loading state.
			manager.getRecipeList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Results for request code 1 go to every page view, not only the visible one.
				if (data != null && !CollectionsUtils.isEmpty(viewList)) {
					for (HabitPrescriptionView view : viewList) {
						if (view != null) {
							view.onActivityResult(requestCode, resultCode, data);
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}
}
