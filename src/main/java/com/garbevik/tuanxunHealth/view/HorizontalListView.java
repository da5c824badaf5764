/*
 * Horizontal scrolling strip that builds one child per adapter item inside layoutTypes. Each child
 * gets its index as its id and this as its click listener, so a tap selects that index. Selection
 * updates previousPosition, notifies the OnItemClickListener, and smooth-scrolls the chosen child
 * to the centre. The notify methods reuse existing children and cached views before asking the
 * adapter for new ones, then trim the extras. notifyDataSetChanged also selects the last item when
 * the list did not shrink.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

import java.util.ArrayList;

public class HorizontalListView extends HorizontalScrollView implements View.OnClickListener {

    private BaseAdapter mBaseAdapter;
    /**
     * Cache of every view created by the HorizontalListViewAdapter overload and by the notify
     * methods. Views removed after a shrink stay here and are re-attached if the list grows again.
     */
    private ArrayList<View> views = new ArrayList<View>();
    public int previousPosition = 0;
    public int adapterSize;
    public int viewChildCount;
    public LinearLayout layoutTypes;
    public int viewsAllSize;


    /**
     * computeScroll copies this scroller's position into the scroll offset while it is still
     * running.
     */
    private Scroller mScroller;
    public Runnable mTabSelector;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fling_gallery, this, true);
        layoutTypes = (LinearLayout) findViewById(R.id.layoutTypes);

        setHorizontalScrollBarEnabled(false);
        mScroller = new Scroller(context);
    }

    public void animateToTab(final View tabView, final int position) {
        // Stored in a public field and cleared after it runs.
        mTabSelector = new Runnable() {
            public void run() {
                try {
                    // Centres the tab, e.g. a tab at left 500 and width 100 in a 400 wide strip
                    // gives 500 - (400 - 100) / 2 = 350.
                    int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                    smoothScrollTo(scrollPos, 0);
                    mTabSelector = null;
                } catch (Exception e) {
                }
            }
        };
        // Posting defers the scroll to a later pass on the UI thread instead of doing it during
        // this call.
        post(mTabSelector);
    }

    /**
     * Unlike the overload below, this one leaves views untouched, so the notify methods cannot
     * reuse its children from the cache once they are removed.
     */
    public void setAdapter(BaseAdapter adapter) {
        mBaseAdapter = adapter;

        previousPosition = 0;
        scrollTo(0, 0);

        adapterSize = adapter.getCount();
        layoutTypes.removeAllViews();
        for (int i = 0; i < adapterSize; i++) {
            View view = adapter.getView(i, null, null);
            view.setId(i);
            view.setOnClickListener(this);
            layoutTypes.addView(view, i);
        }
    }

    public void setAdapter(HorizontalListViewAdapter adapter) {
        mBaseAdapter = adapter;

        previousPosition = 0;
        scrollTo(0, 0);

        adapterSize = adapter.getCount();
        // This overload clears layoutTypes and resets views, then records the new children in
        // views.
        layoutTypes.removeAllViews();
        views.clear();
        // Both counts are 0 here because the list and the layout were just cleared.
        viewsAllSize = views.size();
        viewChildCount = layoutTypes.getChildCount();
        for (int i = 0; i < adapterSize; i++) {
            View view = adapter.getView(i, null, null);
            view.setId(i);
            view.setOnClickListener(this);
            layoutTypes.addView(view, i);
            views.add(view);
        }
    }

    /**
     * Rebinds children in place, re-attaches cached views, creates only what is still missing, and
     * removes trailing children when the adapter shrank.
     */
    public void notifyDataSetChanged() {

        adapterSize = mBaseAdapter.getCount();
        viewsAllSize = views.size();
        viewChildCount = layoutTypes.getChildCount();
        for (int i = 0; i < adapterSize; i++) {
            // Index still has a child attached, so the adapter rebinds that existing view.
            if (i < viewChildCount) {
                View view = layoutTypes.getChildAt(i);
                view.setId(i);
                mBaseAdapter.getView(i, layoutTypes.getChildAt(i), null);
            } else {
                // Index past the attached children but still in the cache: rebind and re-attach
                // it. It already has its click listener from when it was created.
                if (i < viewsAllSize) {
                    View view = (View) views.get(i);
                    view.setId(i);
                    mBaseAdapter.getView(i, view, null);
                    layoutTypes.addView(view, i);
                } else {
                    View view = mBaseAdapter.getView(i, null, null);
                    view.setId(i);
                    view.setOnClickListener(this);
                    layoutTypes.addView(view, i);
                    views.add(view);
                }
            }
        }
        if (viewChildCount > adapterSize) {
            // Removes from the end backwards so the remaining indices stay valid, e.g. 5 children
            // and 3 items remove index 4, then 3.
            for (int i = viewChildCount - 1; i > adapterSize - 1; i--) {
                layoutTypes.removeViewAt(i);
            }
        } else {
            // When the list grew or stayed the same size, the last item is selected, e.g. growing
            // from 3 to 5 selects index 4.
            setCurrentItem(adapterSize - 1);
        }
    }

    /**
     * Same rebinding as notifyDataSetChanged, but it never changes the selection.
     */
    public void notifyDataSetChangedOnly() {

        adapterSize = mBaseAdapter.getCount();
        viewsAllSize = views.size();
        viewChildCount = layoutTypes.getChildCount();
        for (int i = 0; i < adapterSize; i++) {
            if (i < viewChildCount) {
                View view = layoutTypes.getChildAt(i);
                view.setId(i);
                mBaseAdapter.getView(i, layoutTypes.getChildAt(i), null);
            } else {
                if (i < viewsAllSize) {
                    View view = (View) views.get(i);
                    view.setId(i);
                    mBaseAdapter.getView(i, view, null);
                    layoutTypes.addView(view, i);
                } else {
                    View view = mBaseAdapter.getView(i, null, null);
                    view.setId(i);
                    view.setOnClickListener(this);
                    layoutTypes.addView(view, i);
                    views.add(view);
                }
            }
        }
        if (viewChildCount > adapterSize) {
            for (int i = viewChildCount - 1; i > adapterSize - 1; i--) {
                layoutTypes.removeViewAt(i);
            }
        }
    }

    public void setCurrentItem(int newPosition) {
        // A position equal to adapterSize, one past the last item, is ignored. The listener and
        // the scroll still run when the position is unchanged.
        if (newPosition != adapterSize) {
            if (newPosition != previousPosition) {
                previousPosition = newPosition;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(layoutTypes.getChildAt(previousPosition), newPosition);
            }
            animateToTab(layoutTypes.getChildAt(previousPosition), previousPosition);
        }
    }

    /**
     * Called during drawing; postInvalidate keeps requesting frames until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public BaseAdapter getAdapter() {
        return mBaseAdapter;
    }

    /**
     * The id is the index set by setAdapter or a notify method, so it maps straight to the item
     * position.
     */
    @Override
    public void onClick(View v) {
        int newPosition = v.getId();

        setCurrentItem(newPosition);
    }

    /**
     * Reads the adapter directly, so it needs an adapter to have been set.
     */
    public int getCount() {
        return mBaseAdapter.getCount();
    }

    /**
     * Holder for item sub-views.
     */
    public static class DataHolder {
        public TextView tvTitle;
        public ImageView ivLine;
        public View lineBottom;
    }

    public interface OnScrollToItemClickListener {
        void onScrollToItemClick(int nPos);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
