// Stand-in for Google Maps Android utils GeoJsonPolygon: a GeoJSON Polygon, its rings as lists of LatLng (the first ring is the outline, the others are holes).
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import java.util.ArrayList;

public class GeoJsonPolygon implements Geometry {
	private final ArrayList<ArrayList<LatLng>> rings;

	/**
	 * A null ring list is kept here; the library throws IllegalArgumentException.
	 */
	public GeoJsonPolygon(ArrayList<ArrayList<LatLng>> rings) {
		this.rings = rings;
	}

	@Override
	public String getGeometryType() {
		return "Polygon";
	}

	@Override
	public ArrayList<ArrayList<LatLng>> getGeometryObject() {
		return rings;
	}
}
