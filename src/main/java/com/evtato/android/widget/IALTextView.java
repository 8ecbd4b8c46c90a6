package com.evtato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that keeps a drag to itself while its text is taller than the view, so a scrolling
 * movement method scrolls the text instead of a scrolling parent.
 */
public class IALTextView extends AppCompatTextView {

	public IALTextView(Context context) {
		super(context);
	}

	public IALTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only text taller than the room inside the padding keeps the drag. Up and cancel release
		// it, so the parent may intercept the next gesture again.
		if (getLayout() != null && getLayout().getHeight() > getHeight() - getTotalPaddingTop() - getTotalPaddingBottom())
			getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
					&& event.getActionMasked() != MotionEvent.ACTION_CANCEL);
		return super.onTouchEvent(event);
	}
}
