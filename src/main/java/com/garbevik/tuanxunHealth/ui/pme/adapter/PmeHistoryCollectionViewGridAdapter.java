/*
 * Feeds a grid of answer items, each drawn as a name cell with an optional delete icon, plus an
 * optional "more" cell at the end. The constructor builds a marker item with ACODE -1 and passes
 * it to setData, which takes out any earlier marker and appends this one last when the title flag
 * is set. getView uses that ACODE to choose between the name text and the "more" text, shows the
 * delete icon according to showDelete, and picks the background from canDelete and isSelected.
 * Each delete icon is tagged with its row's item, so the one shared delete listener can tell which
 * item was tapped.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.view.FontFitTextView;

import java.util.ArrayList;
import java.util.List;

public class PmeHistoryCollectionViewGridAdapter extends BaseAdapter
{
	private Context context;
	private List<PmeCollectionItemAInfo> list;

	private View.OnClickListener deleteHandler;
	/**
	 * Marker item for the "more" cell, kept as a field so setData can remove and re-add this same
	 * object on every call.
	 */
	private PmeCollectionItemAInfo info;

	private int maxWidth;

	public PmeHistoryCollectionViewGridAdapter(Context context,
			List<PmeCollectionItemAInfo> list, View.OnClickListener deleteHandler,
			int maxWidth, boolean isShowTitle)
	{
		this.context = context;
		this.list = list;
		this.deleteHandler = deleteHandler;

		info = new PmeCollectionItemAInfo();

		// ACODE -1 marks the "more" title cell
		info.ACODE = -1;

		this.maxWidth = maxWidth;
		setData(list, isShowTitle);
	}

	public List<PmeCollectionItemAInfo> getList()
	{
		return list;
	}

	/**
	 * Works on the given list in place rather than on a copy, so the caller's list gains or loses
	 * the marker too; a null list becomes a new empty one, and observers are notified at the end.
	 */
	public void setData(List<PmeCollectionItemAInfo> list, boolean isShowTitle)
	{
		this.list = list;
		if (this.list == null)
		{
			this.list = new ArrayList<PmeCollectionItemAInfo>();
		}

		// 去除多余
		for (int i = 0; i < this.list.size(); i++)
		{
			// Only the first ACODE -1 entry is taken out before the loop stops, e.g. [A, B, more]
			// becomes [A, B].
			if (this.list.get(i).ACODE == -1)
			{
				this.list.remove(i);
				break;
			}
		}

		// A second removal by object (List.remove uses equals) takes out this adapter's own marker
		// if the loop left it in place.
		this.list.remove(info);

		if (isShowTitle)
		{
			// Appending keeps the "more" cell last: three answers give getCount() 4, with position
			// 3 as the marker.
			this.list.add(info);
		}

		notifyDataSetChanged();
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
					R.layout.pme_history_collection_view_grid_item, null);

			holder.name = (FontFitTextView) convertView
					.findViewById(R.id.pme_history_collection_view_grid_item_name);

			holder.add = (FontFitTextView) convertView
					.findViewById(R.id.pme_history_collection_view_grid_item_add);

			holder.delete = (ImageView) convertView
					.findViewById(R.id.pme_history_collection_view_grid_item_delete);

			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.pme_history_collection_view_grid_item_layout);

			// Attached once per inflated view; the item tag set on each bind tells the shared
			// listener which row was hit.
			holder.delete.setOnClickListener(deleteHandler);

			holder.info = list.get(position);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DataHolder) convertView.getTag();
		}

		// These defaults are reset on every bind because a recycled view may still hold the state
		// of the marker cell or a delete-mode cell.
		holder.name.setMaxTextSize(16);

		holder.name.setMaxW(maxWidth);

		holder.name.setVisibility(View.VISIBLE);

		holder.delete.setVisibility(View.GONE);

		PmeCollectionItemAInfo info = list.get(position);
		// The tag is set before the null check, so a null item leaves a null tag on the delete
		// icon.
		holder.delete.setTag(info);
		if (info != null)
		{
			// Marker cell: the "add" text view shows the localized "more" string and the name view
			// is hidden.
			if (info.ACODE == -1)
			{
				holder.add.setMaxTextSize(16);
				holder.add.setMaxW(maxWidth);
				holder.add.setVisibility(View.VISIBLE);

				Resources resour = context.getResources();

				holder.add.setText(resour.getString(R.string.title_more));

				holder.name.setVisibility(View.GONE);

			}
			else
			{
				holder.name.setText(info.ANAME);
				holder.add.setVisibility(View.GONE);
			}

			if (info.showDelete)
			{
				// 显示删除
				holder.delete.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.delete.setVisibility(View.GONE);
			}

			// A deletable item always gets the normal background, so the selected highlight only
			// appears when canDelete is false.
			if (info.canDelete)
			{
				holder.layout
						.setBackgroundResource(R.drawable.basic_info_bg_normal);
			}
			else
			{
				if (info.isSelected)
				{
					// 选中
					holder.layout
							.setBackgroundResource(R.drawable.basic_info_bg_pressed);

				}
				else
				{
					holder.layout
							.setBackgroundResource(R.drawable.basic_info_bg_normal);
				}
			}
		}
		else
		{
			// For a null item only the name text is cleared; the visibilities keep the defaults
			// set above.
			holder.name.setText("");
		}

		return convertView;
	}

	public class DataHolder
	{
		FontFitTextView name;
		FontFitTextView add;
		ImageView delete;
		RelativeLayout layout;

		PmeCollectionItemAInfo info;
	}
}
