/*
 * Shows report entries as list rows, each displaying the entry's NAME, with a divider under every
 * row except the last. setData swaps the backing list but does not notify the adapter, so callers
 * must refresh the list themselves afterward.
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
import com.garbevik.tuanxunHealth.ui.health.bean.ReportListResData;

import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter extends BaseAdapter {
    private List<ReportListResData> list;

    private Context context;

    public ReportListAdapter(Context context, List<ReportListResData> list) {
        this.context = context;
        setData(list);
    }

    /**
     * A null list is replaced with an empty one, so getCount and getView never see null.
     */
    public void setData(List<ReportListResData> list) {
        this.list = list;
        if (this.list == null) {
            this.list = new ArrayList<ReportListResData>();
        }
    }

    public int getCount() {
        return list.size();
    }

    public ReportListResData getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dh;
        if (convertView == null) {
            dh = new DataHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.popup_empty_listview_item, null);
            dh.tvContent = (TextView) convertView
                    .findViewById(R.id.popup_empty_listview_item_content);
            dh.line = convertView.findViewById(R.id.popup_empty_listview_item_line);
            convertView.setTag(dh);
        } else {
            dh = (DataHolder) convertView.getTag();
        }
        ReportListResData info = list.get(position);
        // When info is null or NAME is empty, the text is not set, so a reused row keeps the text
        // it last showed.
        if (info != null
                && !TextUtils.isEmpty(info.NAME)) {
            if (TextUtils.isEmpty(info.RPT_DATE)) {
                dh.tvContent.setText(info.NAME );
            } else {
                dh.tvContent.setText(info.NAME);
            }
        }
        // Hides the divider on the final row, so with 5 items only position 4 hides it. Visibility
        // is set in both branches because rows are recycled.
        if (position == getCount() - 1) {
            dh.line.setVisibility(View.GONE);
        } else {
            dh.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class DataHolder {
        View line;

        TextView tvContent;

    }

}
