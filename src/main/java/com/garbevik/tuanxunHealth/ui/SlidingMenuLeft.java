/*
 * Fragment that inflates the side menu layout and turns taps on its seven entries into launches of
 * separate settings screens. onCreateView registers the fragment as the click listener of each
 * entry, and onClick switches on the tapped view's id to call the matching show method. Each show
 * method builds an explicit Intent for one activity and starts it through the host activity, so a
 * click needs the fragment to still be attached. The BusinessHttp callbacks have empty bodies and
 * onPreExecute returns null, so no request result changes the menu.
 */
package com.garbevik.tuanxunHealth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.AcountActivity;
import com.garbevik.tuanxunHealth.ui.set.FamilyActivity;
import com.garbevik.tuanxunHealth.ui.set.GoldActivity;
import com.garbevik.tuanxunHealth.ui.set.HistoryActivity;
import com.garbevik.tuanxunHealth.ui.set.MyFocusActivity;
import com.garbevik.tuanxunHealth.ui.set.SystemActivity;
import com.garbevik.tuanxunHealth.ui.set.VipActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

public class SlidingMenuLeft extends Fragment implements BusinessHttp.ResultCallback,
		View.OnClickListener {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent leaves the root's layout params unresolved against the
		// container; the fragment manager attaches the returned view itself.
		View view = inflater.inflate(
				R.layout.sliding_menu_list, null);
		// Only these seven views call back into onClick, and each id here has its own case in the
		// switch below.
		view.findViewById(R.id.sliding_menu_gold).setOnClickListener(this);
		view.findViewById(R.id.sliding_menu_zhcz).setOnClickListener(this);
		view.findViewById(R.id.sliding_menu_kthy).setOnClickListener(this);
		view.findViewById(R.id.sliding_menu_wdgz).setOnClickListener(this);
		view.findViewById(R.id.sliding_menu_zxls).setOnClickListener(this);
		view.findViewById(R.id.sliding_menu_jrwh).setOnClickListener(this);
		view.findViewById(R.id.sliding_menu_xtsz).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	/**
	 * Like the other show methods, this passes no extras, so the target screen gets nothing from
	 * the menu but the launch itself.
	 */
	public void showGoldView() {
		Intent intent = new Intent(getActivity(), GoldActivity.class);
		getActivity().startActivity(intent);
	}

	public void showZhcz() {
		Intent intent = new Intent(getActivity(), AcountActivity.class);
		getActivity().startActivity(intent);
	}

	public void showKthy() {
		Intent intent = new Intent(getActivity(), VipActivity.class);
		getActivity().startActivity(intent);
	}

	public void showWdgz() {
		Intent intent = new Intent(getActivity(), MyFocusActivity.class);
		getActivity().startActivity(intent);
	}

	public void showZxls() {
		Intent intent = new Intent(getActivity(), HistoryActivity.class);
		getActivity().startActivity(intent);
	}

	public void showJrwh() {
		Intent intent = new Intent(getActivity(), FamilyActivity.class);
		getActivity().startActivity(intent);
	}

	public void showSysSet() {
		Intent intent = new Intent(getActivity(), SystemActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// An id outside the seven cases falls through the switch and the click is ignored.
		switch (v.getId()) {
		case R.id.sliding_menu_gold:
			showGoldView();
			break;
		case R.id.sliding_menu_zhcz:
			showZhcz();
			break;
		case R.id.sliding_menu_kthy:
			showKthy();
			break;
		case R.id.sliding_menu_wdgz:
			showWdgz();
			break;
		case R.id.sliding_menu_zxls:
			showZxls();
			break;
		case R.id.sliding_menu_jrwh:
			showJrwh();
			break;
		case R.id.sliding_menu_xtsz:
			showSysSet();
			break;

		}

	}

}
