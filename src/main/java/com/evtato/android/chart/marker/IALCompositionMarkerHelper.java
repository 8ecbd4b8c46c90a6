package com.evtato.android.chart.marker;

import android.content.Context;

import com.android.intellicuslib.R;

/**
 * Used to manage the composition marker data.
 * 
 */
public class IALCompositionMarkerHelper extends IALChartMarkerHelper {

	/**
	 * Instantiates a new IAL composition marker helper.
	 *
	 * @param context the context
	 */
	public IALCompositionMarkerHelper(Context context) {
		super(context);
	}

	@Override
	public void createChartMarker() {
		// Same layout resource as the parent, but the composition header view, so rows are
		// restyled on every refresh.
		markerView = new IALCompositionMarkerHeaderView(context,
				R.layout.ial_chart_marker_view);
	}
}
