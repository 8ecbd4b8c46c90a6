// Stand-in for Google Play services maps Marker: a marker on the map with its position, title, icon and tag.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;
	private Object tag;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
