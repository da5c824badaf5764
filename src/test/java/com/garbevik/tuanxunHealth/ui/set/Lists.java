/*
 * Helpers shared by the list tests in this package. row builds a row through the adapter, text
 * reads a TextView in that row, and scrollToEnd calls the list's own scroll listener the way a
 * finished scroll would.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

/** Test support: what a list shows, and a person scrolling it to its end. */
final class Lists {

	/** The row the list shows at this position (headers counted), built as the list builds it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh view on each call, so the row is not
		// the one on screen, though the listeners the adapter sets on it still work.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		// Throws ClassCastException if the view with this id is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls so that the last row shows, and lets go. */
	static void scrollToEnd(ListView list) {
		// The listener is read from a private field of the list; a list with no listener set gives
		// null here, and the next line then fails.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int count = list.getAdapter().getCount();
		// A first visible row of 0 and a visible count equal to the total put the last row on
		// screen; the idle state that follows is what ends the scroll.
		listener.onScroll(list, 0, count, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
