// Stands in for the chart library (com.github.mikephil.charting): a candlestick chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;

public class CandleStickChart extends BarLineChartBase<CandleData> implements CandleDataProvider {

	public CandleStickChart(Context context) {
		super(context);
	}
}
