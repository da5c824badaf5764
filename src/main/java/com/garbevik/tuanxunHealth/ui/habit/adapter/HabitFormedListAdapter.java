/*
 * Lists HabitInfo entries with a title, an icon and the follower count. A null list becomes empty.
 * On each bind the optional views are hidden first, and then the ones this adapter fills are shown
 * again, so a recycled row never keeps another row's visibility. The experts and members views are
 * found and hidden but are never filled here.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HabitFormedListAdapter extends BaseAdapter {
	private Context context;
	private List<HabitInfo> list;

    public HabitFormedListAdapter(Context context, List<HabitInfo> list){
        this.context = context;
        this.list = list;
        if (this.list==null){
            this.list = new ArrayList<HabitInfo>();
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.habit_formed_listview_item, null);
            dh.space = convertView.findViewById(R.id.habit_formed_listview_item_space);
            dh.rLayout = (RelativeLayout) convertView.findViewById(R.id.habit_formed_listview_item_layout);
            dh.title = (TextView)convertView.findViewById(R.id.habit_formed_listview_item_title);
            dh.users = (TextView)convertView.findViewById(R.id.habit_formed_listview_item_users);
            dh.experts = (TextView)convertView.findViewById(R.id.habit_formed_listview_item_experts);
            dh.members = (TextView)convertView.findViewById(R.id.habit_formed_listview_item_members);
            dh.img = (ImageView)convertView.findViewById(R.id.habit_formed_listview_item_img);
            convertView.setTag(dh);
        }else{
            dh = (DataHolder)convertView.getTag();
        }
        // These four views are hidden first. The rLayout and users views are shown again below,
        // while experts and members stay hidden.
        dh.rLayout.setVisibility(View.GONE);
        dh.users.setVisibility(View.GONE);
        dh.experts.setVisibility(View.GONE);
        dh.members.setVisibility(View.GONE);
        HabitInfo info = list.get(position);
        dh.position = position;
        // The spacer appears only above the first row. Every other position hides it, including
        // recycled views that once held position 0.
        if (position==0){
        	dh.space.setVisibility(View.VISIBLE);
        }else{
        	dh.space.setVisibility(View.GONE);
        }
        dh.rLayout.setVisibility(View.VISIBLE);
        dh.title.setText(info.name);

    	// The follower count is joined to a fixed text suffix, so a followernum of 12 gives "12"
    	// followed by that suffix.
    	dh.users.setText(info.followernum + "\u4eba\u5728\u575a\u6301");
    	dh.users.setVisibility(View.VISIBLE);
    	
    	// The icon loads through the shared ImageLoader instance, using the habit icon options.
    	ImageLoader.getInstance().displayImage(info.icon, dh.img, ImageUtils.getOptionsHabitIcon());
        return convertView;
    }

    public class DataHolder {
        public TextView title;
        public TextView users;
        public TextView experts;
        public TextView members;
        public ImageView img;
        public RelativeLayout rLayout;
        public View space;
        public int position;
    }
}
