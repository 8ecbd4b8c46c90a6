/*
 * Shows a message as a toast centered on screen, using Toast.LENGTH_LONG when no duration is
 * given; the duration argument takes a Toast length constant.
 */
package com.evtato.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class InfoMessagesToast
{
	public static void showMessage(Context context, String message)
	{
		showMessage(context, message, Toast.LENGTH_LONG);
	}

	public static void showMessage(Context context, String message, int strDuration)
	{
		Toast toast = Toast.makeText(context, message, strDuration);

		// Set the position of the Toast
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Display the Toast
		toast.show();
	}
}
