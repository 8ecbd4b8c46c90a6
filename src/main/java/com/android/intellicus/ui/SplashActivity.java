/*
 * Splash screen at app start. A launch that carries a push notification is handed to the Firebase
 * messaging service and closes at once. Otherwise the splash layout shows, and a message delayed
 * by SPLASH_DELAY calls launchLogin, which opens HomeActivity unless the device is rooted and
 * always finishes. Each onStart runs a database update on a background thread, and Back and Home
 * are swallowed while the splash is up.
 */
package com.android.intellicus.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.android.evtato.fcm.EvtatoFirebaseMessagingService;
import com.evtato.android.BaseActivity;
import com.evtato.android.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.IALUtils;
import com.evtato.util.IALDBOperations;

public class SplashActivity extends BaseActivity {
	/**
	 * Delay in milliseconds before launchLogin runs.
	 */
	private static final int SPLASH_DELAY = 3000;

	/**
	 * Any message starts launchLogin; onCreate sends message 0 after the delay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			launchLogin();
		}
	};

	private boolean deviceRooted;

	@Override
	protected boolean useDefaultTitleBar() {

		return false;
	}

	@Override
	protected boolean isHelpOptionNeedToShow() {
		return false;
	}

	@Override
	protected boolean enableTimer() {
		return false;
	}

	@Override
	public boolean isSplash() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the service handles the extras as a push message, the activity finishes before any
		// layout is set up.
		if(EvtatoFirebaseMessagingService.getEvtatoFirebaseMessagingService().handlePushMessageInBackground(getIntent().getExtras(), this)){
			Log.d(BaseActivity.class.getSimpleName(), "push-notification received");
			finish();
			return;
		}
		
		// requestFeature has to come before setContentView, as Android requires, and the action
		// bar is then hidden.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getSupportActionBar().hide();
		setContentView(R.layout.splash_layout);
		mHandler.sendEmptyMessageDelayed(0, SPLASH_DELAY);
		// The rooted result is stored for launchLogin, which then finishes without starting
		// HomeActivity; the toast tells the user now.
		deviceRooted = IALUtils.isDeviceRooted();
		if (deviceRooted) {
			Toast.makeText(this, R.string.can_not_run_on_rooted_device_msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStart() {


		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				IALDBOperations.getInstance().setErrorOnUnknownStatusRecordsIfAny(getApplicationContext());
				return null;
			}
		}.execute();
		super.onStart();
	}

	public void launchLogin() {
		if (!deviceRooted) {
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			// CLEAR_TOP removes activities above an existing HomeActivity in the task instead of
			// stacking a new one over them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}

		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Returning true consumes Back and Home, so they do nothing during the splash.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean isRootActivity() {
		return true;
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
		checkBusy();
	}

	@Override
	public void onAttachedToWindow() {
		// Sets a 32-bit RGBA window surface format once the window is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
}
