/*
 * Lists exam persons; each row shows a real name and a line built from the sex, marital and
 * pregnancy codes. Every row's edit button uses one click handler passed in by the caller. The row
 * position is stored in the button's tag so that handler can tell which person was tapped. The
 * backing list is never null after construction or setData, so getCount and addData can use it
 * directly.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExamPersonItemInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class PmeExamPersoinListAdapter extends BaseAdapter {
    private Context context;
    private List<PmeExamPersonItemInfo> list;
    private View.OnClickListener clickHandler;

    /**
     * These are lookup tables for the codes. Sex and marriage codes index them from 1, while the
     * pregnancy code indexes from 0.
     */
    private final CharSequence items[] = { "男", "女", "保密" };
    private final CharSequence marrys[] = { "未婚", "已婚" };
    private final CharSequence pregnantStatus[] = { "未怀孕", "怀孕中" };
    public PmeExamPersoinListAdapter(Context context, List<PmeExamPersonItemInfo> list,
            View.OnClickListener clickHandler) {
        this.context = context;
        this.list = list;
        if (this.list == null) {
            this.list = new ArrayList<PmeExamPersonItemInfo>();
        }
        this.clickHandler = clickHandler;
    }

    /**
     * A null or empty list is replaced by a new ArrayList, which also gives addData a mutable list
     * to append to.
     */
    public void setData(List<PmeExamPersonItemInfo> data) {
        this.list = data;
        if (CollectionsUtils.isEmpty(list)) {
            list = new ArrayList<PmeExamPersonItemInfo>();
        }
    }

    /**
     * Appends in place without notifying; the caller refreshes the view.
     */
    public void addData(List<PmeExamPersonItemInfo> data) {
        if (!CollectionsUtils.isEmpty(data)) {
            this.list.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PmeExamPersonItemInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dh;
        if (convertView == null) {
            dh = new DataHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pme_exam_person_listview_item, null);
            dh.tvName = (TextView) convertView.findViewById(R.id.pme_exam_person_listview_item_name);
            dh.tvInfo = (TextView) convertView.findViewById(R.id.pme_exam_person_listview_item_info);
            dh.ivEdit = (TextView) convertView.findViewById(R.id.pme_exam_person_listview_item_edit);
            dh.line = convertView.findViewById(R.id.pme_exam_person_listview_item_line);
            // The handler is attached once, at inflation; only the tag set during binding changes
            // from row to row.
            dh.ivEdit.setOnClickListener(clickHandler);
            convertView.setTag(dh);
        } else {
            dh = (DataHolder) convertView.getTag();
        }
        PmeExamPersonItemInfo info = getItem(position);
        if (info != null) {
            dh.tvName.setText(info.real_name);
            StringBuffer str = new StringBuffer();
            String dspace = "    ";
            // For example, sex 2, marry 2 and child 1 give "女    已婚    怀孕中", with four spaces
            // between the parts. Sex 1 and marry 1 give "男    未婚    ", with no pregnancy part
            // after the trailing spaces.
            str.append(items[info.sex-1]);
            str.append(dspace);
            str.append(marrys[info.marry-1]);
            str.append(dspace);
            // Pregnancy status is added only for sex code 2.
            if (info.sex == 2) {
                str.append(pregnantStatus[info.child]);
            }
            dh.tvInfo.setText(str.toString());
            dh.position = position;
            // The same handler serves every row, so this tag is how clickHandler learns the row
            // position.
            dh.ivEdit.setTag(position);
        }
        // The divider under the last row is hidden. Both branches set visibility, so recycled rows
        // show the right state.
        if (position == list.size() - 1) {
            dh.line.setVisibility(View.GONE);
        } else {
            dh.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class DataHolder {
        public TextView tvName;
        public TextView tvInfo;
        public TextView ivEdit;
        public View line;
        public int position;
    }
}
