// Stand-in for Google Play services maps MapView: the View that shows a GoogleMap and passes taps and drags to it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the map single taps and drags only. Pinch, double-tap zoom, fling and rotation do nothing
 * here, unlike the real view.
 */
public class MapView extends View {
	private final GoogleMap map = new GoogleMap(this);
	private final GestureDetector gestures;

	public MapView(Context context) {
		super(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				map.onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				map.onDrag(distanceX, distanceY);
				return true;
			}
		});
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		post(() -> callback.onMapReady(map));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		map.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			map.onGestureEnd();
		}
		return true;
	}
}
