/*
 * Touch handling and scroll callbacks feed three listeners. Between a down and an up, onTouchEvent
 * tracks a pull from the top and consumes the moves, so the ScrollView itself does not scroll.
 * onScrollChanged forwards real scrolls and detects when the bottom is reached.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * The home pages' scroll view. Pulling down at the top reports negative offsets to the
 * ScrollViewListener (the page stretches its header image with them) and, released far enough,
 * asks for a refresh; reaching the bottom on a share tab (view states 1 and 4) asks for more.
 */
public class CustomScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public interface RefreshDataListener {
		void onRefreshData();
	}

	public interface PullRefreshDataListener {
		void onPullRefreshData();
	}

	/** Pull distance (px) that starts a refresh on release. */
	private static final int REFRESH_PULL = 120;

	private ImageView imageView;
	private ScrollViewListener scrollViewListener;
	private RefreshDataListener refreshDataListener;
	private PullRefreshDataListener pullRefreshDataListener;
	private int viewState;
	/**
	 * -1 marks that no gesture is in progress.
	 */
	private float startY = -1;
	private int pullY;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void setRefreshDataListener(RefreshDataListener refreshDataListener) {
		this.refreshDataListener = refreshDataListener;
	}

	public void setPullRefreshDataListener(PullRefreshDataListener pullRefreshDataListener) {
		this.pullRefreshDataListener = pullRefreshDataListener;
	}

	public void setViewState(int viewState) {
		this.viewState = viewState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive without this view seeing the down, so the first move becomes the
			// start point.
			if (startY < 0) {
				startY = ev.getY();
			}
			// The pull applies only with a header image set, at scroll 0 and with the finger below
			// its start.
			if (getScrollY() == 0 && imageView != null && ev.getY() > startY) {
				// Halving damps the stretch: a 300 px drag reports y = -150.
				pullY = (int) ((ev.getY() - startY) / 2);
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(this, 0, -pullY, 0, 0);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (pullY > 0) {
				// REFRESH_PULL is in damped units, so a release needs at least 240 px of finger
				// travel; 200 px gives 100 and only restores the header.
				boolean refresh = pullY >= REFRESH_PULL;
				pullY = 0;
				if (scrollViewListener != null) {
					// Reporting y 0 tells the page to restore its header before any refresh
					// starts.
					scrollViewListener.onScrollChanged(this, 0, 0, 0, 0);
				}
				if (refresh && refreshDataListener != null) {
					refreshDataListener.onRefreshData();
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
		// This fires on every downward scroll step that ends at or past the content bottom, so the
		// listener can be called several times in one fling.
		if (y > oldy && getChildCount() > 0 && y + getHeight() >= getChildAt(0).getMeasuredHeight()
				&& (viewState == 1 || viewState == 4) && pullRefreshDataListener != null) {
			pullRefreshDataListener.onPullRefreshData();
		}
	}
}
