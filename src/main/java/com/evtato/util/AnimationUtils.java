package com.evtato.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for swapping views: each moves a view by its own full width or height in the
 * given time, into place ("in from") or out of it ("out to").
 */
public class AnimationUtils {

	public static Animation inFromRightAnimation(int duration) {
		return slide(1f, 0f, 0f, 0f, duration);
	}

	public static Animation outToLeftAnimation(int duration) {
		return slide(0f, -1f, 0f, 0f, duration);
	}

	public static Animation inFromLeftAnimation(int duration) {
		return slide(-1f, 0f, 0f, 0f, duration);
	}

	public static Animation outToRightAnimation(int duration) {
		return slide(0f, 1f, 0f, 0f, duration);
	}

	public static Animation inFromBottomAnimation(int duration) {
		return slide(0f, 0f, 1f, 0f, duration);
	}

	public static Animation outToTopAnimation(int duration) {
		return slide(0f, 0f, 0f, -1f, duration);
	}

	public static Animation inFromTopAnimation(int duration) {
		return slide(0f, 0f, -1f, 0f, duration);
	}

	public static Animation outToBottomAnimation(int duration) {
		return slide(0f, 0f, 0f, 1f, duration);
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY, int duration) {
		// RELATIVE_TO_SELF values are fractions of the view's own size. 1f is one full width (or
		// height) right or down, -1f left or up.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		// Starts slowly and speeds up towards the end.
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/**
	 * Keeps the activity in the orientation it has now, the reverse ones included, so that a
	 * rotation does not recreate it.
	 */
	public static void lockCurrentOrientation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		int orientation;
		if (portrait) {
			// This covers devices whose natural orientation is portrait as well as those whose
			// natural orientation is landscape. A phone in portrait at 0 stays portrait and at 180
			// is reverse portrait. A landscape-natural tablet in portrait is at 270 (portrait) or
			// 90 (reverse).
			orientation = (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_90)
					? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			// Likewise a phone in landscape is at 90 (landscape) or 270 (reverse), and a
			// landscape-natural tablet at 0 or 180.
			orientation = (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)
					? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		// The orientation stays locked until setRequestedOrientation is called again.
		activity.setRequestedOrientation(orientation);
	}
}
