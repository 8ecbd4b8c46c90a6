package com.evtato.android;

import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;

/**
 * Shown once the PIN attempts have run out (DeviceSecurity.blockApp): the app's data is gone and
 * the app stays locked.
 */
public class LockActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);
		attachDefaultTitleBar();
	}

	@Override
	public boolean isRootActivity() {
		return true;
	}

	@Override
	protected boolean enableTimer() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back sends the task to the background instead of leaving the lock screen, so nothing
		// behind it can be reached.
		moveTaskToBack(true);
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}
}
