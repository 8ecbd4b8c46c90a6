/*
 * Posts a low-priority, silent notification that opens AlertsActivity with the given event extras
 * when tapped and dismisses itself. On Android 8.0 and later, the "Evtato" channel is created
 * first with low importance and no sound; older versions get no channel. Each call uses a new
 * notification id, so notifications stack rather than replace one another.
 */
package com.evtato.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.intellicuslib.R;
import com.evtato.android.view_alerts.AlertsActivity;

public class NotificationUtil {
	static private final String CHANNEL_ID1 = "Evtato";
	/**
	 * Incremented before each notify, so the first notification gets 237. The counter lives only
	 * in memory and restarts at 236 with the process.
	 */
	static private int NOTIFICATION_ID1 = 236;
	static public final String TAG = "NotificationUtil";


	public static void generateNotification(Context context, String notificationTitle, String notificationMessage, Bundle eventData) {
		Log.d(TAG, "generateNotification()");
		Intent notificationIntent = new Intent(context, AlertsActivity.class);
		notificationIntent.putExtras(eventData);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// The current time, truncated to int, is the request code, so each call normally gets its
		// own PendingIntent and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
		// notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID1)
				.setSmallIcon(R.drawable.ic_report_alert)
				.setContentTitle(notificationTitle)
				.setContentText(notificationMessage)
				.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(notificationTitle).bigText(notificationMessage))
				.setPriority(Notification.PRIORITY_LOW)
					.setContentIntent(pendingIntent)
					.setSound(null).setAutoCancel(true);

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

		NotificationChannel channel = getNotificationChanel(context, CHANNEL_ID1);
		// The channel is created on every call; when the id already exists, Android updates that
		// channel instead of adding another.
		if (channel != null)
			notificationManager.createNotificationChannel(channel);

		notificationManager.notify(++NOTIFICATION_ID1, notification.build());

	}

	private static NotificationChannel getNotificationChanel(Context context, String channelId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getString(R.string.channel_name);
			String description = context.getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			channel.setDescription(description);

			channel.setSound(null, null);
			return channel;
		}
		return null;
	}

}
