// Stand-in for Google Play services GoogleMap: keeps the markers, polygons, camera and listeners the app sets, draws them plainly on its MapView and answers taps, drags and snapshots.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the markers, polygons, camera and listeners, and draws them on its view as flat shapes
 * over one background colour. Unlike Google Maps, it draws no tiles, roads, labels or imagery. The
 * satellite type is a single colour, and a marker without an icon is a plain red dot.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private static final int REASON_GESTURE = 1;
	private static final int REASON_API_ANIMATION = 2;
	private static final int REASON_DEVELOPER_ANIMATION = 3;
	private static final int DEFAULT_MARKER_SIZE = 24;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polygon> polygons = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private float maxZoom = 21;
	private int mapType = MAP_TYPE_NORMAL;
	private int styleBackground;
	private boolean gestureMoving;

	private OnMarkerClickListener onMarkerClickListener;
	private OnPolygonClickListener onPolygonClickListener;
	private OnCameraMoveStartedListener onCameraMoveStartedListener;
	private OnCameraIdleListener onCameraIdleListener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.postInvalidate();
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, removed -> {
			polygons.remove(removed);
			view.postInvalidate();
		});
		polygons.add(polygon);
		view.postInvalidate();
		return polygon;
	}

	public void clear() {
		markers.clear();
		polygons.clear();
		view.postInvalidate();
	}

	/**
	 * The move happens on the next turn of the main loop, when the view has its size.
	 */
	public void animateCamera(CameraUpdate update) {
		// The camera jumps straight to the fitted position instead of animating.
		// onCameraMoveStarted and onCameraIdle both fire within this one posted step, with no move
		// updates in between.
		view.post(() -> moveCamera(cameraFor(update.bounds, update.padding), REASON_DEVELOPER_ANIMATION));
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Of the style, only the colour of the base geometry is drawn: it becomes the background.
	 */
	public boolean setMapStyle(MapStyleOptions style) {
		styleBackground = 0;
		try {
			JSONArray rules = new JSONArray(style.getJson());
			for (int i = 0; i < rules.length() && styleBackground == 0; i++) {
				JSONObject rule = rules.getJSONObject(i);
				if (!rule.has("featureType") && "geometry".equals(rule.optString("elementType"))) {
					JSONArray stylers = rule.getJSONArray("stylers");
					for (int j = 0; j < stylers.length() && styleBackground == 0; j++) {
						if (stylers.getJSONObject(j).has("color")) {
							styleBackground = Color.parseColor(stylers.getJSONObject(j).getString("color"));
						}
					}
				}
			}
		} catch (JSONException | IllegalArgumentException e) {
			return false;
		}
		view.postInvalidate();
		return true;
	}

	public void setMapType(int type) {
		mapType = type;
		view.postInvalidate();
	}

	public void setMaxZoomPreference(float maxZoomPreference) {
		maxZoom = maxZoomPreference;
		if (camera.zoom > maxZoom) {
			camera = new CameraPosition(camera.target, maxZoom);
			view.postInvalidate();
		}
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		onCameraIdleListener = listener;
	}

	public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
		onCameraMoveStartedListener = listener;
	}

	/**
	 * The map is drawn once its view is on screen, so the callback runs then.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		if (callback != null) {
			view.post(callback::onMapLoaded);
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnPolygonClickListener(OnPolygonClickListener listener) {
		onPolygonClickListener = listener;
	}

	public void snapshot(SnapshotReadyCallback callback) {
		view.post(() -> {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
					Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			callback.onSnapshotReady(bitmap);
		});
	}

	private CameraPosition cameraFor(LatLngBounds bounds, int padding) {
		double x1 = Projection.x(bounds.southwest.longitude, 256);
		double x2 = Projection.x(bounds.northeast.longitude, 256);
		if (x2 < x1) {
			x2 += 256;
		}
		double y1 = Projection.y(bounds.northeast.latitude, 256);
		double y2 = Projection.y(bounds.southwest.latitude, 256);
		double scale = Math.min(Math.max(1, view.getWidth() - 2 * padding) / Math.max(1e-9, x2 - x1),
				Math.max(1, view.getHeight() - 2 * padding) / Math.max(1e-9, y2 - y1));
		float zoom = (float) Math.max(0, Math.min(maxZoom, Math.log(scale) / Math.log(2)));
		return new CameraPosition(Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2, 256), zoom);
	}

	private void moveCamera(CameraPosition next, int reason) {
		if (onCameraMoveStartedListener != null) {
			onCameraMoveStartedListener.onCameraMoveStarted(reason);
		}
		camera = next;
		view.invalidate();
		if (onCameraIdleListener != null) {
			onCameraIdleListener.onCameraIdle();
		}
	}

	void draw(Canvas canvas) {
		canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff35422f : styleBackground != 0 ? styleBackground : 0xffe9e5dc);
		Projection projection = getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Polygon polygon : byZIndex()) {
			PolygonOptions options = polygon.getOptions();
			Path path = new Path();
			path.setFillType(Path.FillType.EVEN_ODD);
			addRing(path, projection, options.getPoints());
			for (List<LatLng> hole : options.getHoles()) {
				addRing(path, projection, hole);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(options.getFillColor());
			canvas.drawPath(path, paint);
			if (options.getStrokeWidth() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(options.getStrokeWidth());
				paint.setColor(options.getStrokeColor());
				canvas.drawPath(path, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffdb4437);
		for (Marker marker : markers) {
			Point point = projection.toScreenLocation(marker.getPosition());
			if (marker.getIcon() != null) {
				Bitmap icon = marker.getIcon().getBitmap();
				canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
			} else {
				canvas.drawCircle(point.x, point.y - DEFAULT_MARKER_SIZE / 2f, DEFAULT_MARKER_SIZE / 2f, paint);
			}
		}
	}

	private static void addRing(Path path, Projection projection, List<LatLng> ring) {
		for (int i = 0; i < ring.size(); i++) {
			Point point = projection.toScreenLocation(ring.get(i));
			if (i == 0) {
				path.moveTo(point.x, point.y);
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		path.close();
	}

	private List<Polygon> byZIndex() {
		List<Polygon> sorted = new ArrayList<>(polygons);
		sorted.sort(Comparator.comparingDouble(polygon -> polygon.getOptions().getZIndex()));
		return sorted;
	}

	/**
	 * A tap goes to the topmost marker under it, else to the topmost clickable polygon. A marker
	 * whose listener does not consume the tap is centred on screen.
	 */
	void onTap(float x, float y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point point = projection.toScreenLocation(marker.getPosition());
			int width = DEFAULT_MARKER_SIZE;
			int height = DEFAULT_MARKER_SIZE;
			if (marker.getIcon() != null) {
				width = marker.getIcon().getBitmap().getWidth();
				height = marker.getIcon().getBitmap().getHeight();
			}
			if (Math.abs(x - point.x) <= width / 2f && y <= point.y && y >= point.y - height) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					// The marker is centred at once, without the real map's animation and without
					// opening an info window.
					moveCamera(new CameraPosition(marker.getPosition(), camera.zoom), REASON_API_ANIMATION);
				}
				return;
			}
		}
		List<Polygon> sorted = byZIndex();
		for (int i = sorted.size() - 1; i >= 0; i--) {
			Polygon polygon = sorted.get(i);
			if (polygon.getOptions().isClickable() && contains(projection, polygon.getOptions().getPoints(), x, y)) {
				if (onPolygonClickListener != null) {
					onPolygonClickListener.onPolygonClick(polygon);
				}
				return;
			}
		}
	}

	private static boolean contains(Projection projection, List<LatLng> ring, float x, float y) {
		boolean inside = false;
		for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
			Point a = projection.toScreenLocation(ring.get(i));
			Point b = projection.toScreenLocation(ring.get(j));
			if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (float) (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	/**
	 * A drag pans the camera by the dragged pixels.
	 */
	void onDrag(float distanceX, float distanceY) {
		if (!gestureMoving) {
			gestureMoving = true;
			if (onCameraMoveStartedListener != null) {
				onCameraMoveStartedListener.onCameraMoveStarted(REASON_GESTURE);
			}
		}
		// The camera pans even if scroll gestures are turned off, because no UiSettings value is
		// read here; the real map ignores the drag in that case.
		double worldSize = Projection.worldSize(camera.zoom);
		LatLng target = Projection.latLng(Projection.x(camera.target.longitude, worldSize) + distanceX,
				Projection.y(camera.target.latitude, worldSize) + distanceY, worldSize);
		camera = new CameraPosition(target, camera.zoom);
		view.invalidate();
	}

	void onGestureEnd() {
		if (gestureMoving) {
			gestureMoving = false;
			// Idle is reported as soon as the finger lifts, since no fling can keep this camera
			// moving.
			if (onCameraIdleListener != null) {
				onCameraIdleListener.onCameraIdle();
			}
		}
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnCameraMoveStartedListener {
		void onCameraMoveStarted(int reason);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolygonClickListener {
		void onPolygonClick(Polygon polygon);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}
}
