/*
 * Records from the microphone into an Ogg Speex file. run is meant for its own thread. It opens
 * the writer, reads whole PCM frames while isRecording is true, encodes each frame with the shared
 * Speex instance and writes the packets. It always sends MSG_RECORD_FINISH with voicePath
 * afterwards, even after a failure.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.galranex.speex.encode.Speex;

import org.xiph.speex.OggSpeexWriter;

import java.io.File;

/**
 * 录音：从麦克风读取 8 kHz 单声道 PCM，逐帧编码为 Speex 写入 Ogg Speex 文件（.spx）。
 * 结束后向 handler 发送 what=5（obj 为文件路径）。
 */
public class SpeexRecorder implements Runnable {

	public static final int MSG_RECORD_FINISH = 5;

	private final File file;
	private final Handler handler;
	/**
	 * Output path. It defaults to the file's absolute path and must be changed before run starts
	 * to take effect.
	 */
	private String voicePath;
	private volatile boolean isRecording;

	public SpeexRecorder(File file, Handler handler) {
		this.file = file;
		this.handler = handler;
		this.voicePath = file.getAbsolutePath();
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	/**
	 * Must be set true before run starts, or the loop ends at once and the file holds only
	 * headers. Setting it false ends recording after the current frame.
	 */
	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	@Override
	public void run() {
		Speex speex = Speex.getInstance();
		// Bytes per frame of 16-bit samples, e.g. a 160-sample frame gives 320.
		int frameBytes = speex.getFrameSize() * 2;
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(Speex.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), frameBytes);
		AudioRecord record = null;
		OggSpeexWriter writer = null;
		try {
			File parent = new File(voicePath).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// One Speex frame per Ogg packet, without variable bitrate.
			writer = new OggSpeexWriter(Speex.MODE, Speex.SAMPLE_RATE, Speex.CHANNELS, 1, false);
			writer.open(voicePath);
			// Writes the header and comment packets that SpeexPlayer skips as its first two
			// packets.
			writer.writeHeader("Encoded with: " + org.xiph.speex.SpeexEncoder.VERSION);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, Speex.SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			record.startRecording();
			byte[] pcm = new byte[frameBytes];
			byte[] packet = new byte[frameBytes];
			while (isRecording) {
				int read = 0;
				// Keeps reading until a whole frame is buffered, because read may return fewer
				// bytes. A negative result ends recording.
				while (read < frameBytes && isRecording) {
					int n = record.read(pcm, read, frameBytes - read);
					if (n < 0) {
						isRecording = false;
						break;
					}
					read += n;
				}
				// A frame cut short by stopping or by an error is dropped instead of encoded.
				if (read < frameBytes) {
					break;
				}
				int size = speex.encode(pcm, 0, packet);
				if (size > 0) {
					writer.writePacket(packet, 0, size);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				record.release();
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(MSG_RECORD_FINISH, voicePath);
			handler.sendMessage(msg);
		}
	}
}
