// Stand-in for Google Maps Android utils PolygonManager: the app only creates it for a map and passes it to a GeoJsonLayer that it never adds to the map.
package com.google.maps.android.collections;

import com.google.android.gms.maps.GoogleMap;

public class PolygonManager {
	public PolygonManager(GoogleMap map) {
	}
}
