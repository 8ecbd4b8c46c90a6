// Stand-in for Google Maps Android utils Feature: a geometry with its string properties.
package com.google.maps.android.data;

import java.util.Map;

public class Feature {
	private final Geometry geometry;
	private final Map<String, String> properties;

	public Feature(Geometry geometry, Map<String, String> properties) {
		this.geometry = geometry;
		this.properties = properties;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public boolean hasProperty(String name) {
		return properties.containsKey(name);
	}
}
