/*
 * Shared base for the map screens: it finds the map inside a child MapInfoWindowFragment, applies
 * common settings once the GoogleMap arrives, and leaves rendering of plain, bubble, route and
 * heat maps to subclasses. onViewCreated sets which containers are visible, onActivityCreated
 * requests the map, and onMapReady stores it and runs configureMap, so any map-dependent call
 * needs googleMap to be set first. It also captures the map as a bitmap for comments, waiting on
 * the isMapLoaded flag, and can draw a full-world tint behind other overlays.
 */
package com.evtato.android.map;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.intellicuslib.R;
import com.appolica.interactiveinfowindow.InfoWindow;
import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Layer;
import com.evtato.addcomment.BitmapStore;
import com.evtato.addcomment.OnCommentClickedListener;
import com.evtato.android.BaseFragment;
import com.evtato.android.enums.MapTheme;
import com.evtato.android.enums.MapViewType;
import com.evtato.android.os.AsyncTask;

import java.util.ArrayList;

import org.joda.time.Instant;

abstract class BaseMapFragment extends BaseFragment implements OnCommentClickedListener, IMapConfiguration,
    OnMapReadyCallback, OnGeoJsonReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener,
    Layer.OnFeatureClickListener {
  MapTheme theme;
  MapViewType mapType;
  /**
   * Tint polygons from the last addColorOverlay call, kept so the next call can remove them first.
   */
  Polygon currentLeftPolygon;
  Polygon currentRightPolygon;
  GoogleMap googleMap;
  LinearLayout llMapContainer;
  LinearLayout llToggleContainer;
  LinearLayout llGraphicalInfoContainer;
  LinearLayout llErrorDialog;
  Button errorDialogBackButton;
  ImageButton toggleMapTypeButton;
  /**
   * Map type currently on screen; it starts as mapType and flips between BUBBLE and HEATMAP with
   * the toggle button.
   */
  MapViewType toggleMapType;
  View.OnClickListener errorDialogButtonListener;
  MapInfoWindowFragment mapInfoWindowFragment;
  /**
   * Set when the map reports it has loaded or a snapshot has been stored;
   * CaptureGoogleMapScreenTask polls it.
   */
  Boolean isMapLoaded;
  InfoWindowManager infoWindowManager;
  InfoWindow recyclerWindow;
  InfoWindow.MarkerSpecification markerSpec;

  @Override
  protected int getFragmentRootLayoutId() {
    return R.layout.map_layout;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Starts with only the map container visible; showErrorDialog and configureMap reveal the
    // other containers later.
    llGraphicalInfoContainer = view.findViewById(R.id.graphical_parent_layout);
    llGraphicalInfoContainer.setVisibility(View.GONE);
    llMapContainer = view.findViewById(R.id.llMapContainer);
    llMapContainer.setVisibility(View.VISIBLE);
    llErrorDialog = view.findViewById(R.id.map_dialog_container);
    llErrorDialog.setVisibility(View.GONE);
    errorDialogBackButton = view.findViewById(R.id.map_back_reset_button);
    errorDialogBackButton.setVisibility(View.GONE);
    llToggleContainer = view.findViewById(R.id.toggleContainer);
    llToggleContainer.setVisibility(View.GONE);
    toggleMapTypeButton = view.findViewById(R.id.toggleMapTypeButton);
    toggleMapTypeButton.setVisibility(View.GONE);
    isMapLoaded = false;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mapInfoWindowFragment = (MapInfoWindowFragment) getChildFragmentManager().findFragmentById(R.id.map);
    // Map delivery is asynchronous, so googleMap stays null until onMapReady runs.
    mapInfoWindowFragment.getMapAsync(this);
    infoWindowManager = mapInfoWindowFragment.infoWindowManager();
    //Hides the info window when the map is flung
    infoWindowManager.setHideOnFling(true);
    infoWindowManager.setWindowShowListener(new InfoWindowManager.WindowShowListener() {
      @Override
      public void onWindowShowStarted(@NonNull InfoWindow infoWindow) {
      }

      @Override
      public void onWindowShown(@NonNull InfoWindow infoWindow) {
      }

      @Override
      public void onWindowHideStarted(@NonNull InfoWindow infoWindow) {
      }

      @Override
      public void onWindowHidden(@NonNull InfoWindow infoWindow) {
      }
    });
  }

  @Override
  public void onMapLoaded() {
    isMapLoaded = true;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    configureMap();
  }

  abstract void renderMap();

  abstract void renderBubbleMap();

  abstract void renderRouteMap();

  abstract void renderHeatMap();

  @Override
  public void configureMap() {
    // The offsets are cast to int, dropping any fractional pixels, and set where info windows sit
    // relative to their marker.
    int xOffset = (int) getResources().getDimension(R.dimen.marker_window_x_offset);
    int yOffset = (int) getResources().getDimension(R.dimen.marker_window_y_offset);
    markerSpec = new InfoWindow.MarkerSpecification(xOffset, yOffset);
    googleMap.getUiSettings().setZoomControlsEnabled(true);
    googleMap.getUiSettings().setRotateGesturesEnabled(false);
    googleMap.setMaxZoomPreference(14);
    googleMap.setOnMarkerClickListener(this);
    toggleMapType = mapType;
    // Only a heat map gets the toggle; each tap renders the other type and records it, so the next
    // tap goes back.
    if (mapType != null && mapType == MapViewType.HEATMAP) {
      llToggleContainer.setVisibility(View.VISIBLE);
      toggleMapTypeButton.setVisibility(View.VISIBLE);
      toggleMapTypeButton.setOnClickListener(v -> {
        if (toggleMapType == MapViewType.BUBBLE) {
          renderHeatMap();
          toggleMapType = MapViewType.HEATMAP;
        } else if (toggleMapType == MapViewType.HEATMAP) {
          renderBubbleMap();
          toggleMapType = MapViewType.BUBBLE;
        }
      });
    }
  }

  @Override
  public void onGeoJsonReady(int error) {

  }

  @Override
  public void onGeoJsonFetchFailed() {

  }

  public void configureTheme(MapTheme mapTheme) {
    this.theme = mapTheme;
    // Needs googleMap, so call this only after onMapReady.
    MapUtilities.setMapLayerTheme(getActivity(), this.googleMap, mapTheme);
  }

  public void captureMapScreen() {
    GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
      @Override
      public void onSnapshotReady(Bitmap bitmap) {
        try {
          BitmapStore.getInstance().setMapImage(bitmap);
          int[] loc = new int[2];
          llMapContainer.getLocationOnScreen(loc);
          // Stores the container's screen position shifted up by a net 210 pixels; a container at
          // y = 500 gives a stored y of 290.
          loc[1] = loc[1] - 300;
          loc[1] += 90;
          BitmapStore.getInstance().setOffsetMapImage(loc);
          isMapLoaded = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    googleMap.snapshot(callback);
  }

  @Override
  public void OnCommentGenerateClicked() {
    // Skips the capture when the fragment has no context or its view is not shown.
    if (getContext() != null && this.getView().isShown()) {
      CaptureGoogleMapScreenTask captureGoogleMapScreenTask = new CaptureGoogleMapScreenTask();
      captureGoogleMapScreenTask.execute();
    }
  }

  public void addColorOverlay() {
    // Colors are ARGB: heat maps get a light white tint, or darker black tints for the DARK and
    // BLACK themes; any other map type gets an alpha of zero, so the polygons are fully
    // transparent.
    int shaderColor = 0xAAFFFFFF;
    if (theme != null && toggleMapType == MapViewType.HEATMAP) {
      switch (theme) {
        case DARK:
          shaderColor = 0x44000000;
          break;
        case BLACK:
          shaderColor = 0x55000000;
          break;
        default:
          break;
      }
    } else {
      shaderColor = 0x000fffff;
    }
    if (googleMap != null) {
      // Covers the world with two rectangles split at longitude 0, one per hemisphere, stopping at
      // latitude 85 and just short of the date line.
      ArrayList<LatLng> leftAreaPoints = new ArrayList<>();
      leftAreaPoints.add(new LatLng(85, 179.99));
      leftAreaPoints.add(new LatLng(85, 0));
      leftAreaPoints.add(new LatLng(-85, 0));
      leftAreaPoints.add(new LatLng(-85, 179.99));
      ArrayList<LatLng> rightAreaPoints = new ArrayList<>();
      rightAreaPoints.add(new LatLng(85, -179.99));
      rightAreaPoints.add(new LatLng(85, 0));
      rightAreaPoints.add(new LatLng(-85, 0));
      rightAreaPoints.add(new LatLng(-85, -179.99));
      // Removing the previous polygons keeps repeated calls from stacking tints on top of each
      // other.
      if (currentLeftPolygon != null)
        currentLeftPolygon.remove();
      // A z-index of -0.1 places the tint below overlays left at the default z-index of 0.
      currentLeftPolygon = googleMap.addPolygon(new PolygonOptions()
          .addAll(leftAreaPoints)
          .strokeWidth(0)
          .zIndex(-0.1f)
          .fillColor(shaderColor));
      if (currentRightPolygon != null)
        currentRightPolygon.remove();
      currentRightPolygon = googleMap.addPolygon(new PolygonOptions()
          .addAll(rightAreaPoints)
          .strokeWidth(0)
          .zIndex(-0.1f)
          .fillColor(shaderColor));
    }
  }

  public void clearMap() {
    googleMap.clear();
  }

  public void showErrorDialog(Boolean showBackButton, String backButtonText){
    // showBackButton is unboxed here, so it must not be null; the back button appears only when it
    // is true and a text is given, and the text itself is not applied.
    if(showBackButton && backButtonText != null) {
      errorDialogBackButton.setVisibility(View.VISIBLE);
      errorDialogBackButton.setOnClickListener(errorDialogButtonListener);
    }
    else
      errorDialogBackButton.setVisibility(View.GONE);
    llMapContainer.setVisibility(View.GONE);
    llGraphicalInfoContainer.setVisibility(View.GONE);
    llErrorDialog.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Returning false lets the map run its default marker behavior, such as moving the camera to
    // the marker.
    return false;
  }

  @Override
  public void onFeatureClick(Feature feature) {
  }

  /**
   * Shows a non-cancelable progress dialog, waits for the map to load, then requests the snapshot
   * and dismisses the dialog.
   */
  public class CaptureGoogleMapScreenTask extends AsyncTask<Void, Void, Boolean> {
    ProgressDialog pd;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pd = new ProgressDialog(getContext());
      pd.setMessage("Capturing report..");
      pd.setCancelable(false);
      pd.show();
      if (llErrorDialog != null)
        llErrorDialog.setVisibility(View.GONE);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      try {
        Instant now = Instant.now();
        // Polls every 200 ms for up to 4000 ms, then waits one more second; an already loaded map
        // costs about one second, an unloaded one about five at most.
        while (!isMapLoaded && Instant.now().getMillis() - now.getMillis() < 4000)
          Thread.sleep(200);
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // The result is always false, and onPostExecute does not use it.
      return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);
      // The snapshot arrives later through its callback, so the dialog is cancelled before the
      // image is stored.
      captureMapScreen();
      pd.cancel();
    }
  }
}
