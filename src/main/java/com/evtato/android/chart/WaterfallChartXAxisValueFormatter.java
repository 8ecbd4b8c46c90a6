/*
 * Turns x-axis positions into measure names and shortens each with an ellipsis to fit a width
 * limit taken from the chart's content area. The constructor copies the names once, so the count
 * and labels stay fixed for the formatter's lifetime. getFormattedValue truncates the axis value
 * to an index and reads the chart type lazily, caching it after the first call. The limit is half
 * the content width for the horizontal bar type and 30% of the content height otherwise; -1, when
 * no handler is set, means no limit.
 */
package com.evtato.android.chart;

import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;

import java.util.ArrayList;

public class WaterfallChartXAxisValueFormatter implements IAxisValueFormatter {

	private int count;
	private ArrayList<String> dimensionValues;
	private ChartDataProviderInterFace chartDataProvider;

	/**
	 * chart handler to perform some extra operation like find the height of
	 * xxis label.
	 */
	IALBaseChartHandelerNew chartHandeler;
	AnalyzeBean.ChartType chartType;

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// Out-of-range positions give an empty label: with 4 names, -1 and 4.5 both return "".
		// Fractional values truncate, so 2.7 reads name 2.
		if (value < 0 || value >= count) {
			return "";
		}
		String label = dimensionValues.get((int) value); 
		if (label == null) {
			label = "";
		}

		int max = label.length();

		// The paint takes the axis typeface and size so measureText matches the drawn width.
		Paint paint = new Paint();
		paint.setTypeface(axis.getTypeface());
		paint.setTextSize(axis.getTextSize());

		if (chartType == null) {
			chartType = chartDataProvider.getChartType();
		}
		int requiredLabelWidth = -1;
		
		if (chartType == AnalyzeBean.ChartType.HORIZONTAL_BAR) {
			requiredLabelWidth = getPrefferedLabelHeightForHorizontalChart(axis);

		} else {
			requiredLabelWidth = getPrefferedLableHeight(axis);

			BaseXYChartHandlerNew baseXynChartHandler = this.chartHandeler == null ? null
					: (BaseXYChartHandlerNew) this.chartHandeler.getChartView();
			if (baseXynChartHandler != null
					&& baseXynChartHandler.chartView instanceof BarLineChartBase) {
				float xOffset = ((BarLineChartBase) baseXynChartHandler.chartView)
						.getAxisLeft().getXOffset();
				XAxis xAxis = (XAxis) axis;
			}
		}

		// shorten the label with an ellipsis until it fits the available space
		if (requiredLabelWidth > 0) {
			String originalLabel = label;
			int total = 0;
			// Each pass removes one more trailing character from the original and appends "...":
			// "Revenue" becomes "Revenu...", then "Reven...", until the text fits or every
			// character is gone.
			while (paint.measureText(label) > requiredLabelWidth
					&& total < max) {
				total++;
				label = originalLabel.substring(0, max - total) + "...";
			}
			if (total == max) {
				label = "...";
			}
		}

		return label;
	}

	public String getXAxisTitle() {
		return this.chartDataProvider.getDefaultDimensionName();
	}

	public WaterfallChartXAxisValueFormatter(
			ChartDataProviderInterFace chartDataProvider) {
		super();

		int measureSize = chartDataProvider.getMeasureCount();

		dimensionValues = new ArrayList<String> ();
		for (int i = 0; i < measureSize; i++) {
			dimensionValues.add(chartDataProvider.getMeasureName(i));
		}
		this.chartDataProvider = chartDataProvider;
		
		count = dimensionValues.size();
	}

	/**
	 * Applies the same range check as getFormattedValue but never shortens the name.
	 */
	public String getValue(float x, AxisBase axis) {
		if (x < 0 || x >= dimensionValues.size()
				|| dimensionValues.size() <= x) {
			return "";
		}
		return dimensionValues.get((int) x);
	}

	public int getXlvelValueCount() {
		return dimensionValues.size();
	}

	public void setChartHandeler(IALBaseChartHandelerNew chartHandeler) {
		this.chartHandeler = chartHandeler;
	}

	/**
	 * Returns 30% of the content rect height, e.g. 400 px gives 120, or -1 when no handler is set.
	 */
	public int getPrefferedLableHeight(AxisBase baxis) {
		if (this.chartHandeler != null) {
			IALBaseChartHandelerNew handler = null;
			handler = chartHandeler;
			if (handler != null) {
				return (int) (handler.getContentRect().height() * 0.3f);
			}
		}
		return -1;
	}

	/**
	 * Returns half the content rect width for horizontal charts, e.g. 600 px gives 300, or -1
	 * without a handler.
	 */
	public int getPrefferedLabelHeightForHorizontalChart(AxisBase baxis) {
		if (this.chartHandeler != null) {
			IALBaseChartHandelerNew handler = null;
			handler = chartHandeler;
			if (handler != null) {
				return (int) (handler.getContentRect().width() * 0.5f);
			}
		}
		return -1;
	}
}
