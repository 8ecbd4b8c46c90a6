/*
 * Keeps at most one progress dialog in a static field that all callers share. Showing dismisses
 * any earlier dialog and then creates a new one for the activity held by the weak reference, and
 * closing dismisses it and clears the field. Nothing new is shown when the activity has been
 * collected or is finishing.
 */
package com.evtato.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.android.intellicuslib.R;

import java.lang.ref.WeakReference;

public class ProgressDialogUtil
{
	private static final String TAG = "ProgressDialogUtil";
	private static ProgressDialog mWaitDialog;
	public static final int CANCEL_BUTTON = -1;
	
	/** Show the wait progress dialog. */
	public static void showProgress(WeakReference<Activity> wContext) {
		showProgress(wContext,null, null, R.style.trnsparantProgressDialog);
	}

	public static void showProgress(WeakReference<Activity> wContext,String title, String message, int theme) {
		if(mWaitDialog!=null)
		{
			Log.d(TAG,"closing old dialog");
			mWaitDialog.dismiss();
		}
		Log.d(TAG,"starting new dialog");
		Activity activity = wContext.get();
		if(activity == null || activity.isFinishing()) {
			return;
		}
			mWaitDialog = ProgressDialog.show(activity,title,  message);
	} 
	/** Close the Wait progress dialog. */
	public static void closeWaitDialog() {
		try
		{
			// Close the wait dialog if it is showing.
			Log.d(TAG,"closing dialog");
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
				mWaitDialog = null;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG,e.getMessage());
		} 
	}
}
