/*
 * Shows answer names as rows of a vertical list, with a divider under every row except the last
 * and one click listener shared by all row layouts. Each row's holder, kept in the view tag,
 * records the position it was last bound to. setData swaps the list without notifying, so the
 * caller must refresh the view.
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
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.view.FontFitTextView;

import java.util.ArrayList;
import java.util.List;

public class PmeHistorySelectListNameViewAdapter extends BaseAdapter
{
	private BaseActivity context;
	private List<PmeCollectionItemAInfo> list;

	private View.OnClickListener clickHandler;

	public PmeHistorySelectListNameViewAdapter(Context context,
			List<PmeCollectionItemAInfo> list, View.OnClickListener clickHandler)
	{
		// The cast throws ClassCastException unless the context is a BaseActivity, which supplies
		// the screen width used in getView.
		this.context = (BaseActivity) context;

		this.list = list;

		this.clickHandler = clickHandler;
	}

	/**
	 * A null list becomes an empty one; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<PmeCollectionItemAInfo> list)
	{
		this.list = list;

		if (this.list == null)
		{
			this.list = new ArrayList<PmeCollectionItemAInfo>();
		}
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public PmeCollectionItemAInfo getItem(int position)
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
					R.layout.pme_history_select_grid_name_item_view, null);

			holder.name = (FontFitTextView) convertView
					.findViewById(R.id.pme_history_select_grid_name_item_view_name);

			holder.line = convertView
					.findViewById(R.id.pme_history_select_grid_name_item_view_line);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.pme_history_select_grid_name_item_view_layout);
			// The listener is set only when the view is inflated; a recycled view keeps it.
			holder.layout.setOnClickListener(clickHandler);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DataHolder) convertView.getTag();
		}

		PmeCollectionItemAInfo info = list.get(position);
		// A null item leaves the recycled row exactly as it was.
		if (info != null)
		{
			holder.name.setMaxTextSize(16);
			// Text width is capped at 20% of the screen width, e.g. 216px on a 1080px screen.
			holder.name.setMaxW(0.2f * context.getPhoneWidthPixels());

			holder.name.setVisibility(View.VISIBLE);

			// This is rewritten on every bind because a recycled row moves between positions.
			holder.position = position;

			if (!TextUtils.isEmpty(info.ANAME))
			{
				holder.name.setText(info.ANAME);
			}
			else
			{
				holder.name.setText("");
			}

			// The divider is hidden only on the last row, e.g. position 4 of 5 items.
			if (position == list.size() - 1)
			{
				holder.line.setVisibility(View.GONE);
			}
			else
			{
				holder.line.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	public class DataHolder
	{
		public FontFitTextView name;
		public View line;
		public int position;
		public LinearLayout layout;
	}
}
