/*
 * Lists the users who liked a share, showing each user's nickname and head picture from a list
 * passed in the intent.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_prise_list;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞的人：extra "prise_data" 为一条分享的点赞列表
 */
public class PriseDetailActivity extends BaseActivity {

	/**
	 * Starts empty, so a missing or wrongly typed extra shows an empty list.
	 */
	private List<ShareList_data_prise_list> list = new ArrayList<ShareList_data_prise_list>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prise_detail_activity);
		Object data = getIntent().getSerializableExtra("prise_data");
		// The instanceof check guards the cast, but the element type is not checked, which is why
		// the unchecked warning is suppressed.
		if (data instanceof List) {
			list.addAll((List<ShareList_data_prise_list>) data);
		}
		ListView listView = (ListView) findViewById(R.id.prise_detail_activity_listview);
		listView.setAdapter(new PriseAdapter());
	}

	private class PriseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ShareList_data_prise_list getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and the name and picture are set again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(PriseDetailActivity.this).inflate(R.layout.prise_detail_list_item,
						parent, false);
			}
			ShareList_data_prise_list prise = list.get(position);
			// Null entries are skipped.
			if (prise != null) {
				((TextView) convertView.findViewById(R.id.prise_detail_list_item_name)).setText(prise.NICK_NAME);
				// Head pictures load through the shared ImageLoader with the head display options
				// from ImageUtils.
				ImageLoader.getInstance().displayImage(prise.USER_HEAD,
						(ImageView) convertView.findViewById(R.id.prise_detail_list_item_head), ImageUtils.getOptionsHead90());
			}
			return convertView;
		}
	}
}
