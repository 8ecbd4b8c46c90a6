/*
 * Builds and drives a bubble chart with MPAndroidChart. It reads up to three visible measures from
 * the data provider as x, y and size, scales them into plotting units, and gives the chart one
 * sorted bubble data set with a custom renderer and highlighter. createChartView builds the chart
 * once: it applies settings, loads data, and only then installs the renderer, whose size range
 * depends on the size multiplier computed while loading. A tap goes through the inner listener,
 * which maps the sorted entry back to its record index, refreshes the marker header and notifies
 * listeners, while a selection held by the provider is replayed by performHighlightIfRequired. The
 * marker helper created in getChartHeader is shared by marker updates, the delayed hide task and
 * the header show and enable calls; updateMarkerData uses it without a null check, so
 * getChartHeader must run before any highlight or selection.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.chart.custom_mpchart.IALBubbleChartHighlighter;
import com.evtato.android.chart.custom_mpchart.IALBubbleChartRenderer;
import com.evtato.android.chart.custom_mpchart.IALBubbleDataSet;
import com.evtato.android.chart.custom_mpchart.IALBubbleEntry;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.BubbleChartXAxisFormater;
import com.evtato.android.chart.marker.BubbleChartYAxisFormater;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.android.sql.OLAPChartDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BubbleChartHandlerNew extends  BaseXYChartHandlerNew {

	/**
	 * Delay in milliseconds, the unit postDelayed takes, before the header marker is hidden after
	 * hideControllersPostDelay.
	 */
	private static final long AUTO_HIDE_DELAY = 750;
	/**
	 * Number of points to plot. getChartDataset sets it from each visible measure it reads, so it
	 * ends up as the length of the last one read.
	 */
	private int listSize = 0;
	private int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();
	private IALChartMarkerHelper chartMarkerHelper;
	/**
	 * Size values are divided so that the largest becomes this value, and the renderer's size
	 * range uses it as its upper bound.
	 */
	public static final int SIZE_MAX = 3;
	private IALMarkerView chartMarker;
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so the hide
	 * task runs on that thread.
	 */
	private Handler hideChartMarkerHandler = new Handler();

	private IALBubbleChartRenderer bubbleChartRenderer ;

	/**
	 * Divisors recomputed on each data load and handed to the axis formatters, so the axes work
	 * from the same scaling as the plotted entries.
	 */
	private float xAxisMultiplier=1;
	private double sizeMultiplier = 1, yAxisMultiplier=1;

	public BubbleChartHandlerNew(Context _context, ChartDataProviderInterFace dataProvider, ChartLayoutInfoProviderInteface chartLayoutInfoProviderInteface) {
		super(_context,dataProvider,chartLayoutInfoProviderInteface);

	}

	/**
	 * Posted by hideControllersPostDelay, and only hides the marker if it is currently showing.
	 */
	private Runnable hideControllerThread = new Runnable() {

		@Override
		public void run() {
			if (chartMarkerHelper.isVisible()) {
				chartMarkerHelper.setVisible(false);
			}
		}
	};

	@Override
	protected boolean isSecondaryAxisRequired() {
		return false;
	}

	@Override
	public Chart createChartView() {

		// Only the first call builds the chart; later calls return the same view.
		if (chartView == null)
		{
			chartView = new BubbleChart(context);
			setGeneralSettings();

			// Data must be loaded before the renderer is built, because getChartDataset computes
			// the sizeMultiplier used just below.
			refreshChartData();

			bubbleChartRenderer = new IALBubbleChartRenderer((BubbleDataProvider) chartView, chartView.getAnimator(), chartView.getViewPortHandler());
			// The lower size bound is the minimum of measure index 2 in plot units. For example,
			// with a size maximum of 60 the multiplier is 20, so a minimum of 6 gives a range of
			// 0.3 to 3.
			if(chartDataProvider.getMeasureCount() > 2){
				bubbleChartRenderer.setSizeRange(chartDataProvider.getMinMeasureValue(2)/sizeMultiplier, SIZE_MAX);
			}
			chartView.setRenderer(bubbleChartRenderer);
			IALBubbleChartHighlighter focuedhilightedBubbleChartHighlighter = new IALBubbleChartHighlighter((BubbleDataProvider)chartView);
			chartView.setHighlighter(focuedhilightedBubbleChartHighlighter);
		}
		return chartView;
	}

	/**
	 * This one acts as Legend for measures as well as Axises
	 */
	@Override
	public View getChartHeader()
	{
		// The marker helper is created lazily and kept, so later calls return the same marker
		// view.
		if(chartMarkerHelper == null) {
			chartMarkerHelper = new IALChartMarkerHelper(context);
			chartMarker = chartMarkerHelper.getChartMarker();
		}
		return chartMarkerHelper.getChartMarker();
	}

	@Override
	public void animate( int animationDuration) 
	{
		int XAnimationduration = animationDuration;
		int YAnimationduration = animationDuration;

		// Both axes animate for the same duration.
		animateXY(YAnimationduration, XAnimationduration);
	}

	protected IAxisValueFormatter getXAxisValueFormatter()
	{
		return new BubbleChartXAxisFormater(xAxisMultiplier);
	}

	protected IAxisValueFormatter getYAxisValueFormatter()
	{
		return  new BubbleChartYAxisFormater((float)yAxisMultiplier);
	}

	@Override
	protected void refreshChartData()
	{
		super.refreshChartData();

		BubbleData dataSet = getChartDataset();

		chartView.setData(dataSet);
		// A new listener is bound on each refresh, and it reads the chart's current data when a
		// value is tapped.
		chartView.setOnChartValueSelectedListener(new BubbleChartSelectionListener((BubbleChart)chartView));
		// Reapplies any selection the provider holds, because setData replaces the data the
		// earlier highlights referred to.
		performHighlightIfRequired(chartDataProvider);

	}

	@Override
	protected void performHighlightIfRequired(ChartDataProviderInterFace provider)
	{
		int  selectedDimensionIndex = provider.getSelectedDimensionIndex();

		// -1 means no record is selected, which clears the highlights and blanks the marker
		// values.
		if(selectedDimensionIndex > -1)
		{
			List<IDataSet>  inflatedDataSets = chartView.getData().getDataSets();
			if(inflatedDataSets ==null)
				return;

			// Entries are sorted, so the selected record index has to be turned into that record's
			// position in the data set.
			int originalEntryIndex = getOriginalEntryIndex(inflatedDataSets, selectedDimensionIndex);

			Highlight [] higlights =	new Highlight[inflatedDataSets.size()];

			for(int setIndex = 0; setIndex < inflatedDataSets.size(); setIndex++)
			{
				IDataSet dataset = inflatedDataSets.get(setIndex);
				// If any data set is too short for that position, all highlights are dropped and
				// the marker is reset, rather than highlighting only part of the sets.
				if(dataset.getEntryCount() <= originalEntryIndex)
				{
					//reset higlights
					chartView.highlightValues(null);
					updateMarkerData(-1);
					return;
				}
				Entry e =dataset.getEntryForIndex(originalEntryIndex);
				Highlight hlFocused = new Highlight(e.getX(), e.getY(), setIndex);

				higlights[setIndex] = hlFocused;
			}

			chartView.highlightValues(higlights);
			// The marker is given the record index, not the sorted position, because
			// updateMarkerData uses it to index the provider's measure and dimension lists.
			updateMarkerData(selectedDimensionIndex);
		}
		else
		{
			{
				updateMarkerData(-1);
				chartView.highlightValues(null);
			}
		}

	}

	/**
	 * Searches the first data set linearly for the IALBubbleEntry whose stored record index
	 * matches and returns its position. For example, if sorting put record 3 first, an input of 3
	 * returns 0. If there are no data sets or no match, the record index itself is returned.
	 */
	private int getOriginalEntryIndex(List<IDataSet> inflatedDataSets,int sliceXindex)
	{
		if(inflatedDataSets.size() > 0)
		{
			IDataSet  firsrDataset= inflatedDataSets.get(0);

			for(int entryIndex=0;entryIndex < firsrDataset.getEntryCount();entryIndex++)
			{
				Entry entry = firsrDataset.getEntryForIndex(entryIndex);
				if(entry instanceof IALBubbleEntry )
				{
					int XPivotedValue = ((IALBubbleEntry)entry).getIndex();
					if(XPivotedValue == sliceXindex)
					{
						return entryIndex;
					}
				}
			}

		}

		return sliceXindex;
	}

	/**
	 * Builds a single bubble data set from the first three visible measures
	 * (x, y and size), with the size taken from the size axis for OLAP data.
	 */
	private BubbleData getChartDataset() 
	{
		ArrayList<IBubbleDataSet> dataSetArray = new ArrayList<IBubbleDataSet>();

		int measureCount = chartDataProvider.getMeasureCount();
		
		double xMaxValue = 1, ymax=1, sizemax=1;

		ArrayList<ChartDataPoint> xValues = null;
		ArrayList<ChartDataPoint> yValues = null;
		ArrayList<ChartDataPoint> sizeValues = null;

		int enabledMeasureCount = 0;

		int realSeriesIndex;
		ArrayList<ChartDataPoint> measureValues;

		// Visible measures are taken in series order: the first becomes x, the second y and the
		// third size. The loop stops once three are read.
		for(int seriesIndex= 0; seriesIndex < measureCount; seriesIndex++)
		{
			realSeriesIndex = chartDataProvider.getMeasureIndexForSeriesIndex(seriesIndex);

			if(!chartDataProvider.isMeasureVisible(realSeriesIndex))
			{
				continue;
			}
			
			measureValues = chartDataProvider.getMeasureValues(realSeriesIndex);

			if(enabledMeasureCount == 0)
			{
				xMaxValue= chartDataProvider.getMaxMeasureValue(realSeriesIndex);
				xValues = measureValues;
			}

			else if(enabledMeasureCount == 1){
				ymax= chartDataProvider.getMaxMeasureValue(realSeriesIndex);
				yValues = measureValues;
			}
			else if(enabledMeasureCount == 2){
				sizemax = chartDataProvider.getMaxMeasureValue(realSeriesIndex);
				sizeValues = measureValues;
			}

			listSize = measureValues.size();
			if(listSize ==1)
			{
				xmax = listSize;
			}

			if(++enabledMeasureCount > 2)
				break;
		}

		// For OLAP data with a measure on the size axis, the size values and their maximum are
		// replaced by that pivoted measure, whatever was read above.
		if(chartDataProvider instanceof OLAPChartDataProvider && chartDataProvider.hasMeasureOnSizeAxis())
		{
			//size values come from the pivoted measure on the size axis
			realSeriesIndex = chartDataProvider.getSizeMeasureIndex();
			sizeValues = ((OLAPChartDataProvider)chartDataProvider).getPivotedMeasureValue(realSeriesIndex);
			sizemax = chartDataProvider.getMaxMeasureValue(realSeriesIndex);
		}

		ArrayList<IALBubbleEntry> rawValues = new ArrayList<IALBubbleEntry>();

		for (int i = 0; i < listSize; i++)
		{
			// A role with no measure defaults to 1 before scaling.
			float mx = 1, my =1 , ms=1;
			if(xValues != null)
			{
				mx = (float) xValues.get(i).value;
			}
			if(yValues != null)
			{
				my = (float) yValues.get(i).value;
			}
			if(sizeValues !=null)
			{
				ms = (float) sizeValues.get(i).value;
			}

			// X and Y are scaled so their maximum maps to 20, and size so its maximum maps to
			// SIZE_MAX. For example, with an X maximum of 400 the multiplier is 20 and 200 plots
			// at 10; with a size maximum of 60 the multiplier is 20 and 30 becomes 1.5. A maximum
			// of 0 leaves the multiplier at 1.
			xAxisMultiplier = xMaxValue == 0 ? 1 : (float)xMaxValue/20;
			sizeMultiplier = sizemax == 0 ? 1 : sizemax/SIZE_MAX;//Size-Axis upper bound
			yAxisMultiplier = ymax == 0 ? 1 : ymax/20;

			// The last argument stores the record index i, which survives the sort below and lets
			// selections map back to the provider's rows.
			rawValues.add(new IALBubbleEntry(mx/xAxisMultiplier, (float) (my/yAxisMultiplier), (float) (ms/sizeMultiplier),i));
		}

		// Sorted by IALBubbleEntry's own ordering, so afterwards an entry's position in the set
		// can differ from its record index.
		Collections.sort(rawValues);

		ArrayList<BubbleEntry> renderdEntries = new ArrayList<BubbleEntry>(rawValues);

		// The single data set takes its format, color and label setting from measure position 0.
		int measureIndexToConsider = 0;

		IALBubbleDataSet oneMeasureDataSet = new IALBubbleDataSet(renderdEntries,chartDataProvider.getDefaultDimensionName());

		String formattedString = chartDataProvider.getMeasureValueFormat(measureIndexToConsider);
		if(formattedString != null && !formattedString.isEmpty())
		{
			oneMeasureDataSet.setValueFormatter(new IALLargeValueFormatter(formattedString));
		}
		else
		{
			oneMeasureDataSet.setValueFormatter(new IALLargeValueFormatter());
		}

		int color = chartDataProvider.getMeasureColor(measureIndexToConsider);

		// Alpha 204 out of 255 draws the bubbles at about 80% opacity.
		oneMeasureDataSet.setColor(color,204);
		oneMeasureDataSet.setHighlightEnabled(true);
		oneMeasureDataSet.setDrawValues(chartDataProvider.shouldShowpointLables(measureIndexToConsider));
		oneMeasureDataSet.setNormalizeSizeEnabled(true);
		oneMeasureDataSet.setHighlightCircleWidth(1.5f);
		oneMeasureDataSet.setHighLightColor(color);

		dataSetArray.add(oneMeasureDataSet);


		// Called after the multipliers above are computed, so the axis formatters get this load's
		// values.
		setAxisForBubbleChart();

		// Create a data object with the data set array.
		BubbleData d = new BubbleData(dataSetArray);

		// The pixel dimension is divided by screen density to turn it into dp units, which
		// setValueTextSize expects.
		d.setValueTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/getResources().getDisplayMetrics().density);

		// ChartData.setDrawValues applies to every data set it holds, so it takes the place of the
		// per-set label choice made above.
		d.setDrawValues(false);

		return d;
	}

	@Override
	protected void updateMarkerData(int datasetIndex) {

		int dataSetCount = chartView.getData().getDataSetCount();

		List<IDataSet> bubbleDatasets = chartView.getData().getDataSets();

		ArrayList<IALChartMarkerData> measureData = new ArrayList<IALChartMarkerData>();

		ArrayList<IALMarkerDimensionData> DimensionData = new ArrayList<IALMarkerDimensionData>();

		String dimensionValue = "";
		String dimension = chartDataProvider.getDefaultDimensionName();

		for(int index = 0;index < dataSetCount;index++)
		{
			IDataSet item =  bubbleDatasets.get(index);

			List<IALChartMarkerData> visibleMeasureData = new ArrayList<IALChartMarkerData>();

			IALChartMarkerData dimesionData;


			int count = chartDataProvider.getMeasureCount();

			String measureValue = "";
			int roleIndex = 0;

			for(int measureIndex=0;measureIndex < count;measureIndex ++)
			{
				int realMeasureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(measureIndex);

				if(!chartDataProvider.isMeasureVisible(realMeasureIndex))
				{
					continue;
				}

				String measureFormat = chartDataProvider.getMeasureValueFormat(realMeasureIndex);
				// roleIndex counts only visible measures, so the (X), (Y) and (S) suffixes follow
				// the same order as the roles assigned in getChartDataset.
				String measureName = chartDataProvider.getMeasureName(realMeasureIndex)+ getMeasureNamePostFix(roleIndex++);
				ArrayList<ChartDataPoint> measureValues = chartDataProvider.getMeasureValues(realMeasureIndex);
				ArrayList<String> dimension_values = chartDataProvider.getDefaultDimensionValues();

				// All four bounds checks must pass; if any list is too short, the row keeps its
				// previous or empty value.
				if(datasetIndex >= 0 && item.getEntryCount() > datasetIndex && measureValues.size() > datasetIndex && dimension_values.size() > datasetIndex)
				{
					BubbleEntry entry = (BubbleEntry) item.getEntryForIndex(datasetIndex);

					ChartDataPoint p = measureValues.get(datasetIndex);
					dimensionValue = dimension_values.get(datasetIndex);
					measureValue = getValueForLegend(p.value, measureFormat);

				}

				dimesionData = new IALChartMarkerData(measureName, measureValue);
				dimesionData.setMeasureColor(item.getColor());
				dimesionData.setDrawMeasureColorEnabled(false);
				measureData.add(dimesionData);

			}

			IALMarkerDimensionData dimensionMarkerData = new IALMarkerDimensionData(dimension, dimensionValue);
			dimensionMarkerData.setDimensionColor(item.getColor());
			DimensionData.add(dimensionMarkerData);

		}
		
		addNonVisibleMarker(datasetIndex, measureData);

		PointF point= new PointF();
		// Places the marker at the chart's top plus a tenth of its height, using integer division.
		// For example, a chart at y 100 that is 505 pixels high gives 100 + 50 = 150.
		point.set(0, chartView.getY()+chartView.getHeight()/10);
		chartMarkerHelper.refreshContent(DimensionData,measureData,point);
		chartMarkerHelper.setVisible(true);
	}

	private void setAxisForBubbleChart() 
	{
		XAxis xAxis =  chartView.getXAxis();
		YAxis yAxis = ((BubbleChart) chartView).getAxisLeft();

		IAxisValueFormatter axisFormater = getXAxisValueFormatter();
		xAxis.setValueFormatter(axisFormater);

		axisFormater = getYAxisValueFormatter();
		yAxis.setValueFormatter(axisFormater);
	}

	@Override
	protected void setGeneralSettings()
	{
		YAxis axisRight = ((BubbleChart) chartView).getAxisRight();
		axisRight.setEnabled(false);
		// The right axis is disabled before the shared base settings are applied.
		super.setGeneralSettings();
	}

	@Override
	public void resetChartSetting()
	{
		((BubbleChart) chartView).zoomToCenter(0, 0);
		
		chartView.highlightValues(null);
		
		// Clearing the stored selection makes the next performHighlightIfRequired take the -1
		// path.
		chartDataProvider.setSelectedDimensionIndex(-1);
	}

	

	/**
	 * Maps a visible measure's role position to its suffix. Positions from 3 on get none.
	 */
	private String getMeasureNamePostFix(int measureIndex)
	{
		switch (measureIndex) {
		case 0:
			return " (X)";

		case 1:
			return " (Y)";	
		
		case 2:
			return " (S)";	

		default:
			return "";
		}
	}

	public void hideControllersPostDelay() 
	{
		// Removing the task before posting restarts the timer, so repeated calls within 750 ms put
		// off the hide.
		hideChartMarkerHandler.removeCallbacks(hideControllerThread);
		hideChartMarkerHandler.postDelayed(this.hideControllerThread, AUTO_HIDE_DELAY);

	}

	@Override
	public void showHeader(boolean show) {
		// The marker helper exists only after getChartHeader has run, so these calls do nothing
		// before that.
		if (chartMarkerHelper != null)
			chartMarkerHelper.setVisible(show);
	}

	
	@Override
	public void enableHeader(boolean isEnabled) {
		if (chartMarkerHelper != null)
			chartMarkerHelper.setEnabled(isEnabled);
	}

	 /**
	  * Declared as a non-static inner class so it can reach the handler's chart view, data
	  * provider and notify methods.
	  */
	 class BubbleChartSelectionListener implements OnChartValueSelectedListener {

		private BubbleChart mBubbleChart;
		
		public BubbleChartSelectionListener(BubbleChart bubbleChart)
		{
			mBubbleChart = bubbleChart;
		}
		
	

		@Override
		public void onValueSelected(Entry e, Highlight h) {

			BubbleData bubbleData =  mBubbleChart.getData();

			IBubbleDataSet set = bubbleData.getDataSetForEntry(e);
			if(set != null)
			{
				// getEntryIndex gives the sorted position. The stored record index at that
				// position in the first data set replaces it when the entry is an IALBubbleEntry.
				int originalIndex = set.getEntryIndex((BubbleEntry)e);

				List<IDataSet> inflatedDataSets = chartView.getData().getDataSets();

				if(inflatedDataSets.size() > 0 && originalIndex >= 0)
				{
					ArrayList<ChartDataPoint> measureValues = chartDataProvider.getMeasureValues(0);
					IDataSet firsrDataset= inflatedDataSets.get(0);
					Entry en = firsrDataset.getEntryForIndex(originalIndex);

					if(en instanceof IALBubbleEntry)
					{
						originalIndex = ((IALBubbleEntry)firsrDataset.getEntryForIndex(originalIndex)).getIndex();
					}
				}

				// The marker and the listeners both receive the record index. A position that
				// could not be mapped is passed on as it is.
				updateMarkerData( originalIndex);
				notifyRecordSelected( originalIndex, getLastChartGesture());
			}

		}

		@Override
		public void onNothingSelected() {

			// Blanks the marker values and tells listeners that the selection was cleared.
			updateMarkerData(-1);
			notifyNothingSelected();
		}
	}
}
