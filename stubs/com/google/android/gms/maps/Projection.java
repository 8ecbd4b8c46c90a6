// Stand-in for Google Play services maps Projection: converts between screen pixels and latitude/longitude (Web Mercator, 256 px world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts using only the camera's target and zoom, so map rotation and tilt play no part here,
 * unlike the real projection.
 */
public final class Projection {
	static final double MAX_LATITUDE = 85.05112878;

	private final double worldSize;
	private final double centerX;
	private final double centerY;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.worldSize = worldSize(camera.zoom);
		this.centerX = x(camera.target.longitude, worldSize);
		this.centerY = y(camera.target.latitude, worldSize);
		this.width = width;
		this.height = height;
	}

	static double worldSize(double zoom) {
		return 256 * Math.pow(2, zoom);
	}

	static double x(double longitude, double worldSize) {
		return (longitude + 180) / 360 * worldSize;
	}

	static double y(double latitude, double worldSize) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize;
	}

	static LatLng latLng(double x, double y, double worldSize) {
		double longitude = x / worldSize * 360 - 180;
		longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
		double clampedY = Math.max(0, Math.min(worldSize, y));
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clampedY / worldSize))));
		return new LatLng(latitude, longitude);
	}

	public LatLng fromScreenLocation(Point point) {
		return latLng(centerX + point.x - width / 2.0, centerY + point.y - height / 2.0, worldSize);
	}

	public Point toScreenLocation(LatLng location) {
		double dx = x(location.longitude, worldSize) - centerX;
		// the shorter way round the world
		if (dx > worldSize / 2) {
			dx -= worldSize;
		} else if (dx < -worldSize / 2) {
			dx += worldSize;
		}
		double dy = y(location.latitude, worldSize) - centerY;
		return new Point((int) Math.round(dx + width / 2.0), (int) Math.round(dy + height / 2.0));
	}

	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(new Point(0, height));
		LatLng northeast = fromScreenLocation(new Point(width, 0));
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}
}
