/*
 * Wraps Speex recording and playback, and animates a voice-level image by swapping frames;
 * getInstance lazily creates one shared instance. startRecorderVoice builds a SpeexRecorder for
 * the target file and runs it on a static thread pool, and stopRecorderVoice only clears that
 * recorder's recording flag. startVoiceAnim starts a thread that posts a random frame index to
 * animHandler every 500 ms while playAnimVoice is true, and the handler sets that frame on
 * whichever views have been attached. Playback goes through one SpeexPlayer that is created on
 * first use.
 */
package com.galranex.recorder;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;

import java.io.File;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 方便录音用的类
 */

public class GaussRecorder{

	private static GaussRecorder gaussRecorder = null;
	public static ThreadPoolExecutor executor = null;

	private static BlockingQueue<Runnable> queue = null;

	private SpeexRecorder recorderInstance = null;
	private int status = STOPPED;
	public static final int STOPPED = 0;
	public static final int RECORDING = 1;

	public String voiceName;    //  音频文件名
	public String voicePath;      //  音频文件路径
	public File voiceFile;        //  音频文件

	private SpeexPlayer splayer = null;


	private ImageView imgVoicAnim;//播音范面的效果
	private ImageButton ivVoiceBtn ;//语音圈IMG

	private Boolean playAnimVoice = false;//正在启动动画效果
	private Random random;//随机数
	private int[] voice_anim_img = { R.drawable.amp1, R.drawable.amp2,
			R.drawable.amp3, R.drawable.amp4, R.drawable.amp5, R.drawable.amp6,
			R.drawable.amp7};// 语音动画资源，图片

	private int[] voice_anim_img2 = { R.drawable.sound1,
			R.drawable.sound2, R.drawable.sound3,
			R.drawable.sound4};// 语音动画资源，图片
	private final Object mutex = new Object();
	
	public GaussRecorder() {
		if (queue == null) {
			queue =  new LinkedBlockingQueue<Runnable>(10);
		}

		
		if (executor == null) {
			// Shared by all instances. Tasks get up to 5 core threads, then up to 10 queued tasks,
			// then extra threads up to 128, which end after 2 s idle. A task that arrives when all
			// 128 threads are busy and the queue is full is rejected by the pool's default policy.
			executor =  new ThreadPoolExecutor(5, 128, 2, TimeUnit.SECONDS, queue);					
		}

		voiceAnimInit();
	}

	public static GaussRecorder getInstance() {
		if (gaussRecorder == null) {
			gaussRecorder = new GaussRecorder();

		} 

		return gaussRecorder;
	}

	/**
	 * 开始录音	
	 */
	public void startRecorderVoice(String voicePath,Handler handler){
		// 文件
		this.voicePath=voicePath;
		
		voiceFile = new File(this.voicePath);
		voiceName =voiceFile.getName();
		
		// 录制
		recorderInstance = new SpeexRecorder(voiceFile, handler);
		recorderInstance.setVoicePath(this.voicePath);
		recorderInstance.setRecording(true);
		executor.execute(recorderInstance);					
	}

	/**
	 * 停止录音
	 */
	public void stopRecorderVoice() {
		if (recorderInstance != null) {
			// Reaches only the most recent recorder, because each start replaces recorderInstance.
			recorderInstance.setRecording(false);
		}
	}
	
	
	/**
	 * 初始化动画效果
	 */
	private void	voiceAnimInit()
	{
		playAnimVoice = false;
		random = new Random();
	}
	/**
	 * 开始播放动画
	 * @param imgVoicAnim
	 */
	public void startVoiceAnim(ImageView imgVoicAnim){
		this.imgVoicAnim=imgVoicAnim;
		startVoiceAnim();
	}
	/**
	 * 开始播放动画
	 * @param ivVoiceBtn
	 */
	public void startVoiceAnim(ImageButton ivVoiceBtn){
		this.ivVoiceBtn=ivVoiceBtn;
		startVoiceAnim();
	}
	
	/**
	 * 开始播放动画
	 */
	public void startVoiceAnim(){

		// Prevents a second animation thread; calls made while it runs only change which views are
		// attached, and attached views are never cleared.
		if (!playAnimVoice)
		{
			playAnimVoice = true;
			new Thread(ImgThread).start();
		}
	}
	
	/**
	 * 停止播放动画
	 */
	public void stopVoiceAnim(){
		// The animation thread sees this at its next loop check, so it exits within about one 500
		// ms sleep.
		playAnimVoice = false;
		if (ivVoiceBtn != null) {
			ivVoiceBtn.setImageResource(voice_anim_img2[0]);
		}		
	}

	/**
	 * 播放动画的线程
	 */
	private Runnable ImgThread = new Runnable()
	{
		@Override
		public void run() {
			while (playAnimVoice) {
				int number = 0;
				if (imgVoicAnim != null) {
					// nextInt() can be negative, so the remainder lies in -5..5; Math.abs below
					// maps it to frames 0..5 of the seven amp images.
					number = random.nextInt() % (voice_anim_img.length - 1);
				} 
				
				if (ivVoiceBtn != null) {
					// When both views are attached this value wins: -3..3 becomes 0..3, which is
					// in range for both arrays.
					number = random.nextInt() % voice_anim_img2.length;
				}
				
				animHandler.sendEmptyMessage(Math.abs(number));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

				}
			}
		}
	};
	/**播放动画的线程句柄
	 * 
	 */
	private Handler animHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructed this object,
		// so the views are updated on that thread; msg.what is the frame index.
		@Override
		public void handleMessage(Message msg) {
			if (imgVoicAnim != null) {
				imgVoicAnim.setImageResource(voice_anim_img[msg.what]);
			}
			
			if (ivVoiceBtn != null) {
				ivVoiceBtn.setImageResource(voice_anim_img2[msg.what]);
			}			
		}
	};

	/**
	 * 播放音频
	 */
	public void startPlayVoice(String voicePath,Handler handler){
		// Created on first play and reused for every later play and stop.
		if (splayer == null) {
			splayer = new SpeexPlayer();
		}
		
		splayer.startPlay(voicePath,handler);
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlayVoice(){
		if (splayer != null) {
			splayer.stopPlay();
		}
	}
}
