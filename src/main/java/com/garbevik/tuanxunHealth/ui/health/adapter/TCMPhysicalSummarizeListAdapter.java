/*
 * Lists the summary items of a TCM physical exam report, each row showing a title and its content
 * text. Rows are inflated once and their two TextViews are cached in a holder on the view tag.
 * Both texts are rewritten on every bind, so recycled rows show only the current item.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportSummarize;

import java.util.ArrayList;
import java.util.List;

public class TCMPhysicalSummarizeListAdapter extends BaseAdapter {
    private List<TCMPhyExamReportSummarize> list;

    private Context context;

    /**
     * A null list is swapped for an empty one, so the list simply shows no rows.
     */
    public TCMPhysicalSummarizeListAdapter(Context context, List<TCMPhyExamReportSummarize> list) {
        this.context = context;
        this.list = list;
        if (this.list == null) {
            this.list = new ArrayList<TCMPhyExamReportSummarize>();
        }
    }

    public int getCount() {
        return list.size();
    }

    public TCMPhyExamReportSummarize getItem(int position) {
        return list.get(position);
    }

    /**
     * Every row reports the same id of 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dh;
        if (convertView == null) {
            dh = new DataHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tcm_physical_summarize_view_listview_item, null);
            dh.content = (TextView) convertView
                    .findViewById(R.id.tcm_physical_summarize_view_listview_item_content);
            dh.title = (TextView) convertView
                    .findViewById(R.id.tcm_physical_summarize_view_listview_item_title);
            convertView.setTag(dh);
        } else {
            dh = (DataHolder) convertView.getTag();
        }
        // Item fields are read without a null check, so each list element must be non-null.
        TCMPhyExamReportSummarize info = list.get(position);
        dh.content.setText(info.content);
        dh.title.setText(info.title);
        return convertView;
    }

    class DataHolder {

        TextView content;

        TextView title;
    }

}
