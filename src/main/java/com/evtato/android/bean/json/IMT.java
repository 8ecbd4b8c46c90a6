package com.evtato.android.bean.json;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the IMT settings read by IMTReader; the constructor is package-private so only classes in
 * this package create it. Every boxed field stays null when its key is absent from the JSON, so
 * callers must check before unboxing.
 */
public class IMT {

	private String bubbleColor;
	/**
	 * Set through setDefaultMeasureName but has no getter here.
	 */
	private String defaultMeasureName;

	private Float backgroundOpacity;

	private Float bubbleOpacity;

	private String backgroundColor;

	private Integer zoomIndex;

	private Integer bubbleSize;

	private Integer minBubbleSize;

	private Integer maxBubbleSize;

	/**
	 * Zoom level name to integer value; null when the JSON has no zoomMap or it is empty.
	 */
	private HashMap<String, Integer> zoomMap;

	private String defaultImage;

	/**
	 * Written by the reader but has no getter here.
	 */
	private String filterName;

	/**
	 * Written by the reader but has no getter here.
	 */
	private String marker;

	/**
	 * Starts as an empty list, so it is non-null until a caller passes null to the setter.
	 */
	private ArrayList<IMTMarkerProperty> rangeObjectFilter = new ArrayList<IMTMarkerProperty>();

	IMT() {

	}

	/**
	 * @return the bubbleColor
	 */
	public String getBubbleColor() {
		return bubbleColor;
	}

	/**
	 * @return the backgroundOpacity
	 */
	public Float getBackgroundOpacity() {
		return backgroundOpacity;
	}

	/**
	 * @return the bubbleOpacity
	 */
	public Float getBubbleOpacity() {
		return bubbleOpacity;
	}

	/**
	 * @return the backgroundColor
	 */
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @return the zoomIndex
	 */
	public Integer getZoomIndex() {
		return zoomIndex;
	}

	/**
	 * @return the bubbleSize
	 */
	public Integer getBubbleSize() {
		return bubbleSize;
	}

	/**
	 * @return the minBubbleSize
	 */
	public Integer getMinBubbleSize() {
		return minBubbleSize;
	}

	/**
	 * @return the maxBubbleSize
	 */
	public Integer getMaxBubbleSize() {
		return maxBubbleSize;
	}

	/**
	 * @return the zoomMap
	 */
	public HashMap<String, Integer> getZoomMap() {
		return zoomMap;
	}

	/**
	 * @return the defaultImage
	 */
	public String getDefaultImage() {
		return defaultImage;
	}

	/**
	 * @return the rangeObjectFilter
	 */
	public ArrayList<IMTMarkerProperty> getRangeObjectFilter() {
		// Returns the stored list itself, so changes by the caller affect this object.
		return rangeObjectFilter;
	}

	/**
	 * @param defaultMeasureName
	 *            the defaultMeasureName to set
	 */
	public void setDefaultMeasureName(String defaultMeasureName) {
		this.defaultMeasureName = defaultMeasureName;
	}

	/**
	 * @param bubbleColor
	 *            the bubbleColor to set
	 */
	public void setBubbleColor(String bubbleColor) {
		this.bubbleColor = bubbleColor;
	}

	/**
	 * @param backgroundOpacity
	 *            the backgroundOpacity to set
	 */
	public void setBackgroundOpacity(Float backgroundOpacity) {
		this.backgroundOpacity = backgroundOpacity;
	}

	/**
	 * @param bubbleOpacity
	 *            the bubbleOpacity to set
	 */
	public void setBubbleOpacity(Float bubbleOpacity) {
		this.bubbleOpacity = bubbleOpacity;
	}

	/**
	 * @param backgroundColor
	 *            the backgroundColor to set
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * @param zoomIndex
	 *            the zoomIndex to set
	 */
	public void setZoomIndex(Integer zoomIndex) {
		this.zoomIndex = zoomIndex;
	}

	/**
	 * @param bubbleSize
	 *            the bubbleSize to set
	 */
	public void setBubbleSize(Integer bubbleSize) {
		this.bubbleSize = bubbleSize;
	}

	/**
	 * @param minBubbleSize
	 *            the minBubbleSize to set
	 */
	public void setMinBubbleSize(Integer minBubbleSize) {
		this.minBubbleSize = minBubbleSize;
	}

	/**
	 * @param maxBubbleSize
	 *            the maxBubbleSize to set
	 */
	public void setMaxBubbleSize(Integer maxBubbleSize) {
		this.maxBubbleSize = maxBubbleSize;
	}

	/**
	 * @param zoomMap
	 *            the zoomMap to set
	 */
	public void setZoomMap(HashMap<String, Integer> zoomMap) {
		this.zoomMap = zoomMap;
	}

	/**
	 * @param filterName
	 *            the filterName to set
	 */
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * @param marker
	 *            the marker to set
	 */
	public void setMarker(String marker) {
		this.marker = marker;
	}

	/**
	 * @param defaultImage
	 *            the defaultImage to set
	 */
	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	/**
	 * @param rangeObjectFilter
	 *            the rangeObjectFilter to set
	 */
	public void setRangeObjectFilter(
			ArrayList<IMTMarkerProperty> rangeObjectFilter) {
		// Replaces the list rather than adding to it; a null argument is stored as given.
		this.rangeObjectFilter = rangeObjectFilter;
	}

}
