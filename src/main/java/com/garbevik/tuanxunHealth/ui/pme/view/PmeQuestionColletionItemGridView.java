/*
 * Lays out views produced by an adapter in a TableLayout, three to a TableRow, giving each cell a
 * width computed from maxWidth and the column count. Callers set columns, maxWidth, the click
 * listener and the adapter, then call notifyDataSetChanged to rebuild every row. The view
 * registers no adapter observer, so it changes only on that call, and only the two-argument
 * constructor inflates the layout holding the table.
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

public class PmeQuestionColletionItemGridView extends LinearLayout {
	private Context context;
    private TableLayout layoutMain;
	private PmeHistoryCollectionViewGridAdapter adapter;
	private int adapterSize;
	private List<PmeCollectionItemInfo> list;
	private View.OnClickListener handle;
	public static interface OnItemClickListener{
		void onItemClick(View v,int location);
	}
	private int columns = 0;
	private int maxWidth;
	
	public PmeQuestionColletionItemGridView(Context context,AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pme_history_collection_item_layout,this,true);
        setHorizontalScrollBarEnabled(false);
        this.context = context;
        layoutMain = (TableLayout) findViewById(R.id.pme_history_collection_itme_main);
	}
	public PmeQuestionColletionItemGridView(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setNumColumns(int columns){
		this.columns = columns;
	}
	
	public void setMaxWidth(int width){
		this.maxWidth = width;
	}
	public void setList(List<PmeCollectionItemInfo> list){
		this.list = list;
	}
	public void setClickHandle(View.OnClickListener handle){
		this.handle = handle;
	}
	
	/**
	 * Width = (maxWidth minus 10dp margin on each side and 10dp padding on each side) / columns.
	 * If Tools.dip2px(context,10) gives 30, maxWidth 1080 and columns 3 give (1080-30-30-60)/3 =
	 * 320. columns must be non-zero, or the integer division throws ArithmeticException.
	 */
	public int mesureMarginWidth(){
		int mariginRight = Tools.dip2px(context, 10);
		int marginLeft = Tools.dip2px(context, 10);
		int padding = Tools.dip2px(context, 10);
		int width = (maxWidth - mariginRight - marginLeft - 2*padding)/columns;
		return width;
	}
	
	public void setAdapter(PmeHistoryCollectionViewGridAdapter adapter){
		this.adapter = adapter;
	}
	public void notifyDataSetChanged(){
        adapterSize = adapter.getCount();
        LinearLayout view;
        TableRow tableRow = null;
        // Existing rows are removed first, so each call rebuilds the whole table from the adapter.
        layoutMain.removeAllViews();
        for (int i = 0; i < adapterSize; i ++) {
    		// Rows hold three cells regardless of columns: a row starts at index 0, 3, 6… and is
    		// attached after index 2, 5, 8… or at the last item, so 5 items give rows [0,1,2] and
    		// [3,4].
    		if ((i+1)%3==1){
				tableRow=new TableRow(context);
			}
        	// Each cell is created fresh, with no view to recycle, and must be a LinearLayout for
        	// the cast.
        	view = (LinearLayout) adapter.getView(i, null, null);
        	view.setOnClickListener(handle);
        	tableRow.addView(view,i%3);
            	
            // Params are read after addView because the row has by then assigned or converted them
            // to its own type, which the cast relies on.
            TableRow.LayoutParams layout=(TableRow.LayoutParams) view.getLayoutParams();
            layout.width = mesureMarginWidth();
            layout.setMargins(Tools.dip2px(context, 0), Tools.dip2px(context, 0),
                    0, 0);
            
            view.setLayoutParams(layout);
            if ((i+1)%3==0||i==adapterSize-1){
            	layoutMain.addView(tableRow);
			}
		}
	}
	
	public BaseAdapter getAdapter(){
		return adapter;
	}
	public static class DataHolder{
		public TextView tvTitle;
		public ImageView ivLine;
		public View lineBottom;
	}
	public class DataHolder1{
		public String userCode;
	}
	public int getCount(){
		return adapter.getCount();
	}
	public void setLastItemShow() {
	}
	
}
