/*
 * Binds MyFocusContent items to rows that show a picture, a title and a description. A null input
 * becomes an empty list, and positions index the list directly. Recycled rows reuse their
 * DataHolder from the view tag, so on those calls only the data binding runs.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.MyFocusContent;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFocusContentListAdapter extends BaseAdapter{

	private Context context ;
	private List<MyFocusContent> list;
	
	/**
	 * The adapter keeps the caller's list object itself; a null argument becomes an empty
	 * ArrayList.
	 */
	public MyFocusContentListAdapter(Context context,List<MyFocusContent> list){
		this.context = context ;
		this.list = list ; 
		if(this.list == null){
			this.list = new ArrayList<MyFocusContent>() ; 
		}
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyFocusContent getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DataHolder dh ; 
		// Only a new row is inflated and has its views looked up; a recycled row gets its holder
		// back from getTag.
		if(convertView == null){
			dh = new DataHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.my_focus_content_listview_item, null) ; 
			
			dh.img = (ImageView)convertView.findViewById(R.id.my_focus_content_listivew_item_pic) ;
			dh.tvTitle = (TextView)convertView.findViewById(R.id.my_focus_content_listivew_item_title) ;
			dh.tvDes = (TextView)convertView.findViewById(R.id.my_focus_content_listview_item_des) ;
			convertView.setTag(dh) ;
		}else{
			dh = (DataHolder)convertView.getTag() ; 
		}
		MyFocusContent entity = list.get(position) ;
		
		//显示图片
		ImageLoader.getInstance().displayImage(entity.pic, dh.img, ImageUtils.getOptionsMember());
		
		// Title and description are set on every call, so a recycled row never keeps the previous
		// item's text.
		dh.tvTitle.setText(entity.title );
		dh.tvDes.setText(entity.des);
		return convertView;
	}

	/**
	 * Holds the three child views of one row so that binding needs no further lookups.
	 */
	class DataHolder{
		ImageView img ; 
		TextView tvTitle ;
		TextView tvDes ;
	}
	
}
