package com.evtato.wheelview;

/**
 * The default config for wheel layout.
 */
final class WheelDefaultConfig {

    // The delay before request layout.
    public static final long LAYOUT_DELAY = 250L;

    // Measure type for item height.
    public static final int MEASURE_HEIGHT_TYPE = 1;

    // Measure type for item width.
    public static final int MEASURE_WIDTH_TYPE = 2;

    // The default diameter for wheel view.
    public static final int DEFAULT_WHEEL_DIAMETER = 250;

    // The wheel rotation angle per tick.
    public static final long DEFAULT_WHEEL_ROTATION_ANGLE = 60;

    // The wheel rotation animation duration.
    public static final int DEFAULT_WHEEL_ROTATION_DURATION = 800;

    /**
     * The padding area around wheel item.
     */
    public static final int ITEM_CLICK_AREA_PADDING = 4;

}
