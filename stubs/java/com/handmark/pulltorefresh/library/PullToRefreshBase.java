// Replacement for the pull-to-refresh library's base widget: a vertical LinearLayout holding one
// refreshable view, with a refresh listener that setRefreshing() calls. No pull gesture.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when a refresh starts. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the list comes to rest with its last item on screen. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;

	/**
	 * The library's own attributes in attrs, such as the pull mode, are not read here; attrs reach
	 * only LinearLayout.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Subclasses call this once from their constructor with the view they wrap. */
	protected void addRefreshableView(T view) {
		// The library instead builds this view through an abstract createRefreshableView(context,
		// attrs), which its own constructor calls.
		mRefreshableView = view;
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Starts a refresh: shows the loading header and calls the refresh listener at once, every
	 * time it is called. doScroll is accepted and ignored (the header never scrolls into view).
	 */
	public void setRefreshing(boolean doScroll) {
		onRefreshStateChanged(true);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** Ends the refresh and hides the loading header. */
	public void onRefreshComplete() {
		onRefreshStateChanged(false);
	}

	public abstract ILoadingLayout getLoadingLayoutProxy();

	/** Shows or hides the subclass's loading header. */
	protected abstract void onRefreshStateChanged(boolean refreshing);
}
