/*
 * Lays out views from a grid adapter as a table of TableRows, three items per row. Each item gets
 * a computed width and a 10dp top and left margin. The setters store the column count, available
 * width, click listener and adapter; notifyDataSetChanged then rebuilds every row from scratch.
 * Only the AttributeSet constructor inflates the layout and finds the table, so the one-argument
 * constructor leaves layoutMain null.
 */
package com.garbevik.tuanxunHealth.ui.pme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeHistoryCollectionViewGridAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;

import java.util.List;

/**
 * 自定义组合控件显示控件
 */
public class PmeHistoryColletionItemGridView extends LinearLayout {
    private Context context;

    public PmeHistoryColletionItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pme_history_collection_item_layout, this, true);
        this.setHorizontalScrollBarEnabled(false);
        layoutMain = (TableLayout) findViewById(R.id.pme_history_collection_itme_main);
        this.context = context;
    }

    public PmeHistoryColletionItemGridView(Context context) {
        super(context);
        this.context = context;
    }

    private int columns = 0;
    private int maxWidth;
    private int adapterSize;
    private PmeHistoryCollectionViewGridAdapter adapter;
    private List<PmeCollectionItemInfo> list;
    private OnClickListener handle;
    private TableLayout layoutMain;

    public void setNumColumns(int col) {
        columns = col;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setList(List<PmeCollectionItemInfo> list) {
        this.list = list;
    }

    public void setClickHandle(OnClickListener handle) {
        this.handle = handle;
    }

    public void setLastItemShow() {
    }

    /**
     * 计算每个item的宽度
     *
     * @return
     */
    public int mesureMarginWidth() {
        // Worked example, taking 10dp as 30 px, with maxWidth 1080 and 3 columns: (1080 - 30 - 30
        // - 60) / 3 = 320. columns defaults to 0, so setNumColumns must be called first or the
        // division throws.
        int mariginRight = Tools.dip2px(context, 10);
        int marginLeft = Tools.dip2px(context, 10);
        int padding = Tools.dip2px(context, 10);
        int width = (maxWidth - mariginRight - marginLeft - padding * 2) / columns;
        return width;
    }

    public void setAdapter(PmeHistoryCollectionViewGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void notifyDataSetChanged() {
        this.adapterSize = adapter.getCount();
        // Removes the old rows and asks the adapter for a fresh view per position, with no view to
        // reuse.
        layoutMain.removeAllViews();
        TableRow tableRow = null;
        for (int i = 0; i < adapterSize; i++) {
            // Rows are grouped by 3 regardless of columns: positions 0, 3 and 6 start a row, so 5
            // items give rows of 3 and 2.
            if ((i + 1) % 3 == 1) {
                tableRow = new TableRow(context);
            }
            LinearLayout view = (LinearLayout) adapter.getView(i, null, null);
            view.setOnClickListener(handle);
            tableRow.addView(view, i % 3);
            // The cast holds only after addView, because TableRow converts the child's parameters
            // to TableRow.LayoutParams.
            TableRow.LayoutParams layout = (TableRow.LayoutParams) view.getLayoutParams();
            layout.width = mesureMarginWidth();
            layout.setMargins(Tools.dip2px(context, 10), Tools.dip2px(context, 10), 0, 0);
            view.setLayoutParams(layout);
            // A row is attached when it is full or at the last item, so a partial final row is
            // still shown.
            if ((i + 1) % 3 == 0 || i == adapterSize - 1) {
                layoutMain.addView(tableRow);
            }
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class DataHolder {
        public TextView tvTitle;
        public ImageView ivLine;
        public View lineBottom;
    }

    /**
     * Needs setAdapter to have been called first.
     */
    public int getCount() {
        return this.adapter.getCount();
    }

    public class DataHolder1 {
        public String userCode;
    }
}
