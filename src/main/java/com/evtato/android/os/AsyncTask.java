/*
 * Runs tasks on its own pool and hands results back to the main looper. execute marks the task
 * RUNNING, calls onPreExecute, stores the params and gives one FutureTask to a shared cached pool.
 * The FutureTask runs doInBackground and posts the result to a lazily made handler, where finish
 * picks onPostExecute or onCancelled. The cancelled and taskInvoked flags are shared by the
 * calling, worker and main threads, so each task reaches finish at most once.
 */
package com.evtato.android.os;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own AsyncTask: onPreExecute runs on the calling thread, doInBackground on a pooled
 * worker thread, and onProgressUpdate, onPostExecute or onCancelled on the main looper. Tasks run
 * side by side, so a task that waits (for example for the user to log on again) does not hold up
 * the others.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final String LOG_TAG = "AsyncTask";

	/**
	 * Worker threads are numbered from 1 ("AsyncTask #1", "#2", ...) and are daemons, so a running
	 * task does not keep the VM from exiting.
	 */
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask #" + count.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	};

	/**
	 * A cached pool starts a new thread whenever no idle one is free, so a waiting task never
	 * delays another.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static Handler handler;

	private final FutureTask<Result> future;
	private Params[] params;
	private volatile Status status = Status.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Set as soon as the callable starts; tells done whether call has already posted a result.
	 */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();

	public AsyncTask() {
		future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				taskInvoked.set(true);
				return postResult(doInBackground(params));
			}
		}) {
			@Override
			protected void done() {
				try {
					// If call ran, it has already posted its result, so this posts only for a task
					// cancelled before it started.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					Log.w(LOG_TAG, e);
				} catch (ExecutionException e) {
					// An exception from doInBackground is rethrown with its cause; no result is
					// posted, so finish never runs and the status stays RUNNING.
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// A task cancelled before it started posts null, which finish turns into
					// onCancelled.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	private static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private void postResultIfNotInvoked(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(final Result result) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
		return result;
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	public final Status getStatus() {
		return status;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * onPostExecute is then not called; onCancelled is called on the main looper instead, once
	 * doInBackground has returned (at once if it never started).
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		// The flag is set first, so a result already posted but not yet finished still ends in
		// onCancelled; the returned value is false when the future had already completed or been
		// cancelled.
		return future.cancel(mayInterruptIfRunning);
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		if (status != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + (status == Status.RUNNING ? "already running." : "finished."));
		}
		status = Status.RUNNING;
		onPreExecute();
		// Stored before the future goes to the pool, so the callable sees these params.
		this.params = params;
		THREAD_POOL_EXECUTOR.execute(future);
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		// Progress published after cancel is dropped; updates already posted still run.
		if (!isCancelled()) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}
}
