/*
 * Renders a list of strings as grid cells and highlights the cell whose position equals curId.
 * Callers move the highlight with setSelectedId, which triggers a redraw. getView reuses recycled
 * cells through a ViewHolder kept in the view tag and restyles each cell on every bind.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

import java.util.List;

public class PhysicalDepartGridAdapter extends BaseAdapter {

    private List<String> list;

    private Context mContext;
    /**
     * Position of the highlighted cell, compared with position in getView; -1, the default,
     * matches no cell.
     */
    private int curId = -1;

    public PhysicalDepartGridAdapter(Context context, List<String> list, int curId) {
        mContext = context;
        this.list = list;
        this.curId = curId;
    }

    /**
     * Skips notifyDataSetChanged when the id is unchanged, so repeated taps on the same cell cause
     * no redraw.
     */
    public void setSelectedId(int id) {
        if (curId != id) {
            curId = id;
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Any exception from the list, such as one for an out-of-range position, is swallowed and null
     * is returned instead.
     */
    public String getItem(int position) {
        String res = null;
        try {
            res = list.get(position);
        } catch (Exception e) {
        }
        return res;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Passing a null convertView forces a freshly inflated cell that no grid has recycled.
     */
    public View getNewView(int pos) {
        return getView(pos, null, null);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.physical_depart_grid_item, null);
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.physical_depart_grid_item_layout);
            holder.name = (TextView) convertView.findViewById(R.id.physical_depart_grid_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = list.get(position);
        // Both branches set background and text color because a recycled cell may carry the other
        // state; for a null string neither is set, so the cell keeps its earlier styling.
        if (str != null) {
            if (curId == position) {
                holder.layout.setBackgroundResource(R.drawable.nav_btn_click);
                holder.name.setTextColor(mContext.getResources()
                        .getColor(R.color.white));
            } else {
                holder.layout.setBackgroundResource(R.drawable.btn_nav_btn);
                holder.name
                        .setTextColor(mContext
                                .getResources()
                                .getColorStateList(
                                        R.drawable.main_meeting_menu_grid_text_seleced_color));
            }
        }
        holder.name.setText(str);
        return convertView;
    }

    public class ViewHolder {
        LinearLayout layout;

        TextView name;
    }

    public void setMsgCount() {
        notifyDataSetChanged();
    }
}
