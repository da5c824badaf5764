/*
 * Presents the same ListProject as an expandable list: each DetermineP group becomes a header with
 * its office name, and each of its Charge items becomes a child row. Group headers reuse the
 * adapter_determine_project layout but hide its nested ListView, because getChildView draws the
 * children instead. Child rows show name, price, an optional warning and a delete area whose click
 * hands CHARGE_ID to the ICoallBack. A spacer view is shown under the very last child of the last
 * group. Ids are plain positions, and hasStableIds reports false.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.Charge;
import com.garbevik.tuanxunHealth.ui.pme.bean.DetermineP;
import com.garbevik.tuanxunHealth.ui.pme.bean.ICoallBack;
import com.garbevik.tuanxunHealth.ui.pme.bean.ListProject;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;

public class ExpandableAdapters extends BaseExpandableListAdapter {
    private ListProject list;// 数据源
    private ICoallBack mIcoallBack;

    /**
     * Replaces the data without notifying; callers refresh the list themselves.
     */
    public void serList(ListProject list) {
        this.list = list;
    }

    /**
     * The context is accepted but not kept; inflation goes through APP.mInflater.
     */
    public ExpandableAdapters(ListProject list, ICoallBack coallBack, Context context) {
        this.list = list;
        mIcoallBack = coallBack;
    }

    @Override
    public int getGroupCount() {
        return list.getList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the charge list of the group at groupPosition.
        return list.getList().get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.getList().get(groupPosition);
    }

    @Override
    public Charge getChild(int groupPosition, int childPosition) {
        return list.getList().get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which the list tolerates because hasStableIds is false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = APP.mInflater.inflate(R.layout.adapter_determine_project, null);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_Tile);
            holder.listView = (ListView) convertView.findViewById(R.id.lv_listView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        DetermineP mapDeterminP = (DetermineP) getGroup(groupPosition);
        holder.title.setText(mapDeterminP.getOFFICE_NAME());
        // The nested list in this shared layout would duplicate the children, so it is hidden on
        // every bind.
        holder.listView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = APP.mInflater.inflate(R.layout.adapter_project, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_Tile);
            holder.price = (TextView) convertView.findViewById(R.id.text_price);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.img_Delete_layout);
            holder.info = (TextView) convertView.findViewById(R.id.text_info);
            holder.view = (View) convertView.findViewById(R.id.view_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Charge map = getChild(groupPosition, childPosition);
        String temp = map.getCHARGE_DELETE();
        // Here a delete flag of "0" hides the delete area and any other value shows it. Both
        // branches set visibility, so recycled rows never keep a stale state.
        if ("0".equals(temp)) {
            holder.delete.setVisibility(View.INVISIBLE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }

        holder.title.setText(map.getCHARGE_NAME());
        holder.price.setText("￥" + map.getCHARGE_PRICE());
        // Only the literal "null" is mapped to "". A real null passes through, and
        // TextUtils.isEmpty below treats it as empty as well.
        String sinfo = "null".equals(map.getCHARGE_WARNING()) ? "" : map.getCHARGE_WARNING();

        // Only the last group touches the spacer. With 3 groups and 4 children in group 2, child 3
        // of that group shows it and children 0 to 2 hide it.
        if (groupPosition == (getGroupCount() - 1)) {
            if (childPosition == (getChildrenCount(groupPosition) - 1)) {
                holder.view.setVisibility(View.VISIBLE);
            } else {
                holder.view.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(sinfo)) {
            holder.info.setVisibility(View.VISIBLE);
        } else {
            holder.info.setVisibility(View.GONE);
        }
        holder.info.setText(sinfo);
        // The listener is set again on every call so a recycled child deletes the charge it now
        // shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIcoallBack.onDelete(map.getCHARGE_ID());
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as selectable so the expandable list can deliver child
        // clicks.
        return true;
    }

    class GroupViewHolder {
        TextView title;
        ListView listView;
    }

    class ViewHolder {
        TextView title, price;
        LinearLayout delete;
        TextView info;
        View view;

    }

}
