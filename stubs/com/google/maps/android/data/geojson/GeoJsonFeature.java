// Stand-in for Google Maps Android utils GeoJsonFeature: a GeoJSON feature with the polygon style it is drawn with.
package com.google.maps.android.data.geojson;

import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Geometry;

import java.util.Map;

public class GeoJsonFeature extends Feature {
	private GeoJsonPolygonStyle polygonStyle = new GeoJsonPolygonStyle();

	public GeoJsonFeature(Geometry geometry, Map<String, String> properties) {
		super(geometry, properties);
	}

	public GeoJsonPolygonStyle getPolygonStyle() {
		return polygonStyle;
	}

	/**
	 * Setting a style after the layer is on the map does not redraw it here; the utils library
	 * redraws the feature.
	 */
	public void setPolygonStyle(GeoJsonPolygonStyle polygonStyle) {
		this.polygonStyle = polygonStyle;
	}
}
