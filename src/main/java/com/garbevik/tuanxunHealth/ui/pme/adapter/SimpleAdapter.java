/*
 * Lists SearchHistory entries as rows that each show the entry's keyword. Tapping a row's choose
 * area hands that entry to the SearchCoallBack through setSearch. Rows are inflated through the
 * shared APP.mInflater and reused through a ViewHolder. The single-entry constructor wraps one
 * entry and sets no callback, so tapping its row does nothing.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.SearchCoallBack;
import com.garbevik.tuanxunHealth.ui.pme.bean.SearchHistory;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends BaseAdapter {
	private List<SearchHistory> list;
	private SearchCoallBack mCoallBack;

	public SimpleAdapter(List<SearchHistory> list, SearchCoallBack mCoallBack) {
		this.list = list;
		this.mCoallBack = mCoallBack;
	}

	public SimpleAdapter(SearchHistory searchHistory) {
		list = new ArrayList<SearchHistory>();
		list.add(searchHistory);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public SearchHistory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = APP.mInflater.inflate(R.layout.item_listview_simple,
					null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_tv_text1);
			viewHolder.ll_Choose = (LinearLayout) convertView
					.findViewById(R.id.ll_Choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The entry is final so the click listener below captures this row's entry. A new listener
		// is set on every bind, so a recycled row never keeps an earlier entry.
		final SearchHistory history = list.get(position);
		viewHolder.title.setText(history.getKeyWord());
		// The divider is hidden on the first row and shown on every other row. Both branches are
		// needed because a recycled view keeps its old visibility. The view is looked up on each
		// bind because the holder does not keep it.
		if (position == 0) {
			convertView.findViewById(R.id.view_view).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.view_view)
					.setVisibility(View.VISIBLE);
		}
		viewHolder.ll_Choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCoallBack != null) {
					mCoallBack.setSearch(history);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_Choose;
		TextView title;
	}
}
