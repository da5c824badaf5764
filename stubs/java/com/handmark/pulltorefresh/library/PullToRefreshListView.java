// Replacement for the pull-to-refresh library's list widget: wraps a ListView that carries exactly
// one header row (the loading header), so adapters' positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final LoadingHeader mHeader;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout's attributes (divider, selector...) go to the list too; it takes the
		// platform list id so that it does not share this widget's id, and stays visible so that
		// only this widget's visibility counts.
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		list.setVisibility(View.VISIBLE);
		mHeader = new LoadingHeader(context);
		list.addHeaderView(mHeader, null, false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This needs the true last item on screen, whereas the library compares against
				// totalItemCount - 1, so there onLastItemVisible fires while one item is still
				// hidden.
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		addRefreshableView(list);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** The listener gets every scroll event of the inner list. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public ILoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		mHeader.setRefreshing(refreshing);
	}

	/** The list's header row: empty (no height) until a refresh runs. */
	private static class LoadingHeader extends LinearLayout implements ILoadingLayout {

		private final LinearLayout mContent;
		private final TextView mLabel;

		LoadingHeader(Context context) {
			super(context);
			mContent = new LinearLayout(context);
			mContent.setOrientation(VERTICAL);
			mContent.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView status = new TextView(context);
			// A fixed English status line; the library's header shows pull, release and refreshing
			// labels with an image, and appears while pulling too.
			status.setText("Refreshing...");
			mContent.addView(status);
			mLabel = new TextView(context);
			mLabel.setVisibility(View.GONE);
			mContent.addView(mLabel);
			mContent.setVisibility(View.GONE);
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void setRefreshing(boolean refreshing) {
			mContent.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLabel.setText(label);
			mLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
