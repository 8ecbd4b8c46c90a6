/*
 * Builds and drives an MPAndroidChart line chart for trend data. The handler lazily creates a
 * LineChart and turns each visible measure of the AnalyzeBean into a styled LineDataSet. It also
 * attaches a selection listener. Selecting a point highlights the same entry index on every data
 * set, fills the header marker through IALChartMarkerHelper with each series' formatted value plus
 * the dimension value, and reports the selection. getChartHeader has to run before a selection
 * reaches updateMarkerData, because the marker helper is only created there. Subclasses choose the
 * fill and the line drawing mode.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.chart.custom_mpchart.XYChartXAxisRenderer;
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

public abstract class TrendChartHandlerMpChart extends BaseXYChartHandlerMpChart {
	/**
	 * Delay in milliseconds, as Handler.postDelayed expects, before hideControllerThread hides the
	 * marker.
	 */
	private static final long AUTO_HIDE_DELAY = 750;
	private IALMarkerView chartMarker;
	private IALChartMarkerHelper chartMarkerHelper;
	private Handler hideChartMarkerHandler;
	/**
	 * Both fields are overwritten for each visible measure in getChartDataset, so after the loop
	 * they hold the last visible measure's values.
	 */
	private int listSize = 0;
	private int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();

	public TrendChartHandlerMpChart(Context context, AnalyzeBean analyzeBean,
			MaximizeMode maximizeFlag) {
		super(context, analyzeBean, maximizeFlag);
		hideChartMarkerHandler = new Handler();
	}

	@Override
	public Chart createChartView() {
		// The view is built only once; later calls return the same instance.
		if (chartView == null) {
			chartView = new LineChart(context);
			XYChartXAxisRenderer xAxisRenderer = new XYChartXAxisRenderer(
					chartView.getViewPortHandler(), chartView.getXAxis(),
					((LineChart) chartView)
							.getTransformer(YAxis.AxisDependency.LEFT));
			((LineChart) chartView).setXAxisRenderer(xAxisRenderer);
			// refreshChartData dereferences chartView, so it must run after the assignment above.
			setGeneralSettings();
			refreshChartData();
			CircleMarkerViewMpChart markerView = new CircleMarkerViewMpChart(
					context, R.layout.custom_marker_view_chart);
			markerView.setChartView(chartView);
			chartView.setMarker(markerView);

			// MPAndroidChart takes extra offsets in dp; this adds 20 below the plot area.
			chartView.setExtraOffsets(0, 0, 0, 20);
		}
		EvtatoUtils.isTabletUIModeAvailable(context);
		return chartView;
	}

	@Override
	protected void refreshChartData() {
		super.refreshChartData();
		ChartXAxisValueFormatter xAxisFormatter = new ChartXAxisValueFormatter(
				analyzeBean);
		xAxisFormatter.setChartHandeler(this);
		XAxis xAxis = chartView.getXAxis();
		xAxis.setValueFormatter(xAxisFormatter);
		// Granularity 1 keeps axis labels on whole indices, matching entries placed at x = 0 ..
		// n-1.
		xAxis.setGranularity(1f);
		LineData dataset = getChartDataset();
		// xmax was set inside getChartDataset on the line above; with 12 values the entries span x
		// 0..11 and the axis maximum becomes 12.
		xAxis.setAxisMaximum(xmax);
		// getDimension returns pixels, and dividing by density turns them into the dp value
		// setValueTextSize expects. For example, 24 px at density 2 gives 12.
		dataset.setValueTextSize(this.getResources().getDimension(
				R.dimen.chart_label_text_size)
				/ this.getResources().getDisplayMetrics().density);
		chartView.setData(dataset);
		// Runs after setData so that any stored highlight has entries to refer to.
		performHighlightIfRequired(analyzeBean);
		chartView
				.setOnChartValueSelectedListener(new LineChartSelectionListener(
						(BarLineChartBase) chartView));
		((LineChart) chartView).setVisibleXRangeMinimum(1);
	}

	/**
	 * The default fill follows the line color; this reads the color already set on the data set.
	 */
	protected int getFillColor(LineDataSet dataSet) {
		return dataSet.getColor();
	}

	private LineData getChartDataset() {
		List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		LinkedHashMap<String, ChartMeasureBean> measures = analyzeBean
				.getMeasuresBeanMap();
		Set<String> measureKeys = measures.keySet();
		int[] colorArr = getMultiSeriesColor();
		int seriesIndex = 0;
		// LinkedHashMap iteration keeps the measure insertion order, so series order and colors
		// follow it. Hidden measures do not advance seriesIndex. With 5 colors, the sixth visible
		// series takes colorArr[5 % 5] = colorArr[0].
		for (String mKey : measureKeys) {
			ChartMeasureBean charttMeasureBean = measures.get(mKey);
			if (!charttMeasureBean.isVisible()) {
				continue;
			}
			ArrayList<Double> values = charttMeasureBean
					.getValueList(analyzeBean);
			scale = charttMeasureBean.getMeasureProperty().getYAxisType()
					.ordinal();
			listSize = values.size();
			this.xmax = listSize;
			ArrayList<Entry> entries = new ArrayList<Entry>();
			for (int i = 0; i < listSize; i++) {
				// Each value's list position becomes its x coordinate.
				entries.add(new Entry(i, (float) values.get(i).doubleValue()));
			}
			LineDataSet set = new LineDataSet(entries,
					charttMeasureBean.columnCaption);
			int color = colorArr[seriesIndex % colorArr.length];
			set.setValueFormatter(new IALLargeValueFormatter());
			set.setColor(color);
			set.setDrawValues(true);
			set.setDrawCircles(true); // dot
			set.setCircleColor(color);
			set.setCircleRadius(1f);
			set.setDrawCircleHole(false);
			set.setLineWidth(2f);
			set.setAxisDependency(getAxisDependency(scale));
			set.setDrawHorizontalHighlightIndicator(false);
			set.setMode(getLineDrawingMode());
			set.setDrawFilled(isFilled());
			// Must come after setColor, since getFillColor reads the data set's color by default.
			set.setFillColor(getFillColor(set));
			set.setFillAlpha(getFillAlpha());
			dataSets.add(set);
			seriesIndex++;
		}
		return new LineData(dataSets);
	}

	protected abstract boolean isFilled();

	protected int getFillAlpha() {
		return 128;
	}

	protected abstract LineDataSet.Mode getLineDrawingMode();

	@Override
	protected void updateMarkerData(int highlightIndex) {
		ArrayList<IALChartMarkerData> chartMarkerData = new ArrayList<IALChartMarkerData>();

		List<IDataSet> dataSets = chartView.getData().getDataSets();
		int dataSetsCount = chartView.getData().getDataSetCount();
		String dimensionName = analyzeBean.getDimensionTitle();
		String dimensionColumnValue = "";
		// Each data set gets a marker row. Its value is empty when highlightIndex is negative or
		// the set is shorter than that index. dimensionColumnValue keeps the value from the last
		// set that had the index.
		for (int index = 0; index < dataSetsCount; ++index) {
			IDataSet selectedDataSet = dataSets.get(index);
			String columnValue = "";
			if (highlightIndex >= 0 && (selectedDataSet.getEntryCount() > highlightIndex)) {

				Entry entity = selectedDataSet.getEntryForIndex(highlightIndex);
				columnValue = selectedDataSet.getValueFormatter()
						.getFormattedValue(entity.getY(), entity, index,
								chartView.getViewPortHandler());
				// The dimension value at the same index is passed through formatForDate before it
				// is shown.
				dimensionColumnValue = analyzeBean.getDimensionValues().get(highlightIndex);
				dimensionColumnValue = EvtatoUtils
						.formatForDate(analyzeBean,
								dimensionColumnValue);

			}

			String measureName = selectedDataSet.getLabel();

			IALChartMarkerData chartMarkerBean = new IALChartMarkerData(
					measureName, columnValue);

			chartMarkerBean.setMeasureColor(selectedDataSet.getColor());

			chartMarkerData.add(chartMarkerBean);

		}
		PointF offset = new PointF();
		// Integer division: for a view at y 0 with height 500, the marker offset is 50.
		offset.set(0, chartView.getY() + (this.chartView.getHeight() / 10)); // Update y
																	// relatively

		IALMarkerDimensionData dimensionBean = new IALMarkerDimensionData(
				dimensionName, dimensionColumnValue);
		ArrayList<IALMarkerDimensionData> dimBeanList = new ArrayList<IALMarkerDimensionData>();
		dimBeanList.add(dimensionBean);

		// The marker always receives a single dimension entry along with one row per data set.
		chartMarkerHelper.refreshContent(dimBeanList, chartMarkerData, offset);
		chartMarkerHelper.setVisible(true);
	}

    @Override
    public void resetChartSetting() {
        ((LineChart) chartView).zoomToCenter(0, 0);
        // Clearing highlights and storing -1 drops any remembered selection.
        chartView.highlightValues(null);
        analyzeBean.setSelectedDimensionIndex(-1);
    }

    public void hideControllersPostDelay() {
		// Removing the pending callback first restarts the timer, so repeated calls hide the
		// marker once, 750 ms after the last call.
		hideChartMarkerHandler.removeCallbacks(hideControllerThread);
		hideChartMarkerHandler.postDelayed(hideControllerThread,
				AUTO_HIDE_DELAY);
	}

	private Runnable hideControllerThread = new Runnable() {
		public void run() {
			// Runs on the looper of the thread that built the handler in the constructor.
			if (chartMarkerHelper.isVisible()) {
				chartMarkerHelper.setVisible(false);
			}
		}
	};

	@Override
	public View getChartHeader() {

		// The helper and its marker view are created once; later calls return the same view.
		if (chartMarkerHelper == null) {

			chartMarkerHelper = new IALChartMarkerHelper(context);
			chartMarker = chartMarkerHelper.getChartMarker();
			chartMarker.setChartView(this);
		}
		return chartMarkerHelper.getChartMarker();
	}

	@Override
	public void animate(int micSeconds) {
		// Animation runs along the x axis only, and the duration is passed through unchanged.
		animateX(micSeconds);
	}

	class LineChartSelectionListener implements OnChartValueSelectedListener {
		private BarLineChartBase mLineChart;

		public LineChartSelectionListener(BarLineChartBase linechart) {
			mLineChart = linechart;

		}

		@Override
		public void onNothingSelected() {
			// An index of -1 makes updateMarkerData fill every row with an empty value.
			updateMarkerData(-1);
			notifyNothingSelected();
		}

		@Override
		public void onValueSelected(Entry e, Highlight h) {
			int dataSetsCount = mLineChart.getData().getDataSetCount();
			// Index of the tapped entry within its own data set; it is reused for all other sets.
			int index = mLineChart.getData().getDataSetForEntry(e)
					.getEntryIndex(e);
			// One highlight per data set at the same entry index, so selecting a point on one line
			// highlights the matching x on every line. Sets shorter than the clicked index are
			// skipped.
			List<Highlight> highlightList = new ArrayList<Highlight>();
			for (int i = 0; i < dataSetsCount; i++) {
				List<IDataSet> dataSets = chartView.getData().getDataSets();
				IDataSet dataSet = dataSets.get(i);
				if (dataSet.getEntryCount() <= index) {
					continue;
				}
				Entry entity = dataSet.getEntryForIndex(index);
				String columnValue = dataSet.getValueFormatter()
						.getFormattedValue(entity.getY(), e, i,
								chartView.getViewPortHandler());
				String measureName = dataSet.getLabel();
				// The highlight takes the entry's x, the data set index and stack index 0.
				highlightList.add(new Highlight(entity.getX(), i, 0));
			}
			updateMarkerData(index);
			// Replaces the chart's default single highlight with the per-set list.
			chartView.highlightValues(highlightList.toArray(new Highlight[0]));
			Point clickedPoint = new Point();
			// Pixel position of the touched highlight, truncated to int for the callback.
			clickedPoint.set((int)h.getXPx(), (int)h.getYPx());
			notifyRecordSelected(index, clickedPoint);
		}
	}

	@Override
	public void showHeader(boolean isShow) {
		// Does nothing until getChartHeader has created the helper.
		if (chartMarkerHelper != null) {
			chartMarkerHelper.setVisible(isShow);
		}
	}

	@Override
	public void enableHeader(boolean isEnable) {
		if (chartMarkerHelper != null) {
			chartMarkerHelper.setEnabled(isEnable);
		}
	}
}
