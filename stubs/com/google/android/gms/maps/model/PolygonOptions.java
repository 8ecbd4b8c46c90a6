// Stand-in for Google Play services maps PolygonOptions: outline, holes, colours, width, z-order and clickability of a polygon to add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	private final List<LatLng> points = new ArrayList<>();
	private final List<List<LatLng>> holes = new ArrayList<>();
	private float strokeWidth = 10;
	private int strokeColor = 0xff000000;
	private int fillColor = 0;
	private float zIndex;
	private boolean clickable;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	public PolygonOptions addHole(Iterable<LatLng> points) {
		List<LatLng> hole = new ArrayList<>();
		for (LatLng point : points) {
			hole.add(point);
		}
		holes.add(hole);
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public PolygonOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public PolygonOptions clickable(boolean clickable) {
		this.clickable = clickable;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public List<List<LatLng>> getHoles() {
		return holes;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getZIndex() {
		return zIndex;
	}

	public boolean isClickable() {
		return clickable;
	}
}
