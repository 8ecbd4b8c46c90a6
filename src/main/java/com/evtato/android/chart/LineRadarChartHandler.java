/*
 * Radar chart handler for AnalyzeBean data that turns fill off by answering
 * BaseRadarChartHandler's isFilled hook with false.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class LineRadarChartHandler extends BaseRadarChartHandler {

	public LineRadarChartHandler(Context context,
                                 AnalyzeBean analyzeBean, MaximizeMode chartViewState) {
		super(context, analyzeBean, chartViewState);
	}

	@Override
	protected boolean isFilled() {
		return false;
	}
}
