// Stand-in for Google Play services tasks Task: a finished piece of work whose result is handed to listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult result;

	public Task(TResult result) {
		this.result = result;
	}

	/**
	 * Always successful with no exception in this stub, unlike a real Task, which can fail.
	 */
	public boolean isSuccessful() {
		return true;
	}

	public TResult getResult() {
		return result;
	}

	public Exception getException() {
		return null;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}
}
