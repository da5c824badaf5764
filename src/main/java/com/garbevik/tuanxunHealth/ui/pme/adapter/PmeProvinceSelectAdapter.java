/*
 * Shows province names in a grid. Each name cell's layout is tagged with a new Provinces that
 * holds only the id and name, so code that receives the layout view can read the chosen province.
 * setData replaces the list and notifies by itself.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.Provinces;
import com.garbevik.tuanxunHealth.view.FontFitTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份adapter
 */
public class PmeProvinceSelectAdapter extends BaseAdapter
{
	private Context context;
	private List<Provinces> list;

	private View.OnClickListener deleteHandler;
	private PmeCollectionItemAInfo info;

	private int maxWidth;

	public PmeProvinceSelectAdapter(Context context, List<Provinces> list,
			View.OnClickListener deleteHandler, int maxWidth)
	{
		this.context = context;
		this.list = list;
		this.deleteHandler = deleteHandler;

		this.maxWidth = maxWidth;
	}

	public List<Provinces> getList()
	{
		return list;
	}

	/**
	 * A null list becomes an empty one before the refresh.
	 */
	public void setData(List<Provinces> list)
	{
		this.list = list;
		if (this.list == null)
		{
			this.list = new ArrayList<Provinces>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Provinces getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DataHolder holder;
		if (convertView == null)
		{
			holder = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pme_province_grid_item, null);

			holder.name = (FontFitTextView) convertView
					.findViewById(R.id.pme_province_grid_item_name);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.pme_province_grid_item_name_layout);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DataHolder) convertView.getTag();
		}

		Provinces info = list.get(position);
		// The text size cap and width are applied on every bind, before the item is checked.
		holder.name.setMaxTextSize(16);

		holder.name.setMaxW(maxWidth);

		holder.name.setVisibility(View.VISIBLE);

		// Only an item with a non-empty name updates the text and tag.
		if (info != null && !TextUtils.isEmpty(info.name))
		{
			holder.name.setText(info.name);
			// The tag is a separate object that copies only id and name, not the list's own
			// element.
			Provinces pro = new Provinces();
			pro.id = info.id;
			pro.name = info.name;
			holder.layout.setTag(pro);
		}

		return convertView;
	}

	public class DataHolder
	{
		FontFitTextView name;
		LinearLayout layout;
	}
}
