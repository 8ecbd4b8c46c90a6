package com.evtato.android.chart.marker;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Base of the helpers that create a chart's marker view, fill it and keep whether it is shown.
 */
public abstract class IALBaseMarkerHelper {

	/** The context the marker view is created with. */
	protected Context context;

	/** Whether the marker was last asked to show. */
	private boolean visible;

	/**
	 * Only the context is stored; no marker view exists until createChartMarker runs.
	 */
	public IALBaseMarkerHelper(Context context) {
		this.context = context;
	}

	public abstract void createChartMarker();

	public abstract IALMarkerView getChartMarker();

	public abstract void setLocationOnChart(int x, int y);

	public abstract void refreshContent(ArrayList<IALMarkerDimensionData> dimensionData,
			ArrayList<IALChartMarkerData> data, PointF point);

	/**
	 * Only the flag is stored here; nothing in this class shows or hides the marker view.
	 */
	public void setVisible(boolean flag) {
		visible = flag;
	}

	public boolean isVisible() {
		return visible;
	}
}
