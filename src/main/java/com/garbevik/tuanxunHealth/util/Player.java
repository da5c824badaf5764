/*
 * Plays one audio source at a time through a shared instance and reports its state as empty
 * messages to the Handler given to setHandler. Every playUrl, completion and error goes through
 * stop first, so the old MediaPlayer and progress thread are released before the handler is told.
 */
package com.garbevik.tuanxunHealth.util;

import android.media.MediaPlayer;
import android.os.Handler;

/**
 * 语音播放：2 开始播放，5 播放进度（毫秒），1 播放结束，4 出错
 */
public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static Player instance;

	private MediaPlayer mediaPlayer;

	private PlayThread playThread;

	private Handler handler;

	public static synchronized Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public synchronized void playUrl(String path) {
		stop();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDataSource(path);
			// prepare blocks the calling thread until the source is ready, which for a URL means
			// network I/O.
			mediaPlayer.prepare();
			mediaPlayer.start();
			send(2);
			playThread = new PlayThread(handler, mediaPlayer);
			playThread.start();
		} catch (Exception e) {
			stop();
			send(4);
		}
	}

	public synchronized void stop() {
		if (playThread != null) {
			playThread.stopThread();
			playThread = null;
		}
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static synchronized void destory() {
		if (instance != null) {
			instance.stop();
			instance = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		send(1);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		send(4);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
