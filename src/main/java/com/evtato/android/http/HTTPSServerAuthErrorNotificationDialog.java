/*
 * Shows an alert with the given message and Continue and Cancel buttons, which call the listener's
 * onApprove and onReject. While the dialog is shown, onStart locks the activity to the sensor
 * variant of its current orientation, and onDismiss releases that lock. The message and listener
 * come only from the two-argument constructor and are not stored in fragment arguments.
 */
package com.evtato.android.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.android.intellicuslib.R;

public class HTTPSServerAuthErrorNotificationDialog extends DialogFragment {

	/**
	 * interface - OnDialogActionListener.
	 */
	public interface OnDialogActionListener {
		/**
		 * called when the user chooses to continue
		 */
		void onApprove();

		/**
		 * called when the user cancels
		 */
		void onReject();
	}

	private String msg;
	OnDialogActionListener onDialogActionListener;

	/**
	 * Used when the framework re-creates the fragment; msg and the listener then stay null, so the
	 * buttons only dismiss.
	 */
	public HTTPSServerAuthErrorNotificationDialog() {
	}

	/**
	 * @param msg
	 * @param onDialogActionListener
	 */
	public HTTPSServerAuthErrorNotificationDialog(String msg, OnDialogActionListener onDialogActionListener) {
		this.msg = msg;
		this.onDialogActionListener = onDialogActionListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder =
			new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.android_warning)
				.setTitle(getString(R.string.dialog_title_alert))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.btn_caption_continue), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked because the listener is null after re-creation through the
						// no-argument constructor.
						if (onDialogActionListener != null) {
							onDialogActionListener.onApprove();
						}
					}
				})

				.setNegativeButton(getString(R.string.btn_caption_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onDialogActionListener != null) {
							onDialogActionListener.onReject();
						}
					}
				})
				.setCancelable(false); //dialog shouldn't be canceled

		return builder.create();
	}

	@Override
	public void onStart() {

		super.onStart();

		// The sensor variants still allow a 180-degree flip within portrait or landscape but block
		// switching between them while the dialog is up.
		int orientation = getResources().getConfiguration().orientation;
		try {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} catch (Exception excpt) { //prevent the activity to terminate.
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		try {
			// Allows all four rotations, whatever the activity requested before the dialog opened.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} catch (Exception excpt) { //prevent the activity to terminate.
		}
	}
}
