/*
 * Area-style trend chart handler for the analyze-bean based chart. It draws straight line segments
 * and fills the area under each data set with that set's own line color.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class AreaChartHandler extends TrendChartHandlerMpChart {


	public AreaChartHandler(Context context, AnalyzeBean analyzebean, MaximizeMode maximizeMode) {
		super(context, analyzebean, maximizeMode);
	}

	@Override
	protected LineDataSet.Mode getLineDrawingMode() {
		return LineDataSet.Mode.LINEAR;
	}

	@Override
	protected int getFillColor(LineDataSet dataSet) {
		return dataSet.getColor();

	}


	@Override
	protected boolean isFilled() {

		return true;
	}

	@Override
	protected int getFillAlpha() {
		return 128;
	}


}
