/*
 * Builds and drives a radar chart for the measures of a chart data provider, with one filled web
 * per visible measure and a marker header that lists every series' value at the selected spoke.
 * createChartView makes the view once, applies the general settings and then refreshChartData,
 * which rebuilds the data sets, restyles both axes and restores the highlight from the provider's
 * selected dimension index. Drag moves and library selection callbacks both end in highlighting
 * the same index across all data sets, updating the marker and notifying listeners. The marker
 * helper is created only by getChartHeader, so that call must come before any marker update.
 * Subclasses decide only whether the webs are filled and how opaque.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRadarChartHandlerNew  extends BaseChartHandlerNew implements View.OnTouchListener  {
	private static final int RADAR_OFFSET_LEFT_RIGHT = 20;
	private static final int RADAR_OFFSET_TOP_BOTTOM = 10;
    private VelocityTracker mVelocityTracker = null;
    protected RadarData radarData;
    /**
     * Point count of the last visible measure handled by buildChartDataset, also copied into the
     * inherited xmax.
     */
    private int listSize;
    /**
     * Bound to the thread that constructs the handler; hideControllersPostDelay posts the
     * marker-hiding task here.
     */
    private Handler hideChartMarkerHandler = new Handler();
    private IALChartMarkerHelper chartMarkerHelper;
    private IALMarkerView chartMarker ;
    /**
     * Milliseconds between the last hideControllersPostDelay call and the marker being hidden.
     */
    private final static long AUTO_HIDE_DELAY = 750;
    /**
     * Remembers the last showXLabels choice so that refreshChartData can apply it again to the
     * rebuilt x axis.
     */
    private boolean showLabels = false;
    
    public BaseRadarChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface chartLayoutProvider) {
		super(context, chartDataProvider, chartLayoutProvider);
	}

    
    @Override
	public Chart createChartView() {
		if(chartView == null){
			chartView = new IALRadarChart(context);
			setGeneralSettings();
			refreshChartData();
		}
		return chartView;
	}
    
	@Override
	public void animate(int durationInMillis) {
		// Uses the same duration for both animation directions.
		animateXY(durationInMillis, durationInMillis);
	}
	
	@Override
	public void showHeader(boolean show) {
		// Does nothing until getChartHeader has created the marker helper.
		if(chartMarkerHelper!=null){
			chartMarkerHelper.setVisible(show);
		}
	}
	
	@Override
	public void enableHeader(boolean enabled) {
		if(chartMarkerHelper!=null){
			chartMarkerHelper.setEnabled(enabled);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private RadarData buildChartDataset() {
		ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
		int seriesCount = chartDataProvider.getMeasureCount();
		for (int chartSeriesIndex = 0; chartSeriesIndex < seriesCount; chartSeriesIndex++) {
			int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(chartSeriesIndex);
			if(!chartDataProvider.isMeasureVisible(measureIndex)) {
				continue;
			}
			ArrayList<ChartDataPoint> listData = chartDataProvider.getMeasureValues(chartSeriesIndex);
			// Each visible series overwrites this, so the last visible series decides listSize and
			// xmax.
			listSize = listData.size();
			xmax = listSize;
			ArrayList<RadarEntry> values = new ArrayList<RadarEntry>();
			for (int i = 0; i < listSize; i++) {
				// Only the value is stored; a radar entry's spoke is its position in the list, so
				// the point order sets the spoke order.
				float rval = (float) listData.get(i).value;
				values.add(new RadarEntry(rval));
			}
			RadarDataSet set = new RadarDataSet(values,chartDataProvider.getMeasureName(chartSeriesIndex));
			int seriesColor = chartDataProvider.getMeasureColor(chartSeriesIndex);
			set.setColor(seriesColor);
			
			set.setDrawValues(false);
			set.setDrawFilled(true);
			set.setFillColor(seriesColor);
			set.setLineWidth(ChartTheameHelper.RADAR_CHART_LINE_WIDTH);
			// Applied after the unconditional setDrawFilled(true) above, so the subclass's answer
			// decides whether the web is filled.
			set.setDrawFilled(isFilled());
			set.setFillAlpha(getFillAlpha());
			set.setHighlightCircleFillColor(seriesColor);
			// With inner radius 0, outer radius 5 and a transparent stroke, the highlight is drawn
			// as a solid dot in the series color and has no crosshair lines.
			set.setHighlightCircleInnerRadius(0f);
			set.setHighlightCircleOuterRadius(5f);
			set.setHighlightCircleStrokeColor(Color.TRANSPARENT);
			set.setDrawHighlightCircleEnabled(true);
			set.setDrawHighlightIndicators(false);
			String valueFormat = chartDataProvider.getMeasureValueFormat(chartSeriesIndex);
			// A null or empty format falls back to the formatter's default.
			if(valueFormat!= null && !valueFormat.isEmpty()){
				set.setValueFormatter(new IALLargeValueFormatter(valueFormat));
			}else{
				set.setValueFormatter(new IALLargeValueFormatter());
			}
			sets.add(set);
		}
		RadarData data = new RadarData(sets);
		// Per-point value labels follow the provider setting for all data sets at once, overriding
		// the false set on each data set.
		data.setDrawValues(chartDataProvider.shouldShowPointLables());
		data.setValueTextColor(EvtatoUtils.getSecondaryTextColor(context));
		return data;
	}
	
	/**
	 * Alpha on the 0 to 255 scale, so the default 128 gives about half-opaque fills; override to
	 * change it.
	 */
	protected int getFillAlpha() {
		return 128;
	}


	protected abstract boolean isFilled();
	
	
	@Override
	protected void setGeneralSettings() {
		super.setGeneralSettings();
		RadarChart radar = (RadarChart) chartView;
		// Routes this view's touches to onTouch below.
		chartView.setOnTouchListener(this);
		radar.setWebLineWidth(ChartTheameHelper.RADAR_CHART_OUTER_WEB_LINE_WIDTH);
		radar.setWebLineWidthInner(ChartTheameHelper.RADAR_CHART_INNER_WEB_LINE_WIDTH);
		radar.setWebColor(EvtatoUtils.getTertiaryTextColor(context));
		radar.setWebColorInner(EvtatoUtils.getTertiaryTextColor(context));
		radar.getXAxis().setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		// With rotation off, a drag does not spin the web, so onTouch can use move events to move
		// the highlight.
		radar.setRotationEnabled(false);
		radar.getLegend().setEnabled(false);
	}
	
	private void performChartSelectAction(MotionEvent event){
		Highlight highLighted = chartView.getHighlightByTouchPoint(event.getX(), event.getY());
		Highlight currentHeighLighted=null;
		
		if(chartView.getHighlighted()!=null && chartView.getHighlighted().length>0){
			currentHeighLighted = chartView.getHighlighted()[0];
		}else{
			currentHeighLighted  = null;
		}
		if(currentHeighLighted!=null && highLighted!=null && currentHeighLighted.getX() == highLighted.getX()){
			chartView.highlightValue(null, true);
			notifyNothingSelected();
			updateMarkerData(-1);
		}else if(highLighted!=null){
			chartView.highlightValue(highLighted, true);
		}
	}
	
	@Override
	protected void refreshChartData() {
		super.refreshChartData();
		radarData = buildChartDataset();
		// getDimension returns pixels and the library's setTextSize expects dp, so dividing by
		// density converts, for example 24 px at density 2 to 12.
		radarData.setValueTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/ getResources().getDisplayMetrics().density);
		chartView.setData(radarData);
		// A new listener is bound on every refresh; it reads the current data from the chart, so
		// it sees any rebuilt data sets.
		chartView.setOnChartValueSelectedListener(new RadarChartValueSelectListener((RadarChart) chartView));
		XAxis xAxis = chartView.getXAxis();
		
		xAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
		xAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		xAxis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/ getResources().getDisplayMetrics().density);
		RadarXAxisValueFormatterNew rxavfn = new RadarXAxisValueFormatterNew(chartDataProvider);
		rxavfn.setChartHandeler(this);
		xAxis.setValueFormatter(rxavfn);
		// Reapplies the last visibility chosen by showXLabels, which setChartAttributes drives
		// from the view size.
		xAxis.setDrawLabels(showLabels);
		
		YAxis yAxis = ((RadarChart)chartView).getYAxis();
		// Asks for nine labels without forcing, so the library may place fewer.
		yAxis.setLabelCount(9,false);
		yAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
		yAxis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/ getResources().getDisplayMetrics().density);
		yAxis.setValueFormatter(new IALLargeValueFormatter());
		yAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		yAxis.setDrawLabels(false);
		
		// Runs after setData so the provider's selected index is highlighted on the new data sets.
		performHighlightIfRequired(this.chartDataProvider);
		chartView.requestLayout();
		chartView.invalidate();
	}
	
	@Override
	public void resetChartSetting() {
		// Clears the highlight and sets the provider's selection to -1, which
		// performHighlightIfRequired treats as no selection.
		chartView.highlightValues(null);
		chartDataProvider.setSelectedDimensionIndex(-1);
	}
	
	@Override
	protected void showXLabels(boolean show) {
		showLabels = show;
		chartView.getXAxis().setDrawLabels(show);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && chartView!=null) {
			performMoveAction(event);
		} else {
			return super.onTouchEvent(event);
		}
		return false;
	}
	
	/**
	 * Highlights only when the touch hits a point on a spoke other than the current first
	 * highlight, so dragging within one spoke does not fire repeated selection callbacks. The
	 * callback then runs RadarChartValueSelectListener, which spreads the highlight to every data
	 * set.
	 */
	private void performMoveAction(MotionEvent event){
		Highlight highLighted = chartView.getHighlightByTouchPoint(event.getX(), event.getY());
		Highlight currentHeighLighted=null;
		if (chartView.getHighlighted() != null	&& chartView.getHighlighted().length > 0) {
			currentHeighLighted = chartView.getHighlighted()[0];
		} else {
			currentHeighLighted = null;
		}
		if (chartView != null && highLighted != null) {
			if (currentHeighLighted == null || highLighted == null
					|| (currentHeighLighted.getX() != highLighted.getX())) {
				chartView.highlightValue(highLighted, true);
			}
		}
	}
	
    /**
     * Turns any single-point selection into a highlight of the same spoke in every data set.
     * Touching spoke 4 with three data sets gives highlights (4,0), (4,1) and (4,2), then a marker
     * update and a record-selected notice for index 4.
     */
    class RadarChartValueSelectListener implements OnChartValueSelectedListener{

    	private RadarChart mChart;
    	 
		public RadarChartValueSelectListener(RadarChart chart) {
			mChart = chart;
		}

		@Override
		public void onValueSelected(Entry e, Highlight h) {
			int dataSetCount = mChart.getData().getDataSetCount();
			// A radar entry's x is its spoke index, so this is the selected dimension index.
			int index = (int) h.getX();
			if(dataSetCount <= 0){
				return;
			}
			Highlight[] highlightValues = new Highlight[dataSetCount];
			for (int dataSetIndex = 0; dataSetIndex < dataSetCount; dataSetIndex++) {
				highlightValues[dataSetIndex] = new Highlight(index, dataSetIndex,0);
			}
			chartView.highlightValues(highlightValues);
			updateMarkerData(index);
			notifyRecordSelected(index,getLastChartGesture());
		}

		@Override
		public void onNothingSelected() {
			updateMarkerData(-1);
			notifyNothingSelected();
		}
    	
    }
	
    @Override
    protected void setChartAttributes(Rect chartViewRect) {
    	float chartWidth;
    	float chartHeight;
    	chartWidth = chartViewRect.width();
    	chartHeight = chartViewRect.height();
    	float minDisplayWidth = getResources().getDimension(R.dimen.radial_chart_threshold_width);
		float minDisplayHeight = getResources().getDimension(R.dimen.radial_chart_threshold_height);

		if (chartWidth < minDisplayWidth || chartHeight < minDisplayHeight) {
			showXLabels(false);
		} else {
			showXLabels(true);
		}
		if(radarData != null){
			radarData.notifyDataChanged();
		}
		
		chartView.notifyDataSetChanged();
		chartView.requestLayout();
		chartView.invalidate();
	}
	
	@Override
	public View getChartHeader() {
		if(chartMarkerHelper==null){
			chartMarkerHelper = new IALChartMarkerHelper(context);
			chartMarker = chartMarkerHelper.getChartMarker();
		}
		return chartMarkerHelper.getChartMarker();
	}
	
	/**
	 * Cancels any pending hide before posting a new one, so repeated calls push the hide back to
	 * 750 ms after the last call.
	 */
	public void hideControllersPostDelay(){
		hideChartMarkerHandler.removeCallbacks(hideControllerThread);
		hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
	}
	
	private Runnable hideControllerThread = new Runnable() {

		@Override
		public void run() {
			if(chartMarkerHelper.isVisible()){
				chartMarkerHelper.setVisible(false);
			}
		}
	};
	private float x;
	private float y;
	
	@Override
	protected void performHighlightIfRequired(ChartDataProviderInterFace chartDataProvider) {
		int rxdimi = chartDataProvider.getSelectedDimensionIndex();
		int listSize = chartDataProvider.getDefaultDimensionValues().size();
		if(rxdimi  > listSize){
			rxdimi = -1;
		}
		if(rxdimi > -1){
			List<IRadarDataSet> dataSets = (List<IRadarDataSet>) chartView.getData().getDataSets();
			if(dataSets == null){
				return;
			}
			Highlight[] highlightValues = new Highlight[dataSets.size()];
			for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
				
				IRadarDataSet iRadarDataSet = dataSets.get(dataSetIndex);
				// If any data set has too few entries, for example index 5 against a set with 5
				// entries, all highlights are cleared and the marker reset, so no data set is
				// highlighted on its own.
				if( iRadarDataSet.getEntryCount() <= rxdimi){
					chartView.highlightValues(null);
					updateMarkerData(-1);
					return;
				}
				RadarEntry e = iRadarDataSet.getEntryForIndex(rxdimi);
				highlightValues[dataSetIndex] = new Highlight(rxdimi, dataSetIndex,0);
			}
			chartView.highlightValues(highlightValues);
			updateMarkerData(rxdimi);
		}else{
			updateMarkerData(-1);
			chartView.highlightValues(null);
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void updateMarkerData(int index) {
			ArrayList<IALChartMarkerData> markerData = new ArrayList<IALChartMarkerData>();
			RadarData data = (RadarData) chartView.getData();
			
			// Each row is shown as name, colon, value.
			String formatString = "%s : %s";
			
			// An unset point, so the marker content is given zero offsets.
			PointF centerOffsets = new PointF();
			
			String label = chartDataProvider.getDefaultDimensionName();
			int yAxisCount = chartView.getData().getDataSetCount();
			int seriesCount = yAxisCount;
			String dimensionValue = "";
			String value = "";
			List<IDataSet> chartDataSets = (List<IDataSet>) chartView.getData().getDataSets();
			for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
				IDataSet dataSet = chartDataSets.get(seriesIndex);
				String valueFormat = chartDataProvider.getMeasureValueFormat(seriesIndex);
				String yAxisName = "";
				int seriesColor = Color.TRANSPARENT;
				// The value is read only when the index falls within this data set's entries.
				if(index>=0 && dataSet.getEntryCount()>index){
					RadarEntry entry = (RadarEntry) dataSet.getEntryForIndex(index);
					value = getValueForLegend(entry.getY(),valueFormat);
					dimensionValue = chartDataProvider.getDefaultDimensionValues().get(index);
					yAxisName = dataSet.getLabel();
					seriesColor = dataSet.getColor(index);
				}else{
					seriesColor = dataSet.getColor(seriesIndex);
					yAxisName = dataSet.getLabel();
				}
				
				IALChartMarkerData markerDatum = new IALChartMarkerData(yAxisName, value);
				markerDatum.setFormatter(formatString);
				markerDatum.setMeasureColor(seriesColor);
				
				markerData.add(markerDatum);
			}
			
			// Lets the inherited code add rows for measures that have no data set on the chart.
			addNonVisibleMarker(index,markerData);
			
			IALMarkerDimensionData dimensionData = new IALMarkerDimensionData(label, dimensionValue);
			ArrayList<IALMarkerDimensionData> dimensionList = new ArrayList<IALMarkerDimensionData>();
			dimensionList.add(dimensionData);
			chartMarkerHelper.refreshContent(dimensionList, markerData, centerOffsets);
			chartMarkerHelper.setVisible(true);
			
			super.updateMarkerData(index);
	}

	/**
	 * Radar charts have no separate Y or X axis lines to toggle, so these inherited visibility
	 * requests are ignored.
	 */
	@Override
	protected void showPrimaryYAxis(boolean show) {
		
	}

	@Override
	protected void showPrimaryYLabels(boolean show) {
		
	}


	@Override
	protected void showSecondaryYAxis(boolean show) {
		
	}
	
	
	@Override
	protected void showSecondaryYLabels(boolean show) {
		
	}


	@Override
	protected void showXAxis(boolean show) {
		
	}

}
