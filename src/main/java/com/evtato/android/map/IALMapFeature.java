/*
 * Wraps a GeoJSON feature and records its westmost and eastmost longitudes. These are recomputed
 * whenever a feature comes in through the constructor or setFeature. Polygon and MultiPolygon
 * geometries are scanned; other types, or a missing geometry, leave the bounds at their starting
 * values.
 */
package com.evtato.android.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonPolygon;

import java.util.ArrayList;
import java.util.List;

public class IALMapFeature {
  GeoJsonFeature feature;
  Double left;
  Double right;

  /**
   * Leaves the feature and both bounds null until setFeature is called.
   */
  public IALMapFeature() {
  }

  public IALMapFeature(GeoJsonFeature feature) {
    this.feature = feature;
    // 181 and -181 lie outside valid longitudes, so the first real point replaces both; if no
    // point is seen, left stays greater than right.
    left = 181.0;
    right = -181.0;
    calculateLeftRight();
  }

  public Double getLeft() {
    return left;
  }

  public void setLeft(Double left) {
    this.left = left;
  }

  public Double getRight() {
    return right;
  }

  public void setRight(Double right) {
    this.right = right;
  }

  public GeoJsonFeature getFeature() {
    return feature;
  }

  public void setFeature(GeoJsonFeature feature) {
    this.feature = feature;
    left = 181.0;
    right = -181.0;
    calculateLeftRight();
  }

  /**
   * Takes the smallest and largest longitude over every ring, so rings with longitudes 10, -5 and
   * 30 give left -5 and right 30; feature must be non-null.
   */
  private void calculateLeftRight() {
    Feature currentFeature = feature;
    if (currentFeature.getGeometry() != null) {
      switch (currentFeature.getGeometry().getGeometryType()) {
        case "Polygon":
          // A Polygon's geometry object is a list of rings, and each ring is a list of LatLng
          // points.
          ArrayList<?> polygon = (ArrayList<?>) currentFeature.getGeometry().getGeometryObject();

          for (int i = 0; i < polygon.size(); i++) {
            @SuppressWarnings("unchecked")
            ArrayList<LatLng> segment = (ArrayList<LatLng>) polygon.get(i);
            if (segment.size() != 0) {

              for (LatLng coords : segment) {
                if (coords.longitude < left) {
                  left = coords.longitude;
                }
                if (coords.longitude > right) {
                  right = coords.longitude;
                }
              }
            }
          }
          break;
        case "MultiPolygon":
          // Each MultiPolygon member is a GeoJsonPolygon whose rings are scanned the same way.
          ArrayList<?> multipoly = (ArrayList<?>) currentFeature.getGeometry().getGeometryObject();
          for (int i = 0; i < multipoly.size(); i++) {
            @SuppressWarnings("unchecked")
            ArrayList<? extends List<LatLng>> poly = (ArrayList<? extends List<LatLng>>) ((GeoJsonPolygon) multipoly.get(i)).getGeometryObject();
            for (int j = 0; j < poly.size(); j++) {
              ArrayList<LatLng> segment = (ArrayList<LatLng>) poly.get(j);
              if (segment.size() != 0) {
                for (LatLng coords : segment) {
                  if (coords.longitude < left) {
                    left = coords.longitude;
                  }
                  if (coords.longitude > right) {
                    right = coords.longitude;
                  }
                }
              }
            }
          }
          break;
      }
    }
  }
}
