/*
 * Loads a JSON settings file into one IMT object that this reader owns and returns from
 * getImtObject. The constructor reads the file as text, keeps the parsed JSON and fills the IMT
 * from it. setDefaultMeasureName stores a lowercase measure name and reruns the same fill on the
 * kept JSON, so the measure-specific marker settings get picked up. Because readIMT only sets
 * fields whose keys are present, a rerun overwrites those fields and leaves the others as they
 * were.
 */
package com.evtato.android.bean.json;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the IMT settings from a JSON file
 */
public class IMTReader {

	private String defaultMeasureName;
	private IMT imtObject= new IMT();
	/**
	 * Kept so a later measure name can trigger a reread; it stays null if reading or parsing
	 * failed, and then setDefaultMeasureName skips the reread.
	 */
	private JSONObject imtJson;

	public IMTReader(String jsonPath) {

		String imtjsonStr;
		try {
			File file = new File(jsonPath);
			imtjsonStr = convertStreamToString(new FileInputStream(file));
			JSONObject imt = new JSONObject(imtjsonStr);
			imtJson = imt;
			readIMT(imt);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param defaultMeasureName
	 *            the defaultMeasureName to set
	 */
	public void setDefaultMeasureName(String defaultMeasureName) {
		// The name must not be null, since toLowerCase would throw; keys are matched in lowercase,
		// so "Sales" looks up "sales".
		this.defaultMeasureName = defaultMeasureName.toLowerCase();
		if (imtJson != null)
			readIMT(imtJson);
	}

	private IMT readIMT(JSONObject imt) {

		try {
			if (imt.has("bubbleColor"))
				imtObject.setBubbleColor(imt
						.getString("bubbleColor"));

			if (imt.has("bubbleOpacity"))
				imtObject.setBubbleOpacity(Float.valueOf(imt
						.getString("bubbleOpacity")));

			if (imt.has("backgroundOpacity"))
				imtObject.setBackgroundOpacity(Float.valueOf(imt
						.getString("backgroundOpacity")));

			if (imt.has("backgroundColor"))
				imtObject.setBackgroundColor(String.valueOf(imt
						.getString("backgroundColor")));

			if (imt.has("zoomIndex"))
				imtObject.setZoomIndex(Integer.valueOf(imt
						.getString("zoomIndex")));

			if (imt.has("bubbleSize"))
				imtObject.setBubbleSize(Integer.valueOf(imt
						.getString("bubbleSize")));

			if (imt.has("minBubbleSize"))
				imtObject.setMinBubbleSize(Integer.valueOf(imt
						.getString("minBubbleSize")));

			if (imt.has("maxBubbleSize"))
				imtObject.setMaxBubbleSize(Integer.valueOf(imt
						.getString("maxBubbleSize")));

			if (imt.has("zoomMap")) {
				Iterator<String> it = imt.getJSONObject(
						"zoomMap").keys();
				// A fresh map is built on each read, but setZoomMap sits inside the loop, so an
				// empty zoomMap object leaves the previous map in place.
				HashMap<String, Integer> keyVal = new HashMap<String, Integer>();
				while (it.hasNext()) {
					String key = it.next();
					keyVal.put(
							key,
							imt.getJSONObject("zoomMap")
									.getInt(key));
					imtObject.setZoomMap(keyVal);

				}
			}

			if (imt.has("rangeObjectFilter")) {
				JSONObject rangeObjectFilter = imt
						.getJSONObject("rangeObjectFilter");
				
				if (rangeObjectFilter
						.has("filterName"))
					imtObject.setFilterName(rangeObjectFilter
							.getString("filterName"));

				// Skipped while the measure name is still null, as during the constructor's first
				// read.
				if (defaultMeasureName != null
						&& rangeObjectFilter.has(defaultMeasureName)) {
					if (rangeObjectFilter
							.has("filterName"))
						imtObject.setFilterName(rangeObjectFilter
								.getString("filterName"));
					JSONObject defaultMeasureObj = rangeObjectFilter
							.getJSONObject(defaultMeasureName);
					if (defaultMeasureObj
							.has("marker"))
						imtObject
								.setMarker(defaultMeasureObj
										.getString("marker"));

					if (defaultMeasureObj
							.has("Year")) {
						JSONArray yearArray = defaultMeasureObj
								.getJSONArray("Year");
						ArrayList<IMTMarkerProperty> markerColor = new ArrayList<IMTMarkerProperty>();
						// Each entry must be an object holding all four keys; a missing key throws
						// JSONException and ends the read before the new list is stored.
						for (int i = 0; i < yearArray.length(); i++) {
							JSONObject oneObject = (JSONObject) yearArray
									.get(i);
							IMTMarkerProperty markerObject = new IMTMarkerProperty();
							markerObject
									.setStartvalue(oneObject
											.getString("startvalue"));
							markerObject
									.setCountColor(oneObject
											.getString("countColor"));
							markerObject
									.setColor(oneObject
											.getString("color"));
							markerObject
									.setEndvalue(oneObject
											.getString("endvalue"));
							markerColor.add(markerObject);
						}
						imtObject.setRangeObjectFilter(markerColor);

					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Fields set before the failing key keep their new values.
			return null;
		}

		return imtObject;

	}

	private String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// A read error still closes the stream and returns the text gathered so far.
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 
	 * @return Object of class IMT
	 */
	public IMT getImtObject() {
		return imtObject;
	}

}
