/*
 * A vertical LinearLayout that lays out every adapter row at once as a plain child view, with no
 * scrolling or recycling as a ListView would do. setAdapter must run first: it stores the adapter
 * and inflates one child per item, and notifyDataSetChanged, getCount and the click callbacks all
 * depend on that stored adapter. Each child's view id is set to its position, which is how the
 * click and long-click handlers report which row was touched. Created views are kept in a separate
 * list so rows removed from the layout can be reattached later.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewNoRoll extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * Every row view ever created, in position order; it keeps views that have been removed from
	 * the layout so they can be reused.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private BaseAdapter mBaseAdapter;
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;
	public LinearLayout layoutTypes;
	public int previousPosition = 0, viewChildCount, viewsAllSize, adapterSize;

	public ListViewNoRoll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		layoutTypes = this;
	}
	
	public ListViewNoRoll(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		layoutTypes = this;
	}
	
	/**
	 * Children are inserted at index 0..count-1 without clearing first, so any children already in
	 * the layout end up after the new rows.
	 */
	public void setAdapter(BaseAdapter baseAdapter){
		mBaseAdapter = baseAdapter;
		previousPosition = 0;
		adapterSize = baseAdapter.getCount();
		viewsAllSize = views.size();
		viewChildCount = layoutTypes.getChildCount();
		for(int i=0; i<adapterSize; i++){
			View view = baseAdapter.getView(i, null, null);
			view.setId(i);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
			layoutTypes.addView(view, i);
			views.add(view);
		}
		refreshDrawableState();
	}
	
	/**
	 * Rebinds existing children, then reattaches cached views, then creates new ones. Extra
	 * children are removed from the layout but stay in the views list. Example: 5 children and a
	 * count of 3 removes indices 4 and 3; a later count of 5 reattaches views 3 and 4.
	 */
	public void notifyDataSetChanged(){
		adapterSize = mBaseAdapter.getCount();
		viewsAllSize = views.size();
		viewChildCount = layoutTypes.getChildCount();
		for(int i=0; i<adapterSize; i++){
			if(i < viewChildCount){
				View view = layoutTypes.getChildAt(i);
				view.setId(i);
				// The adapter fills the existing child in place; its returned view is ignored.
				mBaseAdapter.getView(i, layoutTypes.getChildAt(i), null);
			}else{
				if(i < viewsAllSize){
					// reuse a previously created view that was removed from the layout
					View view = views.get(i);
					view.setId(i);
					mBaseAdapter.getView(i, view, null);
					layoutTypes.addView(view, i);
				}else{
					View view = mBaseAdapter.getView(i, null, null);
					view.setId(i);
					view.setOnClickListener(this);
					view.setOnLongClickListener(this);
					layoutTypes.addView(view, i);
					views.add(view);
				}
			}
		}
		if(viewChildCount > adapterSize){
			// Removes from the end, so the indices still to be removed stay valid.
			for(int i = viewChildCount-1; i > adapterSize - 1; i--){
				layoutTypes.removeViewAt( i);
			}
		}
		refreshDrawableState();
	}
	
	public BaseAdapter getAdapter(){
		return mBaseAdapter;
	}
	
	public int getCount(){
		return mBaseAdapter.getCount();
	}
	@Override
	public void onClick(View v) {
		int position = v.getId();
		if(mOnItemClickListener != null){
			mOnItemClickListener.onItemClick(v, position);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener listener){
		mOnItemLongClickListener = listener;
	}

	public interface OnItemClickListener{
		public void onItemClick(View view, int position);
	}
	
	public interface OnItemLongClickListener{
		public void OnItemLongClick(View view, int position);
	}

	@Override
	public boolean onLongClick(View v) {
		int position = v.getId();
		if(mOnItemLongClickListener != null){
			mOnItemLongClickListener.OnItemLongClick(v, position);
			return true;
		}else{
			return false;
		}
	}
	public static class DataHolder {
		public View lineBottom;
		public ImageView ivLine;
		public TextView tvTitle;
	}
}
