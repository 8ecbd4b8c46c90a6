// Stand-in for appolica InteractiveInfoWindow's InfoWindowManager: shows one InfoWindow at a time, its fragment placed above its point on the map, and tells the listener.
package com.appolica.interactiveinfowindow;

import android.graphics.Point;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;

public class InfoWindowManager {
	private final FragmentManager fragmentManager;
	private ViewGroup container;
	private GoogleMap map;
	private InfoWindow shown;
	private boolean hideOnFling;
	private WindowShowListener windowShowListener;

	public InfoWindowManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Called by the map fragment once it has the map and the view the windows go in.
	 */
	public void onMapReady(GoogleMap map, ViewGroup container) {
		this.map = map;
		this.container = container;
	}

	public void setHideOnFling(boolean hideOnFling) {
		this.hideOnFling = hideOnFling;
	}

	public void setWindowShowListener(WindowShowListener windowShowListener) {
		this.windowShowListener = windowShowListener;
	}

	/**
	 * Hides the window if it is the one shown, else shows it in place of the one shown.
	 */
	public void toggle(InfoWindow window, boolean animated) {
		// animated is ignored here: windows appear and go at once, where the library can animate
		// them.
		if (window == shown) {
			hide(window);
		} else {
			show(window);
		}
	}

	public void hide(InfoWindow window) {
		if (window == null || window != shown) {
			return;
		}
		if (windowShowListener != null) {
			windowShowListener.onWindowHideStarted(window);
		}
		fragmentManager.beginTransaction().remove(window.getWindowFragment()).commitNowAllowingStateLoss();
		shown = null;
		if (windowShowListener != null) {
			windowShowListener.onWindowHidden(window);
		}
	}

	private void show(InfoWindow window) {
		hide(shown);
		if (windowShowListener != null) {
			windowShowListener.onWindowShowStarted(window);
		}
		fragmentManager.beginTransaction().replace(container.getId(), window.getWindowFragment()).commitNowAllowingStateLoss();
		shown = window;
		place();
		if (windowShowListener != null) {
			windowShowListener.onWindowShown(window);
		}
	}

	/**
	 * Puts the shown window above its point, centred, moved by the window's offsets.
	 */
	public void place() {
		if (shown != null && map != null) {
			Point point = map.getProjection().toScreenLocation(shown.getPosition());
			container.setTranslationX(point.x - container.getWidth() / 2f + shown.getMarkerSpec().offsetX);
			container.setTranslationY(point.y - container.getHeight() - shown.getMarkerSpec().offsetY);
		}
	}

	public void onMapFling() {
		if (hideOnFling) {
			hide(shown);
		}
	}

	public interface WindowShowListener {
		void onWindowShowStarted(InfoWindow infoWindow);

		void onWindowShown(InfoWindow infoWindow);

		void onWindowHideStarted(InfoWindow infoWindow);

		void onWindowHidden(InfoWindow infoWindow);
	}
}
