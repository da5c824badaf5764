/*
 * Detail screen with a list and a bottom popup grid whose cells lead to the order screen. initPop
 * inflates the popup content into the view field before initData wraps that view in the
 * PopupWindow, so the two must run in that order. changePopupWindowState toggles the popup from
 * the order button, the cancel text, a grid tap or the menu key. Showing the popup starts a window
 * fade, and dismissing it starts another through the dismiss listener. The bright flag, flipped
 * when each fade ends, decides which direction the next one runs.
 */
package com.garbevik.tuanxunHealth.ui.appointment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.appointment.adapter.AppointmentCheckDetailAdapter;
import com.garbevik.tuanxunHealth.util.anim.AnimUtil;
import com.garbevik.tuanxunHealth.view.MyGridView;

public class AppointmentCheckDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private AppointmentCheckDetailAdapter mAdapter;

	private AnimUtil animUtil;

	private GridViewAdapter mGAdapter;

	private View view;

	private PopupWindow pop;

	/**
	 * Last window alpha written by the fade; 1.0 is fully opaque.
	 */
	private float bgAlpha = 1.0f;
	/**
	 * False means the next fade dims the window, and true means it restores it.
	 */
	private boolean bright = false;

	boolean isOut;
	boolean isIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_check_detail_activity);
		animUtil = new AnimUtil();
		findView();
		initPop();
		initData();
	}

	private void toggleBright() {
		// Each run animates a value from 0.5 to 1.0 over 350 ms on the shared AnimUtil.
		animUtil.setValueAnimator(0.5f, 1.0f, 350);
		animUtil.addUpdateListener(new AnimUtil.UpdateListener() {

			@Override
			public void progress(float progress) {
				// For example, with bright false, progress 0.5 to 1.0 gives alpha 1.0 down to 0.5
				// (dimming); with bright true, alpha follows progress from 0.5 back up to 1.0.
				bgAlpha = bright ? progress : 1.5f - progress;
				Log.i("bgAlpha-->", bgAlpha + "");
				backgroundAlpha(bgAlpha);
			}
		});
		animUtil.addEndListner(new AnimUtil.EndListener() {

			@Override
			public void endUpdate(Animator animator) {
				// Flipping only at the end keeps the show and dismiss fades alternating between
				// dim and restore.
				bright = !bright;
			
			}
		});
		animUtil.startAnimator();
	}

	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Alpha on the window attributes changes the opacity of the whole activity window, not of
		// a single view.
		lp.alpha = bgAlpha;
		Log.i("lp.alpha-->", lp.alpha + "");
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void initPop() {
		view = LayoutInflater.from(this).inflate(
				R.layout.appointment_popwindow, null);
		MyGridView gv = (MyGridView) view.findViewById(R.id.gv_pop_item);
		TextView tv = (TextView) view.findViewById(R.id.tv_cancel);
		tv.setOnClickListener(this);
		mGAdapter = new GridViewAdapter(this);
		gv.setAdapter(mGAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid is only tappable while the popup is showing, so this call dismisses it,
				// which starts the restoring fade before the order screen opens.
				changePopupWindowState();
				Intent intent = new Intent(
						AppointmentCheckDetailActivity.this,
						AppointmentOrderActivity.class);
				startActivity(intent);
			}
		});
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_appointment_detail);
	}

	private void initData() {
		mAdapter = new AppointmentCheckDetailAdapter(this, this);
		mListView.setAdapter(mAdapter);
		// On the first call pop is still null, so the window is always built here.
		if (pop == null || !pop.isShowing()) {
			pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setFocusable(true);
			// A non-null background lets the focusable popup close on an outside touch or the back
			// key, and that dismissal also runs the restoring fade.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.MenuAnimationFade);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					toggleBright();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler sees every click first, then the two ids below toggle the popup.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_order:
			changePopupWindowState();
			break;
		case R.id.tv_cancel:
			changePopupWindowState();
			break;
		}
	}

	/**
	 * 改变弹出框的状态 显示-隐藏
	 */
	private void changePopupWindowState() {

		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
			toggleBright();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The key event still goes to the superclass afterwards, so default menu-key handling
			// is not consumed.
			isOut = true;
			changePopupWindowState();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	class GridViewAdapter extends BaseAdapter {

		private Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The grid always shows six cells; getItem returns null and every id is 0, so the
			// click handler uses no per-cell data.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder has no fields; its tag only marks a recycled cell so the inflated layout
			// is reused as is.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.appointment_pop_gridview_item, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		class ViewHolder {
		}
	}
}
