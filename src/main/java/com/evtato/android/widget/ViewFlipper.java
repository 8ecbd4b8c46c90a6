package com.evtato.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform ViewFlipper under the app's widget package, as its layouts name it.
 */
public class ViewFlipper extends android.widget.ViewFlipper {

	public ViewFlipper(Context context) {
		super(context);
	}

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public ViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
