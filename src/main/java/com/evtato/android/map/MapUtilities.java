/*
 * Static helpers for a Google Map screen: they find map template files, draw circle marker icons,
 * frame the camera around points and apply a map theme. The three file readers build the same kind
 * of path: they look up the REPORT entity for the given user id, take the server files folder for
 * that entity's server key, and add a templates/map subfolder. A missing file, or one that fails
 * to read, gives null instead of throwing. The icon builders return a BitmapDescriptor, which
 * callers can use as a marker icon. None of the methods keep state between calls.
 */
package com.evtato.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.json.gisconf.GISConf;
import com.evtato.android.color.ColorHelper;
import com.evtato.android.enums.MapTheme;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MapUtilities {

	private static final String TAG = "MapUtilities";

	/**
	 * Looks for geoJsonName under templates/map/geojson/ and parses it with the GeoJSON library,
	 * for example as a FeatureCollection. It returns null if the file is absent or if parsing
	 * throws a JSONException or IOException.
	 */
	public static GeoJSONObject readGeoJson(Context context, long userId, String geoJsonName) {

		// getServerKey is called on the result directly, so the user id must resolve to an entity.
		BaseEntity userEntity = IALUtils.getEntity(userId, EntityType.REPORT);
		String geojsonRootPath = FileUtils.getServerFilesPath(EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(userEntity.getServerKey()), context)
		+ "/templates/map/geojson/";
		File f = new File(geojsonRootPath + geoJsonName);

		FileUtils.printFiles(geojsonRootPath);
		Log.d(TAG, "readGeoJson: " + f.getAbsolutePath() + " ? Exists " + f.exists());
		if (f.exists()) {
			try {
				return GeoJSON.parse(new FileInputStream(f));
			} catch (JSONException | IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Builds the same path as readGeoJson but only checks that the file exists, so a caller can
	 * test for the file before parsing it.
	 */
	public static Boolean isGeoJsonExists(Context context, long userId, String geoJsonName) {

		BaseEntity userEntity = IALUtils.getEntity(userId, EntityType.REPORT);
		String geojsonRootPath = FileUtils.getServerFilesPath(EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(userEntity.getServerKey()), context)
				+ "/templates/map/geojson/";
		File f = new File(geojsonRootPath + geoJsonName);

		FileUtils.printFiles(geojsonRootPath);
		Log.d(TAG, "readGeoJson: " + f.getAbsolutePath() + " ? Exists " + f.exists());
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads a JSON map configuration from templates/map/conf/ and maps it onto GISConf with Gson.
	 */
	public static GISConf readGISConf(Context context, long userId, String gisConfigName) {

		BaseEntity userEntity = IALUtils.getEntity(userId, EntityType.REPORT);
		String geojsonRootPath = FileUtils.getServerFilesPath(EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(userEntity.getServerKey()), context)
				+ "/templates/map/conf/";
		File f = new File(geojsonRootPath + gisConfigName);

		if (f.exists()) {
			try {
				Gson gson = new Gson();
				JsonReader js = new JsonReader(new FileReader(f));
				return gson.fromJson(js, GISConf.class);
			} catch (Exception e) {
				Log.e("GISCONF", "readGISConf: ", e );
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * The colour is a string such as "#0000ff"; null or empty falls back to
	 * blue. The bitmap is 40x40 (radius 18 doubled plus stroke 4).
	 */
	public static BitmapDescriptor getSimpleMarkerIcon(String color) {
		if (color == null || TextUtils.isEmpty(color)) {
			color = "#0000ff";
		}

		float strokeWidth = 4;
		int radius = 18;

		int size = radius * 2 + (int) strokeWidth;
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Rect dest = new Rect(0, 0, icon.getWidth(), icon.getHeight());

		// A colour of up to seven characters, such as "#0000ff", gets a 0x77 alpha prefix and
		// becomes "#770000ff", so the fill is translucent. A longer string is taken to carry its
		// own alpha and is used unchanged.
		String colorStr = color.length() > 7 ? color : "#77" + color.replace("#", "");

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor(colorStr));
		paint.setStyle(Paint.Style.FILL);

		Canvas canvas = new Canvas(icon);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(icon.getWidth() / 2, icon.getHeight() / 2, (radius - strokeWidth), paint);

		// The ring is drawn with the original colour string, so for a short colour it is opaque
		// while the fill inside it is translucent.
		paint.setColor(Color.parseColor(color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawCircle(icon.getWidth() / 2, icon.getHeight() / 2, (radius - strokeWidth), paint);

		canvas.drawBitmap(icon, dest, dest, paint);
		return BitmapDescriptorFactory.fromBitmap(icon);
	}

	public static void fitMapToCenter(GoogleMap aMap, ArrayList<Marker> markers) {
		// An empty list leaves the camera unchanged, because LatLngBounds.Builder.build throws
		// IllegalStateException when no point was included.
		if (markers.size() > 0 && !markers.isEmpty()) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker marker : markers) {
				builder.include(marker.getPosition());
			}
			LatLngBounds bounds = builder.build();
			// 120 is the padding in pixels kept between the bounds and the map edges.
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
		}
	}

	public static void fitMapToCenter(GoogleMap aMap, List<LatLng> poInfos) {
		if (poInfos.size() > 0 && !poInfos.isEmpty()) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng poInfo : poInfos) {
				builder.include(poInfo);
			}
			LatLngBounds bounds = builder.build();
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
		}
	}

	/**
	 * Bubble radius follows size and colour follows countHex. Either one being null gives the
	 * default radius of 18 or the colour Color.BLUE.
	 */
	public static BitmapDescriptor getSampledMarkerIcon(Double countHex, ColorHelper colorHelper, Double size, MapBubbleSizeHelper mapBubbleSizeHelper) {
		double radius = 18;
		if (size != null) {
			// The sampled value is scaled by 55 and added to the base radius of 18. For example, a
			// sampled value of 0.5 gives 45.5, so the bitmap is (int)(45.5*2+4) = 95 pixels
			// square.
			radius = (mapBubbleSizeHelper.getSampledValue(size) * 55 + 18);
		}

		int countColor = Color.BLUE;
		if (countHex != null && colorHelper != null) {
			countColor = colorHelper.getColorForValue(countHex);
		}
		// ARGB ints are signed, so any colour whose alpha has the top bit set, such as opaque
		// Color.BLUE, is negative. Such a colour has its alpha replaced with 0x99, so Color.BLUE
		// becomes 0x990000FF.
		if (countColor < 0xFFFFFF) {
			countColor = (0x99 << 24) | (countColor & 0xffffff);
		}

		int size2 = (int) (radius * 2 + 4);
		Bitmap icon = Bitmap.createBitmap(size2, size2, Bitmap.Config.ARGB_8888);
		Rect dest = new Rect(0, 0, icon.getWidth(), icon.getHeight());

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(countColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		Canvas canvas = new Canvas(icon);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(icon.getWidth() / 2, icon.getHeight() / 2, (float) (radius - 4), paint);

		paint.setColor(countColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawCircle(icon.getWidth() / 2, icon.getHeight() / 2, (float) (radius - 4), paint);

		canvas.drawBitmap(icon, dest, dest, paint);
		return BitmapDescriptorFactory.fromBitmap(icon);
	}

	/**
	 * A null theme, or any theme other than the three named below, sets the normal map type.
	 */
	public static void setMapLayerTheme(Context aCtxt, GoogleMap aMap, MapTheme aMapTheme) {
		if (aMapTheme == null) {
			aMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			return;
		}

		switch (aMapTheme) {
			case SATELLITE:
				aMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			// DARK and BLACK load a JSON style from raw resources and do not change the map type.
			case DARK:
				aMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(aCtxt, R.raw.dark_map_style));
				break;
			case BLACK:
				aMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(aCtxt, R.raw.black_map_style));
				break;
			default:
				aMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
		}
	}

}
