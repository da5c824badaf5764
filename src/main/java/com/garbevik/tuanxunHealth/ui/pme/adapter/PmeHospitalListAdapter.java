/*
 * Shows hospitals in the sorted order of their own compareTo, each row with a name, city and
 * district, distance, a logo loaded through Universal Image Loader, and a discount line. setData
 * and addData both sort the whole list but don't notify, so the caller must refresh; clearData
 * notifies by itself. getView resets the colours and dividers on every bind because rows are
 * recycled.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeHospitalListItemInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PmeHospitalListAdapter extends BaseAdapter
{
	private List<PmeHospitalListItemInfo> list;
	private Context context;

	public PmeHospitalListAdapter(Context context,
			List<PmeHospitalListItemInfo> list)
	{
		this.context = context;
		setData(list);
	}

	public void setData(List<PmeHospitalListItemInfo> list)
	{
		// The given list is kept and sorted in place, so the caller's list is reordered too.
		this.list = list;

		if (this.list == null)
		{
			this.list = new ArrayList<PmeHospitalListItemInfo>();
		}

		// Collections.sort requires the items to be Comparable and orders them by their compareTo.
		Collections.sort(this.list);
	}

	/**
	 * New items are merged in and the whole list is sorted again, so they can land anywhere; null
	 * is ignored, and the caller must notify.
	 */
	public void addData(List<PmeHospitalListItemInfo> data)
	{
		if (data != null)
		{
			list.addAll(data);
			Collections.sort(list);
		}
	}

	public void clearData()
	{
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public PmeHospitalListItemInfo getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DataHolder dh;
		if (convertView == null)
		{
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pme_hospital_list_item, null);
			dh.name = (TextView) convertView
					.findViewById(R.id.pme_hospital_list_item_name);

			dh.area = (TextView) convertView
					.findViewById(R.id.pme_hospital_list_item_area);
			dh.distance = (TextView) convertView
					.findViewById(R.id.pme_hospital_list_item_distance);

			dh.icon = (ImageView) convertView
					.findViewById(R.id.pme_hospital_list_item_icon);

			dh.line = convertView.findViewById(R.id.pme_hospital_list_item_line);

			dh.discount_info = (TextView) convertView
					.findViewById(R.id.pme_hospital_list_item_discount_info);

			convertView.setTag(dh);
		}
		else
		{
			dh = (DataHolder) convertView.getTag();
		}

		PmeHospitalListItemInfo info = list.get(position);
		if (info != null)
		{
			if (!TextUtils.isEmpty(info.NAME))
			{
				dh.name.setText(info.NAME);
			}
			else
			{
				dh.name.setText("");
			}

			// Each non-empty part gets a leading space, e.g. city "A" and district "B" give " A
			// B"; with both empty the view turns INVISIBLE, so it still takes up its space.
			StringBuffer area = new StringBuffer();
			if (!TextUtils.isEmpty(info.CITY_NAME))
			{
				area.append(" ").append(info.CITY_NAME);
			}
			if (!TextUtils.isEmpty(info.DISTRICT_NAME))
			{
				area.append(" ").append(info.DISTRICT_NAME);
			}
			if (area.length() > 0)
			{
				dh.area.setVisibility(View.VISIBLE);
				dh.area.setText(area.toString());
			}
			else
			{
				dh.area.setVisibility(View.INVISIBLE);
			}

			// An empty distance shows the "locating..." placeholder.
			if (TextUtils.isEmpty(info.distance))
			{
				dh.distance.setText("定位中...");
			}
			else
			{
				dh.distance.setText(info.distance);
			}

			if (!TextUtils.isEmpty(info.LOGO))
			{
				ImageLoader.getInstance().displayImage(info.LOGO, dh.icon,
						ImageUtils.getOptionsPicChatting());
			}
			else
			{
				dh.icon.setImageResource(R.drawable.pic_not_found);
			}

			// The colour is set back to grey on each bind because a recycled row may still be red
			// from the case below.
			dh.discount_info.setTextColor(context.getResources().getColor(R.color.grey2));

			if (!TextUtils.isEmpty(info.DISCOUNT_INFO))
			{
				dh.discount_info.setText(info.DISCOUNT_INFO);
			}
			else
			{
				dh.discount_info.setText("");
			}

			// 是否享受优惠
			if ("2".equals(info.is_gxtj))
			{
				// When is_gxtj is the string "2", the discount text is replaced by "not yet
				// available" in red, whatever DISCOUNT_INFO holds.
				dh.discount_info.setText("暂未开通");
				dh.discount_info.setTextColor(context.getResources().getColor(R.color.red));
			}

		}

		// Runs even for a null item, so the divider under the last row is always hidden.
		if (position == list.size() - 1)
		{
			dh.line.setVisibility(View.GONE);
		}
		else
		{
			dh.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class DataHolder
	{
		TextView name;
		TextView distance;
		TextView area;
		ImageView icon;
		View line;

		/** 优惠信息 */
		TextView discount_info;
	}
}
