/*
 * Supplies the item views for a horizontal list of consultation doctors, showing each doctor's
 * nickname and head image in the same item layout the doctor selection list uses. getView inflates
 * that layout, keeps the name and image views in a DataHolder set as the view's tag, and reuses
 * the holder for recycled views. getNewView always builds a fresh view. The list is kept exactly
 * as the constructor receives it, so it must be non-null for getCount and getView.
 */
package com.garbevik.tuanxunHealth.ui.management.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationDoctor;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListViewAdapter;

import java.util.List;

public class ConsulationInfoPictureAdapter extends HorizontalListViewAdapter
{
	private BaseActivity context;
	private List<ConsulationDoctor> list;
	/**
	 * Built once per inflated view and found again through the view's tag, which avoids repeated
	 * findViewById calls on reuse.
	 */
	class DataHolder
	{
	ImageView head;
	TextView name;
	}
	
	public ConsulationInfoPictureAdapter(BaseActivity context,
			List<ConsulationDoctor> list)
	{
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}
	
	@Override
	public ConsulationDoctor getItem(int position)
	{
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getNewView(int position)
	{
		// Passing a null convertView forces getView to inflate a new item view.
		return getView(position, null, null);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DataHolder dh;
		if (convertView == null)
		{
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.consulation_doctor_select_listview_item, null);
			dh.name = (TextView) convertView
					.findViewById(R.id.consulation_doctor_select_listview_item_name);
			dh.head = (ImageView) convertView
					.findViewById(R.id.consulation_doctor_select_listview_item_head);
			
			convertView.setTag(dh);
		}
		else
		{
			dh = (DataHolder) convertView.getTag();
		}
		// A null entry skips binding, so a reused view keeps the text and picture it showed last.
		ConsulationDoctor info = list.get(position);
		if (info != null)
		{
			if (info.NICKNAME != null)// 用户昵称
			{
				dh.name.setText(info.NICKNAME);
			}
			else
				dh.name.setText("");
			// Both branches go through displayImage with the head options; a missing icon passes a
			// null URI rather than skipping the call.
			if (info.USERICON != null)
			{
				ImageLoader.getInstance().displayImage(info.USERICON,dh.head,
						ImageUtils.getOptionsHead90());
			}
			else
				ImageLoader.getInstance().displayImage(null,dh.head,
						ImageUtils.getOptionsHead90());
		}
		return convertView;
	}
}
