/*
 * Wraps one shared Speex encoder and decoder for 8 kHz mono narrowband audio. Both are created
 * lazily on first use and kept until release. Every public method is synchronized, so the recorder
 * and player threads never run codec calls at the same time.
 */
package com.galranex.speex.encode;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.StreamCorruptedException;

/**
 * Speex 编解码：窄带 8 kHz 单声道，编码和解码交给纯 Java 的 Speex 编解码器（org.xiph.speex）
 */
public class Speex {

	/** 窄带模式 */
	public static final int MODE = 0;
	/**
	 * Passed only to the encoder's init; decoding does not use it.
	 */
	public static final int QUALITY = 4;
	public static final int SAMPLE_RATE = 8000;
	public static final int CHANNELS = 1;

	private static Speex speex = null;

	private SpeexEncoder encoder;
	private SpeexDecoder decoder;

	/**
	 * The lock makes concurrent first calls share one instance.
	 */
	public static synchronized Speex getInstance() {
		if (speex == null) {
			speex = new Speex();
		}
		return speex;
	}

	/** 每帧的采样数 */
	public synchronized int getFrameSize() {
		return encoder().getFrameSize();
	}

	/**
	 * 编码一帧 16 位小端 PCM（getFrameSize()*2 字节），返回写入 out 的字节数
	 */
	public synchronized int encode(byte[] pcm, int offset, byte[] out) {
		SpeexEncoder enc = encoder();
		// Consumes exactly one frame from offset, so pcm must hold getFrameSize() * 2 bytes there.
		enc.processData(pcm, offset, enc.getFrameSize() * 2);
		return enc.getProcessedData(out, 0);
	}

	/**
	 * 解码一个 Speex 包，返回写入 pcm 的 16 位小端 PCM 字节数
	 */
	public synchronized int decode(byte[] packet, int offset, int length, byte[] pcm) throws StreamCorruptedException {
		if (decoder == null) {
			decoder = new SpeexDecoder();
			decoder.init(MODE, SAMPLE_RATE, CHANNELS, false);
		}
		decoder.processData(packet, offset, length);
		return decoder.getProcessedData(pcm, 0);
	}

	private SpeexEncoder encoder() {
		if (encoder == null) {
			encoder = new SpeexEncoder();
			encoder.init(MODE, QUALITY, SAMPLE_RATE, CHANNELS);
		}
		return encoder;
	}

	/**
	 * 释放编解码器，下次使用时重新创建
	 */
	public synchronized void release() {
		// The next encode, decode or getFrameSize call builds fresh codecs with reset state.
		encoder = null;
		decoder = null;
	}
}
