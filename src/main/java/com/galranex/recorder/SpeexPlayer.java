/*
 * Plays an Ogg Speex file on a background thread. startPlay stops any running playback and starts
 * a new PlayThread. That thread reads Ogg pages, rebuilds packets from the segment tables, decodes
 * each audio packet with the shared Speex instance and writes the PCM to an AudioTrack. Progress
 * goes to the handler with the MSG_ codes, each carrying the file path.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.galranex.speex.encode.Speex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 播放 Ogg Speex 文件（.spx）：逐包解码后写入扬声器。
 * 向 handler 发送（obj 为文件路径）：1 开始播放，2 播放完毕，3 播放失败，4 被停止。
 */
public class SpeexPlayer {

	public static final int MSG_PLAY_START = 1;
	public static final int MSG_PLAY_END = 2;
	public static final int MSG_PLAY_ERROR = 3;
	public static final int MSG_PLAY_STOP = 4;

	/**
	 * The only playback thread this player still controls; each startPlay replaces it.
	 */
	private PlayThread current;

	public synchronized void startPlay(String path, Handler handler) {
		stopPlay();
		current = new PlayThread(path, handler);
		current.start();
	}

	/**
	 * Only raises the thread's flag and does not wait for the thread. The thread sees the flag at
	 * its next loop check, releases the track itself and reports MSG_PLAY_STOP.
	 */
	public synchronized void stopPlay() {
		if (current != null) {
			current.stopped = true;
			current = null;
		}
	}

	private static class PlayThread extends Thread {

		private final String path;
		private final Handler handler;
		private volatile boolean stopped;

		PlayThread(String path, Handler handler) {
			this.path = path;
			this.handler = handler;
		}

		private void send(int what) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(what, path));
			}
		}

		@Override
		public void run() {
			AudioTrack track = null;
			DataInputStream in = null;
			try {
				in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
				int bufferSize = AudioTrack.getMinBufferSize(Speex.SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, Speex.SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
						Math.max(bufferSize, 1024), AudioTrack.MODE_STREAM);
				track.play();
				send(MSG_PLAY_START);
				Speex speex = Speex.getInstance();
				// Holds SAMPLE_RATE * 2 bytes, one second of 16-bit mono, i.e. 16000 bytes at 8000
				// Hz.
				byte[] pcm = new byte[Speex.SAMPLE_RATE * 2];
				// Kept across pages, so a packet that continues onto the next page is joined.
				ByteArrayOutputStream packet = new ByteArrayOutputStream();
				int packetNo = 0;
				while (!stopped) {
					// Ogg 页头：OggS、版本、类型、granule、序列号、页号、校验、段数、段表
					byte[] header = new byte[27];
					try {
						// End of file is normal only at a page boundary. A file cut inside a page
						// fails in a later readFully and is reported as MSG_PLAY_ERROR.
						in.readFully(header);
					} catch (EOFException e) {
						break;
					}
					if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
						throw new IOException("not an Ogg file: " + path);
					}
					// Byte 26 of the page header is the segment count, and that many lacing bytes
					// follow.
					byte[] lacing = new byte[header[26] & 0xff];
					in.readFully(lacing);
					for (int i = 0; i < lacing.length && !stopped; i++) {
						int len = lacing[i] & 0xff;
						byte[] seg = new byte[len];
						in.readFully(seg);
						packet.write(seg, 0, len);
						// A segment shorter than 255 bytes ends a packet, so lacing values 255,
						// 255, 10 form one 520-byte packet.
						if (len < 255) {
							// 前两个包是 Speex 头和注释
							if (packetNo >= 2) {
								byte[] data = packet.toByteArray();
								int size = speex.decode(data, 0, data.length, pcm);
								track.write(pcm, 0, size);
							}
							packetNo++;
							packet.reset();
						}
					}
				}
				send(stopped ? MSG_PLAY_STOP : MSG_PLAY_END);
			} catch (Exception e) {
				e.printStackTrace();
				send(MSG_PLAY_ERROR);
			} finally {
				if (track != null) {
					try {
						track.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					track.release();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
