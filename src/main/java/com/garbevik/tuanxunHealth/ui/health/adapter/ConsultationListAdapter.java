/*
 * Backs a list of ReportHistory entries, each drawn by a ConsultationItem that receives this
 * adapter, the entry, the shared click handler and its position. setData stores the incoming
 * entries in reverse order. The list form of addData puts each item at the front, so a batch lands
 * reversed ahead of the existing rows. setData and both addData methods rebuild mapDate, which
 * holds a formatted time label only for entries more than two minutes from the last labelled one.
 * Only the single-item addData and updateStatus call notifyDataSetChanged themselves.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;
import com.garbevik.tuanxunHealth.ui.health.view.ConsultationItem;
import com.garbevik.tuanxunHealth.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题列表适配
 */
public class ConsultationListAdapter extends BaseAdapter {
	
	private Context context;
	private List<ReportHistory> list;
	private View.OnClickListener clickHandler;
	public Map<String,String> mapDate=new HashMap<String, String>();
	
	public ConsultationListAdapter(Context context, List<ReportHistory> list, View.OnClickListener clickHandler) {
		this.context = context;
		this.clickHandler = clickHandler;
		setData(list);
	}
	
	public void setData(List<ReportHistory> list) {
		// The internal list is created once and then reused, so a caller's list is copied into it
		// rather than kept.
		if (this.list == null) {
			this.list = new ArrayList<ReportHistory>();
		}
		this.list.clear();
		if(list!=null)
		{
			// Copies from back to front: an input of [A, B, C] is stored as [C, B, A].
			for (int i = list.size() - 1; i >= 0; i--) {
				this.list.add(list.get(i));
			}
			getDateMap();
		}
	}
	
	public void addData(List<ReportHistory> data) {
		if (data != null) {
			for (ReportHistory item : data) {
				// Each item goes to index 0, so adding [D, E] in front of [C, B, A] gives [E, D,
				// C, B, A].
				list.add(0,item);
			}
			getDateMap();
		}
	}
	public void addData(ReportHistory item) {
		if (item != null) {
			list.add(item);
			getDateMap();
			notifyDataSetChanged();
		}
	}
	
	public void clear() {
		if (list == null) {
			list = new ArrayList<ReportHistory>();
		}
		list.clear();
	}
	
	public void updateStatus(String uuid,int status){
		// A null uuid skips both the search and the refresh. Otherwise only the first entry with a
		// matching uuid is changed.
		if(uuid!=null){
			for(ReportHistory item :list){
				if(item!=null&&TextUtils.equals(item.uuid, uuid)){
					item.status=status;
					break;
				}
			}
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReportHistory getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView =  new ConsultationItem(context);
		}
		ConsultationItem item=(ConsultationItem)convertView;
		item.adapter=this;
		item.refreshUI(list.get(position),clickHandler,position);
		return convertView;
	}	
	
	public void getDateMap() {
		mapDate.clear();
		long valChatDateNew;
		// Starting from 0 means the first entry with a parsable time always gets a label.
		long valChatDateOld=0;
		for(ReportHistory item :list){
			// Only times exactly 19 characters long, the length of the yyyy-MM-dd HH:mm:ss
			// pattern, are parsed.
			if(item!=null&&!TextUtils.isEmpty(item.create_time)&&item.create_time.length()==19){
				valChatDateNew=DateUtils.strToDate(item.create_time,"yyyy-MM-dd HH:mm:ss").getTime();
				// An entry is labelled only if it is more than 120000 ms away from the last
				// labelled time. For entries at 10:00:00, 10:01:30 and 10:03:00, the first and
				// third are labelled, because 10:01:30 is only 90 s after 10:00:00.
				if(Math.abs(valChatDateNew-valChatDateOld)>2*60*1000&&valChatDateNew>10)
				{
					valChatDateOld=valChatDateNew;
					// The label is stored under the uuid and, when the id is positive, also under
					// the id as text, so either key finds it.
					if(!TextUtils.isEmpty(item.uuid)){
						mapDate.put(item.uuid, DateUtils.formatChatDate(valChatDateNew,true));
					}
					if(item.id>0){
						mapDate.put(String.valueOf(item.id), DateUtils.formatChatDate(valChatDateNew,true));
					}
				}
			}
		}
	}
}
