/*
 * Shows an audio entry: the first tap downloads the clip to a local file, and later taps start or
 * stop playback through the shared Player. refleshUI binds the entry and derives its filePath.
 * playVoice then either calls downloadFile or toggles playback. Both background threads are given
 * handler, and its cases update the length label, the spinner and the play animation. Download and
 * playback state live on the HealthDaily bean, so they carry over when a recycled row is rebound
 * to the same entry.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthDaily;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Player;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HealthDailyVoice extends HealthDailyBaseView implements
		View.OnClickListener {

	/**
	 * Static, so it is shared by every voice row. It holds the codes of entries whose download has
	 * started, and a code is removed only on failure, which allows a retry.
	 */
	public static List<Long> downloadList = new ArrayList<Long>();

	private ImageView playBtn, loadProgressBar, animView;
	private TextView tvLegth;
	private HealthDaily daily;
	private Animation operatingAnim;
	private AnimationDrawable animationDrawable;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1, 3 and 4 all leave the playing state and restore the total length label.
			case 1:// 播放结束
			case 3:
			case 4: {
				if (daily.isPlaying) {
					daily.isPlaying = false;
					tvLegth.setText(daily.audio_time + "s");
					updatePlayState();
				}
				break;
			}
			case 2:// 准备完毕开始播放
				if (daily.isPlaying) {
					daily.isPlaying = true;
					tvLegth.setText(daily.audio_time + "s");
					updatePlayState();
				}
				break;
			case 5: {// 播放中更新当前进度
				if (daily.isPlaying) {
					int curProgress = (Integer) msg.obj;
					// Treats the value as milliseconds and rounds it to the nearest second. For
					// example, 2600 becomes (2600+500)/1000 = 3, and "3s/<audio_time>s" is shown.
					// Values below 500 round to 0 and show only the total.
					curProgress = (curProgress + 500) / 1000;
					if (curProgress > 0) {
						tvLegth.setText(curProgress + "s/" + daily.audio_time
								+ "s");
					} else {
						tvLegth.setText(daily.audio_time + "s");
					}
				}
				break;
			}
			case 15041304: {// 文件下载完毕
				if (daily.isDownLoading) {
					loadProgressBar.clearAnimation();
					loadProgressBar.setVisibility(View.GONE);
					tvLegth.setText(daily.audio_time + "s");
					daily.isDownLoading = false;
					// Playback starts automatically after a finished download only when no
					// download codes are recorded.
					if (CollectionsUtils.isEmpty(downloadList)) {
						playVoice();
					}
				}
				break;
			}
			case 15041301: {// 文件下载失败
				if (daily.isDownLoading) {
					ToastView.showToastLong("\u7f13\u5b58\u5931\u8d25\uff01");
					loadProgressBar.clearAnimation();
					loadProgressBar.setVisibility(View.GONE);
					daily.isDownLoading = false;
					// Long.valueOf makes this remove(Object) rather than remove by index. Dropping
					// the code lets the next tap download again.
					downloadList.remove(Long.valueOf(daily.code));
				}
				break;
			}
			case 15041302: {// 文件总长度
				if (daily.isDownLoading) {
					loadProgressBar.setVisibility(View.VISIBLE);
					daily.filesize = msg.obj.toString();
					tvLegth.setText("0byte" + "/" + daily.filesize + "byte");
				}
				break;
			}
			case 15041303: {// 当前下载进度
				if (daily.isDownLoading) {
					loadProgressBar.setVisibility(View.VISIBLE);
					// The value is "current,total" text. For example, "2048,10240" shows
					// "2048byte/10240byte".
					String[] values = msg.obj.toString().split(",");
					daily.curProgress = values[0];
					daily.filesize = values[1];
					tvLegth.setText(values[0] + "byte" + "/" + values[1]
							+ "byte");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	public HealthDailyVoice(Context context) {
		super(context, R.layout.health_daily_voice_item);
	}

	@Override
	public void findView() {
		playBtn = (ImageView) findViewById(R.id.health_daily_voice_item_play);
		animView = (ImageView) findViewById(R.id.health_daily_voice_item_anim);
		loadProgressBar = (ImageView) findViewById(R.id.health_daily_voice_item_progressBar);
		// Requires the animation view's drawable in the layout to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) animView.getDrawable();
		tvLegth = (TextView) findViewById(R.id.health_daily_voice_item_length);
	}

	@Override
	public void listener() {
		playBtn.setOnClickListener(this);
		animView.setOnClickListener(this);
	}

	@Override
	public void refleshUI(HealthDaily daily) {
		this.daily = daily;
		tvLegth.setText(daily.audio_time + "s");
		updatePlayState();

		// If the entry's download is still running when the row is rebound, the spinner and the
		// byte counts are restored.
		if (daily.isDownLoading) {
			loadProgressBar.setVisibility(View.VISIBLE);
			operatingAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.health_daily_download_progress);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			loadProgressBar.startAnimation(operatingAnim);
			tvLegth.setText(daily.curProgress + "byte" + "/" + daily.filesize
					+ "byte");
		} else {
			loadProgressBar.clearAnimation();
			loadProgressBar.setVisibility(View.GONE);
			tvLegth.setText(daily.audio_time + "s");
		}
		// Computed once per entry, from the download directory, the code and the link's last-dot
		// suffix. For example, code 42 with a link ending in "a.mp3" gives "<dir>/42.mp3". A link
		// without a dot gives no extension.
		if (TextUtils.isEmpty(daily.filePath)) {
			String extension = "";
			if (daily.link.contains("."))
				extension = daily.link.substring(daily.link.lastIndexOf("."),
						daily.link.length());
			daily.filePath = new StringBuilder(String.valueOf(FileUtils.getHealthDailyPath()))
					.append(File.separator).append(daily.code)
					.append(extension).toString();
		}
		if (!daily.isPlaying) {
			daily.isPlaying = false;
			tvLegth.setText(daily.audio_time + "s");
			updatePlayState();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_daily_voice_item_play:
		case R.id.health_daily_voice_item_anim:
			playVoice();
			break;
		}
	}

	private void playVoice() {
		File file = new File(daily.filePath);
		// Without a local file, a tap starts the download instead of playback.
		if (!file.exists()) {
			downloadFile();
		} else {
			// A tap during playback stops the player, and message 1 resets the UI.
			if (daily.isPlaying) {
				handler.sendEmptyMessage(1);// 暂停播放
				Player player = Player.getInstance();
				player.stop();
			} else {
				daily.isPlaying = true;
				handler.sendEmptyMessage(2);// 开始播放
				play();
			}
		}
	}

	private void updatePlayState() {
		if (daily.isPlaying) {
			playBtn.setVisibility(View.GONE);
			animView.setVisibility(View.VISIBLE);
			animationDrawable.start();
		} else {
			playBtn.setVisibility(View.VISIBLE);
			animView.setVisibility(View.GONE);
			animationDrawable.stop();
		}
	}

	private void play() {
		// playUrl runs on a worker thread so the UI thread is not blocked while the player starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Player player = Player.getInstance();
				player.setHandler(handler);
				player.playUrl(daily.filePath);
			}
		}).start();
		MobclickAgent.onEvent(getContext(), "manage_ment_daily_voice");
	}

	/**
	 * 下载资源
	 */
	private void downloadFile() {
		if (downloadList == null) {
			downloadList = new ArrayList<Long>();
		}
		// Ignores codes that are already downloading, so repeated taps or other rows do not start
		// a second download of the same clip.
		if (!downloadList.contains(daily.code)) {
			downloadList.add(Long.valueOf(daily.code));
			daily.isDownLoading = true;
			loadProgressBar.setVisibility(View.VISIBLE);
			operatingAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.health_daily_download_progress);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			loadProgressBar.startAnimation(operatingAnim);
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.DownFile(daily.link, daily.filePath, handler);
				}
			}).start();
		}
	}

}
