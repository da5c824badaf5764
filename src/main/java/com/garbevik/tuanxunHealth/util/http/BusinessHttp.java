/*
 * Owns the tasks started for one Context: startRequest marks a BusinessRequest as in flight, links
 * it to a new RequestTask that shares this object's callback, optionally shows the shared
 * ProDialog, and runs the task. Each start drops tasks whose asyncTaskState is false, and
 * dismissAllAsyncTask cancels what remains, clears the dialog messages and closes the dialog.
 */
package com.garbevik.tuanxunHealth.util.http;

import android.app.Activity;
import android.content.Context;

import com.garbevik.tuanxunHealth.view.ProDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * http请求队列：创建并启动 RequestTask，管理共用的进度框
 */
public class BusinessHttp {

	private Context context;

	private ResultCallback resultCallback;

	/** 共用进度框，只在 Activity 中显示 */
	ProDialog mProDialog;

	/** 等待中的进度框文字 */
	List<Integer> listProMsg = new ArrayList<Integer>();

	private List<RequestTask> listTask = new ArrayList<RequestTask>();

	public BusinessHttp(Context context) {
		this.context = context;
	}

	public void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	/**
	 * 启动请求；该请求仍在进行中时不再启动，返回 null
	 */
	public RequestTask startRequest(BusinessRequest request) {
		if (request == null || request.reqState) {
			return null;
		}
		request.reqState = true;
		RequestTask task = new RequestTask();
		task.setBusinessRequest(request);
		task.setResultCallback(resultCallback);
		task.setBusinessHttp(this);
		request.task = task;
		// The dialog needs an Activity that is not finishing; from any other context the request
		// runs with no dialog.
		if (request.isShowProDialog && context instanceof Activity
				&& !((Activity) context).isFinishing()) {
			if (mProDialog == null) {
				mProDialog = new ProDialog(context);
			}
			mProDialog.setCancelable(request.isCancelProDialog);
			mProDialog.setRequestTask(task);
			mProDialog.setCancelRequestTask(request.isCancelProDialog);
			listProMsg.add(request.proDialogMsgId);
			mProDialog.setMessage(request.proDialogMsgId);
			mProDialog.show();
		}
		// Counting down lets entries be removed by index without skipping the one after.
		for (int i = listTask.size() - 1; i >= 0; i--) {
			if (!listTask.get(i).asyncTaskState) {
				listTask.remove(i);
			}
		}
		listTask.add(task);
		task.execute();
		return task;
	}

	/**
	 * 结束本队列所有进行中的请求
	 */
	public void dismissAllAsyncTask() {
		for (RequestTask task : listTask) {
			task.cancel(true);
		}
		listTask.clear();
		listProMsg.clear();
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
	}

	public static void dismiss(BusinessHttp businessHttp) {
		if (businessHttp != null) {
			businessHttp.dismissAllAsyncTask();
		}
	}

	/**
	 * 业务结果回调；onPreExecute 在后台线程执行，其余在主线程
	 */
	public interface ResultCallback {
		void onSuccess(BusinessRequest bRequest, Object object);

		void onError(BusinessRequest bRequest, Object object);

		Object onPreExecute(BusinessRequest bRequest);
	}
}
