/*
 * Wraps SlidingPaneLayout so that dragging the pane can be switched on and off. While the flag is
 * cleared, both touch entry points return false, so this layout neither intercepts nor consumes
 * gestures and they go to the child views or back up the hierarchy.
 */
package com.evtato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class EnhancedSlidingPaneLayout extends SlidingPaneLayout
{
    /**
     * Starts false, so sliding by touch stays off until setSlideEnable(true) is called.
     */
    private boolean slideEnable;

    public EnhancedSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public EnhancedSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhancedSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (!slideEnable)
            return false;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!slideEnable)
            return false;
        return super.onTouchEvent(event);
    }

    public void setSlideEnable(boolean slideEnable)
    {
        this.slideEnable = slideEnable;
    }
}
