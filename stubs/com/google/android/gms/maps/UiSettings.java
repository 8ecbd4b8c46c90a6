// Stand-in for Google Play services maps UiSettings: which map controls and gestures are on.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled;
	private boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	/**
	 * Kept but never read in this stub; in the maps SDK these settings change the map.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
