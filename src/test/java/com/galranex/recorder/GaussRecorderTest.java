/*
 * Records a synthetic tone through GaussRecorder, checks the file it writes, and plays that file
 * back through the audio shadows. A fake microphone source fills each read with a sine wave and
 * counts the samples it has produced. The recorder reports progress by posting messages to a
 * main-looper handler, which logs their what codes in arrival order. The tests wait on those
 * codes: 5 after recording stops, 1 when playback begins, 2 when it finishes, and 4 after
 * stopPlayVoice. One test checks the Ogg/Speex header and the loudness of the decoded audio; the
 * other stops playback part way through.
 */
package com.galranex.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garbevik.tuanxunHealth.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The voice note: microphone → Speex (.spx, Ogg) → speaker, through GaussRecorder. */
@RunWith(RobolectricTestRunner.class)
public class GaussRecorderTest {

	/**
	 * Written by the handler on the main looper and read by the waits, so its order is the order
	 * in which the recorder posted.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	@After
	public void tearDown() {
		// Removes the tone source so the next test does not read from this test's microphone.
		ShadowAudioRecord.clearSource();
	}

	/** Samples the microphone has given. */
	private final java.util.concurrent.atomic.AtomicLong samples = new java.util.concurrent.atomic.AtomicLong();

	/** Records a 440 Hz tone (8 kHz, loud) until the microphone has given this many samples. */
	private File record(GaussRecorder recorder, long count) throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// 16-bit little-endian PCM: each sample takes two bytes, low byte first, and an
				// odd trailing byte is left untouched.
				for (int i = 0; i + 1 < size; i += 2) {
					// At 8000 samples per second, 440 Hz with peak 8000 gives a pure sine whose
					// RMS is about 8000 / √2 ≈ 5657.
					short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples.getAndIncrement() / 8000.0));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				// Every request is reported as filled in full, so the recorder never sees a short
				// read.
				return size;
			}
		});
		// nanoTime keeps file names apart between runs and tests.
		File file = new File(System.getProperty("java.io.tmpdir"), "tcm-" + System.nanoTime() + ".spx");
		file.deleteOnExit();
		recorder.startRecorderVoice(file.getAbsolutePath(), handler);
		// samples is advanced on the recorder's reading thread, so the wait polls it while the
		// main looper keeps running.
		Backend.waitFor(() -> samples.get() >= count);
		recorder.stopRecorderVoice();
		// Returns only after code 5 arrives, which the tests take as the sign that the file is
		// complete.
		Backend.waitFor(() -> messages.contains(5));
		return file;
	}

	@Test
	public void aRecordedNoteIsASpeexFileThatPlaysBack() throws Exception {
		GaussRecorder recorder = GaussRecorder.getInstance();
		// 1600 samples at 8 kHz is 0.2 s of tone.
		File file = record(recorder, 1600);
		assertEquals(file, recorder.voiceFile);
		byte[] bytes = Files.readAllBytes(file.toPath());
		// 36 bytes covers the 27-byte Ogg page header, one lacing byte and the 8-byte Speex header
		// id.
		String head = new String(bytes, 0, 36, StandardCharsets.ISO_8859_1);
		assertTrue(head.startsWith("OggS"));
		assertTrue(head.contains("Speex   "));

		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.write(data, 0, data.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			recorder.startPlayVoice(file.getAbsolutePath(), handler);
			Backend.waitFor(() -> messages.contains(2));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
		// Index 0 holds the 5 from recording, so index 1 must be the first playback message.
		assertEquals(Integer.valueOf(1), messages.get(1));
		byte[] pcm = played.toByteArray();
		// 320 bytes is 160 samples, or 20 ms at 8 kHz, so at least ten such frames must have been
		// written to the speaker.
		assertTrue(pcm.length >= 320 * 10);
		// The decoded tone is loud again (root mean square well above silence).
		long sum = 0;
		int count = 0;
		// The first four 320-byte frames are left out of the measure; only the rest of the output
		// is averaged.
		for (int i = 320 * 4; i + 1 < pcm.length; i += 2) {
			int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			sum += (long) s * s;
			count++;
		}
		// A threshold of 2000 lies far below the source's RMS of about 5657 and far above silence.
		assertTrue(Math.sqrt(sum / (double) count) > 2000);
	}

	@Test
	public void stoppingPlaybackReportsStopped() throws Exception {
		GaussRecorder recorder = GaussRecorder.getInstance();
		// 8000 samples is one second, or 50 frames of 20 ms, which gives playback time to be
		// stopped before it finishes.
		File file = record(recorder, 8000);
		// The speaker takes 5 ms a frame, so one second of audio plays for about a quarter second.
		ShadowAudioTrack.OnAudioDataWrittenListener slow = (track, data, format) -> {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		};
		ShadowAudioTrack.addAudioDataListener(slow);
		try {
			recorder.startPlayVoice(file.getAbsolutePath(), handler);
			Backend.waitFor(() -> messages.contains(1));
			recorder.stopPlayVoice();
			Backend.waitFor(() -> messages.contains(4));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(slow);
		}
		// Stopping must yield code 4 and never the code 2 that marks a natural end.
		assertTrue(!messages.contains(2));
	}
}
