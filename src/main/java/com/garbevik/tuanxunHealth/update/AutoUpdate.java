/*
 * Runs an in-app update: update posts an update-now or later dialog to uiHandler's thread, and a
 * yes starts download. download shows a horizontal progress dialog and runs FileUtils.DownFile on
 * a new thread. DownFile reports through downHandler, which shares uiHandler's looper, so every
 * dialog change happens on that thread. A finished download leads to askInstall, which offers to
 * open the saved package with the system installer.
 */
package com.garbevik.tuanxunHealth.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;

/**
 * Asks whether to update to newVersionCode; on yes it downloads downloadUrl with FileUtils.DownFile,
 * shows the progress from its messages, and offers to install the downloaded package.
 * update() may run on any thread; the dialogs run on uiHandler's thread.
 */
public class AutoUpdate {
	/**
	 * These codes must match the literal codes FileUtils.DownFile sends, or the handler below
	 * ignores its messages.
	 */
	public static final int DOWN_FAIL = 15041301;
	public static final int DOWN_TOTAL = 15041302;
	public static final int DOWN_PROGRESS = 15041303;
	public static final int DOWN_DONE = 15041304;

	private Context context;
	private String newVersionCode;
	private String downloadUrl;
	private Handler uiHandler;
	private String remark;
	private String apkPath;
	private ProgressDialog progressDialog;

	public AutoUpdate(Context context, String newVersionCode, String downloadUrl, Handler uiHandler, String remark) {
		this.context = context;
		this.newVersionCode = newVersionCode;
		this.downloadUrl = downloadUrl;
		this.uiHandler = uiHandler;
		this.remark = remark;
		// Example: newVersionCode "3.2" gives strAppSDpath/update_3.2.apk, so each version
		// downloads to its own file.
		this.apkPath = FileUtils.strAppSDpath + File.separator + "update_" + newVersionCode + ".apk";
	}

	public void update() {
		// Posting lets update be called from a worker thread, while the dialog is built and shown
		// on uiHandler's thread.
		uiHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(R.string.update_title).setMessage(remark)
						.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								download();
							}
						}).setNegativeButton(R.string.update_later, null).show();
			}
		});
	}

	private void download() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(context.getString(R.string.update_downloading));
		// Cannot be cancelled, so it stays up until a done or fail message dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Bound to uiHandler's looper, so messages sent from the download thread are handled on
		// the thread that owns the progress dialog.
		final Handler downHandler = new Handler(uiHandler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_TOTAL:
					// DownFile sends the content length here as an Integer; it is -1 when the
					// response gives no length.
					progressDialog.setMax((Integer) msg.obj);
					break;
				case DOWN_PROGRESS:
					// The payload is "current,total" and only the current byte count is used; for
					// example, "16384,50000" sets the progress to 16384.
					progressDialog.setProgress(Integer.parseInt(((String) msg.obj).split(",")[0]));
					break;
				case DOWN_DONE:
					progressDialog.dismiss();
					askInstall();
					break;
				case DOWN_FAIL:
					progressDialog.dismiss();
					ToastView.showToastShort(R.string.update_fail);
					break;
				}
			}
		};
		// DownFile blocks until the download ends, so it runs on its own thread instead of the
		// handler's thread.
		new Thread(new Runnable() {
			public void run() {
				FileUtils.DownFile(downloadUrl, apkPath, downHandler);
			}
		}).start();
	}

	private void askInstall() {
		new AlertDialog.Builder(context).setTitle(R.string.update_title).setMessage(R.string.update_install_msg)
				.setPositiveButton(R.string.update_install, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
						// context need not be an Activity, and starting an activity from a
						// non-activity context requires a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton(R.string.update_later, null).show();
	}
}
