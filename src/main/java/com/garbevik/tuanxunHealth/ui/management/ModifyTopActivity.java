/*
 * Edits the user's health channels with two in-memory lists: mineList holds the user's channels in
 * display order and moreList holds the rest. The all-types reply fills both lists. fill renders
 * each list into its layout, and a tap moves an item to the other list. Save sends mineList in its
 * current order, and both layouts are rebuilt from scratch after every move.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.AllTypeBean;
import com.garbevik.tuanxunHealth.ui.management.bean.ChannelItem;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTopAllType;
import com.garbevik.tuanxunHealth.ui.management.bean.UserTypeBean;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康养生栏目编辑：点选移入移出“我的频道”，保存后通知栏目页刷新
 */
public class ModifyTopActivity extends BaseActivity {

	private ManageMentManager manager;
	private LinearLayout mineLayout, moreLayout;
	/**
	 * Both lists are cleared and refilled on each successful load, and they are the only state the
	 * layouts show.
	 */
	private List<ChannelItem> mineList = new ArrayList<ChannelItem>();
	private List<ChannelItem> moreList = new ArrayList<ChannelItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_top_activity);
		manager = new ManageMentManager(this, this);
		mineLayout = (LinearLayout) findViewById(R.id.modify_top_mine);
		moreLayout = (LinearLayout) findViewById(R.id.modify_top_more);
		findViewById(R.id.modify_top_save).setOnClickListener(this);
		manager.getHealthTopAllType();
	}

	private void refleshUI() {
		fill(mineLayout, mineList, moreList);
		fill(moreLayout, moreList, mineList);
	}

	/** 点击一项即移到另一组 */
	private void fill(LinearLayout layout, final List<ChannelItem> from, final List<ChannelItem> to) {
		layout.removeAllViews();
		for (final ChannelItem item : from) {
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.row_number_gridview_project, layout, false);
			tv.setText(item.getName());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A moved item is appended to the end of the other list, so a channel taken
					// back into mine goes last.
					from.remove(item);
					to.add(item);
					refleshUI();
				}
			});
			layout.addView(tv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_top_save:
			List<Map<String, Object>> selectList = new ArrayList<Map<String, Object>>();
			for (ChannelItem item : mineList) {
				// Each entry carries only CID and NAME, so the order is conveyed only by list
				// position.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CID", item.getId());
				map.put("NAME", item.getName());
				selectList.add(map);
			}
			manager.getHealthTopTypeSort(selectList);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ManageMentManager.REQ_TYPEINT_HEALTH_TOP_ALL_TYPE:
			HealthTopAllType bean = (HealthTopAllType) object;
			if (bean != null && bean.isSuccess() && bean.data != null) {
				mineList.clear();
				moreList.clear();
				// Holds the CIDs already in the user's list, used to keep them out of moreList.
				List<Integer> mine = new ArrayList<Integer>();
				if (bean.data.user_category != null) {
					for (UserTypeBean type : bean.data.user_category) {
						mine.add(type.CID);
						// The third argument is the item's index, read before the add, so it
						// counts 0, 1, 2 and so on; the fourth is 1 here and 0 for moreList.
						mineList.add(new ChannelItem(type.CID, type.NAME, mineList.size(), 1));
					}
				}
				if (bean.data.all_category != null) {
					for (AllTypeBean type : bean.data.all_category) {
						// Example: user channels 3 and 7, with all channels 1, 3, 5 and 7, leave
						// moreList as 1 and 5 in server order.
						if (!mine.contains(type.CID)) {
							moreList.add(new ChannelItem(type.CID, type.NAME, moreList.size(), 0));
						}
					}
				}
				refleshUI();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		case ManageMentManager.REQ_TYPEINT_HEALTH_TOP_TYPE_SORT:
			BaseResBean res = (BaseResBean) object;
			if (res != null && res.isSuccess()) {
				// Observers of URI_REFRESH_TOP_TYPE are notified before finishing; a failed save
				// keeps the screen and its edits.
				getContentResolver().notifyChange(ConnectService.URI_REFRESH_TOP_TYPE, null);
				finish();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// Both requests share this handling, and neither one changes the lists or the layouts.
		BaseResBean bean = (BaseResBean) object;
		if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
			ToastView.showToastLong(bean.msgInfo);
		} else {
			ToastView.showToastLong(R.string.load_data_fail);
		}
	}
}
