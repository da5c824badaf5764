/*
 * Binds UpdateInfo entries to rows with a title and a date line. setData, which the constructor
 * also uses, turns null into an empty list, and addData appends into the same list without
 * notifying the view. getView reuses rows through a DataHolder in the view tag. It reformats
 * public_time through DateUtils, and rows without a time get an empty date.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.UpdateInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateListAdapter extends BaseAdapter{

	private Context context ;
	private List<UpdateInfo> list;
	
	public UpdateListAdapter(Context context,List<UpdateInfo> list){
		this.context = context ;
		setData(list);
	}
	
	/**
	 * The list is stored by reference; null becomes an empty ArrayList so getCount returns 0.
	 */
	public void setData(List<UpdateInfo> list){
		this.list = list ; 
		if(this.list == null){
			this.list = new ArrayList<UpdateInfo>() ; 
		}
	}
	
	/**
	 * Ignores null or empty input and leaves the refresh to the caller via notifyDataSetChanged.
	 */
	public void addData(List<UpdateInfo> list){
		if(!CollectionsUtils.isEmpty(list)){
			this.list.addAll(list) ;
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UpdateInfo getItem(int position) {
		// Position 1 maps to element 0, and position 0 throws IndexOutOfBoundsException.
		return list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DataHolder dh ; 
		if(convertView == null){
			dh = new DataHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.update_listview_item, null) ; 
			
			dh.title = (TextView)convertView.findViewById(R.id.update_listview_item_title) ;
			dh.des = (TextView)convertView.findViewById(R.id.update_listview_item_des) ;
			
			convertView.setTag(dh) ;
		}else{
			dh = (DataHolder)convertView.getTag() ; 
		}
		UpdateInfo entity = list.get(position) ;
		dh.title.setText(entity.title );
		// TextUtils.isEmpty covers both null and "". Such rows get an empty date, so a recycled
		// row does not keep an earlier one. Otherwise public_time is parsed by DateUtils.strToDate
		// and printed with the pattern yyyy-MM-dd, showing year, month and day only.
		if(!TextUtils.isEmpty(entity.public_time) ){
			dh.des.setText(DateUtils.dateToStr(DateUtils.strToDate(entity.public_time),"yyyy-MM-dd"));
		}else{
			dh.des.setText("");
		}
		
		return convertView;
	}

	class DataHolder{
		TextView title ; 
		TextView des ;
	}
	
}
