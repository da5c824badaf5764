/*
 * Runs on its own thread and moves the bar up by one every 30 ms. target() is read again on every
 * step, so setCur or updatePropgressNow called from another thread moves the end point of an
 * animation that is already running.
 */
package com.garbevik.tuanxunHealth.ui.habit.util;

import android.os.Handler;

import com.garbevik.tuanxunHealth.ui.habit.view.HabitHorProgressBar;

/**
 * 奖励进度条动画：从 0 一格一格走到目标天数。cur 为 -1 时目标是 oldCur；updatePropgressNow 改目标并立即显示。
 * handler 只是持有，不发消息（宿主把 what 1 当成“再起一个线程”）。
 */
public class HabitProgressThread extends Thread {

	private static final long STEP_MS = 30;

	private HabitHorProgressBar bar;
	private int max;
	private int oldCur;
	private volatile int cur = -1;
	private Handler handler;

	public HabitProgressThread(HabitHorProgressBar bar, int max, int oldCur, Handler handler) {
		this.bar = bar;
		this.max = max;
		this.oldCur = oldCur;
		this.handler = handler;
	}

	public void setCur(int cur) {
		this.cur = cur;
	}

	public void updatePropgressNow(int days) {
		cur = days;
		bar.setProgress(Math.min(days, max));
	}

	private int target() {
		return Math.min(cur >= 0 ? cur : oldCur, max);
	}

	@Override
	public void run() {
		int progress = 0;
		bar.setProgress(progress);
		while (progress < target()) {
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				// An interrupt ends the animation and leaves the bar at its last value.
				return;
			}
			progress++;
			// Max keeps the bar from stepping back below a value updatePropgressNow already
			// showed: with the bar set to 12 at step 5, it stays at 12.
			bar.setProgress(Math.max(progress, bar.getProgress()));
		}
	}
}
