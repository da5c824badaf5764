/*
 * Turns two parallel string-array resources into list rows, each showing a title, an icon and a
 * description. Rows are recycled through a view holder stored as the row's tag, so the child views
 * are looked up only once per inflated row. The description line appears only when that position's
 * description string is non-empty.
 */
package com.garbevik.tuanxunHealth.ui.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class ClubListAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private  String[] contents;
	/**
	 * Both arrays are read once here and are indexed by the same position, so entry n of the
	 * description array belongs to entry n of the title array.
	 */
	public ClubListAdapter(Context context) {
		this.context = context;
		titles = context.getResources().getStringArray(R.array.healthClubTitle);
		contents = context.getResources().getStringArray(R.array.healthClubDes);
	}

	@Override
	public int getCount() {
		// The row count comes from the title array alone.
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Row icons are picked from this array by list position.
	 */
	private Integer[] res={R.drawable.jlb_pic_pyq};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		// A recycled row already carries its holder in the tag, so the inflate and findViewById
		// work happens only for new rows.
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.manage_ment_listview_item, null);
			dh.imageView = (ImageView) convertView.findViewById(R.id.manage_ment_listview_item_img);
			dh.tvName = (TextView) convertView
					.findViewById(R.id.manage_ment_listview_item_name);
			dh.tvContent=(TextView) convertView.findViewById(R.id.manage_ment_listview_item_content);
			convertView.setTag(dh);
		}else {
			dh=(DataHolder) convertView.getTag();
		}
		// The description is hidden first because a recycled row may still show the previous row's
		// text. It is shown again only when TextUtils.isEmpty says this row's text is neither null
		// nor empty.
		dh.tvContent.setVisibility(View.GONE);
		dh.imageView.setImageResource(res[position]);
		dh.tvName.setText(titles[position]);
		if (!TextUtils.isEmpty(contents[position])) {
			dh.tvContent.setText(contents[position]);
			dh.tvContent.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	  /**
	   * Caches the three child views of one row so getView can reach them through the row's tag.
	   */
	  class DataHolder{
	     TextView tvName;
	     ImageView imageView;
	     TextView tvContent;
	     
	 }

}
