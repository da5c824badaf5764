/*
 * Presents health types as grid cells showing each name, with one cell marked by selectIndex.
 * setSelectIndex stores the index and always redraws. getView picks each cell's background from
 * whether its name is empty and whether it is selected.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthType;

import java.util.ArrayList;

public class SportTypeGridAdapter extends BaseAdapter {

    /**
     * Position of the selected cell; -1 marks none. The field is public, and writing it directly
     * skips the redraw that setSelectIndex performs.
     */
    public int selectIndex = -1;

    private Context context;

    private ArrayList<HealthType> healthTypes;

    /**
     * A null list becomes an empty one, so the grid shows zero cells instead of failing.
     */
    public SportTypeGridAdapter(Context context, ArrayList<HealthType> healthTypes) {
        this.context = context;
        this.healthTypes = healthTypes;
        if (this.healthTypes == null) {
            this.healthTypes = new ArrayList<HealthType>();
        }
    }

    public int getCount() {
        return healthTypes.size();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    public HealthType getItem(int position) {
        return healthTypes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sport_type_grid_item, null);
            holder = new DataHolder();
            holder.name = (TextView) convertView.findViewById(R.id.sport_type_grid_item_name);
            convertView.setTag(holder);
        } else {
            holder = (DataHolder) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.bg_green_white);
        HealthType type = healthTypes.get(position);
        // A type with an empty name renders as a blank cell with the pressed background, the same
        // one a selected cell gets, and selectIndex has no effect on it.
        if (TextUtils.isEmpty(type.name)) {
            holder.name.setText("");
            convertView.setBackgroundResource(R.drawable.common_textview_bg_pressed);
        } else {
            holder.name.setText(type.name);
            // The background is set on every bind, so a recycled cell loses any earlier selection
            // state.
            if (selectIndex == position) {
                convertView.setBackgroundResource(R.drawable.common_textview_bg_pressed);
            } else {
                convertView.setBackgroundResource(R.drawable.common_textview_bg);
            }
        }
        return convertView;
    }

    class DataHolder {

        TextView name;

    }

}
