/*
 * Drives a wheel's scroll distances from touch events and a Scroller animation. Finger moves are
 * passed on directly. A fling or a scroll call starts the Scroller and a main-looper Handler that
 * re-posts itself, handing the listener the change in Y since the last tick. When a MESSAGE_SCROLL
 * run ends, justify calls onJustify, which may start a settling scroll, and continues under
 * MESSAGE_JUSTIFY. When that run ends, onFinished closes the scroll, with onStarted and onFinished
 * paired through isScrollingPerformed.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Turns the touches on a wheel into vertical scroll distances: finger moves, flings and the
 * final justify that brings the nearest item to the centre. A positive distance moves the
 * content down.
 */
public class WheelScroller {
	/**
	 * Receives the scroll distances and the start, justify and end of a scroll.
	 */
	public interface ScrollingListener {
		void onScroll(int distance);

		void onStarted();

		void onFinished();

		/** Called once the motion stops, so the wheel can scroll back onto an item. */
		void onJustify();
	}

	/** Duration of a scroll started by scroll(int, int) with time 0, in ms. */
	private static final int SCROLLING_DURATION = 400;
	/** Distances below this are taken as no distance. */
	public static final int MIN_DELTA_FOR_SCROLLING = 1;

	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private ScrollingListener listener;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller Y at the previous animation tick; reset to 0 whenever an animation starts from Y 0.
	 */
	private int lastScrollY;
	/**
	 * Y of the last consumed touch. It advances by whole pixels only, so fractions carry over to
	 * the next move.
	 */
	private float lastTouchedY;
	private boolean isScrollingPerformed;

	/**
	 * Runs on the main looper, so every listener call happens on the UI thread.
	 */
	private Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Only the change since the previous tick is reported: ticks at 0, 12 and 30 give 12,
			// then 18.
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				listener.onScroll(delta);
			}
			// Positions are integers, so this ends the animation once it sits exactly on its final
			// Y.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				// Re-posting the same message keeps the kind of run, which decides what follows
				// its end.
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelScroller(Context context, ScrollingListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Finger moves are followed in onTouchEvent itself.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The Y bounds are left open; the wheel limits its offset itself in its listener.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				setNextMessage(MESSAGE_SCROLL);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/** Scrolls the content by distance pixels over time ms (0 for the default duration). */
	public void scroll(int distance, int time) {
		scroller.forceFinished(true);
		// Ticks measure from 0, the start Y used below.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	public void stopScrolling() {
		scroller.forceFinished(true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			scroller.forceFinished(true);
			// A new touch halts any running animation and drops pending ticks, so the wheel stops
			// under the finger.
			clearMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			// Truncated to whole pixels, and only that amount is added to lastTouchedY, so the
			// fraction is kept: a move from 100 to 102.7 reports 2 and leaves lastTouchedY at 102.
			int distance = (int) (event.getY() - lastTouchedY);
			if (distance != 0) {
				startScrolling();
				listener.onScroll(distance);
				lastTouchedY += distance;
			}
			break;
		default:
			break;
		}
		// When the detector does not handle the release (a fling does), justify starts at once; a
		// fling's own run ends in justify instead.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	private void justify() {
		// onJustify runs first, so any settling scroll it starts is driven by the MESSAGE_JUSTIFY
		// loop. setNextMessage removes the MESSAGE_SCROLL that scroll posted.
		listener.onJustify();
		setNextMessage(MESSAGE_JUSTIFY);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			listener.onStarted();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			listener.onFinished();
			isScrollingPerformed = false;
		}
	}
}
