/*
 * Chart gesture kinds, declared as plain constants with no string tags.
 */
package com.evtato.android.enums;

public enum IALChartGesture {

    NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
}
