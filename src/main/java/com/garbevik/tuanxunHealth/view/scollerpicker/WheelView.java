/*
 * Draws a vertical picker by stacking adapter views in a LinearLayout that is never attached,
 * measuring and laying it out by hand. It draws that layout translated so the current item sits in
 * the middle, shifted by scrollingOffset. WheelScroller feeds distances to doScroll, which moves
 * the offset and switches currentItem each time the offset passes half an item, notifying the
 * change listeners. buildItems refills the layout from WheelRecycle when the needed range or the
 * data changes. Measure, layout and draw all call it, so the item views exist before their height
 * is read.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. The adapter's item views are stacked in an off-screen LinearLayout that
 * is drawn with the current item in the middle, shifted by the running scroll offset. A band
 * drawn with plain paint marks the centre item. Touches scroll the wheel; when the motion stops,
 * it settles on the item nearest the centre.
 */
public class WheelView extends View {
	/** Number of items the wheel shows when its height is not fixed by the layout. */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** Left and right padding of the items, in pixels. */
	private static final int PADDING = 10;
	/** Fill of the centre band. */
	private static final int CENTER_FILL_COLOR = 0x1A000000;
	/** Lines above and below the centre band. */
	private static final int CENTER_LINE_COLOR = 0x66000000;

	private int currentItem = 0;
	/**
	 * Cached height of one item; 0 until a measured child provides it, and cleared when the
	 * adapter is replaced or invalidated.
	 */
	private int itemHeight = 0;

	private WheelViewAdapter viewAdapter;
	private WheelScroller scroller;
	/** Pixels the content is moved down from the resting position of the current item. */
	private int scrollingOffset;

	private LinearLayout itemsLayout;
	/** Item index of the first child of itemsLayout. */
	private int firstItem;
	/** The range itemsLayout was last built for, and whether it must be built again. */
	private int builtFirst;
	/**
	 * -1 together with itemsDirty forces the first build.
	 */
	private int builtCount = -1;
	private boolean itemsDirty = true;
	private WheelRecycle recycle = new WheelRecycle();

	private Paint centerFillPaint;
	private Paint centerLinePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change keeps the cached views and height but rebuilds the items with their
			// new text.
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	private WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
		@Override
		public void onStarted() {
		}

		@Override
		public void onScroll(int distance) {
			doScroll(distance);
			// The offset is capped at half the view height, for example 125 px for a 250 px wheel,
			// and any running animation is stopped there.
			int limit = getHeight() / 2;
			if (scrollingOffset > limit) {
				scrollingOffset = limit;
				scroller.stopScrolling();
			} else if (scrollingOffset < -limit) {
				scrollingOffset = -limit;
				scroller.stopScrolling();
			}
		}

		@Override
		public void onFinished() {
			// Once the justify ends, the offset is zeroed, dropping any last pixel the animation
			// left.
			scrollingOffset = 0;
			invalidate();
		}

		@Override
		public void onJustify() {
			// Offsets of one pixel or less are left for onFinished to zero.
			if (Math.abs(scrollingOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
				// Scrolls back by the offset so the current item returns to the centre band.
				scroller.scroll(-scrollingOffset, 0);
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new WheelScroller(context, scrollingListener);
		centerFillPaint = new Paint();
		centerFillPaint.setColor(CENTER_FILL_COLOR);
		centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerLinePaint.setColor(CENTER_LINE_COLOR);
		centerLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics()));
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
			int count = this.viewAdapter.getItemsCount();
			// The current index is pulled into the new item range and the listeners are told; an
			// empty adapter gives index 0.
			if (currentItem >= count) {
				changeCurrentItem(Math.max(count - 1, 0));
			}
		}
		invalidateWheel(true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves the wheel to the item at index without animation. An index outside the adapter's
	 * items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			// Drops any partial scroll so the new item is drawn exactly centred.
			scrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Listeners run synchronously, during scrolling too, and may replace the adapters of other
		// wheels.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			// Zeroing the height makes getItemHeight read it again from the new views.
			itemHeight = 0;
			recycle.clearAll();
			if (itemsLayout != null) {
				itemsLayout.removeAllViews();
			}
			scrollingOffset = 0;
		}
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout != null && itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			if (itemHeight != 0) {
				return itemHeight;
			}
		}
		// Before any item is measured, the height is guessed as a fifth of the view; this is 0
		// while the view has no height yet.
		return getHeight() / DEF_VISIBLE_ITEMS;
	}

	/** The items needed to fill the wheel around the current item, scroll offset included. */
	private ItemsRange getItemsRange() {
		int h = getItemHeight();
		if (h == 0) {
			// Without a known height only the current item is built; once that item is measured,
			// the range grows on the next build.
			return new ItemsRange(currentItem, 1);
		}
		// Items needed above and below the current one: a 250 px wheel with 50 px items and offset
		// 0 gives 125/50 + 1 = 3, so 7 items starting at currentItem - 3.
		int around = (getHeight() / 2 + Math.abs(scrollingOffset)) / h + 1;
		return new ItemsRange(currentItem - around, 2 * around + 1);
	}

	/**
	 * Fills itemsLayout with the views of the needed range, reusing the old ones. Returns whether
	 * it was rebuilt.
	 */
	private boolean buildItems() {
		if (viewAdapter == null) {
			return false;
		}
		ItemsRange range = getItemsRange();
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		} else if (!itemsDirty && range.getFirst() == builtFirst && range.getCount() == builtCount) {
			return false;
		}
		int count = viewAdapter.getItemsCount();
		// Old children are recycled against the old firstItem before it moves, so each view goes
		// to the cache of its own kind.
		recycle.recycleItems(itemsLayout, firstItem, count);
		firstItem = range.getFirst();
		for (int i = range.getFirst(); i <= range.getLast(); i++) {
			View view;
			if (i >= 0 && i < count) {
				view = viewAdapter.getItem(i, recycle.getItem(), itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
			}
			if (view == null) {
				// Only empty items can be missing, so they lie before or after all others.
				if (itemsLayout.getChildCount() == 0) {
					firstItem = i + 1;
				}
				continue;
			}
			itemsLayout.addView(view);
		}
		builtFirst = range.getFirst();
		builtCount = range.getCount();
		itemsDirty = false;
		return true;
	}

	private void layoutItems(int width) {
		// Items are laid out narrower by PADDING on each side; the draw translation adds the left
		// padding back.
		int w = Math.max(width - 2 * PADDING, 0);
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, w, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int contentWidth = 0;
		// Measuring the items unbounded in both directions gives their natural width. It also sets
		// the measured child height that getItemHeight reads.
		if (buildItems() || itemsLayout != null) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			contentWidth = itemsLayout.getMeasuredWidth();
		}

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(contentWidth + 2 * PADDING, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Unless the height is fixed, the wheel asks for five items, for example 250 px for 50
			// px items.
			height = Math.max(getItemHeight() * DEF_VISIBLE_ITEMS, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (buildItems() || itemsLayout != null) {
			layoutItems(right - left);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() <= 0) {
			return;
		}
		// The items are laid out again when they were rebuilt or when the view width no longer
		// matches theirs.
		if (buildItems() || itemsLayout.getWidth() != Math.max(getWidth() - 2 * PADDING, 0)) {
			layoutItems(getWidth());
		}
		// Position of the current item among the children, since child 0 is item firstItem.
		int index = currentItem - firstItem;
		if (index >= 0 && index < itemsLayout.getChildCount()) {
			View current = itemsLayout.getChildAt(index);
			// Canvas shift that puts the current item's middle at the view's middle, moved down by
			// scrollingOffset. A child at top 150, 50 px high, in a 250 px view with offset 0
			// gives 50, so the child is drawn at 100..150, inside the centre band.
			int top = current.getTop() + current.getHeight() / 2 - getHeight() / 2 - scrollingOffset;
			canvas.save();
			canvas.translate(PADDING, -top);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		drawCenterRect(canvas);
	}

	private void drawCenterRect(Canvas canvas) {
		int h = getItemHeight();
		// The band is one item high and centred: for a 250 px view and 50 px items it spans 100 to
		// 150.
		float top = (getHeight() - h) / 2f;
		float bottom = top + h;
		canvas.drawRect(0, top, getWidth(), bottom, centerFillPaint);
		canvas.drawLine(0, top, getWidth(), top, centerLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, centerLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored when the view is disabled, has no adapter, or has no
		// known item height.
		if (!isEnabled() || viewAdapter == null || getItemHeight() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Once the finger moves, scrolling parents can no longer take the gesture away.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return scroller.onTouchEvent(event);
	}

	/**
	 * Adds delta to the scroll offset. Once the offset passes half an item, the neighbouring item
	 * becomes current and the offset is taken relative to it; at the ends the offset keeps
	 * growing and is pulled back by the justify.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		// steps counts the whole items passed, rounding at half an item. With 50 px items, offset
		// 30 gives 0 steps with a rest of 30, which exceeds 25 and so gives 1 step. The previous
		// item becomes current and the offset turns to -20.
		int steps = scrollingOffset / h;
		int rest = scrollingOffset - steps * h;
		if (rest > h / 2) {
			steps++;
		} else if (rest < -h / 2) {
			steps--;
		}
		int target = currentItem - steps;
		int count = viewAdapter.getItemsCount();
		// At the ends the target is clamped, so moved is 0 and the offset keeps growing until
		// onScroll caps it.
		if (target > count - 1) {
			target = count - 1;
		}
		if (target < 0) {
			target = 0;
		}
		int moved = currentItem - target;
		if (moved != 0) {
			scrollingOffset -= moved * h;
			changeCurrentItem(target);
		}
		invalidate();
	}
}
