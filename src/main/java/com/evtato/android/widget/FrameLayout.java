/*
 * Extends the platform FrameLayout so a caller can decide, through an ordinary touch listener,
 * whether this layout takes touch events away from its children. With no listener set, it behaves
 * like the parent class.
 */
package com.evtato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FrameLayout extends android.widget.FrameLayout {
    private View.OnTouchListener onInterceptTouchListener;

    public FrameLayout(Context context) {
        this(context, null);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Final, so subclasses can change interception only through the listener; a true result from
     * it takes the gesture away from the children.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (onInterceptTouchListener != null)
            return onInterceptTouchListener.onTouch(this, event);
        return super.onInterceptTouchEvent(event);
    }

    public void setOnInterceptTouchListener(View.OnTouchListener onInterceptTouchListener) {
        this.onInterceptTouchListener = onInterceptTouchListener;
    }
}
