package com.android.evtato.application;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtato.android.lib.IALLibInitializeInfo;
import com.evtato.android.lib.EvtatoAndroidApp;

/**
 * Registers the app with the Evtato library before any activity starts; the init info carries
 * this Application as context.
 */
public class Evtato extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        IALLibInitializeInfo libInitInfo = new IALLibInitializeInfo();
        libInitInfo.setApp(this);

        FirebaseAnalytics.getInstance(this);

        EvtatoAndroidApp app = EvtatoAndroidApp.getInstance();
        app.initializeLibrary(libInitInfo);
        app.readPersistentInfo();
    }
}
