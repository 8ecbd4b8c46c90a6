/*
 * Callback for a GeoJSON fetch: success gives a request code, failure gives no detail.
 */
package com.evtato.android.map;

public interface OnGeoJsonReadyCallback {
    void onGeoJsonReady(int requestCode);
    void onGeoJsonFetchFailed();
}
