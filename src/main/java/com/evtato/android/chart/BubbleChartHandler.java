/*
 * Builds and drives a bubble chart from an analysis bean. The first three visible measures become
 * each bubble's x, y and size, divided down so the axes span about 20 units and sizes about 5, and
 * the axis formatters receive those divisors. createChartView builds the view once, loads the
 * data, then installs a custom renderer and highlighter. Taps through the inner listener, or the
 * bean's stored dimension index, refill a marker header with each visible measure's value and the
 * dimension value. getChartHeader must run before the data loads, because updateMarkerData uses
 * the marker helper without a null check; a handler hides the marker after a delay.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.chart.custom_mpchart.IALBubbleChartHighlighter;
import com.evtato.android.chart.custom_mpchart.IALBubbleChartRenderer;
import com.evtato.android.chart.marker.BubbleChartXAxisFormater;
import com.evtato.android.chart.marker.BubbleChartYAxisFormater;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BubbleChartHandler extends BaseXYChartHandlerMpChart {
	/**
	 * Delay in milliseconds before hideControllersPostDelay hides the marker.
	 */
	private static final long AUTO_HIDE_DELAY = 750;
	private IALChartMarkerHelper chartMarkerHelper;
	private IALMarkerView chartMarker;
	/**
	 * Value count of the last visible measure read by getChartDataset; it sets how many bubbles
	 * are built.
	 */
	private int listSize = 0;
	/**
	 * Axis type ordinal of the last visible measure read, starting as the primary axis.
	 */
	private int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();
	private Handler hideChartMarkerHandler = new Handler();
	private IALBubbleChartRenderer bubbleChartRenderer;
	/**
	 * Divisors applied to raw values; they are fields so the axis formatters, created after the
	 * entries are built, get the values just computed.
	 */
	private float xAxisMultiplier = 1;
	private double sizeMultiplier = 1;
	private double yAxisMultiplier = 1;
	/**
	 * Posted by hideControllersPostDelay; it hides the marker only when it is showing.
	 */
	private Runnable hideControllerThread = new Runnable() {
		@Override
		public void run() {
			if (chartMarkerHelper.isVisible())
				chartMarkerHelper.setVisible(false);
		}
	};

	public BubbleChartHandler(Context context, AnalyzeBean analyzeBean,
			MaximizeMode maximizeMode) {
		super(context, analyzeBean, maximizeMode);
	}

	@Override
	public Chart createChartView() {
		// Built only on the first call; later calls return the same instance without reloading
		// data.
		if (chartView == null) {
			chartView = new BubbleChart(context);
			setGeneralSettings();
			refreshChartData();
			// The renderer and highlighter both cast the chart to BubbleDataProvider and replace
			// the ones BubbleChart installs itself.
			bubbleChartRenderer = new IALBubbleChartRenderer(
					(BubbleDataProvider) chartView, chartView.getAnimator(),
					chartView.getViewPortHandler());
			chartView.setRenderer(bubbleChartRenderer);
			IALBubbleChartHighlighter highlighter = new IALBubbleChartHighlighter(
					(BubbleDataProvider) chartView);
			chartView.setHighlighter(highlighter);
		}
		return chartView;
	}

	@Override
	public View getChartHeader() {
		// Created lazily once, and the marker is given this handler as its chart view.
		if (chartMarkerHelper == null) {
			chartMarkerHelper = new IALChartMarkerHelper(context);
			chartMarker = chartMarkerHelper.getChartMarker();
			chartMarker.setChartView(this);
		}
		return chartMarkerHelper.getChartMarker();
	}

	@Override
	public void animate(int millis) {
		// The same duration drives both the x and y animation.
		animateXY(millis, millis);
	}

	protected IAxisValueFormatter getXAxisValueFormatter() {
		// Uses the current x divisor, so it is only meaningful after getChartDataset has run.
		return new BubbleChartXAxisFormater(xAxisMultiplier);
	}

	protected IAxisValueFormatter getYAxisValueFormatter() {
		return new BubbleChartYAxisFormater((float) yAxisMultiplier);
	}

	protected void refreshChartData() {
		// Rebuilds the data set, attaches a fresh selection listener and reapplies the bean's
		// stored selection on every refresh.
		super.refreshChartData();
		BubbleData bcData = getChartDataset();
		((BubbleChart) chartView).setData(bcData);
		((BubbleChart) chartView)
				.setOnChartValueSelectedListener(new BubbleChartSelectionListener(
						(BubbleChart) chartView));
		performHighlightIfRequired(analyzeBean);
	}

	/**
	 * Forwards a tapped bubble's index and pixel position to the marker and to the selection
	 * callbacks.
	 */
	class BubbleChartSelectionListener implements OnChartValueSelectedListener {

		private BubbleChart mBubbleChart;

		public BubbleChartSelectionListener(BubbleChart bubbleChart) {
			mBubbleChart = bubbleChart;
		}

		@Override
		public void onValueSelected(Entry entry, Highlight highlight) {
			IBubbleDataSet dataSet = mBubbleChart.getData()
					.getDataSetForEntry(entry);
			if (dataSet != null) {
				// Entries are built in measure order, so this index also addresses the measures'
				// value lists and the dimension values.
				int entryIndex = dataSet.getEntryIndex((BubbleEntry) entry);
				Point touchPoint = new Point();
				touchPoint.set((int) highlight.getXPx(),
						(int) highlight.getYPx());
				updateMarkerData(entryIndex);
				notifyRecordSelected(entryIndex, touchPoint);
			}
		}

		@Override
		public void onNothingSelected() {
			// An index of -1 makes updateMarkerData show the captions with empty values.
			updateMarkerData(-1);
			notifyNothingSelected();
		}
	}

	@Override
	protected void performHighlightIfRequired(AnalyzeBean analyzeBean) {
		// A negative index means nothing is selected, which clears the highlight and empties the
		// marker.
		int index = analyzeBean.getSelectedDimentionIndex();
		if (index > -1) {
			List<IDataSet> sets = chartView.getData().getDataSets();
			if (sets == null) {
				return;
			}
			// Each highlight uses data set index 0 and the entry's own x and y.
			Highlight[] highlights = new Highlight[sets.size()];
			for (int i = 0; i < sets.size(); i++) {
				IDataSet set = sets.get(i);
				// If any set has too few entries, the method returns without highlighting anything
				// or updating the marker.
				if (set.getEntryCount() > index) {
					Entry e = set.getEntryForIndex(index);
					highlights[i] = new Highlight(e.getX(), e.getY(), 0);
				} else {
					return;
				}
			}
			chartView.highlightValues(highlights);
			updateMarkerData(index);
		} else {
			updateMarkerData(-1);
			chartView.highlightValues(null);
		}
	}

	/**
	 * Reads at most three visible measures and skips hidden ones. The first measure's maximum
	 * becomes xMax, the second yMax and the third sizeMax. A missing measure leaves its maximum at
	 * 1 and its component at 1.
	 */
	private BubbleData getChartDataset() {
		ArrayList<IBubbleDataSet> bubbleDataSets = new ArrayList<IBubbleDataSet>();

		int[] colors = getMultiSeriesColor();

		LinkedHashMap<String, ChartMeasureBean> measureBeanHashMap = analyzeBean
				.getMeasuresBeanMap();
		Set<String> colIds = measureBeanHashMap.keySet();
		ArrayList<Object> valueList = new ArrayList<Object>();
		int count = 0;
		// Defaults of 1 matter when measures are missing. With only two visible, sizeMax stays 1,
		// so sizeMultiplier is 0.2 and every size of 1 becomes 5.
		double xMax = 1, yMax = 1, sizeMax = 1;
		for (String colId : colIds) {
			ChartMeasureBean measure = measureBeanHashMap.get(colId);
			if (!measure.isVisible())
				continue;
			if (count == 0) {
				xMax = measure.getMeasureProperty().getMaxValue();
			} else if (count == 1) {
				yMax = measure.getMeasureProperty().getMaxValue();
			} else if (count == 2) {
				sizeMax = measure.getMeasureProperty().getMaxValue();
			}
			ArrayList<Double> values = measure.getValueList(analyzeBean);
			valueList.add(values);
			// Both fields are overwritten on each pass, so the last measure read wins. The entry
			// loop assumes every list holds at least listSize values.
			scale = measure.getMeasureProperty().getYAxisType().ordinal();
			listSize = values.size();
			if (listSize == 1) {
				xmax = listSize;
			}
			count++;
			// Stops after the third visible measure; any further measures are ignored.
			if (count > 2) {
				break;
			}
		}

		ArrayList<BubbleEntry> yVals1 = new ArrayList<BubbleEntry>();
		for (int i = 0; i < listSize; i++) {
			// Each component stays 1 when its measure is absent.
			float x = 1, y = 1, size = 1;
			int index = 0;
			if (valueList.size() > index) {
				x = ((ArrayList<Double>) valueList.get(index)).get(i)
						.floatValue();
				index++;
			}

			if (valueList.size() > index) {
				y = ((ArrayList<Double>) valueList.get(index)).get(i)
						.floatValue();
				index++;
			}

			if (valueList.size() > index) {
				size = ((ArrayList<Double>) valueList.get(index)).get(i)
						.floatValue();
			}
			// Scale values so that the axes span about 20 units and sizes about 5; a maximum of 0
			// leaves the multiplier at 1.
			xAxisMultiplier = xMax == 0 ? 1 : (float) xMax / 20;
			// Example: xMax 400 gives a divisor of 20, so x 150 becomes 7.5, inside the fixed -5
			// to 25 axis.
			x = x / xAxisMultiplier;
			// The divisors depend only on the maxima, so every iteration computes the same values.
			sizeMultiplier = sizeMax == 0 ? 1 : sizeMax / 5;
			yAxisMultiplier = yMax == 0 ? 1 : yMax / 20;
			y = (float) (y / yAxisMultiplier);
			size = (float) (size / sizeMultiplier);
			yVals1.add(new BubbleEntry(x, y, size));
		}
		BubbleDataSet ds1 = new BubbleDataSet(yVals1,
				analyzeBean.getDimensionTitle());
		ds1.setValueFormatter(new IALLargeValueFormatter());
		// Alpha 136 of 255 keeps overlapping bubbles partly see-through.
		ds1.setColor(colors[0], 136);
		// Bubble radii are scaled relative to the largest size in the set.
		ds1.setNormalizeSizeEnabled(true);
		ds1.setDrawValues(true);
		bubbleDataSets.add(ds1);
		setAxisForBubbleChart();
		BubbleData bcData = new BubbleData(bubbleDataSets);
		// This applies to every set in the data, overriding the set's own setDrawValues(true), so
		// no value labels are drawn.
		bcData.setDrawValues(false);
		return bcData;
	}

	@SuppressWarnings("unchecked")
	protected void updateMarkerData(int entryIndex) {
		int dataSetCount = chartView.getData().getDataSetCount();
		List<IDataSet> dataSets = chartView.getData().getDataSets();
		ArrayList<IALChartMarkerData> measureDataList = new ArrayList<IALChartMarkerData>();
		ArrayList<IALMarkerDimensionData> dimensionDataList = new ArrayList<IALMarkerDimensionData>();
		String title = analyzeBean.getDimensionTitle();
		String value = "";
		for (int dsIndex = 0; dsIndex < dataSetCount; dsIndex++) {
			IDataSet dataSet = dataSets.get(dsIndex);
			ArrayList<Object> valueList = new ArrayList<Object>();
			LinkedHashMap<String, ChartMeasureBean> measureBeanHashMap = analyzeBean
					.getMeasuresBeanMap();
			Set<String> colIds = measureBeanHashMap.keySet();
			String measureValue = "";
			for (String colId : colIds) {
				ChartMeasureBean measure = measureBeanHashMap.get(colId);
				if (!measure.isVisible()) {
					continue;
				}
				String measureName = measure.getColumnCaption();
				ArrayList<Double> values = measure.getValueList(analyzeBean);
				ArrayList<String> dimensionValues = analyzeBean
						.getDimensionValues();
				if (entryIndex >= 0 && dataSet.getEntryCount() > entryIndex
						&& values.size() > entryIndex
						&& dimensionValues.size() > entryIndex) {
					BubbleEntry entryForIndex = (BubbleEntry) dataSet
							.getEntryForIndex(entryIndex);
					// Formats the raw measure value, not the scaled entry coordinate, so the
					// marker shows unscaled numbers.
					measureValue = dataSet.getValueFormatter().getFormattedValue(
							(float) (double) values.get(entryIndex),
							entryForIndex, dsIndex,
							chartView.getViewPortHandler());
					value = EvtatoUtils.formatForDate(analyzeBean,
							dimensionValues.get(entryIndex));
				}
				IALChartMarkerData chartMarkerData = new IALChartMarkerData(
						measureName, measureValue);
				chartMarkerData.setMeasureColor(dataSet.getColor());
				chartMarkerData.setDrawMeasureColorEnabled(false);
				measureDataList.add(chartMarkerData);
			}
			IALMarkerDimensionData markerDimensionData = new IALMarkerDimensionData(
					title, value);
			markerDimensionData.setDimensionColor(dataSet.getColor());
			dimensionDataList.add(markerDimensionData);
		}
		PointF point = new PointF();
		// Places the marker at the left edge, a tenth of the chart's height below its top.
		point.set(0, chartView.getY() + chartView.getHeight() / 10);
		chartMarkerHelper.refreshContent(dimensionDataList, measureDataList,
				point);
		chartMarkerHelper.setVisible(true);
	}

	@Override
	protected boolean isSecondaryAxisRequired() {
		// Only the left axis is used; the right one is disabled in setGeneralSettings.
		return false;
	}

	private void setAxisForBubbleChart() {
		final XAxis x = chartView.getXAxis();
		// Fixed ranges frame scaled values of about 0 to 20, leaving room of 5 on each side for x
		// and of 10 on each side for y.
		x.setAxisMaximum(25f);
		x.setAxisMinimum(-5f);

		final YAxis y = ((BubbleChart) chartView).getAxisLeft();
		y.setAxisMaximum(30f);
		y.setAxisMinimum(-10f);
		x.setValueFormatter(getXAxisValueFormatter());
		y.setValueFormatter(getYAxisValueFormatter());
	}

	protected void setGeneralSettings() {
		((BubbleChart) chartView).getAxisRight().setEnabled(false);
		super.setGeneralSettings();
	}

	@Override
	public void resetChartSetting() {
		((BubbleChart) chartView).zoomToCenter(0, 0);
		// Clears the highlight in both the chart and the bean, so later refreshes do not restore
		// it.
		chartView.highlightValues(null);
		analyzeBean.setSelectedDimensionIndex(-1);
	}

	public void hideControllersPostDelay() {
		// Removing any pending hide first restarts the delay, so repeated calls keep the marker up
		// until 750 ms after the last one.
		hideChartMarkerHandler.removeCallbacks(hideControllerThread);
		hideChartMarkerHandler.postDelayed(hideControllerThread,
				AUTO_HIDE_DELAY);
	}

	@Override
	public void showHeader(boolean show) {
		// Does nothing until getChartHeader has created the helper.
		if (chartMarkerHelper != null) {
			chartMarkerHelper.setVisible(show);
		}
	}

	@Override
	public void enableHeader(boolean enable) {
		if (chartMarkerHelper != null) {
			chartMarkerHelper.setEnabled(enable);
		}
	}

}
