/*
 * Supplies the item views for a horizontal list of consultation doctors, each showing the doctor's
 * nickname and head image. getView inflates one item layout, keeps its name and image views in a
 * DataHolder set as the view's tag, and reads that holder back when a view is reused. getNewView
 * passes no recycled view, so it always inflates a fresh one. setData swaps in a new list, or a
 * new empty ArrayList when CollectionsUtils.isEmpty reports the given one empty; the constructor
 * stores its list as given.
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
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsulationDoctroSelectAdapter extends HorizontalListViewAdapter
{
	private BaseActivity context;
	private List<ConsulationDoctor> list;
	public class DataHolder
	{
	public	ImageView head;
	public	TextView name;
	/**
	 * Refreshed from the doctor's USERCODE on every bind, so the holder carries the id of the
	 * doctor its view currently shows.
	 */
	public	long user_code;
	}
	
	public ConsulationDoctroSelectAdapter(BaseActivity context,
			List<ConsulationDoctor> list)
	{
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		// The list given to the constructor must be non-null, because only setData substitutes an
		// empty list.
		return list.size();
	}
	
	public void setData(List<ConsulationDoctor> list)
	{
		this.list = list;
		if (CollectionsUtils.isEmpty(this.list))
		{
			this.list = new ArrayList<ConsulationDoctor>();
		}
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
		// A null convertView forces getView to inflate, and a null parent means the item is
		// inflated without a parent's layout params.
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
		// For a null entry nothing is rebound, so a reused view keeps its previous name, picture
		// and user code.
		ConsulationDoctor info = list.get(position);
		if (info != null)
		{
			// Long.parseLong throws NumberFormatException if USERCODE is not a decimal number, and
			// that escapes getView.
			dh.user_code=Long.parseLong(info.USERCODE);
			if (info.NICKNAME != null)// 用户昵称
			{
				dh.name.setText(info.NICKNAME);
			}
			else
				dh.name.setText("");
			// Both branches call displayImage with the same head options; a missing icon passes a
			// null URI rather than leaving the view unbound.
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
