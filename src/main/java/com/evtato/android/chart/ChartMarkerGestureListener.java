/*
 * Turns scroll and confirmed single-tap gestures into calls to handleGestureMotionEvent, an empty
 * hook here that a subclass can override.
 */
package com.evtato.android.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ChartMarkerGestureListener extends GestureDetector.SimpleOnGestureListener{
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Passes the current event e2 and the scroll distances; returning true marks the scroll as
        // consumed.
        handleGestureMotionEvent(e2,distanceX,distanceY,true);
        return true;
    }
    @Override
    public void onLongPress(MotionEvent e) {
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // For taps the tap's x and y go in the distance parameters, and isGestureScroll false
        // tells the two uses apart.
        handleGestureMotionEvent(e,e.getX(),e.getY(),false);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return true;
    }
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }
    public void handleGestureMotionEvent(MotionEvent event, final float distanceX, final float distanceY,boolean isGestureScroll)
    {

    }
}
