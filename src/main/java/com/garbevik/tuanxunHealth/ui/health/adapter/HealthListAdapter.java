/*
 * Renders a timeline of HealthInfo events where only the first event of each date shows its date
 * label, and a divider joins events that share a date. setData and addData rebuild the days map,
 * which links each date string to the event_code of the first event carrying it. getView checks
 * event codes against that map to decide both the date label and the divider. A null list becomes
 * an empty list, so the other methods can use it directly.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthListAdapter extends BaseAdapter {

	private List<HealthInfo> list;
	private Context context;
	/**
	 * Maps a date string to the event_code of the earliest item with that date; it is filled only
	 * by setDays.
	 */
	private Map<String, Long> days = new HashMap<>();
	public int filter = 0;

	public HealthListAdapter(Context context, List<HealthInfo> list) {
		this.context = context;
		setData(list);
	}

	public void setData(List<HealthInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HealthInfo>();
		}
		setDays();
	}

	public void addData(List<HealthInfo> data) {
		if (data != null) {
			this.list.addAll(data);
			setDays();
		}
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	public void removeData(long event_code) {
		// The loop stops after the first match because removing from the list while the enhanced
		// for loop goes on would make its iterator throw ConcurrentModificationException.
		for (HealthInfo info : list) {
			if (info != null && info.event_code == event_code) {
				list.remove(info);
				break;
			}
		}
		// Re-running setData recomputes the days map, so the next event of the removed date can
		// take over its date label.
		setData(list);
		notifyDataSetChanged();
	}

	public void setFilter(int f) {
		filter = f;
	}

	private void setDays() {
		days.clear();
		for (HealthInfo info : list) {
			// The containsKey check keeps the first event of each date, so list order decides
			// which row shows the date.
			if (info != null && info.getDate() != null && !days.containsKey(info.getDate())) {
				days.put(info.getDate(), info.event_code);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthInfo getItem(int position) {
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_listview_item, null);

			dh.photoListView = (HorizontalListView) convertView.findViewById(R.id.health_listview_item_photo);
			dh.title = (TextView) convertView.findViewById(R.id.health_listview_item_title);
			dh.content = (TextView) convertView.findViewById(R.id.health_listview_item_content);
			dh.date = (TextView) convertView.findViewById(R.id.health_listview_item_date);
			dh.time = (TextView) convertView.findViewById(R.id.health_listview_item_time);
			dh.img = (ImageView) convertView.findViewById(R.id.health_listview_item_img);
			dh.line = convertView.findViewById(R.id.health_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Reset on every bind because rows are reused; later steps turn on only what this item
		// needs.
		dh.photoListView.setVisibility(View.GONE);
		dh.date.setVisibility(View.GONE);
		dh.line.setVisibility(View.INVISIBLE);

		HealthInfo info = list.get(position);
		dh.title.setText(info.event_title);
		dh.content.setText(info.event_content);
		dh.date.setText(info.getDate());
		dh.time.setText(info.getTime());

		// For events A (date d1, code 10), B (d1, code 11) and C (d2, code 12), the map holds d1
		// to 10 and d2 to 12, so A and C show their dates and B does not.
		if (days.containsValue(info.event_code)) {
			dh.date.setVisibility(View.VISIBLE);
		}

		// Types 1 and 6 share an icon; any other type value leaves the icon as the layout or an
		// earlier bind of this row set it.
		if (info.type == 1 || info.type == 6) {
			dh.img.setImageResource(R.drawable.ysjk_icon_tj_click);
		} else if (info.type == 2) {
			dh.img.setImageResource(R.drawable.ysjk_icon_yd_click);
		} else if (info.type == 3) {
			dh.img.setImageResource(R.drawable.ysjk_icon_kb_click);
		} else if (info.type == 4) {
			dh.img.setImageResource(R.drawable.ysjk_icon_cy_click);
		} else if (info.type == 5) {
			dh.img.setImageResource(R.drawable.ysjk_icon_qt_click);
		}

		if (!CollectionsUtils.isEmpty(info.event_images)) {
			dh.photoListView.setVisibility(View.VISIBLE);
			FoodSmallImageListAdapter photoListAdapter = new FoodSmallImageListAdapter(context, info.event_images, false);
			dh.photoListView.setAdapter(photoListAdapter);
		}
		// The divider is shown only when the next event shares this date. In the example above, A
		// gets a line because 11 is not in the map, B gets none because 12 starts d2, and the last
		// row never gets one.
		if (getCount() > position + 1) {
			HealthInfo temp = list.get(position + 1);
			if (!days.containsValue(temp.event_code)) {
				dh.line.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class DataHolder {
		TextView title, content, date, time;
		ImageView img;
		View line;
		HorizontalListView photoListView;
	}
}
