package com.evtato.android.lib;

import android.app.Application;

/**
 * What the hosting application hands to EvtatoAndroidApp.initializeLibrary: the Application,
 * which serves as the context of the library and receives its activity lifecycle callbacks.
 */
public class IALLibInitializeInfo {

	/**
	 * Null until setApp is called; nothing in this class checks that it was set.
	 */
	private Application app;

	public Application getApp() {
		return app;
	}

	public void setApp(Application app) {
		this.app = app;
	}
}
