/*
 * Shows each HealthBasicInfo as a row with its name and a nested GridView of its DiseaseInfo list,
 * drawn by HealthBasicInfoViewGridAdapter with gridCol columns. On each bind the row removes
 * entries with code -1 from info.dlist and passes the list to the grid adapter, which appends its
 * own code -1 entry, so each grid ends with one such cell. The grid is tagged with its
 * HealthBasicInfo so the shared itemClick listener can find the row's data. Clicking the code -1
 * cell opens ModifyHealthHistoryActivity with a copy of the list, and clicking any other cell
 * toggles that cell's delete button.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.ModifyHealthHistoryActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthBasicInfo;
import com.garbevik.tuanxunHealth.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康信息展示
 */
public class HealthBasicInfoListAdapter extends BaseAdapter {

	private Context context;
	 private List<HealthBasicInfo> list;
	 private View.OnClickListener deleteHandler;
	 private int gridCol;
	 private int maxWidth;
	 
	public HealthBasicInfoListAdapter(Context context, List<HealthBasicInfo> list,View.OnClickListener deleteHandler,int gridCol,int maxWidth){
		this.context=context;
		this.deleteHandler=deleteHandler;
		this.gridCol=gridCol;
		this.maxWidth=maxWidth;
		setData(list);
    }
    /**
     * A null list is replaced by an empty one so that getCount, addData and clearData have a list
     * to work on.
     */
    public void setData(List<HealthBasicInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HealthBasicInfo>();
		}
    }
    /**
     * Appends to the held list without notifying, so the caller must trigger the redraw.
     */
    public void addData(List<HealthBasicInfo> list) {
		if (list != null) {
			this.list.addAll(list);
		}
    }
    public void clearData() {
		this.list.clear();
		this.notifyDataSetChanged();
    }
    public void removeData(long code){
    	setData(list);
    	this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
		return list.size();
    }
    @Override
    public HealthBasicInfo getItem(int pos) {
    	return list.get(pos);
    }
    @Override
    public long getItemId(int pos) {
    	return 0;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
		DataHolder dh = null;
		if (view == null) {
		    dh = new DataHolder();
		    view = LayoutInflater.from(context).inflate(R.layout.health_basic_info_listview_item, null);		   
		    dh.tvName = (TextView) view.findViewById(R.id.health_basic_info_listview_item_name);
		    dh.gridView = (GridView) view.findViewById(R.id.health_basic_info_listview_item_grid);
		    // Column count and click listener are set only when a row is inflated, because they
		    // are the same for every item.
		    dh.gridView.setNumColumns(gridCol);
		    dh.gridView.setOnItemClickListener(itemClick);
		    view.setTag(dh);
		} else {
		    dh = (DataHolder) view.getTag();
		}
		HealthBasicInfo info=getItem(position);
		// The tag is set even when the item is null, so a recycled grid never keeps the previous
		// row's info.
		dh.gridView.setTag(info);
		if(info!=null){
			dh.tvName.setText(info.name);
			HealthBasicInfoViewGridAdapter gridAdapter;
			// Removes every code -1 entry, including one appended by a different grid adapter's
			// marker, so the list holds none before setData appends exactly one.
			removeAddMarkers(info.dlist);
			// A recycled row rebinds its existing grid adapter through setData instead of building
			// a new one.
			if(dh.gridView.getAdapter()!=null&&dh.gridView.getAdapter() instanceof HealthBasicInfoViewGridAdapter){
				gridAdapter=(HealthBasicInfoViewGridAdapter)dh.gridView.getAdapter();
				gridAdapter.setData(info.dlist);
			}else{
				gridAdapter=new HealthBasicInfoViewGridAdapter(context,info.dlist,deleteHandler,maxWidth);
				dh.gridView.setAdapter(gridAdapter);
			}
			// Runs after every bind, because the number of cells changes from row to row.
			ToolsUtil.setGridViewHeightBasedOnChildren(dh.gridView,0,gridCol,0.0f);
		}
    	 return view;
    }

    private AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	try{
		    	HealthBasicInfo info = (HealthBasicInfo) parent.getTag();
		    	HealthBasicInfoViewGridAdapter adapter = (HealthBasicInfoViewGridAdapter) parent.getAdapter();
		    	// position can index info.dlist directly because the grid adapter holds that same
		    	// list object, marker included.
		    	DiseaseInfo diseaseinfo = info.dlist.get(position);
		    	if (diseaseinfo != null&&diseaseinfo.code == -1) {
		    		// The Bundle gets an ArrayList copy of the list, which still ends with the
		    		// code -1 marker.
		    		ArrayList<DiseaseInfo> list=new ArrayList<DiseaseInfo>();
	    			list.addAll(info.dlist);
	    			Intent it = new Intent(context, ModifyHealthHistoryActivity.class);
	    			Bundle b = new Bundle();
	    			b.putSerializable("list", list);
	    			b.putInt("type",info.code);
					b.putString("name", info.name);
					it.putExtras(b);
	    			context.startActivity(it);
	    		} else {
	    			// Flips the flag and redraws only this grid, which then shows or hides the
	    			// cell's delete button.
	    			diseaseinfo.showDelete = diseaseinfo.showDelete ? false : true;
	    			adapter.notifyDataSetChanged();
	    		}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
		}
	    };
	    
    private void removeAddMarkers(List<DiseaseInfo> dlist) {
		if (dlist == null) {
			return;
		}
		// Walking backwards means removing index i never shifts an entry that has not been checked
		// yet; a forward pass over [-1, -1] would skip the second entry.
		for (int i = dlist.size() - 1; i >= 0; i--) {
			DiseaseInfo d = dlist.get(i);
			if (d != null && d.code == -1) {
				dlist.remove(i);
			}
		}
    }

    class DataHolder {
		TextView tvName;
		GridView gridView;
    }
}
