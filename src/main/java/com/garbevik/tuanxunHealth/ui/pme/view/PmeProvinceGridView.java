/*
 * Displays province entries from a PmeProvinceSelectAdapter as table rows of three, inflating the
 * same item layout the history grid uses. The adapter, width and column count must be set before
 * notifyDataSetChanged. That method clears the table and adds each adapter view with the click
 * listener, a width from mesureMarginWidth and 10dp margins. The one-argument constructor skips
 * inflation, leaving layoutMain null.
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
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeProvinceSelectAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.Provinces;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;

import java.util.List;

/**
 * 自定义组合控件显示控件
 */
public class PmeProvinceGridView extends LinearLayout {
    private Context context;

    public PmeProvinceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pme_history_collection_item_layout, this, true);
        this.setHorizontalScrollBarEnabled(false);
        layoutMain = (TableLayout) findViewById(R.id.pme_history_collection_itme_main);
        this.context = context;
    }

    public PmeProvinceGridView(Context context) {
        super(context);
        this.context = context;
    }

    private int columns = 0;
    private int maxWidth;
    private int adapterSize;
    private PmeProvinceSelectAdapter adapter;
    private List<Provinces> list;
    private OnClickListener handle;
    private TableLayout layoutMain;

    public void setNumColumns(int col) {
        columns = col;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setList(List<Provinces> list) {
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
        int mariginRight = Tools.dip2px(context, 10);
        int marginLeft = Tools.dip2px(context, 10);
        int padding = Tools.dip2px(context, 10);
        // Subtracts two 10dp margins and twice the 10dp padding from maxWidth, then splits the
        // rest by columns. For example, 720 px with 10dp as 20 px and 2 columns gives (720 - 80) /
        // 2 = 320. A column count of 0 throws ArithmeticException.
        int width = (maxWidth - mariginRight - marginLeft - padding * 2) / columns;
        return width;
    }

    public void setAdapter(PmeProvinceSelectAdapter adapter) {
        this.adapter = adapter;
    }

    public void notifyDataSetChanged() {
        this.adapterSize = adapter.getCount();
        layoutMain.removeAllViews();
        TableRow tableRow = null;
        for (int i = 0; i < adapterSize; i++) {
            // A new row starts at positions 0, 3, 6 and so on; three per row is fixed and not
            // taken from columns.
            if ((i + 1) % 3 == 1) {
                tableRow = new TableRow(context);
            }
            LinearLayout view = (LinearLayout) adapter.getView(i, null, null);
            view.setOnClickListener(handle);
            // i % 3 places the view in its slot, 0 to 2, within the current row.
            tableRow.addView(view, i % 3);
            // Reading the params as TableRow.LayoutParams works because addView has just converted
            // them for the TableRow.
            TableRow.LayoutParams layout = (TableRow.LayoutParams) view.getLayoutParams();
            layout.width = mesureMarginWidth();
            layout.setMargins(Tools.dip2px(context, 10), Tools.dip2px(context, 10), 0, 0);
            view.setLayoutParams(layout);
            // Attaches the row once it has three views or the last view has been added. With 0
            // items nothing is added and the table stays empty.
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

    public int getCount() {
        return this.adapter.getCount();
    }

    public class DataHolder1 {
        public String userCode;
    }
}
