package com.evtato.android.chart.marker;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.android.intellicuslib.R;

import java.util.ArrayList;

/**
 * The Class IALChartMarkerHelper Used for manage the correct marker view.
 */
public class IALChartMarkerHelper extends IALBaseMarkerHelper {

	/** The marker view. */
	protected IALChartMarkerHeaderView markerView;

	/**
	 * When false, setVisible always hides the marker whatever flag is passed.
	 */
	private boolean enabled = true;

	/**
	 * Instantiates a new iAL chart marker helper.
	 * 
	 * @param context
	 *            the context
	 */
	public IALChartMarkerHelper(Context context) {
		super(context);
	}

	@Override
	public void createChartMarker() {
		markerView = new IALChartMarkerHeaderView(context,
				R.layout.ial_chart_marker_view);
	}

	@Override
	public IALMarkerView getChartMarker() {

		// The marker is created lazily, so setVisible and refreshContent need getChartMarker or
		// createChartMarker to have run first.
		if (markerView == null)
			createChartMarker();

		return markerView;
	}

	/**
	 * This helper ignores locations, because the marker view computes its own offset from the draw
	 * position.
	 */
	@Override
	public void setLocationOnChart(int x, int y) {
	}

	@Override
	public void setVisible(boolean flag) {
		if (enabled) {
			markerView.setVisibility(flag ? View.VISIBLE : View.GONE);

			super.setVisible(flag);
		} else {

			markerView.setVisibility(View.GONE);

			super.setVisible(false);
		}

	}

	@Override
	public void refreshContent(ArrayList<IALMarkerDimensionData> dimensionData,
			ArrayList<IALChartMarkerData> data, PointF point) {

		markerView.refreshContent(dimensionData, data, point);
	}

	/**
	 * Sets the enabled.
	 * 
	 * @param enabled
	 *            the new enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
