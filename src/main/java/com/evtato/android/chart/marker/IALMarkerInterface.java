package com.evtato.android.chart.marker;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Interface to be implemented by all custom markers within charts. This is used
 * for the marker interaction with chart on touch.
 */
public interface IALMarkerInterface
{
    
    /**
     * Returns the offset that needs to be applied to the marker's drawing
     * position. Think about a safe padding between the marker's drawing surface
     * and the chart view; also take the size of the marker into consideration.
     * By default, the marker is drawn at the position of the touch and at the
     * bottom/right corner of the marker.
     *
     * @return the offset
     */
    PointF getOffset();
    
    /**
     * This method enables a specified custom IMarker view to update it's
     * content every time the IMarker is redrawn.
     *
     * @param dimensionList
     *            the dimension data
     * @param measureList
     *            the measure data
     * @param point
     *            the point
     */
    void refreshContent(ArrayList<IALMarkerDimensionData> dimensionList, ArrayList<IALChartMarkerData> measureList,
        PointF point);
    
    /**
     * Draws the IMarker on the given position on the chart.
     *
     * @param c
     *            the canvas
     * @param posX
     *            the position on the x-axis (in pixels)
     * @param posY
     *            the position on the y-axis (in pixels)
     */
    void draw(Canvas c, float posX, float posY);
    
    /**
     * The horizontal and vertical offsets of marker view that have to be add to
     * the position of the coordinated. For example if we draw the marker on
     * position [50, 50] and offsets are [100, 100] the marker gets drawn on the
     * position [150, 150] For a better position it has to be a diagonal shift
     * to the right bottom in most cases. Attention: be always sure the marker
     * does not get drawn out of the chart view = visible screen.
     * 
     * 
     * @param xPos
     *            the position on the x-axis (in pixels)
     * @param yPos
     *            the position on the y-axis (in pixels)
     * @return the offsets for the marker to draw at the marker position
     */
    PointF getOffsetForDrawingAtPoint(float xPos, float yPos);
    
}
