/*
 * Shows adhoc report data on a Google map, either as bubble markers or as heat-map polygons, and
 * opens a popup with a clicked area's details. The constructor reads the report ids and layout
 * from the argument bundle and loads the VrdObject. onMapReady creates the data provider,
 * dispatches on mapType and adds one empty progressive GeoJSON layer. For heat maps, the provider
 * fetches GeoJSON and calls onGeoJsonReady, which runs MapLayerAsyncRendererTask to style the
 * features once into ialFeatures. After that, a camera idle following a move can start
 * LayerRenderTask, which swaps the progressive layer's features for those near the visible
 * longitude span. The camera listeners and both tasks share left, right, mZoom, isRendering,
 * hasMoved and isFeatureClick.
 */
package com.evtato.android.map;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.intellicuslib.R;
import com.appolica.interactiveinfowindow.InfoWindow;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.GroundOverlayManager;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.collections.PolygonManager;
import com.google.maps.android.collections.PolylineManager;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Layer;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;
import com.evtato.addcomment.GlobalEvents;
import com.evtato.android.BaseActivity;
import com.evtato.android.EntityListActivity;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlArea;
import com.evtato.android.enums.MapViewType;
import com.evtato.android.sql.ReportDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Fragment showing a Google map for an adhoc report.
 */
public class AdhocMapFragment extends BaseMapFragment implements
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
    private int id;
    private static final String	TAG	= "AdhocReportControlFragm";

    /**
     * Replaced on every marker or feature click, so it always holds the area of the latest popup.
     */
    private AdhocMapMarkerPopupFragment adhocMapMarkerPopupFragment;

    private Bundle argument;

    AdhocReportDefResponseBeanV2 adhocReportBean;

    private long reportId;
    private long adhocReportId;
    private VrdObject vrdObject;

    private String mapId;

    private BaseActivity activity;

    /**
     * Written by onCameraIdle and again by LayerRenderTask.onPreExecute from the visible region's
     * longitudes, which doInBackground then compares with each feature's left and right.
     */
    private Double left, right;
    private float mZoom;
    /**
     * Set in LayerRenderTask.doInBackground and cleared in its onPostExecute; while it is true,
     * onCameraIdle starts no new render.
     */
    private Boolean isRendering;
    /**
     * Chosen by onGeoJsonReady from the feature count; when true, MapLayerAsyncRendererTask keeps
     * only the features that have heat-map data.
     */
    private Boolean isBigFile;
    /**
     * Set by onFeatureClick so that the next camera move start does not count as a user move;
     * onCameraMoveStarted clears it again.
     */
    private Boolean isFeatureClick;
    /**
     * Starts true so that the first camera idle after the map loads can render; onCameraIdle
     * resets it.
     */
    private Boolean hasMoved;
    /**
     * Styled features built once by MapLayerAsyncRendererTask; LayerRenderTask only reads and
     * filters this list.
     */
    private ArrayList<IALMapFeature> ialFeatures;

    /**
     * Kept in a field so the dialog's Cancel button can cancel the running task.
     */
    private MapLayerAsyncRendererTask asyncRenderer = null;
    /**
     * Created in the constructor so that onCameraIdle can query getStatus before any render has
     * run.
     */
    private LayerRenderTask layerRenderTask;
    /**
     * The single layer on the map whose feature set LayerRenderTask replaces each time.
     */
    private GeoJsonLayer layerProgressive = null;

    AdhocMapDataProvider dataProvider;

    /**
     * mapId must be assigned before updateData, because the VrdObject lookup uses it. The fragment
     * also registers itself with GlobalEvents as the comment click listener.
     */
    public AdhocMapFragment(int id, String mapId, BaseActivity activity, Bundle argument) {
        this.id = id;
        this.mapId = mapId;
        this.activity = activity;
        this.argument = argument;
        this.isMapLoaded = false;
        this.isRendering = false;
        this.isBigFile = true;
        this.isFeatureClick = false;
        this.hasMoved = true;
        this.asyncRenderer = null;
        this.ialFeatures = new ArrayList<>();
        layerRenderTask = new LayerRenderTask(this);
        updateData(argument);
        GlobalEvents.getInstance().setOnCommentClickedListener(this);
    }

    /**
     * Reads the layout bean and the two ids from fixed bundle keys, then takes the first adhoc
     * report object stored for this report row and map.
     */
    private void updateData(Bundle argument) {
        adhocReportBean = argument.getParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT");
        reportId = argument.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
        adhocReportId = argument.getLong("com.evtato.android.ADHOC_REPORT");
        vrdObject = ReportDBHelper.getVrdObjectFor(reportId, mapId).adhocReportObjects.get(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toggle container is hidden for adhoc maps.
        llToggleContainer = view.findViewById(R.id.toggleContainer);
        llToggleContainer.setVisibility(View.GONE);

    }

    /**
     * The tag is the CtrlArea that renderBubbleMap attached to the marker. Returning false lets
     * the map also run its default marker-click behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        final CtrlArea markerInformation = (CtrlArea) marker.getTag();
        adhocMapMarkerPopupFragment = new AdhocMapMarkerPopupFragment(activity, markerInformation);

        recyclerWindow = new InfoWindow(marker, markerSpec, adhocMapMarkerPopupFragment);
        infoWindowManager.toggle(recyclerWindow, true);
        return false;
    }

    @Override
    protected void handleIntent(ScreenBean bean) {

    }

    @Override
    public void onFeatureClick(final Feature feature) {
        isFeatureClick = true;
        String clickedByLatLng = dataProvider.gisFeatureKey;
        String uppercaseProperty;
        if(feature.hasProperty(clickedByLatLng.toLowerCase())) {
            uppercaseProperty = feature.getProperty(clickedByLatLng.toLowerCase()).toUpperCase();
        } else if(feature.hasProperty(clickedByLatLng.toUpperCase())){
            uppercaseProperty = feature.getProperty(clickedByLatLng.toUpperCase()).toUpperCase();
        } else {
            uppercaseProperty = null;
        }
        if(dataProvider.getHeatMapLocations().containsKey(uppercaseProperty)) {
            CtrlArea area = dataProvider.getHeatMapLocations().get(uppercaseProperty);
            // The popup is anchored at the area's stored coordinates, not at the tapped point.
            final LatLng curr = new LatLng(Double.valueOf(area.getLatitude()), Double.valueOf(area.getLongitude()));
            adhocMapMarkerPopupFragment = new AdhocMapMarkerPopupFragment(activity, area);
            recyclerWindow = new InfoWindow(curr, markerSpec, adhocMapMarkerPopupFragment);
            infoWindowManager.toggle(recyclerWindow, true);
        } else {
            Log.d(TAG, "onFeatureClick: " + uppercaseProperty);
            if(recyclerWindow != null)
                infoWindowManager.hide(recyclerWindow);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // createData must run before renderMap, because every render path reads dataProvider. The
        // empty progressive layer is added only if none exists yet.
        super.onMapReady(googleMap);
        this.googleMap.setOnCameraMoveStartedListener(this);
        this.googleMap.setOnCameraIdleListener(this);
        createData();
        renderMap();
        try {
            if (layerProgressive == null) {
                layerProgressive = new GeoJsonLayer(this.googleMap, R.raw.empty_layer, getActivity());
                layerProgressive.addLayerToMap();
            }
        } catch (JSONException | IOException e) {
            Log.e(TAG, "onPostExecute: GEOJSON ", e);
        }
    }

    @Override
    public void renderMap() {
        if(adhocReportBean != null && adhocReportBean.mapBeanList != null && adhocReportBean.mapBeanList.size() != 0) {
            switch (mapType) {
                case BUBBLE:
                    renderBubbleMap();
                    break;
                case ROUTE:
                    renderRouteMap();
                    break;
                case HEATMAP:
                    renderHeatMap();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Route maps are not drawn; shows the error dialog instead.
     */
    @Override
    void renderRouteMap() {
        showErrorDialog(false, null);
        googleMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void renderBubbleMap() {
        clearMap();
        for(Map.Entry<String, CtrlArea> markerSet : dataProvider.getBubbleMapLocations().entrySet()) {
            LatLng location = markerSet.getValue().getLatLng();
            if(location != null) {
                Double intensity = markerSet.getValue().getValue() != null ? Double.valueOf(markerSet.getValue().getValue()) :
                        markerSet.getValue().getSizevalue() != null ? Double.valueOf(markerSet.getValue().getSizevalue()) :
                        new Double(0);
                Double size = markerSet.getValue().getSizevalue() != null ? Double.valueOf(markerSet.getValue().getSizevalue()) : null;
                BitmapDescriptor icon = MapUtilities.getSampledMarkerIcon(intensity, dataProvider.getColorHelper(), size, dataProvider.getSizeHelper());
                MarkerOptions markerOption = new MarkerOptions()
                        .position(location)
                        .icon(icon);
                // The tag lets onMarkerClick recover the CtrlArea for the popup.
                googleMap.addMarker(markerOption).setTag(markerSet.getValue());
            }
        }
        googleMap.setOnMapLoadedCallback(this);
        googleMap.setOnMarkerClickListener(this);
    }

    @Override
    public void renderHeatMap() {
        clearMap();
        dataProvider.startGeoJsonFetchTask();
        googleMap.setOnMapLoadedCallback(this);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraIdleListener(this);
    }

    /**
     * A fresh task is built on every call, because an AsyncTask instance can execute only once.
     */
    public void renderLayer() {
        asyncRenderer = new MapLayerAsyncRendererTask(this);
        asyncRenderer.execute();
    }

    @Override
    public void configureMap() {
        mapType = adhocReportBean.mapBeanList.get(0).getType();
        theme = adhocReportBean.mapBeanList.get(0).getTile();
        super.configureMap();
        super.configureTheme(theme);
    }

    /**
     * Creates the provider once and registers this fragment for its GeoJSON callbacks.
     */
    private void createData() {
        if(dataProvider == null) {
            dataProvider = new AdhocMapDataProvider(activity, adhocReportId, mapId);
            dataProvider.setOnGeoJsonReadyCallback(this);
        }
    }

    @Override
    public void onGeoJsonReady(int featureCount) {
        if(featureCount > 15) {
            isBigFile = true;
        } else {
            isBigFile = false;
        }
        renderLayer();
    }

    @Override
    public void onGeoJsonFetchFailed() {

    }

    @Override
    public void onMapLoaded() {
        if (adhocReportBean != null && adhocReportBean.mapBeanList != null
                && adhocReportBean.mapBeanList.size() != 0) {
            MapUtilities.fitMapToCenter(googleMap, dataProvider.getMarkerLatLongs());
        }
        isMapLoaded = true;
    }

    @Override
    public void onCameraIdle() {
        left = googleMap.getProjection()
                .fromScreenLocation(new Point(0, 0)).latitude;
        right = googleMap.getProjection()
                .fromScreenLocation(
                        new Point(0, activity.getWindow().getAttributes().width)).latitude;
        mZoom = googleMap.getCameraPosition().zoom;
        if(isMapLoaded && hasMoved == true && !isRendering && (toggleMapType == MapViewType.HEATMAP)) {
            // Any task that is not running passes this check, pending or finished. A new instance
            // is made because a task runs only once.
            if(layerRenderTask.getStatus() == AsyncTask.Status.FINISHED || layerRenderTask.getStatus() != AsyncTask.Status.RUNNING) {
                layerRenderTask = new LayerRenderTask(AdhocMapFragment.this);
                layerRenderTask.execute();
            }
        }
        // Reset so that a further render needs another camera move.
        hasMoved = false;
    }

    @Override
    public void onCameraMoveStarted(int i) {
        if(!isFeatureClick) {
            hasMoved = true;
        }
        isFeatureClick = false;
    }

    /**
     * Filters ialFeatures to the visible span in the background, then replaces the progressive
     * layer's features on the UI thread. It shows a progress dialog for the whole run.
     */
    public class LayerRenderTask extends AsyncTask<Void, Void, ArrayList<IALMapFeature>> {
        ProgressDialog pd;
        Layer.OnFeatureClickListener listener;
        /**
         * Holds a snapshot of the layer's current features, taken in the background and removed in
         * onPostExecute.
         */
        ArrayList<GeoJsonFeature> toDeleteFeatures = new ArrayList<>();
        public LayerRenderTask(Layer.OnFeatureClickListener listener) {
            this.listener = listener;
            toDeleteFeatures = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(getContext());
            pd.setMessage("Loading..");
            pd.show();
            left = googleMap.getProjection()
                    .getVisibleRegion().latLngBounds.southwest.longitude;
            right = googleMap.getProjection()
                    .getVisibleRegion().latLngBounds.northeast.longitude;
            mZoom = googleMap.getCameraPosition().zoom;
            googleMap.setOnCameraMoveStartedListener(AdhocMapFragment.this::onCameraMoveStarted);
            googleMap.setOnCameraIdleListener(AdhocMapFragment.this::onCameraIdle);
        }

        @Override
        protected ArrayList<IALMapFeature> doInBackground(Void... voids) {
            ArrayList<IALMapFeature> bufferedPolygons = new ArrayList<>();
            // isRendering is cleared in onPostExecute once the layer has been swapped, even when
            // the filter keeps nothing.
            isRendering = true;

            // Keep features inside the visible span widened by 15% on each side, or spanning the whole view
            for (int i = 0; i < ialFeatures.size(); i++) {
                IALMapFeature item = ialFeatures.get(i);
                // For example, with left 10 and right 20 the margin is 1.5, so features with left
                // above 8.5 and right below 21.5 are kept. A feature spanning 9 to 22 fails that
                // test but is kept by the next branch, because it covers the whole view.
                if (item.getLeft() > left - (Math.abs((right - left) * 0.15))  && item.getRight() < right + (Math.abs((right - left) * 0.15))) {
                    Log.d(TAG, "ITEM: " + item.getLeft() + " : " + item.getRight());
                    bufferedPolygons.add(item);
                } else if (left > item.getLeft() && right < item.getRight()) {
                    bufferedPolygons.add(item);
                }
            }
            // The old features are only collected here; they are removed later on the UI thread.
            if (layerProgressive != null) {
                for (GeoJsonFeature feature : layerProgressive.getFeatures())
                    toDeleteFeatures.add(feature);
            }
            return bufferedPolygons;
        }

        @Override
        protected void onPostExecute(ArrayList<IALMapFeature> bufferedPolygons) {
            super.onPostExecute(bufferedPolygons);
            Log.d(TAG, "onPostExecute: Polygons " + bufferedPolygons.size());

            clearMap();

            try {
                if (layerProgressive == null) {
                    layerProgressive = new GeoJsonLayer(googleMap, R.raw.empty_layer, getActivity());
                    layerProgressive.addLayerToMap();
                } else {
                    for (GeoJsonFeature feature : toDeleteFeatures) {
                        layerProgressive.removeFeature(feature);
                    }
                }
            } catch (JSONException | IOException e) {
                Log.e(TAG, "onPostExecute: GEOJSON ", e);
            }
            if (bufferedPolygons.size() != 0) {
                for (int k = 0; k < bufferedPolygons.size(); k++) {
                    GeoJsonFeature feature = bufferedPolygons.get(k).getFeature();
                    layerProgressive.addFeature(feature);
                }
            }
            isRendering = false;
            layerProgressive.setOnFeatureClickListener(listener);
            pd.cancel();
        }
    }



    /**
     * Builds ialFeatures from the provider's GeoJSON on the first run. It styles each polygon by
     * its heat-map value, waits for the map to load and then frees the GeoJSON.
     */
    public class MapLayerAsyncRendererTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd;
        Layer.OnFeatureClickListener listener;

        public MapLayerAsyncRendererTask(Layer.OnFeatureClickListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getContext());
            pd.setMessage("Preparing Layers");
            pd.setCancelable(true);
            // Cancel stops the task, draws the bubble map instead and switches the toggle view to
            // BUBBLE.
            pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    asyncRenderer.cancel(true);
                    renderBubbleMap();
                    toggleMapType = MapViewType.BUBBLE;
                    dialogInterface.dismiss();
                }
            });
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The features are built only when the list is empty, so a later run reuses the
                // existing list.
                if (ialFeatures.size() == 0) {
                    MarkerManager markerManager = new MarkerManager(googleMap);
                    GroundOverlayManager groundOverlayManager = new GroundOverlayManager(googleMap);
                    PolygonManager polygonManager = new PolygonManager(googleMap);
                    PolylineManager polylineManager = new PolylineManager(googleMap);
                    // Re-reads the GeoJSON when a previous onPostExecute has freed it.
                    if (dataProvider.getGeoJSON() == null)
                        dataProvider.readGeoJson();
                    GeoJsonLayer layer = new GeoJsonLayer(googleMap, dataProvider.getGeoJSON().toJSON(), markerManager ,
                            polygonManager, polylineManager, groundOverlayManager);
                    // The key lookup matches onFeatureClick, so a styled feature and a clicked
                    // feature resolve to the same heat-map entry.
                    for (GeoJsonFeature feature : layer.getFeatures()) {
                        String uppercaseProperty;
                        String clickedByLatLng = dataProvider.gisFeatureKey;
                        if(feature.hasProperty(clickedByLatLng.toLowerCase())) {
                            uppercaseProperty = feature.getProperty(clickedByLatLng.toLowerCase()).toUpperCase();
                        } else if(feature.hasProperty(clickedByLatLng.toUpperCase())){
                            uppercaseProperty = feature.getProperty(clickedByLatLng.toUpperCase()).toUpperCase();
                        } else {
                            uppercaseProperty = null;
                        }
                        GeoJsonPolygonStyle newStyle = new GeoJsonPolygonStyle(); 
                        newStyle.setStrokeColor(Color.parseColor("#ff000000"));
                        newStyle.setStrokeWidth(2.0f);
                        if (dataProvider.getHeatMapLocations()
                                .containsKey(uppercaseProperty)) {
                            CtrlArea area = dataProvider.getHeatMapLocations().get(uppercaseProperty);
                            // This semi-transparent blue is the default when the area has no
                            // usable value.
                            int color = 0x990000FF;

                            String temp;
                            if((temp = area.getValue()) != null && !TextUtils.isEmpty(area.getValue())) {
                                Double value = Double.valueOf(area.getValue());
                                if(value != null) {
                                    color = dataProvider.getColorHelper().getColorForValue(value);
                                }
                            }
                            // Colors without alpha get a translucent alpha
                            if(color < 0x1000000) {
                                color = color | 0xaa000000;
                            }
                            // The stroke starts from the fill color with its alpha forced to 0xFF.
                            int strokeColor = 0xff000000 | color;
                            newStyle.setStrokeWidth(2.0f);
                            newStyle.setStrokeColor(multiplyColor(strokeColor));
                            newStyle.setFillColor(color);
                        } else {
                            newStyle.setStrokeWidth(2.0f);
                            newStyle.setStrokeColor(0xAAD3D3D3);
                            newStyle.setFillColor(Color.parseColor("#AAFFFFFF"));
                        }
                        feature.setPolygonStyle(newStyle);
                        // Big files keep only the features that have data
                        if(isBigFile) {
                            if(dataProvider.getHeatMapLocations().containsKey(uppercaseProperty)) {
                                IALMapFeature ialFeature = new IALMapFeature();
                                ialFeature.setFeature(feature);
                                ialFeatures.add(ialFeature);
                            }
                        } else {
                            IALMapFeature ialFeature = new IALMapFeature();
                            ialFeature.setFeature(feature);
                            ialFeatures.add(ialFeature);
                        }
                    }

                }
                // Polls every 200 ms until onMapLoaded sets isMapLoaded.
                while (!isMapLoaded) {
                    Thread.sleep(200);
                }
                return true;
            } catch (Exception e) {
                Log.d("Error is : ", e.toString());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isPlotted) {
            super.onPostExecute(isPlotted);
            dataProvider.freeGeoJson();
            clearMap();
            if(isPlotted) {
                googleMap.setOnCameraMoveStartedListener(AdhocMapFragment.this::onCameraMoveStarted);
                googleMap.setOnCameraIdleListener(AdhocMapFragment.this::onCameraIdle);
            }
            pd.cancel();
        }
    }

    /**
     * Masks each channel back into place, so the result keeps the RGB bits and clears alpha. For
     * example, 0xFF3366CC gives 0x003366CC.
     */
    public int multiplyColor(int color) {
        float r, g, b;
        r = (float) (1.0d * (color & 0x000000FF));
        g = (float) (1.0d * (color & 0x0000FF00));
        b = (float) (1.0d * (color & 0x00FF0000));

        return (int)b & 0x00FF0000 | (int)g & 0x0000FF00 | (int)r & 0x000000FF;
    }
}
