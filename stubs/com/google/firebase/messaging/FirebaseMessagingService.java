// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that hands each intent it is started with to onMessageReceived as a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Messages are handled on the main thread here; the SDK calls onMessageReceived on a
			// background thread.
			handleIntent(intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}
}
