/*
 * Feeds a grid of answer options from a list of PmeCollectionItemAInfo. Each cell shows the
 * option's ANAME in a size-fitting text view, and its background switches between the pressed and
 * normal drawables according to isSelected. Callers replace the data through setData, which drops
 * the first entry whose ACODE is -1 and then refreshes the grid. getList returns the same list
 * instance the grid draws from, so flags changed on its items show after the next refresh.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.view.FontFitTextView;

import java.util.ArrayList;
import java.util.List;

public class PmeQuestionCollectionViewGridAdapter extends BaseAdapter {
	private Context context;
	private List<PmeCollectionItemAInfo> list;
	private int maxWidth;
	private View.OnClickListener handler;
	private PmeCollectionItemAInfo info;
	/**
	 * mw becomes the maximum width given to every cell's text view. The list is stored as passed,
	 * so a null here is not replaced as it is in setData.
	 */
	public PmeQuestionCollectionViewGridAdapter(Context context, List<PmeCollectionItemAInfo> list,int mw){
		this.context = context;
		this.list = list;
		this.maxWidth = mw;
	}
	public List<PmeCollectionItemAInfo> getList(){
		return list;
	}
	
	public void setData(List<PmeCollectionItemAInfo> list) {
		this.list = list;
		// A null list is replaced by an empty one so that getCount returns 0 instead of failing.
		if(this.list==null){
			this.list = new ArrayList<PmeCollectionItemAInfo>();
		}
		// Only the first item with ACODE -1 is removed, because the loop breaks right after
		// remove. For example, codes [3, -1, 7, -1] become [3, 7, -1]. The removal changes the
		// caller's own list.
		for(int i=0;i<this.list.size();i++){
			if(this.list.get(i).ACODE==-1){
				this.list.remove(i);
				break;
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PmeCollectionItemAInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		if(convertView==null){
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pme_question_collection_view_grid_item, null);
			dh.name = (FontFitTextView) convertView.findViewById(R.id.pme_question_collection_view_grid_item_name);
			dh.layout = (RelativeLayout) convertView.findViewById(R.id.pme_question_collection_view_grid_item_layout);
			convertView.setTag(dh);
		}else{
			dh =(DataHolder)convertView.getTag();
		}
		// These settings are applied on every bind, so fresh and recycled cells get the same size
		// cap and width.
		dh.name.setMaxTextSize(16);
		dh.name.setMaxW(maxWidth);
		dh.name.setVisibility(View.VISIBLE);
		PmeCollectionItemAInfo info = list.get(position);
		if(info!=null){
			dh.name.setText(info.ANAME);
			if (info.isSelected) {
				dh.layout.setBackgroundResource(R.drawable.basic_info_bg_pressed);
			} else {
				dh.layout.setBackgroundResource(R.drawable.basic_info_bg_normal);
			}

		}else{
			dh.layout.setBackgroundResource(R.drawable.basic_info_bg_normal);
			dh.name.setText("");
		}
		return convertView;
	}
	public class DataHolder {
		RelativeLayout layout;
		FontFitTextView name;
		PmeCollectionItemAInfo info;
	}

}
