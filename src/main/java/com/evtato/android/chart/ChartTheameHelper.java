package com.evtato.android.chart;

public class ChartTheameHelper {


    /**
     * Shared chart styling constants; widths are line widths and angles are degrees.
     */
    public static final float RADAR_CHART_INNER_WEB_LINE_WIDTH = 1f;
    public static final float RADAR_CHART_OUTER_WEB_LINE_WIDTH = 1f;
    public static final float RADAR_CHART_LINE_WIDTH = 2f;
    public static final int   LABEL_ROTATION_ANGLE = -60;
    public static final int   LABEL_ROTATION_ANGLE_HORIZONTAL_CHART = 0;

    public static final float  BUBBLE_SIZE_FACTOR = 0.16f;
    public static final float  BUBBLE_SELECTION_FACTOR = 1.0f;
    /**
     * Labels may use up to 30% of the content height, or 50% of the width for horizontal bar
     * charts.
     */
    public static final float CHART_TO_LABLE_HEIGHT_RATIO = 0.30f;
    public static final float CHART_TO_LABEL_WIDTH_RATIO = 0.50f;

    /**
     * If no of Data Point Are More Than This Value Lables Should Not Drawan on Chart
     */
    public static final int MAX_VISIBLE_COUNT_FOR_LABLE_ABOVE_DATA_POINT = 10;
}
