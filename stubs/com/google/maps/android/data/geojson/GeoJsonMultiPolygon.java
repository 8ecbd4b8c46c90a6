// Stand-in for Google Maps Android utils GeoJsonMultiPolygon: a GeoJSON MultiPolygon, a list of GeoJsonPolygon.
package com.google.maps.android.data.geojson;

import com.google.maps.android.data.Geometry;

import java.util.ArrayList;

public class GeoJsonMultiPolygon implements Geometry {
	private final ArrayList<GeoJsonPolygon> polygons;

	public GeoJsonMultiPolygon(ArrayList<GeoJsonPolygon> polygons) {
		this.polygons = polygons;
	}

	@Override
	public String getGeometryType() {
		return "MultiPolygon";
	}

	@Override
	public ArrayList<GeoJsonPolygon> getGeometryObject() {
		return polygons;
	}
}
