/*
 * Shows a complaint's text and its voice clip, which can be played. refleshUI binds a
 * TCMPhyExamResultDataZS, sizes the voice bar by its length and works out a local filePath for the
 * clip. A tap on the voice row calls playVoice. It either starts a background download or toggles
 * playback through GaussRecorder. Both report back through the handler, which updates
 * isDownLoading and isPlaying on the bean and starts or stops the icon animation. The static
 * downloadList is shared by every instance and holds the tjh values of downloads in progress.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galranex.recorder.GaussRecorder;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataZS;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 云中医体检-体检结果-主诉视图
 *
 */
public class TCMPhyExamResultComplaintView extends TCMPhyExamResultBaseView{

	private TextView tvContent;
	
	private LinearLayout voiceLayout;
	
	private LinearLayout voiceLL;
	
	private TextView tvyysc;
	
	private AnimationDrawable animationDrawable;
	
	private ImageView animView;
	
	private TCMPhyExamResultDataZS result;
	
	/**
	 * Being static, a tjh queued by one view blocks a second download of it from another view, and
	 * a finished download auto-plays only once no other download is pending.
	 */
	public static List<String> downloadList = new ArrayList<String>();
	
	private ProgressBar progressBar;
	
	public TCMPhyExamResultComplaintView(Context context) {
		super(context, R.layout.tcm_phy_exam_result_complaint_view);
	}
	
	@Override
	public void findView() {
		tvContent = (TextView)findViewById(R.id.tcm_phy_exam_result_complaint_view_content);
		voiceLayout = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_complaint_view_voice_layout);
		voiceLL = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_complaint_view_voice_ll);
		tvyysc = (TextView)findViewById(R.id.tcm_phy_exam_result_complaint_view_voice_length);
		progressBar = (ProgressBar)findViewById(R.id.tcm_phy_exam_result_complaint_view_progressBar);
		animView = (ImageView)findViewById(R.id.tcm_phy_exam_result_complaint_view_voice_icon);
		// The icon's drawable must be an AnimationDrawable or this cast throws; updatePlayState
		// starts and stops it.
		animationDrawable = (AnimationDrawable)animView.getDrawable();
	}
	
	@Override
	public void listener() {
		voiceLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVoice();
			}
		});
	}

	@Override
	public void refleshUI(Object obj) {
		TCMPhyExamResultDataZS result = (TCMPhyExamResultDataZS)obj;
		if (result != null) {
			this.result = result;
			// Runs before the branches so the animation matches the isPlaying flag carried on the
			// bean, even when the view is rebound.
			updatePlayState();
			if (TextUtils.isEmpty(result.zzms) && TextUtils.isEmpty(result.zzyy)) {
				tvContent.setText(R.string.nothing);
				voiceLayout.setVisibility(View.GONE);
			} else {
				tvContent.setText(result.zzms);
				tvContent.setVisibility(TextUtils.isEmpty(result.zzms) ? View.GONE : View.VISIBLE);
				// For example yysc 12 is shown as "12s".
				tvyysc.setText(new StringBuilder(String.valueOf(result.yysc)).append("s").toString());
				ViewGroup.LayoutParams lp = voiceLL.getLayoutParams();
				// Width is 100dp plus one dp per unit of yysc, so yysc 12 gives 112dp converted to
				// pixels.
				Float f = ImageUtils.dp2px(context, 100 + result.yysc);
				lp.width = f.intValue();
				voiceLL.setLayoutParams(lp);
				voiceLayout.setVisibility(View.VISIBLE);
			}
			
			// The path is derived only once per bean; the suffix is taken from the last dot in
			// zzyy. For example zzyy ending "clip.amr" with tjh 88 gives "<TCM path>/88.amr", and
			// with no dot there is no suffix.
			if (TextUtils.isEmpty(result.filePath) && !TextUtils.isEmpty(result.zzyy)) {
				String suffix = "";
				if (result.zzyy.contains(".")) {
					suffix = result.zzyy.substring(result.zzyy.lastIndexOf("."), result.zzyy.length());
				}
				result.filePath = new StringBuilder(String.valueOf(FileUtils.getHealthTCMPath())).append(File.separator).append(result.tjh).append(suffix).toString();
			}
			// Also hides the voice row when only zzms is present, so a text-only complaint shows
			// no player.
			if (TextUtils.isEmpty(result.zzyy)) {
				voiceLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The branch with the failure toast removes the tjh from downloadList so a later tap
			// can retry.
			case 15041301:
				ToastView.showToastLong("缓存失败！");
				result.isDownLoading = false;
				progressBar.setVisibility(View.GONE);
				downloadList.remove(String.valueOf(result.tjh));
				break;
			case 15041302:
				break;
			case 15041303:
				break;
			// Same cleanup as the failure case, then plays the clip only if no other download is
			// still listed.
			case 15041304:
				result.isDownLoading = false;
				progressBar.setVisibility(View.GONE);
				downloadList.remove(String.valueOf(result.tjh));
				if (CollectionsUtils.isEmpty(downloadList)) {
					playVoice();
				}
				break;
			// Messages 1 to 4 come from GaussRecorder through the handler passed in play();
			// message 2 is also sent by playVoice when stopping.
			case 1:
				result.isPlaying = true;
				updatePlayState();
				break;
			case 2:
			case 3:
			case 4:
				result.isPlaying = false;
				updatePlayState();
				break;
			default:
				break;
			}
		}
	};
	
	private void playVoice() {
		if (result != null && !TextUtils.isEmpty(result.filePath)) {
			File destFile = new File(result.filePath);
			// A missing file triggers a download; the clip plays from the download handler, not
			// from here.
			if (!destFile.exists()) {
				//下载
				downloadFile();
			} else {
				if (result.isPlaying) {
					//停止播放
					handler.sendEmptyMessage(2);
					GaussRecorder.getInstance().stopPlayVoice();
				} else {
					//播放
					result.isPlaying = true;
					play();
				}
			}
		}
	}
	
	private void updatePlayState() {
		if (result.isPlaying) {
			animationDrawable.start();
		} else {
			animationDrawable.stop();
		}
	}
	
	private void play() {
		// Stops whatever is playing first so only one clip sounds at a time.
		GaussRecorder.getInstance().stopPlayVoice();
		GaussRecorder.getInstance().startPlayVoice(result.filePath, handler);
	}
	
	private void downloadFile() {
		if (downloadList == null) {
			downloadList = new ArrayList<String>();
		}
		// The progress bar is shown even when this tjh is already downloading, which leaves the
		// list unchanged.
		progressBar.setVisibility(View.VISIBLE);
		if (!downloadList.contains(String.valueOf(result.tjh))) {
			downloadList.add(String.valueOf(result.tjh));
			result.isDownLoading = true;
			// The download runs off the UI thread; results return through the handler, which runs
			// on the thread that built this view.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.DownFile(result.zzyy,result.filePath,handler);
				}
			}).start();
		}
	}
}
