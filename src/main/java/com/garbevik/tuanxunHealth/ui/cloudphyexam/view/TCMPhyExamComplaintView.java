/*
 * Shows one page of the exam where the user types a complaint and can attach one voice clip of up
 * to 60 seconds. The constructor fills in saved text and clip data, and holding the record button
 * records while a background thread drives a countdown through mHandler. The recorder, player and
 * download thread also post messages to mHandler, which updates state and calls saveRecord when a
 * recording ends. save() sends the text, any local clip and a pending deletion through TCMManager,
 * and the result arrives in onSuccess or onError. The parent handler gets message 1 for the
 * previous page and 3 after a successful save.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galranex.recorder.GaussRecorder;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamSaveSXResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:     TCMPhyExamComplaintView 
 * @Description:   主诉填写视图，支持文字描述和录音
 *
 */
@SuppressLint("HandlerLeak")
public class TCMPhyExamComplaintView extends LinearLayout implements View.OnClickListener, BusinessHttp.ResultCallback{

	private EditText etContent;
	
	private ProgressBar voiceProgressBar;
	private ImageButton ivLy;
	private TextView tvLength;
	private TextView previousBtn;
	private TextView saveBtn;
	private LinearLayout proLayout;
	private SoundRecordingProgressBar progressBar;
	private TextView tvTime;
	private ImageView ivDel;
	private LinearLayout lyLayout;
	private LinearLayout playLayout;	
	
	/**
	 * Counts 100 ms ticks of the current recording, so 600 ticks make the 60 s limit.
	 */
	private int progress = 0;						//录音的进度
	/**
	 * Written by the UI thread and read by the countdown thread; setting it true ends that
	 * thread's loop.
	 */
	private boolean stop = true;					//是否停止录音
	
	private long startVoiceT, endVoiceT;			//录音的初始时间
	/**
	 * Clip length in whole seconds, which is sent with save() and sets the width of the play bar.
	 */
	private Long seconds = 0L;
	
	private ImageView animView;
    private AnimationDrawable animationDrawable;
    /**
     * Shared by every instance and keyed by tjh, so one exam's clip is only downloaded once at a
     * time.
     */
    public static List<String> downloadList = new ArrayList<String>();
    
    /**
     * Blocks repeated submissions until onSuccess or onError for the save request clears it.
     */
    private boolean isSaving = false;
    private boolean isDownLoading = false;
    private boolean isPlaying = false;
    
    private Handler handler;
	
	private String voiceUrl;

	private String voicePath;
	
	private TCMManager manager;
	
	private int page;
	/**
	 * Server id of the current clip, or 0 when there is none.
	 */
	public long yyid;
	/**
	 * Id of a deleted server clip, kept so the next save() can ask the server to remove it.
	 */
	public long delYyid;
	
	private String tjh;

	public TCMPhyExamComplaintView(Context context) {
		this(context, null);
	}
	
	public TCMPhyExamComplaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TCMPhyExamComplaintView(Context context, Handler handler, int page, String tjh, TCMPhyExamResultData data) {
		this(context);
		this.handler = handler;
		this.page = page;
		this.tjh = tjh;
		LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_complaint_view, this, true);
		
		findView();
		listener();
		refleshUI();
		// Restores saved data. A clip that exists on the server is shown right away but mapped to
		// a local path that may not exist yet, so tapping it downloads first.
		if (data != null && data.zs != null) {
			etContent.setText(data.zs.zzms);
			
			voiceUrl = data.zs.zzyy;
			yyid = data.zs.yyid;
			seconds = (long)data.zs.yysc;
			if (!TextUtils.isEmpty(voiceUrl)) {
				String extension = "";
				if (voiceUrl.contains(".")) {
					// Keeps the URL's extension, so "…/a.spx" becomes ".spx" and the local file is
					// <TCM dir>/<tjh>.spx.
					extension = voiceUrl.substring(voiceUrl.lastIndexOf("."), voiceUrl.length());
				}
				voicePath = FileUtils.getHealthTCMPath()+File.separator+tjh+extension;	
				lyLayout.setVisibility(View.VISIBLE);
				// Disabled because only one clip is allowed; deleting the clip enables it again.
				ivLy.setEnabled(false);
				tvLength.setText(seconds+"s");
				ViewGroup.LayoutParams params = playLayout.getLayoutParams();
				// The bar grows 1 dp per second from 120 dp, so a 12 s clip gets dp2px(132).
				Float width = ImageUtils.dp2px(getContext(), 120+seconds.intValue());
				params.width = width.intValue();
			}
		}
		manager = new TCMManager(context, this);
	}
	
	private void findView() {
		lyLayout = (LinearLayout) findViewById(R.id.tcm_phy_exam_complaint_view_voice_layout);
		playLayout = (LinearLayout) findViewById(R.id.tcm_phy_exam_complaint_view_voice_ll);
		ivDel = (ImageView) findViewById(R.id.tcm_phy_exam_complaint_view_voice_del);
		voiceProgressBar = (ProgressBar) findViewById(R.id.tcm_phy_exam_complaint_view_voice_progressBar);
		
		ivLy = (ImageButton) findViewById(R.id.tcm_phy_exam_complaint_view_ly);
		tvLength = (TextView) findViewById(R.id.tcm_phy_exam_complaint_view_voice_length);
		previousBtn = (TextView) findViewById(R.id.tcm_phy_exam_complaint_view_previous);
		saveBtn = (TextView) findViewById(R.id.tcm_phy_exam_complaint_view_save);
		
		proLayout = (LinearLayout) findViewById(R.id.tcm_phy_exam_complaint_view_pro_layout);
		progressBar = (SoundRecordingProgressBar) findViewById(R.id.tcm_phy_exam_complaint_view_pb);
		tvTime = (TextView) findViewById(R.id.tcm_phy_exam_complaint_view_time);
		
		animView = (ImageView)findViewById(R.id.tcm_phy_exam_complaint_view_voice_icon);
		animationDrawable = (AnimationDrawable) animView.getDrawable(); 
		
		etContent = (EditText) findViewById(R.id.tcm_phy_exam_complaint_view_content);
	}
	
	private void listener() {
		playLayout.setOnClickListener(this);
		
		ivDel.setOnClickListener(this);
		ivLy.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the button's own touch handling run as well.
				recordVoiceHandler(event);
				return false;
			}
		});
		previousBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}
	
	private void refleshUI() {
		previousBtn.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
		if (page == 0) {
			previousBtn.setVisibility(View.GONE); //第一页不显示“上一步”
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tcm_phy_exam_complaint_view_voice_ll:
			// Tapping the clip toggles playback if the file is local, and otherwise starts a
			// download that plays it when done.
			File file = new File(voicePath);
			if(file.exists()){
				if(isPlaying){
					GaussRecorder.getInstance().stopPlayVoice();
					stopAnim();
					isPlaying = false;
				}else{
					GaussRecorder.getInstance().stopPlayVoice();
					GaussRecorder.getInstance().startPlayVoice(voicePath, mHandler);
				}
			}else{
				downloadFile();
			}
			break;
		case R.id.tcm_phy_exam_complaint_view_voice_del:
			
			lyLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(voicePath)) {
				File f = new File(voicePath);
				if (f.exists()) {
					f.delete();
				}
			}
			// The server id moves to delYyid so the next save() sends it for deletion.
			delYyid = yyid;
			yyid = 0;
			voiceUrl = null;
			voicePath = null;
			ivLy.setEnabled(true);
			GaussRecorder.getInstance().stopPlayVoice();
			stopAnim();
			break;
		case R.id.tcm_phy_exam_complaint_view_previous:
			handler.sendEmptyMessage(1);
			break;
		case R.id.tcm_phy_exam_complaint_view_save:
			save();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 录音手势处理
	 * @param event
	 */
	private void recordVoiceHandler(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// A visible panel means a recording is already running, so a repeated DOWN is ignored.
			if (proLayout.getVisibility() == View.GONE) {
				startVoiceT  = System.currentTimeMillis();
				progress = 0;
				stop = false;
				tvTime.setText(R.string.record_voice_left_60s);
				// A timestamp in the file name keeps each recording separate from the downloaded
				// <tjh>.<ext> file.
				String path = FileUtils.getHealthTCMPath()+File.separator+tjh+DateUtils.getNowTime()+".spx";
				GaussRecorder.getInstance().startRecorderVoice(path, mHandler);
				proLayout.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs off the UI thread. It advances the bar every 100 ms and posts the
						// seconds left every 10 ticks, so progress 250 gives (600-250)/10 = 35 s.
						// At 600 it posts 1654 to stop the recorder.
						while (progress <=600 && !stop) {
							progress++;
							progressBar.setProgress(progress);
							if (progress < 600) {
								if (progress%10 == 0) {
									Message msg = new Message();
									msg.what = 1653;
									msg.obj = (600-progress)/10 ;
									mHandler.sendMessage(msg);
								}
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}else {
								mHandler.sendEmptyMessage(1654);
								break;
							}
						}
					}
				}).start();
			}
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Stopping the recorder makes it post message 5, and saveRecord then decides whether
			// to keep the clip.
			stop = true;
			GaussRecorder.getInstance().stopRecorderVoice();
			break;

		default:
			break;
		}
	}
	
	/**
	 * True while the recording panel is shown, which means no pause or cancel has already hidden
	 * it.
	 */
	private boolean recordFinish() {
		return proLayout.getVisibility() == View.VISIBLE;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://开始播放
				isPlaying = true;
				startAnim();
				break;
			case 2:
			case 3:
			case 4://播放停止
				isPlaying = false;
				stopAnim();
				break;
			case 15041302://开始下载
				isDownLoading = true;
				voiceProgressBar.setVisibility(View.VISIBLE);				
				ivDel.setVisibility(View.GONE);
				break;
			case 15041304://下载完成
				isDownLoading = false;
				voiceProgressBar.setVisibility(View.GONE);				
				ivDel.setVisibility(View.VISIBLE);
				// Playback starts only when no other exam's download is still pending in the
				// shared list.
				downloadList.remove(tjh);
				if (CollectionsUtils.isEmpty(downloadList)) {
					GaussRecorder.getInstance().stopPlayVoice();
					GaussRecorder.getInstance().startPlayVoice(voicePath, mHandler);
				}
				break;
			case 15041301://下载失败
				ToastView.showToastLong("缓存失败！");
				isDownLoading = false;
				voiceProgressBar.setVisibility(View.GONE);				
				ivDel.setVisibility(View.VISIBLE);
				downloadList.remove(tjh);
				break;
			case 1653:
				int scends = (Integer)msg.obj;
				tvTime.setText("录音剩余时间"+scends+"s");
				break;
			case 1654:
				// Hitting the 60 s limit has the same effect as lifting the finger.
				stop = true;
				GaussRecorder.getInstance().stopRecorderVoice();
				break;
			case 5://录音完成
				saveRecord();
				break;
			default :
				break;
			}
		}
	};
	
	/**
	 * Keeps a recording only if the panel is still shown and it lasted at least 1000 ms. For
	 * example, 12,400 ms gives seconds = 12, and any length is capped at 60. A short or cancelled
	 * recording has its file deleted.
	 */
	private void saveRecord() {
		if (recordFinish()) {
			endVoiceT = System.currentTimeMillis();
			stop = true;				
			if (endVoiceT-startVoiceT < 1000) {
				proLayout.setVisibility(View.GONE);
				FileUtils.delFile(GaussRecorder.getInstance().voiceFile);
				ToastView.showToastLong("录音时间太短！");
			}else {
				proLayout.setVisibility(View.GONE);
				voicePath = GaussRecorder.getInstance().voiceFile.getAbsolutePath();
				lyLayout.setVisibility(View.VISIBLE);
				ivLy.setEnabled(false);
				seconds = (endVoiceT-startVoiceT)/1000;
				if (seconds > 60) {
					seconds = 60l;
				}
				tvLength.setText(seconds+"s");
				ViewGroup.LayoutParams params = playLayout.getLayoutParams();
				Float width = ImageUtils.dp2px(getContext(), 120+seconds.intValue());
				params.width = width.intValue();
			}
		}else {					
			stop = true;
			proLayout.setVisibility(View.GONE);
			FileUtils.delFile(GaussRecorder.getInstance().voiceFile);
			ToastView.showToastLong("取消录音！");
		}
		// Resets the timestamps so the next press starts measuring from zero.
		startVoiceT = 0;
		endVoiceT = 0;
	}
	
	/**
	 * Called by the host when it pauses. It stops playback and any recording in progress and hides
	 * the panel, so a later message 5 is treated as a cancel.
	 */
	public void onPause() {
		GaussRecorder.getInstance().stopPlayVoice();
		if (!stop) {
			GaussRecorder.getInstance().stopRecorderVoice();
		}
		proLayout.setVisibility(View.GONE);
		stop = true;
	}
	
    
    private void startAnim() {
    	animationDrawable.start();
	}
    
    private void stopAnim() {
    	animationDrawable.stop();		
	}
	
	/**
	 * Downloads voiceUrl to voicePath on a new thread. FileUtils reports start, finish and failure
	 * to mHandler.
	 */
	private void downloadFile() {
		if (!isDownLoading) {
			if (!TextUtils.isEmpty(voiceUrl)) {
				if (downloadList == null) {
					downloadList = new ArrayList<String>();
				}
				
				progressBar.setVisibility(View.VISIBLE);
				if (!downloadList.contains(tjh)) {
					downloadList.add(tjh);
					new Thread(new Runnable() {
						@Override
						public void run() {
							FileUtils.DownFile(voiceUrl, voicePath, mHandler);
						}
					}).start();
				}
			}
		}			
	}
	
	/**
	 * Sends only a clip that exists locally, together with delYyid if it is set. seconds is sent
	 * even when there is no file.
	 */
	public void save() {
		if (!isSaving) {
			isSaving = true;
			List<String> files = new ArrayList<String>();
			if (!TextUtils.isEmpty(voicePath)) {
				File file = new File(voicePath);
				if (file.exists()) {
					files.add(voicePath);
				}
			}
			List<Long> deleteFiles = new ArrayList<Long>();
			if (delYyid > 0) {
				deleteFiles.add(delYyid);
			}
			manager.saveZSData(tjh,etContent.getText().toString(),files,seconds.intValue(),deleteFiles);
		}	
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015062606:
			TCMPhyExamSaveSXResBean resbean =(TCMPhyExamSaveSXResBean) object;
			// On success the pending deletion is cleared and yyid takes the id of the first
			// returned file, so a later delete removes the right clip.
			if (resbean != null && resbean.isSuccess()) {
				delYyid = 0l;
				 if (resbean.data != null && !CollectionsUtils.isEmpty(resbean.data.file)) {
					ImageInfo file = resbean.data.file.get(0);
					if (file != null) {
						yyid = file.id;
					}
				 }
				handler.sendEmptyMessage(3);//提交成功
			}else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			isSaving = false;
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015062606:
			TCMPhyExamSaveSXResBean resbean =(TCMPhyExamSaveSXResBean) object;
			if (resbean != null && !TextUtils.isEmpty(resbean.msgInfo)) {
				ToastView.showToastLong(resbean.msgInfo);
			}else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			isSaving = false;
			break;

		default:
			break;
		}
	}

}
