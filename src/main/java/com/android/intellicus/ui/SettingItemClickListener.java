package com.android.intellicus.ui;

import com.evtato.android.AbstractSettingsItem;

/**
 * The host of the settings list; returns false when the click was not taken.
 */
public interface SettingItemClickListener {
	boolean onSettingItemClicked(AbstractSettingsItem settingItem);
}
