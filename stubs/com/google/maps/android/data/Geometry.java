// Stand-in for Google Maps Android utils Geometry: a geometry's GeoJSON type name and the object that holds its coordinates.
package com.google.maps.android.data;

public interface Geometry {
	String getGeometryType();

	Object getGeometryObject();
}
