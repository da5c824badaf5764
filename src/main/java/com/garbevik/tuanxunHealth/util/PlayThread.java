/*
 * Reports playback progress to a handler. While the player is playing and stopThread has not been
 * called, it wakes every second and sends a message with what = 5 and the current position in
 * milliseconds as obj.
 */
package com.garbevik.tuanxunHealth.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

public class PlayThread extends Thread {

	private MediaPlayer mediaPlayer;
	private Handler handler;
	private boolean stop;
	
	public PlayThread(Handler handler, MediaPlayer mediaPlayer) {
		this.handler = handler;
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void run() {
		try {
			// The loop ends when playback stops, the player is null or stopThread sets stop; all
			// three are checked before each sleep. An interrupt or a player error ends the thread
			// silently.
			while (!stop && mediaPlayer != null && mediaPlayer.isPlaying()) {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.what = 5;
				msg.obj = mediaPlayer.getCurrentPosition();
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}
	
	public void stopThread() {
		stop = true;
	}
}
