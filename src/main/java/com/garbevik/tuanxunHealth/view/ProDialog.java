/*
 * A ProgressDialog that uses a custom animated indicator, cannot be dismissed by touching outside,
 * and can be tied to a RequestTask. When the dialog stops, the task is cancelled with
 * interruption, but only if cancelling was enabled and a task was attached.
 */
package com.garbevik.tuanxunHealth.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

/**
 * 自定义ProgressDialog
 */
public class ProDialog extends ProgressDialog {
	/** 上下文 */
	private Context context;
	/**
	 * False unless setCancelRequestTask(true) is called, so stopping the dialog leaves the task
	 * running by default.
	 */
	private boolean isCancelTask;
	private RequestTask requestTask;

	public ProDialog(Context context) {
		super(context);
		this.context = context;
		setCanceledOnTouchOutside(false);
		setIndeterminateDrawable(context.getResources().getDrawable(
				R.anim.myprogress));
	}

	/**
	 * Both setMessage overloads return this so calls can be chained.
	 */
	public ProDialog setMessage(int resId){
		setMessage(context.getString(resId));
		return this;
	}
	
	public ProDialog setMessage(String message){
		super.setMessage(message);
		return this;
	}
	
	public void setRequestTask(RequestTask upLoadTask) {
		this.requestTask = upLoadTask;
	}
	
	public RequestTask getRequestTask() {
		return requestTask;
	}
	
	/**
	 * 进度条关掉后是否结束线程，默认不结束
	 */
	public void setCancelRequestTask(boolean is) {
		this.isCancelTask = is;
	}

	@Override
	protected void onStop() {
		// The task is cancelled before super.onStop() runs.
		if (isCancelTask && requestTask != null) {
			requestTask.cancel(true);
		}
		super.onStop();
	}

}
