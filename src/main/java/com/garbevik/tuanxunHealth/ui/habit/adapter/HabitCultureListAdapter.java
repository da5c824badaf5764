/*
 * Shows HabitInfo entries as rows with a title, an icon loaded through Universal Image Loader, and
 * a join button whose look depends on the habit's state. A null list becomes empty. One click
 * listener is shared by the row layout and the join button. The layout carries its Integer
 * position as its tag and the button carries the HabitInfo itself, so the handler gets a different
 * tag type depending on which view was clicked. Passing a null listener hides the join button on
 * every row.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HabitCultureListAdapter extends BaseAdapter {
	private Context context;
	private List<HabitInfo> list;
	
	private View.OnClickListener clickHandler;

    public HabitCultureListAdapter(Context context, List<HabitInfo> list, View.OnClickListener clickHandler){
        this.context = context;
        this.list = list;
        if (this.list==null){
            this.list = new ArrayList<HabitInfo>();
        }
        this.clickHandler = clickHandler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HabitInfo getItem(int position) {
    	return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dh;
        if (convertView==null){
            dh = new DataHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.habit_culture_listview_item, null);
            dh.rLayout = (RelativeLayout) convertView.findViewById(R.id.habit_culture_listview_item_layout);
            dh.layout = (LinearLayout) convertView.findViewById(R.id.habit_culture_listview_item_row_layout);
            dh.title = (TextView)convertView.findViewById(R.id.habit_culture_listview_item_title);
            dh.img = (ImageView)convertView.findViewById(R.id.habit_culture_listview_item_img);
            dh.joinBtn = (TextView) convertView.findViewById(R.id.habit_culture_listview_item_join);
            // Listeners are attached only when a view is first inflated, and recycled views keep
            // the same shared handler.
            dh.joinBtn.setOnClickListener(clickHandler);
            dh.layout.setOnClickListener(clickHandler);
            convertView.setTag(dh);
        }else{
            dh = (DataHolder)convertView.getTag();
        }
        // Both views are made visible on each bind, so they start in a known state before the
        // checks below. This covers a button hidden because the listener is null and a layout
        // hidden elsewhere.
        dh.joinBtn.setVisibility(View.VISIBLE);
        dh.rLayout.setVisibility(View.VISIBLE);
        dh.layout.setTag(position);
        HabitInfo info = list.get(position);
        // The button's tag is the HabitInfo object, not the position, and it is replaced on each
        // bind.
        dh.joinBtn.setTag(info);
        dh.position = position;
        if (position==(getCount()-1)){
        }else{
        }
        


    	dh.title.setText(info.name);
    	// The image loader fetches info.icon into the ImageView, using the habit icon display
    	// options from ImageUtils.
    	ImageLoader.getInstance().displayImage(info.icon, dh.img, ImageUtils.getOptionsHabitIcon());
    	
    	// States 1 and 2 share the grey background and white text and differ only in their label.
    	// Any other value, including 0, gets the join background and a color state list for its
    	// text.
    	if (info.state==1){
    		//已添加
    		dh.joinBtn.setBackgroundResource(R.drawable.common_green_grey_checkbox_bg_normal);
    		dh.joinBtn.setText(context.getResources().getString(R.string.had_join));
    		dh.joinBtn.setTextColor(context.getResources().getColor(R.color.white));
    	}else if (info.state==2){
    		//已形成
    		dh.joinBtn.setBackgroundResource(R.drawable.common_green_grey_checkbox_bg_normal);
    		dh.joinBtn.setText(context.getResources().getString(R.string.has_formed_short));
    		dh.joinBtn.setTextColor(context.getResources().getColor(R.color.white));
    	}else{
    		//可添加
    		dh.joinBtn.setBackgroundResource(R.drawable.join_btn_bg);
    		dh.joinBtn.setText(context.getResources().getString(R.string.add_join));
    		dh.joinBtn.setTextColor(context.getResources().getColorStateList(R.color.green_white_textview_color));
    	}
    	
    	// This check runs after the styling, so when there is no click listener the button is
    	// hidden whatever its state.
    	if (clickHandler==null){
    		dh.joinBtn.setVisibility(View.GONE);
    	}
        
        return convertView;
    }

    public class DataHolder {
        public TextView title;
        public TextView joinBtn;
        public ImageView img;
        public RelativeLayout rLayout;
        public LinearLayout layout;
        public int position;
    }
}
