/*
 * Builds a scatter chart with MPAndroidChart from the analyze bean's measures, one circle-shaped
 * data set per visible measure, with point i placed at x = i. createChartView builds the chart
 * once, sets the x-axis renderer and the circle marker, then calls refreshChartData, which builds
 * the data sets, sets the axis range and attaches the selection listener. When a point is tapped,
 * the listener highlights the same index in each data set and calls updateMarkerData to fill the
 * header marker. That marker comes from getChartHeader, so getChartHeader must run before any
 * selection or auto-hide. hideControllersPostDelay hides the header 750 ms after its last call.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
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

/**
 * 
 * ScatterChartHandler extends BaseXYChartHandlerMpChart and handles the Evtato
 * scatter chart series using MPAndroid Library.
 * 
 */
public class ScatterChartHandler extends BaseXYChartHandlerMpChart {

	/**
	 * Set only by getChartHeader. updateMarkerData and hideControllerThread use it without a null
	 * check; showHeader and enableHeader do nothing while it is null.
	 */
	private IALChartMarkerHelper chartMarkerHelper;
	private IALMarkerView chartMarker;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the handler must be created on a thread that has a Looper.
	 */
	private Handler hideChartMarkerHandler = new Handler();
	private static final long AUTO_HIDE_DELAY = 750;
	/**
	 * listSize and scale are overwritten for each visible measure, so after getChartDataset they
	 * hold the values of the last visible measure.
	 */
	private int listSize = 0;
	private int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();

	public ScatterChartHandler(Context context, AnalyzeBean analyzeBean,
			MaximizeMode chartMode) {
		super(context, analyzeBean, chartMode);
	}

	@Override
	public View createChartView() {
		// The chart is built only on the first call; later calls return the same view without
		// refreshing its data.
		if (chartView == null) {
			chartView = new ScatterChart(context);
			XYChartXAxisRenderer xAxisRenderer = new XYChartXAxisRenderer(
					chartView.getViewPortHandler(), chartView.getXAxis(),
					((ScatterChart) chartView).getTransformer(YAxis.AxisDependency.LEFT));
			((ScatterChart) chartView).setXAxisRenderer(xAxisRenderer);
			setGeneralSettings();
			CircleMarkerViewMpChart marker = new CircleMarkerViewMpChart(
					context, R.layout.custom_marker_view_chart);
			marker.setCircleSize(15);
			marker.setChartView(chartView);
			chartView.setMarker(marker);
			// Leaves 20 dp of extra space below the plot area, with no extra space on the other
			// sides.
			chartView.setExtraOffsets(0, 0, 0, 20);
			
			// Runs last because it needs chartView to exist and the general settings to be
			// applied.
			refreshChartData();
		}
		return chartView;
	}

	public void animate(int animationTime) {
		animateY(animationTime);
	}

	/** fill the chart with the series data of the analyze bean */
	protected void refreshChartData() {

		super.refreshChartData();
		XAxis xAxis = chartView.getXAxis();

		ChartXAxisValueFormatter formatter = new ChartXAxisValueFormatter(analyzeBean);
		formatter.setChartHandeler(this);

		xAxis.setValueFormatter(formatter);
		// A granularity of 1 keeps x labels on whole numbers, which matches entry x values that
		// are list indexes.
		xAxis.setGranularity(1f);
		
		// With three values per measure, the entries sit at x 0, 1 and 2 and xmax becomes 3, so
		// the axis ends one unit past the last point.
		ScatterData chartData = getChartDataset();
		// xmax is the count set by getChartDataset for the data just built.
		xAxis.setAxisMaximum(xmax);
		
		chartView.setData(chartData);

		// Runs after setData, so any restored selection applies to the data sets that were just
		// built.
		performHighlightIfRequired(analyzeBean);
		// A new listener is attached on each refresh and replaces the previous one.
		chartView.setOnChartValueSelectedListener(new ScatterChartSelectionListener(
				(BarLineChartBase<?>) chartView));
		
		((ScatterChart) chartView).setVisibleXRangeMinimum(1);
	}

	

	/**
	 * Walks the measures in the map's insertion order and skips hidden ones. Each visible measure
	 * gets one ScatterDataSet. If no measure is visible, the result has no data sets and xmax
	 * keeps its earlier value.
	 */
	@SuppressWarnings("unchecked")
	private ScatterData getChartDataset() {

		List<IScatterDataSet> sets = new ArrayList<IScatterDataSet>();

		LinkedHashMap<String, ChartMeasureBean> measuresBeanMap = analyzeBean
				.getMeasuresBeanMap();
		Set<String> measuresBeanKeys = measuresBeanMap.keySet();
		int colorIndex = 0;
		int[] multiSeriesColor = getMultiSeriesColor();

		for (String key : measuresBeanKeys) {

			ChartMeasureBean measureBean = measuresBeanMap.get(key);
			if (measureBean.isVisible()) {
				ArrayList<Double> values = measureBean.getValueList(analyzeBean);
				// The Y axis is chosen per measure from the ordinal of its axis type, which
				// getAxisDependency maps to left or right.
				scale=measureBean.getMeasureProperty().getYAxisType().ordinal();
				listSize = values.size();
				xmax=listSize;
				ArrayList<Entry> entries = new ArrayList<Entry>();
				for (int i = 0; i < listSize; i++) {
					Entry entry = new Entry(i, (float) values.get(i)
							.doubleValue());
					entries.add(entry);
				}

				ScatterDataSet d = new ScatterDataSet(entries,
						measureBean.columnCaption);
				// colorIndex counts only visible measures and wraps around the palette; with four
				// colors, the fifth visible measure reuses color 0.
				int measureColor = multiSeriesColor[colorIndex
						% multiSeriesColor.length];

				d.setValueFormatter(new IALLargeValueFormatter());
				d.setColor(measureColor);
				d.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
				d.setScatterShapeSize(10f);
				d.setDrawValues(true);
				d.setAxisDependency(getAxisDependency(scale));
				d.setDrawHorizontalHighlightIndicator(false);

				sets.add(d);
				colorIndex++;
			}
		}

		ScatterData newScatterData = new ScatterData(sets);

		return newScatterData;
	}

	protected int getFillColor(LineDataSet lineDataSet) {
		return lineDataSet.getColor();
	}

	/**
	 * Builds one name/value row per data set for the header. An index of -1, or one past a set's
	 * last entry, leaves that row's value empty. The dimension value comes from the last set long
	 * enough to reach the index and is formatted as a date by formatForDate.
	 */
	@Override
	protected void updateMarkerData(int dimensionIndex) {

		// update dimension Data
		// update measure Data
		ArrayList<IALChartMarkerData> markerData = new ArrayList<IALChartMarkerData>();
		List<? extends IDataSet<?>> dataSets = chartView.getData().getDataSets();
		int dataSetCount = chartView.getData().getDataSetCount();
		
		String dimensionName = analyzeBean.getDimensionTitle();
		String dimensionValue = "";

        for (int idx = 0; idx < dataSetCount; idx++) {

			IDataSet<?> dataSet = dataSets.get(idx);
			String value = "";
			if (dimensionIndex >= 0 && dataSet.getEntryCount() > dimensionIndex) {
				Entry entry = dataSet.getEntryForIndex(dimensionIndex);
				value = dataSet.getValueFormatter().getFormattedValue(
						entry.getY(), entry, idx, chartView.getViewPortHandler());
				dimensionValue = EvtatoUtils.formatForDate(analyzeBean,analyzeBean.getDimensionValues().get(dimensionIndex));
			}
			String measureName = dataSet.getLabel();

			IALChartMarkerData currentMeasureMarkerData = new IALChartMarkerData(
					measureName, value);
			int measureColor = (dimensionIndex > -1 ? dataSet
					.getColor(dimensionIndex) : dataSet.getColor());
			// Forces the alpha byte to 255, so 0x80FF0000 becomes 0xFFFF0000 and the swatch is
			// always opaque.
			measureColor = measureColor | 0xff000000;
			currentMeasureMarkerData.setMeasureColor(measureColor);
			markerData.add(currentMeasureMarkerData);

		}

		PointF pointF = new PointF();
		// Places the marker at x 0, a tenth of the chart height below the chart's top; the
		// division is on an int, so a height of 455 gives 45.
		pointF.set(0,chartView.getY()+(chartView.getHeight()/10));
		
		IALMarkerDimensionData dimensionData=new IALMarkerDimensionData(dimensionName, dimensionValue);
		ArrayList<IALMarkerDimensionData> dimensionArrayList=new ArrayList<IALMarkerDimensionData>();
		dimensionArrayList.add(dimensionData);
		
		
		chartMarkerHelper.refreshContent(dimensionArrayList,markerData, pointF);
		chartMarkerHelper.setVisible(true);
	}

	@Override
	public void resetChartSetting() {
		ScatterChart lineChart = (ScatterChart) chartView;
		lineChart.zoomToCenter(0, 0);
		// Clears all highlights and stores -1 as the selected index, so no selection is kept after
		// the reset.
		chartView.highlightValues(null);
		analyzeBean.setSelectedDimensionIndex(-1);
	}
	public void hideControllersPostDelay() {

		// Removing the pending runnable first restarts the 750 ms wait on each call instead of
		// queuing several hides.
		hideChartMarkerHandler.removeCallbacks(hideControllerThread);
		hideChartMarkerHandler.postDelayed(hideControllerThread,
				AUTO_HIDE_DELAY);
	}
	
	/** Controller hider thread --> to hide the chart controller. **/
	private Runnable hideControllerThread = new Runnable() {
	

		@Override
		public void run() {

			if (chartMarkerHelper.isVisible())
				chartMarkerHelper.setVisible(false);
		}
	};

	
	/**
	 * Turns a tap on one point into a highlight of the same x index in every data set long enough
	 * to contain it.
	 */
	class ScatterChartSelectionListener implements OnChartValueSelectedListener {

		private BarLineChartBase<?> mLineChart;

		public ScatterChartSelectionListener(BarLineChartBase<?> chart) {
			this.mLineChart = chart;
		}

		public void onNothingSelected() {
			updateMarkerData(-1);
			notifyNothingSelected();
		}

		

		@Override
		public void onValueSelected(Entry entry, Highlight highlight) {
			int dataSetCount = mLineChart.getData().getDataSetCount();
			// This is the index of the tapped entry within its own set; it is reused for every set
			// because each set places entry i at x = i.
			int entryIndex = mLineChart.getData().getDataSetForEntry(entry).getEntryIndex(entry);
			List<Highlight> highlights = new ArrayList<Highlight>();
			
			List<? extends IDataSet<?>> dataSets = chartView.getData().getDataSets();
			for (int idx = 0; idx < dataSetCount; idx++) {

				IDataSet<?> dataSet = dataSets.get(idx);
				// Sets shorter than the tapped index are skipped.
				if (dataSet.getEntryCount() <= entryIndex) {
					continue;
				}
				Entry entrySelected=dataSet.getEntryForIndex(entryIndex);
				String value = dataSet.getValueFormatter().getFormattedValue(
						entrySelected.getY(), entry, idx, chartView.getViewPortHandler());
				String measureName = dataSet.getLabel();
				
				// The stack index 0 is used because scatter entries are not stacked.
				highlights.add(new Highlight(entrySelected.getX(), idx, 0));
			}

			updateMarkerData(entryIndex);
			// Replaces the single highlight the library made with one highlight per data set.
			chartView.highlightValues(highlights.toArray(new Highlight[0]));
			Point selectedPoint = new Point();
			// Pixel position of the tapped highlight, truncated to whole pixels, which is passed
			// on with the selection.
			selectedPoint.set((int)highlight.getXPx(), (int)highlight.getYPx());
			
			notifyRecordSelected(entryIndex, selectedPoint);
		}

	}
	/**
	 * Creates the marker helper once and registers this handler with its marker view; later calls
	 * return the same view.
	 */
	@Override
	public View getChartHeader() {
		if (chartMarkerHelper == null) {
			chartMarkerHelper = new IALChartMarkerHelper(context);
			chartMarker = chartMarkerHelper.getChartMarker();
			chartMarker.setChartView(this);
		}
		return chartMarkerHelper.getChartMarker();
	}
	
	@Override
	public void showHeader(boolean visible) {
		if(chartMarkerHelper != null)
			chartMarkerHelper.setVisible(visible);
	}
	
	@Override
	public void enableHeader(boolean enable) {
		if (chartMarkerHelper != null)
			chartMarkerHelper.setEnabled(enable);
	}
	
	/**
	 * 128 out of 255 is about half opacity.
	 */
	protected int getFillAlpha() {
		return 128;
	}
}
