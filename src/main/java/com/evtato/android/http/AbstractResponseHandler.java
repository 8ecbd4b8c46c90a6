/*
 * Base class for response handlers that report outcomes to a TaskHandler. Errors are wrapped in an
 * EldeLioError and passed to onTaskFailure, child fetchers are announced through
 * initiatingNewTask, and cancellable-status bundles are posted to the main thread through
 * publishProgress. It also answers HTTPS server challenges with a dialog: approving or rejecting
 * it decides how the fetcher with the challenge's id is retried. The background, cancel and
 * result-bundle callbacks do nothing here, so subclasses override only the ones they need.
 */
package com.evtato.android.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.MatadataBean;
import com.eldelio.android.execptions.EldeLioError;

public abstract class AbstractResponseHandler implements HTTPResponseHandler {
	/**
	 * Receives every notification; notifyTaskInitiated and the three-argument notifyTaskError call
	 * it without a null check, so they need it set.
	 */
	public TaskHandler taskHandler;
	protected EldeLioError eldeLioError;

	public AbstractResponseHandler(TaskHandler taskHandler) {
		this.taskHandler = taskHandler;
	}

	/**
	 * Uses the handler's own domain and the ENGIN_ERROR type, then delegates to the five-argument
	 * overload.
	 */
	public void notifyTaskError(String discription, MatadataBean matadataBean, int execptionCode) {
		notifyTaskError(discription, matadataBean, taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, execptionCode);
	}

	public void notifyTaskInitiated(ResponseFetcher childTask, ResponseFetcher parentTask) {
		taskHandler.initiatingNewTask(childTask, parentTask);
	}


	/**
	 * Does nothing when taskHandler is null; the last error built is kept in eldeLioError.
	 */
	public void notifyTaskError(String discription, MatadataBean matadataBean, EldeLioError.Domain domain, EldeLioError.ErrorType errorType, int execpetionCode) {
		if (taskHandler != null) {
			eldeLioError = new EldeLioError(domain, errorType, execpetionCode);
			eldeLioError.setDiscription(discription);
			if (matadataBean != null)
				eldeLioError.setResponseMetadata(matadataBean);
			taskHandler.onTaskFailure(eldeLioError);
		}
	}

	@Override
	public boolean handleHttpChallenge(final HttpChallenge challenge, Context context) {
		// The context must be an AppCompatActivity, since the cast would fail otherwise and the
		// dialog needs its strings and fragment manager.
		final AppCompatActivity activity = (AppCompatActivity) context;
		final String message = String.format("%s (%s) %s", activity.getString(R.string.ssl_warning_1), challenge.getServerURL(), activity.getString(R.string.ssl_warning_2));

		HTTPSServerAuthErrorNotificationDialog d = new HTTPSServerAuthErrorNotificationDialog(message, new HTTPSServerAuthErrorNotificationDialog.OnDialogActionListener() {
			public void onApprove() {
				// The untrusted-server flag is set before the retry so that the retried request
				// already carries it.
				ResponseFetcher.setRequestUnTrustedServer(challenge.getFetcherId(), true);
				ResponseFetcher.retryRequest(challenge.getFetcherId(), true);
			};

			public void onReject() {
				// Rejecting still calls retryRequest, with false, and then reports the task as
				// cancelled with no data.
				ResponseFetcher.retryRequest(challenge.getFetcherId(), false);
				taskHandler.onTaskCancelled(null);
			};
		});

		d.show(activity.getFragmentManager(), "ServerCertificateError");

		// Returns true as soon as the dialog is shown; the user's choice arrives later through the
		// dialog callbacks.
		return true;
	}

	public void setResultDataInBundle(Bundle data) {

	}

	public Bundle publishRequestCancellableStatus(boolean isCancellabel) {
		final Bundle data = new Bundle();
		// The request-cancel type marks this bundle as a cancellable-status update, not result data.
		data.putByte("com.evtato.android.TASK_TYPE", Constants.TASK_REQUEST_CANCEL);
		data.putBoolean("com.evtato.android.TASK_IS_CANCELLABLE", isCancellabel);

		// Published on the main thread, where the handlers update their views; a failure while
		// publishing is only logged, so the bundle is still returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (taskHandler != null)
						taskHandler.publishProgress(data);
				} catch (Exception e) {
					Log.w("EvtatoTest", "Error in publish progress", e);
				}
			}
		});

		// The bundle is returned at once, usually before the posted runnable has run.
		return data;
	}

	@Override
	public void handleResponseInBackground(Context originatingContext, Class<? extends Context> screenClass, HTTPResponse httpResponse) {
	}

	@Override
	public void handleCancelledRequest(Context originatingContext, Class<? extends Context> screenClass, HTTPRequest originatingRequest) {
	}
}
