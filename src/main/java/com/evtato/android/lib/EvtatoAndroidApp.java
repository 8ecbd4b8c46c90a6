/*
 * Holds one process-wide instance of library state: configuration and app-level info, an optional
 * event logger and a per-key map of download handlers. initializeLibrary must run first because it
 * sets initInfo, loads SQLCipher, encrypts older databases and report files when no encryption key
 * exists yet, and sets up formatting contexts. On API 14 and later it also registers activity
 * lifecycle callbacks that implement passcode locking. Each pause stores a timestamp, and each
 * start compares the current time with it to decide whether PasscodeActivity must be shown.
 */
package com.evtato.android.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.evtato.addcomment.AttachmentPurzer;
import com.evtato.android.LockActivity;
import com.evtato.android.PasscodeActivity;
import com.evtato.android.bean.Formatting;
import com.evtato.android.http.BaseRequestManager;
import com.evtato.android.os.AsyncTask;
import com.evtato.android.preference.EvtatoMobilePreferences;
import com.evtato.android.security.action.DeviceSecurity;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.test.TestableContextFactory;
import com.evtato.log.IALLoggerInterface;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.RequestXmlCreator;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class stores app level informations that can be accessed from all
 * activity in the app and helps in remembering state of app across activitys.
 */
public class EvtatoAndroidApp {
	
	/**
	 * Null until initializeLibrary runs, as is appLevelInfo, so getters and readPersistentInfo
	 * called earlier see or dereference null.
	 */
	private IALConfigurationInfo configurationInfo;	
	private IALAppLevelInfo appLevelInfo;
	private static EvtatoAndroidApp instance;
    /**
     * Gap in milliseconds between the last pause and the next start beyond which the app asks for
     * the passcode again.
     */
    private static final int LOCK_THRESHOLD_TIME = 1000; //In ms.
	
	// Download handlers registered per key.
	private HashMap<String, BaseRequestManager>	activityDownloadManagerList;
	/**
	 * Kept so the lifecycle callbacks and the lock methods can reach the Application after
	 * initialization.
	 */
	private IALLibInitializeInfo initInfo;
	
	private EvtatoAndroidApp() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EvtatoAndroidApp getInstance() {
		if (instance == null) {
			instance = new EvtatoAndroidApp();
		}
		return instance;
	}
	
	/**
	 * Precondition for every other method here that uses initInfo, configurationInfo or
	 * appLevelInfo.
	 */
	public void initializeLibrary(IALLibInitializeInfo initInfo) {
		
		this.initInfo = initInfo;
		this.configurationInfo = IALConfigurationInfo.getInstance(initInfo);
		this.appLevelInfo = IALAppLevelInfo.getInstance(initInfo);
		
		// SQLCipher needs its native libraries loaded before any encrypted database is opened, so
		// this comes before the migration and DBHelper.init.
		SQLiteDatabase.loadLibs(initInfo.getApp().getApplicationContext());
		
		// Old plaintext databases are converted before DBHelper.init, so the helper opens them
		// already encrypted with the app key.
		if (!appLevelInfo.hasEncrypyionKey()) {
			EncryptOldDB(initInfo);
		}
		
		DBHelper.init(initInfo.getApp().getApplicationContext());
		
		// Report files are migrated under the same "no encryption key" condition, here after the
		// database helper exists.
		if (!appLevelInfo.hasEncrypyionKey()) {
			encryptOldReports(initInfo);
		}
		
		Formatting.setDefaultContext(initInfo.getApp());
		EvtatoUtils.setContext(initInfo.getApp().getApplicationContext());
		RequestXmlCreator.setDefaultContext(initInfo.getApp().getApplicationContext());
		
		// Formatting.initialize is handed to a task and not called inline; Formatting's default
		// context was set just above.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Formatting.initialize(initInfo.getApp().getApplicationContext(), false);
				return null;
			}
		}.execute();
		
		// registerActivityLifecycleCallbacks exists only from API 14, so on older devices activity
		// starts do not lock the app automatically.
		if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			addAppListener();
		}	
	}
	
	
	/**
	 * Any exception from reading the keys or encrypting files is dropped, so initialization
	 * continues either way.
	 */
	private void encryptOldReports(IALLibInitializeInfo initInfo) {
		try {
			String ivKey = appLevelInfo.getIVKey();
			String password = appLevelInfo.getAppKey();
			FileUtils.encryptReportFiles(password, ivKey);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Each of the three database files is converted in its own try block, so a failure on one
	 * still lets the next be attempted.
	 */
	private void EncryptOldDB(IALLibInitializeInfo initInfo) {
		appLevelInfo.getIVKey();
		String password = appLevelInfo.getAppKey();
		try {
			DBHelper.encryptExistingDB(initInfo.getApp().getApplicationContext(),
										"evtato.db",
										password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			DBHelper.encryptExistingDB(initInfo.getApp().getApplicationContext(),
										"evtato_sharedpreference.db",
										password);
		} catch (Exception e) {
			e.printStackTrace();
			
		}

		try {
			DBHelper.encryptExistingDB(initInfo.getApp().getApplicationContext(),
										"evtato_olap.db",
										password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void addAppListener() {

		// Pause records a timestamp and start checks it. Moving from one activity to another
		// pauses the old one just before starting the new one, so the gap stays under the
		// threshold and no lock is shown.
		initInfo.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
				
			}
			
			@Override
			public void onActivityStarted(Activity activity) {

				// Lock check runs before stale attachment files are purged, on every activity
				// start.
				lockAppIfRequired(activity,false);
				AttachmentPurzer.purgeExtraAttachmentFile(activity);

			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {

			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				
			}
			
			@Override
			public void onActivityPaused(Activity activity) {

				// Timestamp read back by lockAppIfRequired to measure how long the app was in the
				// background.
				EvtatoMobilePreferences.setLastActivityPauseTime(initInfo.getApp());
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				
			}
		});
		
	}
	
	/**
	 * Function will check for whether app needs to be locked and will lock app.
	 */
	public void lockAppIfRequired(Activity activity,boolean needtoLockDirectly){
		
		// If PIN not required at all then return as everything is ok.
		if(!DeviceSecurity.getInstance().isPassCodeRequired(activity)){
			// Checks run in order: passcode not required, then no passcode set, then splash
			// screen, then attempt counters, then elapsed time. Each early return skips the checks
			// after it.
			return;
		}
		// If the user has no PIN yet then show the PIN screen.
		if (!DeviceSecurity.getInstance().hasPassCode(activity)) {
			
			// Sends the user to set a passcode instead of unlocking, since there is none to check
			// yet.
			showPassCodeScreen(activity);
			return;
		}

		// No need to check lock status when user is in splash screen
		// (i.e. open from link)
		if (activity instanceof IALActivityInfo) {
			// A splash activity opened from a link skips the lock checks.
			if (((IALActivityInfo) activity).isSplash())
				return;
		}

		// Check for lock status.
		boolean isPINRemoveLocked = DeviceSecurity.getInstance()
				.getRemaningCountForPINRemove(initInfo.getApp()) < 1;
		// A remaining count below 1 (zero or negative) means the attempts are exhausted.
		boolean isUnlockLocked = DeviceSecurity.getInstance()
				.getRemaningCountToUnlockAttempts(initInfo.getApp()) < 1;

		// Either exhausted counter blocks the app, unless LockActivity is already the current
		// activity.
		if (isPINRemoveLocked || isUnlockLocked) {
			
			// Nothing to do if app is already in lock activity.
			if (activity instanceof LockActivity) {
				return;
			}
			
			// Show lock screen and finish activity.
			DeviceSecurity.getInstance().blockApp(initInfo.getApp());
            // After the block screen is requested the current activity is finished. Execution then
            // reaches the pause-time check below.
            activity.finish();
            
		}
		
		// Check if there is a need to lock the app.
		long tPauseTime = EvtatoMobilePreferences.getLastActivityPauseTime(initInfo.getApp());
		
		// Example: paused at 10000 ms and started at 11500 ms gives 1500 > 1000, so the lock
		// screen opens; started at 10800 ms gives 800, so it does not, unless needtoLockDirectly
		// is true.
		if ((System.currentTimeMillis() - tPauseTime) > LOCK_THRESHOLD_TIME || needtoLockDirectly) {
			lockApp();
		}
	}
	
	/**
	 * Starts PasscodeActivity from the Application context with the lockApp extra, as opposed to
	 * the set-passcode extras used by showPassCodeScreen.
	 */
	private void lockApp() {
		Intent intent = new Intent(initInfo.getApp(), PasscodeActivity.class);
		// NEW_TASK is needed because the context passed on is the Application, not an Activity;
		// SINGLE_TOP and REORDER_TO_FRONT reuse an existing PasscodeActivity instead of stacking
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("com.evtato.lockApp", true);
		TestableContextFactory.instance(initInfo.getApp()).startActivity(intent);
		
	}
	
	/**
	 * Launched from the calling activity with extras that open PasscodeActivity in
	 * passcode-setting mode.
	 */
	private void showPassCodeScreen(Context context) {
		Intent intent = new Intent(context, PasscodeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("com.evtato.ispinsetview", true);
		intent.putExtra("com.evtato.is_mandate_fromServer", true);
		context.startActivity(intent);
		
	}

	/**
	 * Requires initializeLibrary first, since both info objects are created there.
	 */
	public void readPersistentInfo() {
		configurationInfo.readPersistentInfo();
		appLevelInfo.readPersistentInfo();

	}

	public IALConfigurationInfo getConfigurationInfo() {
		return configurationInfo;
	}

	public IALAppLevelInfo getAppLevelInfo() {
		return appLevelInfo;
	}

	/**
	 * The map is created on first registration. One handler is kept per key, and registering an
	 * existing key replaces it and returns the previous handler, or null if there was none.
	 */
	public BaseRequestManager registerDownloadHander(String currentListActivity,
			BaseRequestManager listManager) {
		if (activityDownloadManagerList == null) {
			activityDownloadManagerList = new HashMap<String, BaseRequestManager>();
		}
		return activityDownloadManagerList.put(currentListActivity, listManager);
	}

	/**
	 * Returns null both when nothing was ever registered and when the key is absent.
	 */
	public BaseRequestManager getDownloadHander(String currentListActivity) {
		if (activityDownloadManagerList == null) {
			return null;
		}

		return activityDownloadManagerList.get(currentListActivity);
	}

	/**
	 * Function will remove handler from global list for this activity.
	 */
	public BaseRequestManager unRegisterDownloadHander(String currentListActivity) {
		// Removes and returns the handler for the key, or null if there is none.
		if (activityDownloadManagerList == null) {
			return null;
		}

		return activityDownloadManagerList.remove(currentListActivity);
	}

	/*
	 * Event logger
	 */
	IALLoggerInterface logger;
	/**
	 * Null until setEventLogger is called.
	 */
	public IALLoggerInterface getEventLogger() {
		return logger;
	}

	public void setEventLogger(IALLoggerInterface logger) {
		this.logger = logger;
	}
	
}
