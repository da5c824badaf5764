/*
 * Lists questions, each row holding a title and a nested grid of answers backed by a
 * PmeQuestionCollectionViewGridAdapter. On each bind the row's question is stored as the grid's
 * tag, the grid's adapter is created or reused and given the answers, and the grid height is
 * recalculated. One shared item listener reads that tag and the grid's adapter, toggles the tapped
 * answer, and for QTYPE 0 first clears the other answers. The constructor needs a non-null nav,
 * whose qlist is the first data set.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

public class PmeQuestionCollectionListAdapter extends BaseAdapter
{
	private Context context;
	private List<PmeCollectionItemInfo> list;

	private View.OnClickListener deleteHandler;

	private PmeCollectionInfo nav;

	private int maxWidth;

	private int gridCol;

	private Handler handler;

	public boolean hasAnaser = false;

	public PmeQuestionCollectionListAdapter(Context context,
			PmeCollectionInfo nav, Handler handler,
			View.OnClickListener deleteHandler, int gridCol, int maxWidth)
	{
		this.nav = nav;
		// The cast throws ClassCastException unless the context is a BaseActivity.
		this.context = (BaseActivity) context;
		this.handler = handler;

		this.deleteHandler = deleteHandler;

		this.gridCol = gridCol;

		this.maxWidth = maxWidth;

		setData(nav.qlist);

	}

	/**
	 * When CollectionsUtils.isEmpty accepts the list, a new ArrayList replaces it.
	 */
	public void setData(List<PmeCollectionItemInfo> list)
	{
		this.list = list;

		if (CollectionsUtils.isEmpty(list))
		{
			this.list = new ArrayList<PmeCollectionItemInfo>();
		}
	}

	public void clearData()
	{
		list.clear();
		notifyDataSetChanged();
	}

	public void removeData(long event_code)
	{
		setData(list);
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored and the view is not notified, so the caller must refresh it.
	 */
	public void addData(List<PmeCollectionItemInfo> data)
	{
		if (data != null)
		{
			list.addAll(data);
		}
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public PmeCollectionItemInfo getItem(int position)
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
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.pme_question_collection_listview_item,
							null);
			dh.tvName = (TextView) convertView
					.findViewById(R.id.pme_question_collection_listview_item_name);

			dh.grid = (GridView) convertView
					.findViewById(R.id.pme_question_collection_listview_item_grid);

			// The column count is fixed when the row is inflated and is the same for all rows.
			dh.grid.setNumColumns(gridCol);

			// One listener serves every nested grid; it tells them apart through the grid tag set
			// below.
			dh.grid.setOnItemClickListener(itemClick);

			convertView.setTag(dh);
		}
		else
		{
			dh = (DataHolder) convertView.getTag();
		}

		PmeCollectionItemInfo info = getItem(position);

		// The tag is set on every bind, before the null check, so a recycled grid always points at
		// its current question.
		dh.grid.setTag(info);

		if (info != null)
		{
			// A recycled row keeps its grid adapter and only gets new data; a new row gets a new
			// adapter.
			if (dh.grid.getAdapter() != null
					&& dh.grid.getAdapter() instanceof PmeQuestionCollectionViewGridAdapter)
			{
				PmeQuestionCollectionViewGridAdapter adapter = (PmeQuestionCollectionViewGridAdapter) dh.grid
						.getAdapter();
				adapter.setData(info.Alist);
				ToolsUtil.setGridViewHeightBasedOnChildren(dh.grid, 0, gridCol,
						0f);
			}
			else
			{
				PmeQuestionCollectionViewGridAdapter adapter = new PmeQuestionCollectionViewGridAdapter(
						context, new ArrayList<PmeCollectionItemAInfo>(), maxWidth);
				adapter.setData(info.Alist);
				dh.grid.setAdapter(adapter);
				ToolsUtil.setGridViewHeightBasedOnChildren(dh.grid, 0, gridCol,
						0f);
			}
			if (info.showTitle)
			{
				dh.tvName.setText(info.QNAME);

				dh.tvName.setVisibility(View.VISIBLE);

			}
			else
			{
				dh.tvName.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			try
			{
				// The tapped position is used directly as an index into the question's Alist.
				PmeCollectionItemInfo basicInfo = (PmeCollectionItemInfo) parent
						.getTag();

				PmeQuestionCollectionViewGridAdapter adapter = (PmeQuestionCollectionViewGridAdapter) parent
						.getAdapter();

				PmeCollectionItemAInfo info = basicInfo.Alist.get(position);

				// QTYPE 0: single choice, clear the other selections
				if (basicInfo.QTYPE == 0)
				{
					for (PmeCollectionItemAInfo item : basicInfo.Alist)
					{
						// Other answers are matched by ACODE, so an answer with the same ACODE as
						// the tapped one keeps its state, e.g. A(1, selected) and B(2): tapping B
						// clears A.
						if (item.ACODE != info.ACODE)
						{
							if (item.isSelected)
							{
								item.isSelected = false;
							}
						}
					}
				}

				// The toggle applies to every type, so tapping an answer that is already selected
				// turns it off even for a single-choice question.
				info.isSelected = !info.isSelected;

				// Only the tapped grid's adapter is notified, so only that grid redraws.
				adapter.notifyDataSetChanged();

			}
			catch (Exception e)
			{
				// Any failure, such as a missing tag or a wrong adapter type, is printed and the
				// tap has no effect.
				e.printStackTrace();
			}
		}
	};

	class DataHolder
	{
		ImageView imageView;
		TextView tvType;
		TextView tvName;
		TextView tvContent;
		GridView grid;

	}
}
