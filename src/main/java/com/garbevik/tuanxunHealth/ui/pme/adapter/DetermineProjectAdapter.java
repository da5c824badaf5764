/*
 * Shows one row per DetermineP group from a ListProject. Each row holds the office name and a
 * nested ListView of that group's Charge items. Each bind builds a fresh AdapterProject for the
 * nested list and hands it the same ICoallBack, so delete taps in any group reach one callback.
 * Tapping a nested item opens PmeProjectDetailsActivity with that charge's name, id and
 * introduction.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.PmeProjectDetailsActivity;
import com.garbevik.tuanxunHealth.ui.pme.bean.Charge;
import com.garbevik.tuanxunHealth.ui.pme.bean.DetermineP;
import com.garbevik.tuanxunHealth.ui.pme.bean.ICoallBack;
import com.garbevik.tuanxunHealth.ui.pme.bean.ListProject;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;
import com.garbevik.tuanxunHealth.ui.pme.util.Utility;

public class DetermineProjectAdapter extends BaseAdapter {
    private ListProject list;// 数据源
    private ICoallBack mIcoallBack;
    private Context mContext;

    public DetermineProjectAdapter(ListProject list, ICoallBack coallBack, Context context) {
        this.list = list;
        mContext = context;
        mIcoallBack = coallBack;
    }

    /**
     * Swaps the ListProject without notifying; the caller triggers the redraw.
     */
    public void serList(ListProject list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Counts the groups, not the charges inside them.
        return list.getList().size();// 这里是返回数据的数目
    }

    @Override
    public Object getItem(int position) {
        return list.getList().get(position);// 返回的是某个位置上的数据
    }

    @Override
    public long getItemId(int position) {
        return position;// 返回的是当前position
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = APP.mInflater.inflate(R.layout.adapter_determine_project, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_Tile);
            holder.listView = (ListView) convertView.findViewById(R.id.lv_listView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetermineP mapDeterminP = (DetermineP) getItem(position);

        holder.title.setText(mapDeterminP.getOFFICE_NAME());
        // Because a new adapter is created on each bind, a recycled row always shows the current
        // group's charges rather than the previous group's.
        AdapterProject adapter = new AdapterProject(mapDeterminP.getList(), mIcoallBack, mContext);
        holder.listView.setAdapter(adapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the charge from the nested list's own adapter, so position here is the
                // index within the group, not within the outer list.
                Charge map = (Charge) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, PmeProjectDetailsActivity.class);
                intent.putExtra("Name", map.getCHARGE_NAME());
                intent.putExtra("Id", map.getCHARGE_ID());
                intent.putExtra("Info", map.getCHARGE_INTRO());
                // From this screen the Add extra is always 0.
                intent.putExtra("Add", 0);
                mContext.startActivity(intent);
            }
        });
        // Runs after setAdapter so the height is worked out from the rows just bound.
        Utility.setListViewHeightBasedOnChildren(holder.listView);
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        ListView listView;
    }

}
