// Stand-in for Google Maps Android utils GeoJsonPolygonStyle: fill colour, stroke colour and stroke width of a feature's polygons.
package com.google.maps.android.data.geojson;

public class GeoJsonPolygonStyle {
	private int fillColor = 0;
	private int strokeColor = 0xff000000;
	private float strokeWidth = 10;

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
