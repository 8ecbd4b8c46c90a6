// Stand-in for appolica InteractiveInfoWindow's InfoWindow: a fragment to show as the window of a marker or a map position, with its pixel offsets.
package com.appolica.interactiveinfowindow;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class InfoWindow {
	private final Marker marker;
	private final LatLng position;
	private final MarkerSpecification markerSpec;
	private final Fragment windowFragment;

	public InfoWindow(Marker marker, MarkerSpecification markerSpec, Fragment windowFragment) {
		this.marker = marker;
		this.position = null;
		this.markerSpec = markerSpec;
		this.windowFragment = windowFragment;
	}

	public InfoWindow(LatLng position, MarkerSpecification markerSpec, Fragment windowFragment) {
		this.marker = null;
		this.position = position;
		this.markerSpec = markerSpec;
		this.windowFragment = windowFragment;
	}

	LatLng getPosition() {
		return marker != null ? marker.getPosition() : position;
	}

	MarkerSpecification getMarkerSpec() {
		return markerSpec;
	}

	Fragment getWindowFragment() {
		return windowFragment;
	}

	/**
	 * How far the window sits from the point: offsetX to the right, offsetY above it.
	 */
	public static class MarkerSpecification {
		final int offsetX;
		final int offsetY;

		public MarkerSpecification(int offsetX, int offsetY) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
}
