/*
 * Turns a result into list rows: one row for each non-null type under each nav, or a single row
 * with no type for a nav that has none, followed by two fixed rows for the sx and zs data. setData
 * rebuilds the flat list, and getItem maps positions onto it and onto the two trailing rows.
 * getView passes each item to a reusable result item view, together with a header title shown
 * where the nav changes.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCustomNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataSX;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataZS;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamType;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.view.TCMPhyExamResultItem;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class TCMPhyExamResultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Flat rows in nav order; each carries its nav id and name, so getView can find nav
	 * boundaries.
	 */
	private List<TCMPhyExamCustomNav> cates = new ArrayList<TCMPhyExamCustomNav>();
	private TCMPhyExamResultData resultData;
	private View.OnClickListener clickHandler;
	
	public TCMPhyExamResultAdapter(Context context,TCMPhyExamResultData resultData,View.OnClickListener clickHandler){
		this.context = context;
		this.clickHandler = clickHandler;
		setData(resultData);
	}

	public void setData(TCMPhyExamResultData resultData) {
		this.resultData = resultData;
		cates.clear();
		// Any exception, such as a null result or nav list, is printed and leaves the rows built
		// so far.
		try {
			for(TCMPhyExamNav nav : resultData.ml){
				if (nav != null) {
					if (CollectionsUtils.isEmpty(nav.zz)) {
						TCMPhyExamCustomNav temp = new TCMPhyExamCustomNav();
						temp.nav_id = nav.id;
						temp.nav_name = nav.name;
						cates.add(temp);						
					}else {
						for(TCMPhyExamType type : nav.zz){
							if(type != null){
								TCMPhyExamCustomNav temp = new TCMPhyExamCustomNav();
								temp.nav_id = nav.id;
								temp.nav_name = nav.name;
								temp.zz = type;
								cates.add(temp);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			// Two extra rows always follow the nav rows, e.g. 4 nav rows give a count of 6.
			count = cates.size() + 2;
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		try {
			// Positions below cates.size() are nav rows, the next one is sx and the last one is
			// zs. A missing sx or zs becomes an empty object, so the row still renders.
			if(position <= cates.size() - 1){
				return cates.get(position);
			}else if(position == getCount() - 2){
				TCMPhyExamResultDataSX sx = resultData.sx;
				if(null == sx){
					sx = new TCMPhyExamResultDataSX();
				}
				return sx;
			}else if(position == getCount() - 1){
				TCMPhyExamResultDataZS zs = resultData.zs;
				if(null == zs){
					zs = new TCMPhyExamResultDataZS();
				}
				return zs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			convertView = new TCMPhyExamResultItem(context);
			dh = new DataHolder();
			dh.item = (TCMPhyExamResultItem) convertView;
			// The click listener is attached once, when the item view is created.
			dh.item.listener(clickHandler);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		Object obj = getItem(position);
		String tips = null;
		if (obj instanceof TCMPhyExamCustomNav) {
			TCMPhyExamCustomNav curNav = (TCMPhyExamCustomNav)obj;
			// The first row, and each row whose nav id differs from the row above, gets the nav
			// name as its header; rows that continue the same nav pass null.
			if (position == 0) {
				tips = curNav.nav_name;
			}else if (position > 0) {
				TCMPhyExamCustomNav temp = (TCMPhyExamCustomNav) getItem(position - 1);
				if (temp != null && curNav.nav_id != temp.nav_id) {
					tips = curNav.nav_name;
				}
			}
		}else if (obj instanceof TCMPhyExamResultDataSX) {
			// Fixed header titles for the sx and zs rows.
			tips = "舌象";
		}else if (obj instanceof TCMPhyExamResultDataZS) {
			tips = "主诉";
		}
		dh.item.refleshUI(tips,obj);
		return convertView;
	}

	public class DataHolder {
		TCMPhyExamResultItem item;
	}

}
