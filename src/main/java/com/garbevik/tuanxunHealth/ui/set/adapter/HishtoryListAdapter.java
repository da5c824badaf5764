/*
 * Shows a list of ChatHistory entries, one row each, for an AdapterView. The constructor keeps the
 * caller's list, or an empty one when given null. getCount, getItem and getView all read that list
 * by zero-based position. getView reuses recycled rows through a DataHolder kept as the view tag,
 * loads the head image through the shared ImageLoader and fills the text fields.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.ChatHistory;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HishtoryListAdapter extends BaseAdapter{

	private Context context ;
	private List<ChatHistory> list;
	
	/**
	 * A null list is replaced by an empty ArrayList, so getCount returns 0 instead of throwing.
	 */
	public HishtoryListAdapter(Context context,List<ChatHistory> list){
		this.context = context ;
		this.list = list ; 
		if(this.list == null){
			this.list = new ArrayList<ChatHistory>() ; 
		}
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatHistory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DataHolder dh ; 
		// Child views are inflated and looked up only for a new row. A recycled convertView
		// already carries its DataHolder in its tag, so the findViewById calls are skipped.
		if(convertView == null){
			dh = new DataHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.history_listview_item, null) ; 
			
			dh.layout = (LinearLayout)convertView.findViewById(R.id.history_listview_item_bg_layout) ;
			dh.head = (ImageView)convertView.findViewById(R.id.history_listview_item_head) ;
			dh.name = (TextView)convertView.findViewById(R.id.history_listview_item_name) ;
			dh.job = (TextView)convertView.findViewById(R.id.history_listview_item_job) ;
			dh.time = (TextView)convertView.findViewById(R.id.history_listview_item_time) ;
			dh.content = (TextView)convertView.findViewById(R.id.history_listview_item_content) ;
			dh.line = convertView.findViewById(R.id.history_listview_item_line) ; 
			
			convertView.setTag(dh) ;
		}else{
			dh = (DataHolder)convertView.getTag() ; 
		}
		ChatHistory entity = list.get(position) ;
		

		//显示图片
		ImageLoader.getInstance().displayImage(entity.head, dh.head, ImageUtils.getOptionsHead());
		//显示其他属性
		dh.name.setText(entity.name );
		dh.job.setText(entity.job );
		dh.time.setText(entity.time );
		dh.content.setText(entity.content );
		
		// The divider is hidden first because a recycled row may still show it. The net effect is
		// a divider on every row except the last. With three entries, rows 0 and 1 show it and row
		// 2 does not; a single entry shows none.
		dh.line.setVisibility(View.GONE);
		if(list.size() != 1){
			if(position == 0){
				dh.line.setVisibility(View.VISIBLE);
			}else{
				if(position != list.size()-1){
					dh.line.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches one inflated row's child views and stays in that row's tag while the view is
	 * recycled.
	 */
	class DataHolder{
		LinearLayout layout ;
		ImageView head ; 
		TextView name;
		TextView job;
		TextView time;
		TextView content;
		View line ; 
	}
	
}
