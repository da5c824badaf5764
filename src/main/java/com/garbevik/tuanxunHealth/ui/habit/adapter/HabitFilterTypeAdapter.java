/*
 * Displays HabitKindInfo categories as icon-and-name cells. In select mode it marks with a border
 * the one cell whose cate_code equals the stored selected id. The list is used as given and can be
 * swapped with setList. The selection changes through setSelectedId or through onClick, which
 * reads the HabitKindInfo from the clicked view's tag. Either way only the stored id changes, and
 * the borders follow the next time getView binds a row.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitKindInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class HabitFilterTypeAdapter extends BaseAdapter implements View.OnClickListener {
    private List<HabitKindInfo> list;
    private Context mContext;
    private long curId;
    private boolean selectMode = true;

    public class DataHolder {
        public TextView name;
        public ImageView photo;
        public ImageView photoBorder;
        public int position;
    }

    public HabitFilterTypeAdapter(Context mContext,List<HabitKindInfo> list, boolean selectMode) {
        this.mContext = mContext;
        this.list = list;
        this.selectMode = selectMode;
    }

    public void setList(List<HabitKindInfo> list) {
        this.list = list;
    }

    public int mSelPos = 0;

    public void setSelectedId(long id) {
        curId = id;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HabitKindInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Passes no convertView and no parent, so every call inflates a new item view.
     */
    public View getNewView(int position) {
    	return getView(position, null, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder holder;
        if (convertView == null) {
            holder = new DataHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.habit_type_filter_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.habit_type_filter_item_photo);
            holder.name = (TextView) convertView.findViewById(R.id.habit_type_filter_item_name);
            holder.photoBorder = (ImageView) convertView.findViewById(R.id.habit_type_filter_item_photo_border);
            convertView.setTag(holder);
        } else {
            holder = (DataHolder) convertView.getTag();
        }
        HabitKindInfo info = list.get(position);
        holder.name.setText(info.cate_name);

        holder.position = position;
        // The photo view carries its HabitKindInfo as its tag, which is the type onClick reads
        // back.
        holder.photo.setTag(info);

        ImageLoader.getInstance().displayImage(info.icon_link, holder.photo, ImageUtils.getOptionsHabitIcon());
        // Outside select mode, the border view's background and visibility are left as the layout
        // defines them. In select mode with curId 3, only the cell whose cate_code is 3 shows the
        // border.
        if (selectMode) {
        	holder.photoBorder.setBackgroundResource(R.drawable.mini_avatar_border);
        	if (curId == info.cate_code) {
                holder.photoBorder.setVisibility(View.VISIBLE);
            } else {
            	holder.photoBorder.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
    	// If the clicked view has no tag, or a tag of another type, the exception is caught and
    	// the selected id stays as it was.
    	try {
    		HabitKindInfo info = (HabitKindInfo) v.getTag();
    		setSelectedId(info.cate_code);
    	} catch (Exception e) {
    	}
    }
}
