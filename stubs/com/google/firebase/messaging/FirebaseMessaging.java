// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: hands out this app's push token, one random token per process; nothing is sent anywhere.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
	private static FirebaseMessaging instance;

	/**
	 * A new token every process in this stub; the real token outlives app restarts.
	 */
	private final String token = UUID.randomUUID().toString();

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public Task<String> getToken() {
		return new Task<>(token);
	}
}
