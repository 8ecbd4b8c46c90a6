// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message read from intent extras ("from", "notification.title|body|icon", every other string extra is data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private static final String NOTIFICATION_PREFIX = "notification.";

	private final String from;
	private final Map<String, String> data = new HashMap<>();
	private final Notification notification;

	public RemoteMessage(Bundle extras) {
		from = extras.getString("from");
		boolean hasNotification = false;
		for (String key : extras.keySet()) {
			// Notification fields are read here from keys starting with notification.; the real
			// class reads them from gcm.notification. keys and keeps gcm. and google. keys out of
			// the data map.
			if (key.startsWith(NOTIFICATION_PREFIX)) {
				hasNotification = true;
			} else if (!key.equals("from") && extras.get(key) instanceof String) {
				data.put(key, extras.getString(key));
			}
		}
		notification = hasNotification ? new Notification(extras.getString(NOTIFICATION_PREFIX + "title"),
				extras.getString(NOTIFICATION_PREFIX + "body"), extras.getString(NOTIFICATION_PREFIX + "icon")) : null;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String title;
		private final String body;
		private final String icon;

		Notification(String title, String body, String icon) {
			this.title = title;
			this.body = body;
			this.icon = icon;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}

		public String getIcon() {
			return icon;
		}
	}
}
