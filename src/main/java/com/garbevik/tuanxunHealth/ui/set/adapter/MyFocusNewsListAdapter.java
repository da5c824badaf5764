/*
 * Binds MyFocusNews entries to rows with a picture, a title and a description. A null list is
 * turned into an empty one, and positions map straight to list indexes. Recycled rows bring their
 * DataHolder back from the view tag. Each call requests the picture from the shared ImageLoader
 * and then sets the two texts.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.MyFocusNews;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFocusNewsListAdapter extends BaseAdapter{

	private Context context ;
	private List<MyFocusNews> list;
	
	/**
	 * The caller's list is kept by reference, and a null argument becomes an empty ArrayList.
	 */
	public MyFocusNewsListAdapter(Context context,List<MyFocusNews> list){
		this.context = context ;
		this.list = list ; 
		if(this.list == null){
			this.list = new ArrayList<MyFocusNews>() ; 
		}
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyFocusNews getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DataHolder dh ; 
		// Inflation and view lookup happen only for a new row; a recycled row's holder is read
		// back from its tag.
		if(convertView == null){
			dh = new DataHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.my_focus_news_listview_item, null) ; 
			
			dh.img = (ImageView)convertView.findViewById(R.id.my_focus_news_listivew_item_pic) ;
			dh.tvName = (TextView)convertView.findViewById(R.id.my_focus_news_listivew_item_name) ;
			dh.tvDes = (TextView)convertView.findViewById(R.id.my_focus_news_listivew_item_des) ;
			dh.tvRead = (TextView)convertView.findViewById(R.id.my_focus_news_listivew_item_count) ;
			dh.ico = (Button) convertView.findViewById(R.id.my_focus_news_listivew_item_ico);
			convertView.setTag(dh) ;
		}else{
			dh = (DataHolder)convertView.getTag() ; 
		}
		MyFocusNews entity = list.get(position) ;
		
		//显示图片
		ImageLoader.getInstance().displayImage(entity.pic, dh.img, ImageUtils.getOptionsMember());
		
		// The entity's title goes into the view named tvName, and des into tvDes; both are set on
		// every call.
		dh.tvName.setText(entity.title );
		dh.tvDes.setText(entity.des);
		
		return convertView;
	}

	/**
	 * Caches the child views of one news row for reuse across getView calls.
	 */
	class DataHolder{
		ImageView img ; 
		TextView tvName ;
		TextView tvDes ; 
		TextView tvRead;
		Button ico ; 
	}
	
}
