/*
 * Runs one periodic job at a time on a shared java.util.Timer, because each startTimer first
 * cancels the timer that came before it.
 */
package com.garbevik.tuanxunHealth.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务：按固定周期执行
 */
public class TimerUtil {

	private static TimerUtil instance;

	private Timer timer;

	public static synchronized TimerUtil getInstance() {
		if (instance == null) {
			instance = new TimerUtil();
		}
		return instance;
	}

	/**
	 * 每 period 毫秒执行一次，先取消已有的定时
	 */
	public synchronized void startTimer(final OnRunWorkListener listener, int period) {
		cancelTimer();
		timer = new Timer();
		// The first run also waits one period, and the listener runs on the Timer's background
		// thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				listener.onRunWorkListener();
			}
		}, period, period);
	}

	public synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public interface OnRunWorkListener {
		void onRunWorkListener();
	}
}
