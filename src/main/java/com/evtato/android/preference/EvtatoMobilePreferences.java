/*
 * Reads and writes the app's settings through Android SharedPreferences, split between two stores.
 * The default preferences file holds the server name and username, while the private file named by
 * PRIVATE_PREF_NAME holds the org ID, app ID, password and every "hidden" value. The typed getters
 * and setters for device ID, encryption status, installation time and report count all go through
 * the generic getHiddenPreference and setHiddenPreference overloads. A missing value comes back as
 * an empty string, null, 0 or the default the caller passes, so callers must handle those.
 */
package com.evtato.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.android.intellicuslib.R;

public abstract class EvtatoMobilePreferences {

	/**
	 * Every private getter and setter must use this same name, or it would read and write a
	 * different store.
	 */
	private static final String PRIVATE_PREF_NAME = "_private_prefs_";

	public static String getServerName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				context.getString(R.string.preferences_server_key), "");
	}

	public static String getUsername(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				context.getString(R.string.preferences_username_key), "");
	}

	public static String getOrgID(Context context) {
		return context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE).getString(
				context.getString(R.string.preferences_orgid_key), "");
	}

	public static String getAppID(Context context) {
		return context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE).getString(
				context.getString(R.string.preferences_appid_key), "");
	}

	public static String getPassword(Context context) {
		return context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE).getString(
				context.getString(R.string.preferences_password_key), "");
	}

	/**
	 * Gives an empty string when the package manager cannot find the running package.
	 */
	public static String getAppVersion(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// unknown package: fall back to an empty version
		}
		return versionName;
	}
	
	/**
	 * Gives the icon resource ID, or 0 when the package lookup fails.
	 */
	public static int getAppIcon(Context context){
		int appIcon = 0;
		try {
			appIcon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			// unknown package: fall back to no icon
		}
		return appIcon;
	}

	public static String getHiddenPreference(Context context, String key, String Default) {
		return context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE).getString(key, Default);
	}

	public static boolean getHiddenPreference(Context context, String key, boolean Default) {

		return context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, Default);
	}

	/**
	 * A null value removes the key, so the next read returns the caller's default. commit writes
	 * synchronously before returning, and its success flag is ignored.
	 */
	public static void setHiddenPreference(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		if (value != null)
			edit.putString(key, value);
		else
			edit.remove(key);
		edit.commit();
	}

	/**
	 * Follows the same rule as the String overload; the boxed Boolean lets a caller pass null to
	 * remove the key.
	 */
	public static void setHiddenPreference(Context context, String key, Boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		if (value != null)
			edit.putBoolean(key, value);
		else
			edit.remove(key);
		edit.commit();
	}

	static String checkServerName(String serverName) {
		serverName = serverName.trim();
		if (serverName.length() > 0 && !serverName.regionMatches(true, 0, "http://", 0, 7)
				&& !serverName.regionMatches(true, 0, "https://", 0, 8))
			serverName = "http://" + serverName;
		return serverName;
	}

	public static String checkUri(Context context, String uri) {
		return checkUri(context, getServerName(context), uri);
	}

	public static String checkUri(Context context, String serverName, String uri) {
		if (context == null)
			return uri;

		if (serverName.length() == 0)
			return uri;

		if (uri == null || uri.length() == 0)
			return serverName;
		else
			return serverName + uri;
	}

	/**
	 * Only the stored app ID is checked; org ID, username and password play no part.
	 */
	public static boolean hasValidUserLoginDetails(Context context) {
		return !getAppID(context).equals("");
	}

	public static String getDeviceId(Context context) {
		return getHiddenPreference(context, "com.evtato.andreoid.deviceId", null);
	}

	public static String isEncryptionEnabled(Context context) {
		return getHiddenPreference(context, "com.evtato.android.enc_status", null);
	}

	public static String getAppInstallationTime(Context context) {
		return getHiddenPreference(context, "com.evtato.android.installationTime", null);
	}

	public static void setDeviceId(Context context, String deviceId) {
		EvtatoMobilePreferences.setHiddenPreference(context, "com.evtato.andreoid.deviceId", deviceId);
	}

	public static void setEncryptionEnabled(Context context, String status) {
		EvtatoMobilePreferences.setHiddenPreference(context, "com.evtato.android.enc_status", status);
	}

	public static void setAppInstallationTime(Context context, String time) {
		EvtatoMobilePreferences.setHiddenPreference(context, "com.evtato.android.installationTime", time);
	}

	/**
	 * Stores the current wall-clock time in milliseconds in the private store.
	 */
	public static void setLastActivityPauseTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(context.getString(R.string.preferences_last_activity_pause_time), System.currentTimeMillis());
		edit.commit();
	}

	/**
	 * Returns 0 when no pause time has been saved.
	 */
	public static Long getLastActivityPauseTime(Context context) {
		return context.getSharedPreferences(PRIVATE_PREF_NAME, Context.MODE_PRIVATE).getLong(
				context.getString(R.string.preferences_last_activity_pause_time), 0);
	}

	/**
	 * The number of report snapshots to keep, 1 to 10, as the settings screen stores it.
	 */
	public static void setMaxReportCount(Context context, String count) {
		setHiddenPreference(context, "com.evtato.android.maxReportCount", count);
	}

	/**
	 * Falls back to "5" when the key is absent, including after setMaxReportCount was given null.
	 * A stored value that is not a decimal integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int getMaxReportCount(Context context) {
		return Integer.parseInt(getHiddenPreference(context, "com.evtato.android.maxReportCount", "5"));
	}
}
