/*
 * Binds MyFocusDoc entries to rows showing a head image, name, job name, hospital and description,
 * with a divider between rows. A null input list becomes an empty one, and positions index it
 * directly. Rows are recycled through a DataHolder stored in the view tag. Each call loads the
 * image through the shared ImageLoader, sets the texts and then decides the divider from the row's
 * position.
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
import com.garbevik.tuanxunHealth.ui.set.bean.MyFocusDoc;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFocusDocListAdapter extends BaseAdapter{

	private Context context ;
	private List<MyFocusDoc> list;
	
	/**
	 * The given list is stored as is, not copied; null is replaced with an empty ArrayList so
	 * getCount is 0.
	 */
	public MyFocusDocListAdapter(Context context,List<MyFocusDoc> list){
		this.context = context ;
		this.list = list ; 
		if(this.list == null){
			this.list = new ArrayList<MyFocusDoc>() ; 
		}
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyFocusDoc getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DataHolder dh ; 
		// A new row is inflated once and its child views are cached in the holder; later calls
		// reuse it via getTag.
		if(convertView == null){
			dh = new DataHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.my_focus_doc_listview_item, null) ; 
			
			dh.headImg = (ImageView)convertView.findViewById(R.id.my_focus_doc_listivew_item_head) ;
			dh.tvName = (TextView)convertView.findViewById(R.id.my_focus_doc_listivew_item_name) ;
			dh.tvJobName = (TextView)convertView.findViewById(R.id.my_focus_doc_listivew_item_jobname) ;
			dh.tvHostpial = (TextView)convertView.findViewById(R.id.my_focus_doc_listivew_item_hospital) ;
			dh.tvDes = (TextView)convertView.findViewById(R.id.my_focus_doc_listivew_item_des) ;
			dh.priceBtn1 = (Button) convertView.findViewById(R.id.my_focus_doc_listivew_item_btn1);
			dh.priceBtn2 = (Button) convertView.findViewById(R.id.my_focus_doc_listivew_item_btn2);
			dh.line =  convertView.findViewById(R.id.my_focus_doc_listivew_item_line);
			convertView.setTag(dh) ;
		}else{
			dh = (DataHolder)convertView.getTag() ; 
		}
		MyFocusDoc entity = list.get(position) ;
		

		//显示图片
			ImageLoader.getInstance().displayImage(entity.head, dh.headImg, ImageUtils.getOptionsHead());
		
		//显示其他属性
		dh.tvName.setText(entity.name );
		dh.tvJobName.setText(entity.jobName);
		dh.tvHostpial.setText(entity.hospital);
		dh.tvDes.setText(entity.des );
		
		//显示线
		if(position == list.size() - 1){
			// The last row hides its divider and every other row shows it. Both branches set
			// visibility, so a recycled row always ends up in the right state. With four entries,
			// rows 0 to 2 show the line and row 3 hides it.
			dh.line.setVisibility(View.GONE);
		}else{
			dh.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Per-row view cache; the two price buttons are looked up along with the rest when the row is
	 * first inflated.
	 */
	class DataHolder{
		ImageView headImg ; 
		TextView tvName ;
		TextView tvJobName ; 
		TextView tvHostpial;
		TextView tvDes ; 
		Button priceBtn1 ;
		Button priceBtn2 ; 
		View line ; 
	}
	
}
