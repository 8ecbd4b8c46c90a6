// Stands in for the chart library (com.github.mikephil.charting): the easing of an animation.
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		/**
		 * Only EaseInSine here; the library has many more options.
		 */
		EaseInSine
	}
}
