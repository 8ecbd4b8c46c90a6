// Stand-in for Google Maps Android utils GeoJsonLayer: parses GeoJSON (FeatureCollection, Feature or a bare geometry; Polygon and MultiPolygon geometries, other types are kept without geometry) and puts the features' polygons on the map.
package com.google.maps.android.data.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.collections.GroundOverlayManager;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.collections.PolygonManager;
import com.google.maps.android.collections.PolylineManager;
import com.google.maps.android.data.Geometry;
import com.google.maps.android.data.Layer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoJsonLayer extends Layer {
	private final GoogleMap map;
	private final List<GeoJsonFeature> features = new ArrayList<>();
	/** The polygons each feature has on the map while the layer is on it. */
	private final Map<GeoJsonFeature, List<Polygon>> onMap = new LinkedHashMap<>();
	private boolean onMapAdded;

	public GeoJsonLayer(GoogleMap map, int resourceId, Context context) throws IOException, JSONException {
		this.map = map;
		try (InputStream in = context.getResources().openRawResource(resourceId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			parse(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
		}
	}

	/**
	 * The four managers are ignored in this stub; the real layer draws its features through their
	 * collections, while here polygons go straight onto the map.
	 */
	public GeoJsonLayer(GoogleMap map, JSONObject geoJson, MarkerManager markerManager, PolygonManager polygonManager,
			PolylineManager polylineManager, GroundOverlayManager groundOverlayManager) throws JSONException {
		this.map = map;
		parse(geoJson);
	}

	@Override
	public void addLayerToMap() {
		if (!onMapAdded) {
			onMapAdded = true;
			// The layer sets the map's polygon click listener itself, whereas the real layer gets
			// clicks through its PolygonManager collection, so that other collections on the same
			// map keep their own listeners.
			map.setOnPolygonClickListener(this::polygonClicked);
			for (GeoJsonFeature feature : features) {
				show(feature);
			}
		}
	}

	public Iterable<GeoJsonFeature> getFeatures() {
		return new ArrayList<>(features);
	}

	public void addFeature(GeoJsonFeature feature) {
		features.add(feature);
		if (onMapAdded) {
			show(feature);
		}
	}

	public void removeFeature(GeoJsonFeature feature) {
		features.remove(feature);
		List<Polygon> polygons = onMap.remove(feature);
		if (polygons != null) {
			for (Polygon polygon : polygons) {
				polygon.remove();
			}
		}
	}

	private void show(GeoJsonFeature feature) {
		List<Polygon> polygons = new ArrayList<>();
		Geometry geometry = feature.getGeometry();
		if (geometry instanceof GeoJsonPolygon) {
			addPolygon(polygons, (GeoJsonPolygon) geometry, feature.getPolygonStyle());
		} else if (geometry instanceof GeoJsonMultiPolygon) {
			for (GeoJsonPolygon polygon : ((GeoJsonMultiPolygon) geometry).getGeometryObject()) {
				addPolygon(polygons, polygon, feature.getPolygonStyle());
			}
		}
		onMap.put(feature, polygons);
	}

	private void addPolygon(List<Polygon> polygons, GeoJsonPolygon polygon, GeoJsonPolygonStyle style) {
		ArrayList<ArrayList<LatLng>> rings = polygon.getGeometryObject();
		if (rings.isEmpty()) {
			return;
		}
		PolygonOptions options = new PolygonOptions().addAll(rings.get(0)).fillColor(style.getFillColor())
				.strokeColor(style.getStrokeColor()).strokeWidth(style.getStrokeWidth()).clickable(true);
		for (int i = 1; i < rings.size(); i++) {
			options.addHole(rings.get(i));
		}
		polygons.add(map.addPolygon(options));
	}

	private void polygonClicked(Polygon polygon) {
		for (Map.Entry<GeoJsonFeature, List<Polygon>> entry : onMap.entrySet()) {
			if (entry.getValue().contains(polygon)) {
				featureClicked(entry.getKey());
				return;
			}
		}
	}

	private void parse(JSONObject geoJson) throws JSONException {
		switch (geoJson.getString("type")) {
			case "FeatureCollection":
				JSONArray list = geoJson.getJSONArray("features");
				for (int i = 0; i < list.length(); i++) {
					features.add(feature(list.getJSONObject(i)));
				}
				break;
			case "Feature":
				features.add(feature(geoJson));
				break;
			default:
				features.add(new GeoJsonFeature(geometry(geoJson), new HashMap<>()));
				break;
		}
	}

	private static GeoJsonFeature feature(JSONObject json) throws JSONException {
		Map<String, String> properties = new HashMap<>();
		JSONObject jsonProperties = json.optJSONObject("properties");
		if (jsonProperties != null) {
			Iterator<String> keys = jsonProperties.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				properties.put(key, jsonProperties.isNull(key) ? null : jsonProperties.get(key).toString());
			}
		}
		JSONObject geometry = json.optJSONObject("geometry");
		return new GeoJsonFeature(geometry == null ? null : geometry(geometry), properties);
	}

	private static Geometry geometry(JSONObject json) throws JSONException {
		switch (json.getString("type")) {
			case "Polygon":
				return polygon(json.getJSONArray("coordinates"));
			case "MultiPolygon":
				JSONArray coordinates = json.getJSONArray("coordinates");
				ArrayList<GeoJsonPolygon> polygons = new ArrayList<>();
				for (int i = 0; i < coordinates.length(); i++) {
					polygons.add(polygon(coordinates.getJSONArray(i)));
				}
				return new GeoJsonMultiPolygon(polygons);
			default:
				// Other geometry types, such as Point or LineString, come out as a null geometry
				// here, whereas the real parser builds geometries for them.
				return null;
		}
	}

	private static GeoJsonPolygon polygon(JSONArray coordinates) throws JSONException {
		ArrayList<ArrayList<LatLng>> rings = new ArrayList<>();
		for (int i = 0; i < coordinates.length(); i++) {
			JSONArray positions = coordinates.getJSONArray(i);
			ArrayList<LatLng> ring = new ArrayList<>();
			for (int j = 0; j < positions.length(); j++) {
				JSONArray position = positions.getJSONArray(j);
				ring.add(new LatLng(position.getDouble(1), position.getDouble(0)));
			}
			rings.add(ring);
		}
		return new GeoJsonPolygon(rings);
	}
}
