/*
 * Runs doInBackground on a shared cached thread pool and posts the outcome to the main thread,
 * where onCancelled takes the place of onPostExecute once cancel has been called. onPreExecute
 * runs synchronously on whatever thread calls execute.
 */
package com.garbevik.tuanxunHealth.util.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步任务：与 android.os.AsyncTask 相同的流程，但 cancel 可以被子类重写
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * volatile so a cancel made from any thread is seen by the later check on the main thread.
	 */
	private volatile boolean cancelled;

	private Future<?> future;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				Result r = null;
				try {
					r = doInBackground(params);
				} finally {
					// This sits in finally, so a main-thread callback still runs with a null
					// result if doInBackground throws.
					final Result result = r;
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							if (cancelled) {
								onCancelled();
							} else {
								onPostExecute(result);
							}
						}
					});
				}
			}
		});
		return this;
	}
}
