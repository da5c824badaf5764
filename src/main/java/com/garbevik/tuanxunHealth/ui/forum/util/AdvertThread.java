/*
 * Background timer that sends an empty message of the given type to the handler after each idle
 * period, until isStop is set.
 */
package com.garbevik.tuanxunHealth.ui.forum.util;

import android.os.Handler;

public class AdvertThread extends Thread {

	public boolean isStop = false;
	public boolean onFoucs = false;

	private int messageType;
	private Handler handler;

	public AdvertThread(Handler handler, int messageType) {
		this.handler = handler;
		this.messageType = messageType;
	}

	@Override
	public void run() {
		try {
			while (!isStop) {
				// Five one-second sleeps make one period. While onFoucs is true, i is reset on
				// every pass, so no message is sent.
				for (int i = 1; i < 6; i++) {
					// 获得焦点时重新计时
					if (onFoucs)
						i = 1;
					if (isStop)
						return;
					sleep(1000);
				}
				if (isStop)
					return;
				handler.sendEmptyMessage(messageType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
