/*
 * Builds and drives a bar chart drawn as a waterfall, with one bar per measure, and shows the
 * tapped measure's name and formatted value in a marker header. createChartView builds the
 * BarChart once, installs the custom bar and x-axis renderers, then applies settings and data.
 * refreshChartData rebuilds the x-axis formatter, data, y-axis minimum and selection listener on
 * each call. The selection listener highlights the chosen index in every data set, lowers the
 * alpha of the selected set's colors and passes the index to updateMarkerData. That method needs
 * getChartHeader to have created the marker helper first. hideControllersPostDelay hides the
 * marker 750 ms after its last call.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.chart.custom_mpchart.WaterfallChartRenderer;
import com.evtato.android.chart.custom_mpchart.XYChartXAxisRenderer;
import com.evtato.android.chart.dataProvider.ChartDataPrepareHelper;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaterfallChartHandlerNew extends BaseXYChartHandlerNew {

	/**
	 * Created lazily by getChartHeader. updateMarkerData and the hide runnable use
	 * chartMarkerHelper with no null check, so getChartHeader must run before any selection or
	 * delayed hide.
	 */
	private IALMarkerView chartMarker;
	private IALChartMarkerHelper chartMarkerHelper;
	/**
	 * Measure count from the last refresh, used to set the x-axis maximum.
	 */
	private int listSize = 0;
	/**
	 * Milliseconds the marker stays visible after the last hideControllersPostDelay call.
	 */
	private static final long AUTO_HIDE_DELAY = 750;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this object, so the
	 * hide runnable runs on that thread.
	 */
	private Handler hideChartMarkerHandler = new Handler();
	private Runnable hideControllerThread = new Runnable() {
		@Override
		public void run() {
			if (chartMarkerHelper.isVisible()) {
				chartMarkerHelper.setVisible(false);
			}
		}
	};


	public WaterfallChartHandlerNew(Context aContext,
			ChartDataProviderInterFace chartDataProvider,
			ChartLayoutInfoProviderInteface chartLayoutInfoProvider) {
		super(aContext, chartDataProvider, chartLayoutInfoProvider);
	}
	
	@Override
	public Chart createChartView() {
		// The chart is built only once; later calls return the same view unchanged.
		if (chartView == null) {
			chartView = new BarChart(context);
			((BarChart) chartView).setRenderer(new WaterfallChartRenderer((BarDataProvider) chartView, chartView.getAnimator(), chartView.getViewPortHandler()));
			
			// The x-axis renderer uses the left axis transformer, so labels are placed in the same
			// value space as the bars.
			XYChartXAxisRenderer xAxisRenderer = new XYChartXAxisRenderer(
					chartView.getViewPortHandler(), chartView.getXAxis(),
					((BarChart) chartView)
							.getTransformer(YAxis.AxisDependency.LEFT));
			
			((BarChart) chartView).setXAxisRenderer(xAxisRenderer);
			
			
			// chartView must already be assigned here, because both calls cast and configure it.
			setGeneralSettings();
			refreshChartData();
		}
		return chartView;
	}

	@Override
	public View getChartHeader() {
		if(chartMarkerHelper == null) {
			chartMarkerHelper = new IALChartMarkerHelper(context);
			chartMarker = chartMarkerHelper.getChartMarker();
		} 
		
		return chartMarkerHelper.getChartMarker();
	}

	@Override
	public void animate(int durationMillis) {
		// Animates both axes with the same duration.
		animateXY(durationMillis, durationMillis);
	}

	/**
	 * A new formatter is made on each refresh because it copies the measure names when
	 * constructed.
	 */
	protected IAxisValueFormatter getValueFormatter() {
		
		WaterfallChartXAxisValueFormatter finensityXaxisValueFormatter =  new WaterfallChartXAxisValueFormatter(chartDataProvider);
		finensityXaxisValueFormatter.setChartHandeler(this);
		
		return finensityXaxisValueFormatter;
	}

	@Override
	protected void refreshChartData() {
		super.refreshChartData();
		XAxis xAxis = chartView.getXAxis();
		xAxis.setValueFormatter(getValueFormatter());
		// Granularity 1 gives one label per whole x value, which the formatter maps to a measure
		// index.
		xAxis.setGranularity(1f);

		BarData barData = getChartDataset();
		barData.setDrawValues(false);
		listSize = chartDataProvider.getMeasureCount();
		// Leaves half a unit after the last bar: with 4 measures the axis ends at 4.5.
		xAxis.setAxisMaximum(listSize + 0.5f);
		((BarChart) chartView).setData(barData);
		
		// A new listener replaces the previous one on every refresh.
		chartView.setOnChartValueSelectedListener(new BarChartSelectionListener(
				(BarChart) chartView));
		
		float barDataMin  = barData.getYMin();
        // Padding is 5% of the y range: with minimum -10 and maximum 90 the axis starts at -15.
        // Otherwise, for all-positive data without a dynamic range, the axis starts at 0.
        if(barDataMin < 0 || isDynamicYRange()) {
        	float rangeOver20Per = (barData.getYMax() - barDataMin) * .05f;
        	getPrimaryYAxis().setAxisMinimum(barDataMin - rangeOver20Per);
        } else {
        	getPrimaryYAxis().setAxisMinimum(0f);
        }

		if (barData.getDataSetCount() > 1) {

			// With 2 sets each bar is 0.4 wide. groupBars with group space 0.2 and bar space 0
			// then makes each group span 0.2 + 2 × 0.4 = 1.0 x unit, so labels are centred on
			// groups.
			barData.setBarWidth(0.8f / barData.getDataSetCount());

			((BarChart) chartView).groupBars(0f, 0.2f, 0f);
			xAxis.setAxisMinimum(0f);
			xAxis.setCenterAxisLabels(true);
		} else {
			xAxis.setAxisMinimum(-1f);
			xAxis.setCenterAxisLabels(false);
		}

		// Reapplies any selection the provider already holds after the data has been replaced.
		performHighlightIfRequired(chartDataProvider);

		((BarChart) chartView).setVisibleXRangeMinimum(1);
	}

	private BarData getChartDataset() {

		ArrayList<IBarDataSet> allDataSet = getBarDataSet();
		BarData barData = new BarData(allDataSet);
		// The dimension is in pixels. It is divided by density because setValueTextSize expects a
		// density-independent size.
		float textSize = getResources().getDimension(
				R.dimen.chart_label_text_size) / getResources()
				.getDisplayMetrics().density;
		barData.setValueTextSize(textSize);
		return barData;
	}

	private ArrayList<IBarDataSet> getBarDataSet() {
		HashMap<Integer, ArrayList<Integer>> dataSetMeasuresMapping = new HashMap<Integer, ArrayList<Integer>>();

		int measureSize = chartDataProvider.getMeasureCount();
		int yAxixName = 0;
		for (int i = 0; i < measureSize; i++) {
			yAxixName = chartDataProvider.getYAxisForMeasure(i);
			ArrayList<Integer> measureIndexList = dataSetMeasuresMapping
					.get(yAxixName);
			if (measureIndexList != null) {
				measureIndexList.add(i);
			} else {
				measureIndexList = new ArrayList<Integer>();
				measureIndexList.add(i);
				dataSetMeasuresMapping.put(
						chartDataProvider.getYAxisForMeasure(i),
						measureIndexList);
			}

		}

		// The returned sets come from the helper, called with 0 and the provider.
		ArrayList<IBarDataSet> prepareWaterfallDataSet = ChartDataPrepareHelper
				.prepareWaterfallDataSet(0, chartDataProvider);

		return prepareWaterfallDataSet;
	}

	@Override
	protected void updateMarkerData(int pos) {
		ArrayList<IALChartMarkerData> values = new ArrayList<IALChartMarkerData>();
		String defaultDimensionName = chartDataProvider.getDefaultDimensionName();
		int seletedMeasureIndex = chartDataProvider.getSelectedMeasureIndex();
		if (pos > -1) {
			String measureName = chartDataProvider
					.getMeasureName(pos);

			String measureVlaueFormate = chartDataProvider
					.getMeasureValueFormat(pos);
			String measureValue = getValueForLegend(
					chartDataProvider.getMeasureValue(pos, 0).value,
					measureVlaueFormate);
			values.add(new IALChartMarkerData(measureName, measureValue));
		} else {
			IALChartMarkerData dataItem = new IALChartMarkerData("", "");
			values.add(dataItem);

		}

		String nameOfDimension = null;
		if (pos >= 0) {
			nameOfDimension = (chartDataProvider.getMeasureName(pos));
		}

		PointF point = new PointF();

		// Places the marker at the left edge, one tenth of the chart height below the chart's top.
		point.set(0, chartView.getY() + (chartView.getHeight() / 10));
		ArrayList<IALMarkerDimensionData> dimensionList = new ArrayList<IALMarkerDimensionData>();
		
		chartMarkerHelper.refreshContent(dimensionList, values, point);
		chartMarkerHelper.setVisible(true);
	}

	@Override
	protected void setGeneralSettings() {
		BarChart barChart = ((BarChart) chartView);
		barChart.setDrawValueAboveBar(true);
		barChart.setMaxVisibleValueCount(ChartTheameHelper.MAX_VISIBLE_COUNT_FOR_LABLE_ABOVE_DATA_POINT);
		barChart.setDrawBarShadow(false);
		super.setGeneralSettings();
		
		YAxis yAxis = getPrimaryYAxis();
		yAxis.setDrawZeroLine(true);
		yAxis.setZeroLineColor(EvtatoUtils.getTertiaryTextColor(context));
	}

	@Override
	public void resetChartSetting() {
		((BarChart) chartView).zoomToCenter(0, 0);
		chartView.highlightValues(null);
		chartDataProvider.setSelectedDimensionIndex(-1);
	}

	class BarChartSelectionListener implements OnChartValueSelectedListener {

		private BarChart mBarChart;

		public BarChartSelectionListener(BarChart barChart) {
			super();
			this.mBarChart = barChart;
		}

		@Override
		public void onValueSelected(Entry e, Highlight h) {
			int setCount = mBarChart.getData().getDataSetCount();
			IBarDataSet selectedDataSet = mBarChart
					.getData().getDataSetForEntry(e);
			// This index is looked up in every data set below, so each set must hold an entry at
			// it.
			int index = selectedDataSet.getEntryIndex((BarEntry) e);
			ArrayList<Highlight> highlights = new ArrayList<Highlight>();

			List<IBarDataSet> allDataSet = chartView.getData().getDataSets();

			// dim the selected data set
			BarLineScatterCandleBubbleDataSet set2 = (BarLineScatterCandleBubbleDataSet) selectedDataSet;
			set2.setColors(
					ChartDataPrepareHelper.setColorAlpha(set2.getColors(),
							0x88));

			// Adds one highlight per stack slot for each set at the selected position: 2 sets with
			// stack size 3 give 6 highlights.
			for (int i = 0; i < setCount; i++) {
				IBarDataSet set = allDataSet.get(i);
				int stackCount = ((BarDataSet) set).getStackSize();

				for (int j = 0; j < stackCount; j++) {
					Entry v = set.getEntryForIndex(index);
					highlights.add(new Highlight(v.getX(), i, j));
				}
			}

			Highlight[] highghltAry = new Highlight[highlights.size()];
			highlights.toArray(highghltAry);

			mBarChart.highlightValues(highghltAry);

			// The entry index is passed on as the measure position for the marker and the
			// listeners.
			updateMarkerData(index);
			notifyRecordSelected(index, getLastChartGesture());
		}

		@Override
		public void onNothingSelected() {
			// Clears the marker to an empty row, then sets color alpha back to 0xFF on every set
			// of a type that supports it.
			updateMarkerData(-1);
			int setCount = mBarChart.getData().getDataSetCount();
			List<IBarDataSet> barDataList = chartView.getData()
					.getDataSets();
			for (int i = 0; i < setCount; i++) {
				IBarDataSet set = barDataList.get(i);
				if (set instanceof BarLineScatterCandleBubbleDataSet) {
					BarLineScatterCandleBubbleDataSet set2 = (BarLineScatterCandleBubbleDataSet) set;
					set2.setColors(
							ChartDataPrepareHelper.setColorAlpha(
									set2.getColors(), 1 * 0xFF));

				}
			}
			notifyNothingSelected();
		}
	}

	public void hideControllersPostDelay() {
		// Removing the pending callback first restarts the timer, so repeated calls hide the
		// marker 750 ms after the last one.
		hideChartMarkerHandler.removeCallbacks(hideControllerThread);
		hideChartMarkerHandler
				.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
	}

	@Override
	public void showHeader(boolean show) {
		// Does nothing until getChartHeader has created the helper; the same holds for
		// enableHeader.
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
