package com.evtato.android;

import android.os.Bundle;

import com.evtato.android.bean.xml.response.ScreenBean;

/**
 * Hosts LogonFragment for the server list, with the intent's extras as its arguments; the
 * fragment sets the result and finishes.
 */
public class LogonActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attachDefaultTitleBar();
		// On recreation the fragment manager restores the fragment itself; adding another here
		// would stack a second one.
		if (savedInstanceState == null) {
			LogonFragment fragment = new LogonFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}
}
