/*
 * Keeps per-install values in the app preferences and derives encryption keys from them. The
 * device id and the install time are each created on first read and then stored. Later reads
 * therefore stay the same across launches, and so do the keys that KeyGenerator builds from them.
 * Encryption settings are read and written as strings in the same preferences.
 */
package com.evtato.android.lib;

import android.text.TextUtils;

import com.evtato.android.preference.EvtatoMobilePreferences;
import com.evtato.util.IALDeviceInfo;
import com.evtato.util.Secure.KeyGenerator;

public class IALAppLevelInfo {

	private IALLibInitializeInfo initlizeInfo;
	private static IALAppLevelInfo instance;

	private IALAppLevelInfo(IALLibInitializeInfo initlizeInfo) {
		this.initlizeInfo = initlizeInfo;
	}

	/**
	 * Not synchronized. Only the first call uses its argument, and later calls return the first
	 * instance whatever they pass.
	 */
	public static IALAppLevelInfo getInstance(IALLibInitializeInfo initlizeInfo) {
		if (instance == null) {
			instance = new IALAppLevelInfo(initlizeInfo);
		}
		return instance;
	}

	public String getDeviceId() {
		String deviceId = EvtatoMobilePreferences.getDeviceId(initlizeInfo
				.getApp());
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = IALDeviceInfo
					.getDeviceUniqueId(initlizeInfo.getApp());
			EvtatoMobilePreferences.setDeviceId(initlizeInfo.getApp(),
					deviceId);
		}
		return deviceId;
	}

	public long getAppInstallTime() {
		String appInstallTime = EvtatoMobilePreferences
				.getAppInstallationTime(initlizeInfo.getApp());
		if (TextUtils.isEmpty(appInstallTime)) {
			appInstallTime = String.valueOf(System.currentTimeMillis());
			EvtatoMobilePreferences.setAppInstallationTime(
					initlizeInfo.getApp(), appInstallTime);
		}
		// A stored value that is not a decimal long makes parseLong throw NumberFormatException.
		return Long.parseLong(appInstallTime);
	}

	public String getIVKey() {
		return KeyGenerator.getIVKey(getAppInstallTime());
	}

	public String getAppKey() {
		String deviceId = getDeviceId();
		return KeyGenerator.generateKey(getAppInstallTime(), deviceId);
	}

	public String getBlankAppKey() {
		return "";
	}

	/**
	 * Tests only that some value is stored, so a stored "false" still returns true.
	 */
	public boolean hasEncrypyionKey() {
		String keyPresenceInfo = EvtatoMobilePreferences
				.isEncryptionEnabled(initlizeInfo.getApp());
		if (TextUtils.isEmpty(keyPresenceInfo)) {
			return false;
		}
		return true;
	}

	public boolean isEncrypyionEnabled() {
		String keyPresenceInfo = EvtatoMobilePreferences
				.isEncryptionEnabled(initlizeInfo.getApp());
		// Nothing stored yet: encryption defaults to enabled
		if (keyPresenceInfo == null) {
			keyPresenceInfo = String.valueOf(true);
			setEncryptionEnabled(true);
		}
		// An empty stored string yields false, because Boolean.valueOf is true only for "true",
		// ignoring case.
		return Boolean.valueOf(keyPresenceInfo);
	}

	public void setEncryptionEnabled(boolean enabled) {
		EvtatoMobilePreferences.setEncryptionEnabled(initlizeInfo.getApp(),
				String.valueOf(enabled));
	}

	public void readPersistentInfo() {

	}

}
