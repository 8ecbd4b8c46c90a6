/*
 * Lets touch scrolling be switched off while scrolling from code keeps working. Both touch
 * callbacks are gated on one flag.
 */
package com.torvenex.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView whose scrolling by touch can be turned off; scrolling from code still
 * works then.
 */
public class IALHorizontalScrollView extends HorizontalScrollView {

	private boolean enableScrolling = true;

	public IALHorizontalScrollView(Context context) {
		super(context);
	}

	public IALHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off, touches are never intercepted, so they stay with the children.
		return enableScrolling && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The && skips super when scrolling is off, so the view never sees the gesture and returns
		// false, leaving the event unconsumed.
		return enableScrolling && super.onTouchEvent(ev);
	}
}
