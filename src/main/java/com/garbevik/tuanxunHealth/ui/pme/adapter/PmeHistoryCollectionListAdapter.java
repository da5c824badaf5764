/*
 * Builds a question list in which each row holds a title and a grid of answer chips, and manages
 * answer picks by moving copies of answers between two sections. The list starts as the qlist of a
 * PmeCollectionInfo. When an answer is picked, a title-less section holding the chosen copies is
 * inserted at index 0, while the section after it keeps the original candidates, whose isSelected
 * flags mirror the choice. Grid taps come back to this adapter's onClick, which opens the
 * selection screen, toggles delete marks, or adds and removes copies, then calls
 * notifyDataSetChanged to redraw. The context must be a BaseActivity, because it is cast to one
 * and used for the screen width and for startActivityForResult.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.PmeHistoryColleionSelectActivity;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.view.PmeHistoryColletionItemGridView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class PmeHistoryCollectionListAdapter extends BaseAdapter implements View.OnClickListener {
    private BaseActivity context;
    private List<PmeCollectionItemInfo> list;
    private PmeCollectionInfo nav;
    private Handler handler;
    private View.OnClickListener deleteHandler;
    private int gridCol;
    private int maxWidth;
    private int sex;
    public boolean hasAnaser = false;
    private List<PmeCollectionItemAInfo> newHistoryList = new ArrayList<PmeCollectionItemAInfo>();

    public PmeHistoryCollectionListAdapter(Context context, PmeCollectionInfo nav, Handler handler,
            View.OnClickListener deleteHandler, int gridCol, int maxWidth, int sex) {
        this.nav = nav;
        this.context = (BaseActivity) context;
        this.handler = handler;
        this.deleteHandler = deleteHandler;
        this.gridCol = gridCol;
        this.maxWidth = maxWidth;
        this.sex = sex;
        // Starting from nav.qlist means the candidate section is the page's own question list, so
        // the selection flags set here change those objects.
        setData(nav.qlist);
    }

    /**
     * A null or empty list is replaced with a new ArrayList so later add, clear and insert calls
     * have a list to work on.
     */
    public void setData(List<PmeCollectionItemInfo> list) {
        this.list = list;
        if (CollectionsUtils.isEmpty(list)) {
            this.list = new ArrayList<PmeCollectionItemInfo>();
        }
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Re-runs setData on the current list, which swaps it out only when it is empty, then redraws.
     */
    public void removeData(long event_code) {
        setData(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without redrawing; the caller decides when to notify.
     */
    public void addData(List<PmeCollectionItemInfo> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PmeCollectionItemInfo getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.pme_history_collection_listview_item, null);
            dh.tvName = (TextView) convertView.findViewById(R.id.pme_history_collection_listview_item_name);
            dh.grid = (PmeHistoryColletionItemGridView) convertView
                    .findViewById(R.id.pme_history_collection_listview_item_grid_list);
            // The column count is fixed at 3 and the grid is capped at the phone's width in
            // pixels. This adapter becomes the grid's click handler for every row.
            dh.grid.setNumColumns(3);
            dh.grid.setMaxWidth(context.getPhoneWidthPixels());
            dh.grid.setClickHandle(this);
            convertView.setTag(dh);
        } else {
            dh = (DataHolder) convertView.getTag();
        }
        PmeCollectionItemInfo o = getItem(position);
        if (o != null) {
            // Building a new grid adapter on each bind keeps a recycled row from showing another
            // row's chips; showTitle is passed down to it as well.
            PmeHistoryCollectionViewGridAdapter gridAdapter = new PmeHistoryCollectionViewGridAdapter(context, o.Alist,
                    deleteHandler, maxWidth, o.showTitle);
            dh.grid.setAdapter(gridAdapter);
            dh.grid.notifyDataSetChanged();
            // Sections inserted by onClick have showTitle false, so the picked-answers section has
            // no header.
            if (o.showTitle) {
                dh.tvName.setText(o.QNAME);
                dh.tvName.setVisibility(View.VISIBLE);
            } else {
                dh.tvName.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag holds the grid adapter's DataHolder, whose info field is the
        // tapped answer.
        switch (v.getId()) {
        case R.id.pme_history_collection_view_grid_item_activity:
            PmeHistoryCollectionViewGridAdapter.DataHolder data = (PmeHistoryCollectionViewGridAdapter.DataHolder) v
                    .getTag();
            final PmeCollectionItemAInfo info = data.info;
            // ACODE 为 -1 的条目用于打开选择页面
            if (info != null && info.ACODE == -1) {
                // The selection screen is started for a result with request code 11. It receives
                // nav.code as the type string and nav itself as pageInfo.
                Intent intent = new Intent(context, PmeHistoryColleionSelectActivity.class);
                intent.putExtra("type", String.valueOf(nav.code));
                intent.putExtra("pageInfo", nav);
                context.startActivityForResult(intent, 11);
                notifyDataSetChanged();
            } else {
                // Copies made by addItem have canDelete true. Tapping a picked chip therefore only
                // toggles its delete mark, then breaks out before the mirroring loop below.
                if (info.canDelete) {
                    info.showDelete = !info.showDelete;
                    notifyDataSetChanged();
                    break;
                } else if (list.size() == 2) {
                    // Tapping a candidate that is already selected removes every copy with its
                    // ACODE from the picked section.
                    if (info.isSelected) {
                        deleteItem(list.get(0).Alist, info.ACODE);
                        // If that empties the picked section, the section is removed and only the
                        // candidates remain, at index 0. The flag is flipped here because the
                        // size-2 loop below will not run.
                        if (list.get(0).Alist.size() == 0) {
                            list.remove(0);
                            if (list.get(0) != null) {
                                for (PmeCollectionItemAInfo a : list.get(0).Alist) {
                                    if (a.ACODE == info.ACODE) {
                                        a.isSelected = !a.isSelected;
                                    }
                                }
                            }
                        }
                    } else {
                        // When a new candidate is picked, its ATIPS, if any, is shown in a dialog
                        // first.
                        if (!TextUtils.isEmpty(info.ATIPS)) {
                            showTip(info.ATIPS);
                        }
                        addItem(list.get(0).Alist, info);
                    }
                    notifyDataSetChanged();
                } else if (list.size() == 1) {
                    PmeCollectionItemInfo itme = new PmeCollectionItemInfo();
                    itme.Alist = new ArrayList<PmeCollectionItemAInfo>();
                    itme.showTitle = false;
                    list.add(0, itme);
                    addItem(list.get(0).Alist, info);
                    if (!TextUtils.isEmpty(info.ATIPS)) {
                        showTip(info.ATIPS);
                    }
                    notifyDataSetChanged();
                }

                // Mirrors the choice onto the candidate with the same ACODE. Trace: one section
                // holds an unselected answer with ACODE 5. A tap inserts a picked section with a
                // copy of 5, and this loop marks candidate 5 selected. Tapping candidate 5 again
                // deletes the copy, the emptied section is removed, and the flag is flipped back
                // above.
                if (list.size() == 2 && list.get(1) != null) {
                    for (PmeCollectionItemAInfo a : list.get(1).Alist) {
                        if (a.ACODE == info.ACODE) {
                            a.isSelected = !a.isSelected;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Shows the tip in a dialog titled "提示" with one OK button; cancelling and pressing OK both
     * just dismiss it.
     */
    private void showTip(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(tips);
        builder.setTitle("提示");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void clearNotify() {
        new ArrayList<PmeCollectionItemInfo>();
        List<PmeCollectionItemInfo> list = this.list;
    }

    /**
     * Removes the entries whose ACODE matches code.
     */
    private void deleteItem(List<PmeCollectionItemAInfo> Alist, int code) {
        for (int i = 0; i < Alist.size(); i++) {
            if (Alist.get(i).ACODE == code) {
                PmeCollectionItemAInfo a = Alist.get(i);
                Alist.remove(a);
            }
        }
    }

    /**
     * Builds a fresh copy rather than reusing info, so the candidate and the picked chip keep
     * separate flags. The copy starts selected, deletable and showing its delete mark.
     */
    private void addItem(List<PmeCollectionItemAInfo> Alist, PmeCollectionItemAInfo info) {
        PmeCollectionItemAInfo a = new PmeCollectionItemAInfo();
        a.ACODE = info.ACODE;
        a.ANAME = info.ANAME;
        a.canDelete = true;
        a.isSelected = true;
        a.showDelete = true;
        Alist.add(a);
    }

    class DataHolder {
        TextView tvName;
        ImageView imageView;
        TextView tvType;
        TextView tvContent;
        PmeHistoryColletionItemGridView grid;
    }
}
