/*
 * Parses a two-feature GeoJSON collection with GeoJsonLayer and wraps each feature in
 * IALMapFeature to check its longitude span. The left and right bounds come from every ring of the
 * geometry, Polygon or MultiPolygon.
 */
package com.evtato.android.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IALMapFeatureTest {

    @Test
    public void parsedRegionsKnowTheirLongitudeSpan() throws Exception {
        // org.json accepts the single-quoted keys and strings, which keeps the literal readable.
        JSONObject geoJson = new JSONObject("{'type':'FeatureCollection','features':["
                + "{'type':'Feature','properties':{'code':'PT'},'geometry':{'type':'Polygon','coordinates':"
                + "[[[-9.5,37.0],[-6.2,37.0],[-6.2,42.1],[-9.5,37.0]]]}},"
                + "{'type':'Feature','properties':{'code':'ES'},'geometry':{'type':'MultiPolygon','coordinates':"
                + "[[[[-9.3,36.0],[3.3,36.0],[3.3,43.8],[-9.3,36.0]]],[[[-18.2,27.6],[-13.4,27.6],[-13.4,29.4],[-18.2,27.6]]]]}}]}");
        // The layer is built with no map, only to parse the features.
        GeoJsonLayer layer = new GeoJsonLayer(null, geoJson, null, null, null, null);

        ArrayList<IALMapFeature> regions = new ArrayList<>();
        for (GeoJsonFeature feature : layer.getFeatures()) {
            IALMapFeature region = new IALMapFeature();
            region.setFeature(feature);
            regions.add(region);
        }

        assertEquals(-9.5, regions.get(0).getLeft(), 0);
        assertEquals(-6.2, regions.get(0).getRight(), 0);
        // ES spans -9.3 to 3.3 in one polygon and -18.2 to -13.4 in the other, so its left is
        // -18.2 and its right 3.3.
        assertEquals(-18.2, regions.get(1).getLeft(), 0);
        assertEquals(3.3, regions.get(1).getRight(), 0);
    }
}
