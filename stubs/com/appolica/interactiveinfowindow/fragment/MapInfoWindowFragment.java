// Stand-in for appolica InteractiveInfoWindow's MapInfoWindowFragment: an androidx Fragment (layouts declare it) holding a map view and the info windows shown over it.
package com.appolica.interactiveinfowindow.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

public class MapInfoWindowFragment extends Fragment {
	private InfoWindowManager infoWindowManager;
	private MapView mapView;
	private final List<OnMapReadyCallback> pending = new ArrayList<>();

	public MapInfoWindowFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		GestureDetector flings = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				infoWindowManager().onMapFling();
				return false;
			}
		});
		FrameLayout root = new FrameLayout(getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				flings.onTouchEvent(event);
				return false;
			}
		};
		// The map view gets none of the lifecycle calls (onCreate, onResume, onPause and so on)
		// that Google Maps asks the owner of a MapView to forward; the library's fragment forwards
		// them.
		mapView = new MapView(getContext());
		root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout windowContainer = new FrameLayout(getContext());
		windowContainer.setId(View.generateViewId());
		root.addView(windowContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.getViewTreeObserver().addOnPreDrawListener(() -> {
			infoWindowManager().place();
			return true;
		});
		mapView.getMapAsync(map -> infoWindowManager().onMapReady(map, windowContainer));
		for (OnMapReadyCallback callback : pending) {
			mapView.getMapAsync(callback);
		}
		pending.clear();
		return root;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (mapView != null) {
			mapView.getMapAsync(callback);
		} else {
			pending.add(callback);
		}
	}

	public InfoWindowManager infoWindowManager() {
		if (infoWindowManager == null) {
			infoWindowManager = new InfoWindowManager(getChildFragmentManager());
		}
		return infoWindowManager;
	}
}
