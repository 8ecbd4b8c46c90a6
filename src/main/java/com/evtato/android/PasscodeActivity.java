/*
 * Hosts PINFragment, either to enter a PIN or, when the intent sets the set-PIN flag, to set one.
 * onCreate checks DeviceSecurity's remaining-attempt counters. It then either builds the layout
 * and attaches the fragment, or blocks the app and finishes. Clicks are forwarded to the fragment,
 * and the back button backgrounds the task or finishes the activity depending on intent flags.
 */
package com.evtato.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.security.action.DeviceSecurity;

public class PasscodeActivity extends BaseActivity {

	private PINFragment pinFragment;
	private boolean isSetPinView;

	private boolean isPasscodeEnabled = false;

	public boolean isPasscodeEnabled() {
		return isPasscodeEnabled;
	}

	public void setPasscodeEnabled(boolean isPasscodeEnabled) {
		this.isPasscodeEnabled = isPasscodeEnabled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		boolean isSetPinActivity = intent.getBooleanExtra(
				"com.evtato.ispinsetview", false);
		// The title bar is removed only in PIN-entry mode, and this happens before setContentView,
		// where requestWindowFeature is still allowed.
		if (!isSetPinActivity) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			isSetPinView = true;
		}
		DeviceSecurity ds = DeviceSecurity.getInstance();
		super.onCreate(savedInstanceState);
		// The app counts as blocked when either counter has fewer than 1 attempt left.
		boolean isAppBlockForUnequalAttempts = ds.getRemaningCountForPINRemove(getApplicationContext()) < 1;
		boolean isAppBlockForPinUnlock = ds.getRemaningCountToUnlockAttempts(getApplicationContext()) < 1;
		boolean isAppBlocked = isAppBlockForUnequalAttempts
				|| isAppBlockForPinUnlock;
		if (!isAppBlocked) {
			if (!isTabletUIModeAvailable()) {
				try {
					setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} catch (Exception e) {
				}
			}

			overridePendingTransition(com.android.eldelio.R.anim.grow_from_middle,
					com.android.eldelio.R.anim.shrink_to_middle);
			setContentView(com.android.eldelio.R.layout.pin_fragment);
			// In set-PIN mode the container is stretched to fill the screen.
			if (isSetPinView) {
				View view = findViewById(com.android.eldelio.R.id.container);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			pinFragment = (PINFragment) getSupportFragmentManager()
					.findFragmentById(com.android.eldelio.R.id.container);
			// After recreation the fragment manager already holds the fragment, so a new one is
			// added only when none is found. The new fragment gets the intent extras as its
			// arguments.
			if (pinFragment == null) {
				pinFragment = new PINFragment();
				pinFragment.setArguments(getIntent().getExtras());
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(com.android.eldelio.R.id.container, pinFragment);
				ft.commit();
			}
		} else {
			LockApplication();
		}
	}
	
	@Override
	protected boolean enableTimer() {		
		// The timer follows isPasscodeEnabled, which stays false unless setPasscodeEnabled(true)
		// is called.
		return isPasscodeEnabled();
	}
	
	private void LockApplication() {
		DeviceSecurity.getInstance().blockApp(this);
		finish();
	}

	/**
	 * pinFragment is null when onCreate blocked the app.
	 */
	public void onClick(View v) {
		pinFragment.onClick(v);
	}

	@Override
	public void onBackPressed() {
		boolean isLockAppOnAuthFailed = getIntent().getBooleanExtra("com.evtato.lockApp", false);
		boolean isMandateFromServer = getIntent().getBooleanExtra("com.evtato.is_mandate_fromServer", false);
		// When the lock was caused by failed authentication or required by the server, back moves
		// the task to the background instead of finishing, so this activity stays in place.
		if ( isLockAppOnAuthFailed || isMandateFromServer ) {
			moveTaskToBack(true);
		} else {
			finish();
		}
	}

	@Override
	protected void handleIntent(ScreenBean bean) {
		
	}
}
