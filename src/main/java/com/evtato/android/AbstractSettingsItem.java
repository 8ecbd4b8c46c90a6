package com.evtato.android;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * One entry of the settings list: its caption, and the fragment (or activity) that shows it.
 */
public abstract class AbstractSettingsItem {
	private final String caption;

	public AbstractSettingsItem(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public abstract Fragment getFragment();

	public abstract AppCompatActivity getActivity(Context context);
}
