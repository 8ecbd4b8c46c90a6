package com.evtato.android.bean;

/**
 * A row of the dataset settings list: its name, icon and background resource.
 */
public class SettingListItem {
	private String name;
	private int iconResId;
	/**
	 * Has no setter, so every item stays transparent.
	 */
	private int backgroundColor = android.R.color.transparent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
}
