/*
 * Binds OrderInfo records to order rows and lets the owner replace, extend or remove records.
 * setData, which the constructor also uses, turns null into an empty list, and addData appends
 * into that same list object. removeData deletes a record and then refreshes the view. getView
 * picks a state badge from the numeric state, passes the price and date through helper utilities,
 * and shows the state text only when it is non-empty.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{

	private Context context ;
	private List<OrderInfo> list;
	
	public OrderListAdapter(Context context,List<OrderInfo> list){
		this.context = context ;
		setData(list);
	}
	
	/**
	 * Stores the given list itself, so later addData calls append into the caller's list. Nothing
	 * is notified here; call notifyDataSetChanged afterwards for the view to redraw.
	 */
	public void setData(List<OrderInfo> list){
		this.list = list ; 
		if(this.list == null){
			this.list = new ArrayList<OrderInfo>() ; 
		}
	}
	
	/**
	 * Null or empty input, as judged by CollectionsUtils.isEmpty, is ignored. Like setData, this
	 * method does not notify the view.
	 */
	public void addData(List<OrderInfo> list){
		if(!CollectionsUtils.isEmpty(list)){
			this.list.addAll(list) ;
		}
	}
	
	/**
	 * The index is one-based: removeData(1) removes element 0. An index outside 1..size throws
	 * IndexOutOfBoundsException, which is caught and printed; the list stays unchanged and no
	 * refresh happens.
	 */
	public void removeData(int index){
		try{
		 this.list.remove(index-1) ;
		 this.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		// Expects a position one higher than the list index: getItem(1) returns element 0, and
		// getItem(0) throws IndexOutOfBoundsException.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.order_listview_item, null) ; 
			
			dh.tvTitle = (TextView)convertView.findViewById(R.id.order_listview_item_title) ;
			dh.tvPrice = (TextView)convertView.findViewById(R.id.order_listview_item_price) ;
			dh.tvTime = (TextView)convertView.findViewById(R.id.order_listview_item_time) ;
			dh.tvOrder = (TextView)convertView.findViewById(R.id.order_listview_item_orderno) ;
			dh.tvStateStr = (TextView)convertView.findViewById(R.id.order_listview_item_statestr) ;
			dh.stateImg = (ImageView)convertView.findViewById(R.id.order_listview_item_state) ;
			convertView.setTag(dh) ;
		}else{
			dh = (DataHolder)convertView.getTag() ; 
		}
		OrderInfo entity = list.get(position) ;
		
		// The badge is hidden first so a recycled row does not keep the previous order's badge.
		// States 1 to 7 each pick one drawable and make it visible; any other value leaves the
		// badge hidden.
		dh.stateImg.setVisibility(View.GONE);
		if(entity.state == 1){
			
			dh.stateImg.setImageResource(R.drawable.order_paid);
			dh.stateImg.setVisibility(View.VISIBLE);
			
		}else if(entity.state == 2){
			
			dh.stateImg.setImageResource(R.drawable.order_yqx);
			dh.stateImg.setVisibility(View.VISIBLE);
			
		}else if(entity.state == 3){
			
			dh.stateImg.setImageResource(R.drawable.order_clz);
			dh.stateImg.setVisibility(View.VISIBLE);
			
		}else if(entity.state == 4){
			
			dh.stateImg.setImageResource(R.drawable.order_ywc);
			dh.stateImg.setVisibility(View.VISIBLE);
			
		}else if(entity.state == 5){
			
			dh.stateImg.setImageResource(R.drawable.order_unpaid);
			dh.stateImg.setVisibility(View.VISIBLE);
			
		}else if(entity.state == 6){
			
			dh.stateImg.setImageResource(R.drawable.order_tjz);
			dh.stateImg.setVisibility(View.VISIBLE);
			
		}else if(entity.state == 7){
			
			dh.stateImg.setImageResource(R.drawable.order_refunding);
			dh.stateImg.setVisibility(View.VISIBLE);
			
		}else{
			dh.stateImg.setVisibility(View.GONE);
		}
		
		dh.tvOrder.setText("订单号: "+entity.order_no );
		// A null title leaves whatever text the view already holds.
		if(entity.title != null){
			dh.tvTitle.setText(entity.title );
		}
		dh.tvPrice.setText(ToolsUtil.showMoney(entity.total_fee));
		// A null create_time likewise leaves the date text unchanged.
		if(entity.create_time != null){
			dh.tvTime.setText("订单日期："+DateUtils.formatChatDate(entity.create_time,true));
		}
		
		// The state text is shown only when it is neither null nor empty; otherwise the view is
		// collapsed with GONE.
		if(entity.state_str != null && !"".equals(entity.state_str)){
			dh.tvStateStr.setVisibility(View.VISIBLE);
			dh.tvStateStr.setText(entity.state_str);
		}else{
			dh.tvStateStr.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class DataHolder{
		TextView tvTitle ;
		TextView tvPrice ;
		TextView tvTime ; 
		TextView tvOrder ; 
		TextView tvStateStr ;
		ImageView stateImg ;
	}
	
}
