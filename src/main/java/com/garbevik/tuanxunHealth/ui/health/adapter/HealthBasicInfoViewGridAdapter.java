/*
 * Binds a DiseaseInfo list to grid cells that show each disease name, plus one trailing code -1
 * entry drawn as an add icon instead of a name. setData moves this adapter's own marker instance
 * to the end of the list it is given and redraws, so the marker stays last after every rebind.
 * Each cell's delete button carries its DiseaseInfo as a tag and calls the shared deleteHandler.
 * The button is visible only while that item's showDelete is set.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;
import com.garbevik.tuanxunHealth.view.FontFitTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康信息
 */
public class HealthBasicInfoViewGridAdapter extends BaseAdapter {

	private  List<DiseaseInfo> list;
	private Context context;
	private View.OnClickListener deleteHandler;
	private int maxWidth;
	/**
	 * The marker is created once per adapter, so every setData call reuses the same instance.
	 */
	private DiseaseInfo info;
	
	public HealthBasicInfoViewGridAdapter(Context context, List<DiseaseInfo> list,View.OnClickListener deleteHandler,int maxWidth) {
		this.context = context;
		this.list = list;
		this.deleteHandler=deleteHandler;
		info=new DiseaseInfo();
		info.code=-1;
		this.maxWidth=maxWidth;
		setData(list);
	}
	
	public void setData(List<DiseaseInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<DiseaseInfo>();
		}
		// Removing before adding keeps a single copy when setData is called again with the same
		// list. The list passed in is changed in place.
		this.list.remove(info);
		this.list.add(info);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public DiseaseInfo getItem(int pos) {
		return list.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		DataHolder dh;
		if (view == null) {
			dh = new DataHolder();
			view = LayoutInflater.from(context).inflate(R.layout.health_basic_info_view_grid_item, null);
			dh.name = (FontFitTextView) view.findViewById(R.id.health_basic_info_view_grid_item_name);
			dh.img= (ImageView) view.findViewById(R.id.health_basic_info_view_grid_item_add);
			dh.delete= (ImageView) view.findViewById(R.id.health_basic_info_view_grid_item_delete);
			// The handler is attached only once per cell; the item it acts on comes from the tag,
			// which is refreshed on every bind.
			dh.delete.setOnClickListener(deleteHandler);
			view.setTag(dh);
		} else {
			dh = (DataHolder) view.getTag();
		}
		dh.name.setMaxTextSize(16);
		dh.name.setMaxW(maxWidth);
		// Visibility is reset on every bind so a recycled cell, such as a former marker cell or
		// one with its delete button shown, starts from the defaults.
		dh.img.setVisibility(View.GONE);
		dh.name.setVisibility(View.VISIBLE);
		dh.delete.setVisibility(View.GONE);
		DiseaseInfo item = list.get(position);
		dh.delete.setTag(item);
		if (item != null) {
			if (item.code==-1) {
				dh.img.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the name view's space in the layout, so the marker cell is laid
				// out like the other cells.
				dh.name.setVisibility(View.INVISIBLE);
				dh.name.setText(R.string.app_name);
			} else {
				dh.name.setText(item.name);
			}
			// The delete button can also show on the marker cell if its showDelete is set.
			if (item.showDelete)
				dh.delete.setVisibility(View.VISIBLE);
		} else {
			dh.name.setText("");
		}
		return view;
	}

	class DataHolder {
		FontFitTextView name;
    	ImageView img;
    	ImageView delete;
	}
}
