/*
 * Configures bar and line style XY charts for an analysis bean: it styles the X axis, the left
 * primary and right secondary Y axes and the legend, and enables the right axis only when the bean
 * asks for one. setGeneralSettings applies these defaults before the superclass settings, and
 * refreshChartData re-checks the secondary axis after each data rebuild. setChartAttributes shows
 * or hides axes and labels and sets label counts from the view size. performHighlightIfRequired
 * turns the bean's selected dimension index into a highlight on every data set plus a marker
 * update.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.util.EvtatoUtils;

import java.util.List;

public abstract class BaseXYChartHandlerMpChart extends BaseChartHandlerMpChart  {
	
	public BaseXYChartHandlerMpChart(Context context, AnalyzeBean analyzeBean, MaximizeMode maximizeMode) {
		super(context,analyzeBean,maximizeMode);
	}

	@Override
	protected void setGeneralSettings() {
		// The view must be a BarLineChartBase, or this cast fails.
		BarLineChartBase chartView = (BarLineChartBase) this.chartView;
		
		XAxis xAxis;{
			{
				chartView.setDrawMarkers(true); // draw markers for highlight
				chartView.setPinchZoom(false);
				
				chartView.setMaxVisibleValueCount(ChartTheameHelper.MAX_VISIBLE_COUNT_FOR_LABLE_ABOVE_DATA_POINT);
				chartView.setDrawGridBackground(false);
				chartView.setDragDecelerationEnabled(true);
				chartView.getDescription().setEnabled(false);
				// Starts with an empty highlight array, so nothing is highlighted until a
				// selection is restored.
				chartView.highlightValues(getHeighlightValues());
				xAxis = chartView.getXAxis();
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
				xAxis.setDrawGridLines(false);
				// Adds one x unit of space before the first entry.
				xAxis.setSpaceMin(1f);
				xAxis.setLabelRotationAngle(-60f);
				xAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
				xAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
				// getDimension gives pixels; dividing by density yields the dp value that the
				// library's setTextSize expects.
				xAxis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/ getResources().getDisplayMetrics().density);
			}
		}
		{
			YAxis yAxis = getPrimaryYAxis();
		    yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		    yAxis.setSpaceTop(15f);
		    yAxis.setSpaceBottom(10);
		    // Pins the bottom of the primary axis at zero, whatever the data's minimum.
		    yAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
		    yAxis.setDrawGridLines(false);
		    yAxis.setValueFormatter(new IALLargeValueFormatter());
		    yAxis.setSpaceBottom(50f);
		    yAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
		    yAxis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/ getResources().getDisplayMetrics().density);
		    yAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		}
		{
			Legend legend = chartView.getLegend();
			legend.setForm(Legend.LegendForm.SQUARE);
			legend.setEnabled(false);
		}
			// Extra 10 dp below the chart, under the rotated X labels.
			chartView.setExtraBottomOffset(10f);
			
		// Runs after the settings above, so any setting the superclass also makes takes effect
		// over them.
		super.setGeneralSettings();
	}
	
	/**
	 * The primary axis is the left axis and the secondary axis is the right axis.
	 */
	protected YAxis getPrimaryYAxis(){
		return ((BarLineChartBase)chartView).getAxisLeft();
	}

	protected YAxis getSecondaryYAxis(){
		return ((BarLineChartBase)chartView).getAxisRight();
	}
	
	/**
	 * Does nothing before the view exists or for views that are not bar or line charts. Otherwise
	 * it styles and enables the right axis when the bean asks for it, and disables it when not.
	 */
	protected void addSecondaryAxisIfRequired() {
		if(this.chartView==null){	
			return;
		}
		if(this.chartView instanceof BarLineChartBase){
			BarLineChartBase barLineChartBase = (BarLineChartBase) this.chartView;
			YAxis secondaryYAxis = getSecondaryYAxis();
			if(isSecondaryAxisRequired()){
				addRightAxis(secondaryYAxis);
			}else{
				secondaryYAxis.setEnabled(false);
			}
		}
	}
	
	/**
	 * With no bean, no secondary axis is used.
	 */
	protected boolean isSecondaryAxisRequired(){
		if(analyzeBean!=null){
			return analyzeBean.hasSecondaryYAxis();
		}else{
			return false;
		}
	}


	private void addRightAxis(YAxis rightAxis) {
		rightAxis.setEnabled(true);
	    rightAxis.setSpaceBottom(12.25f);
		rightAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
	    // The right axis is fixed from 0 to the bean's range, so its scale does not follow the
	    // data.
	    rightAxis.setAxisMaximum(analyzeBean.getSecondaryYAxisRange());
	    rightAxis.setValueFormatter(new IALLargeValueFormatter());
	    rightAxis.setDrawGridLines(false);
	    rightAxis.setSpaceTop(15f);
	    rightAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
	    rightAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
	    rightAxis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/ getResources().getDisplayMetrics().density);
	}
	
	@Override
	protected void refreshChartData() {
		super.refreshChartData();
		// Runs after the superclass rebuilds the data so the right axis matches the current bean.
		addSecondaryAxisIfRequired();
	}
    
    private Highlight[] getHeighlightValues() {		
		new Highlight(0f, 1, 1);
		return new Highlight[0];
	}
	
	/**
	 * Maps a measure's Y axis type ordinal to an axis: SECONDARY goes to the right axis and every
	 * other value goes to the left.
	 */
	protected YAxis.AxisDependency getAxisDependency(int yAxisType) {
		YAxis.AxisDependency axisDependency;
		if(yAxisType== MeasureProperty.YAxisType.SECONDARY.ordinal()){
			axisDependency = YAxis.AxisDependency.RIGHT;
		}else{
			axisDependency = YAxis.AxisDependency.LEFT;
		}
		return axisDependency;
	}

	@Override
	protected void showXAxis(boolean show) {
		XAxis xAxis = chartView.getXAxis();
		xAxis.setEnabled(show);
	}
	
	@Override
	protected void showXLabels(boolean show) {
		XAxis xAxis = chartView.getXAxis();
		xAxis.setDrawLabels(show);
	}
	
	@Override
	protected void showPrimaryYAxis(boolean show) {
		YAxis primaryYAxis = getPrimaryYAxis();
		primaryYAxis.setEnabled(show);	
	}

	@Override
	protected void showPrimaryYLabels(boolean show) {
		YAxis primaryYAxis = getPrimaryYAxis();
		primaryYAxis.setDrawLabels(show);
	}
	
	@Override
	protected void showSecondaryYLabels(boolean show) {
		YAxis secondaryYAxis = getSecondaryYAxis();
		secondaryYAxis.setEnabled(show);
	}
	
	@Override
	protected void showSecondaryYAxis(boolean show) {
		YAxis secondaryYAxis = getSecondaryYAxis();
		secondaryYAxis.setEnabled(show);
	}

	@Override
	protected void setChartAttributes(Rect chartViewRect) {
    	float chartWidth;
		float chartHeight;
    	// Horizontal bars draw the X axis vertically, so width and height are swapped before the
    	// size tests.
    	if(analyzeBean.chartType==AnalyzeBean.ChartType.HORIZONTAL_BAR){
    		chartWidth = chartViewRect.height();
    		chartHeight = chartViewRect.width();
    	}else{
    		chartWidth = chartViewRect.width();
    		chartHeight = chartViewRect.height();
    	}
    	Resources resources = getResources();
		// One label per 30 dp: a 600 px wide view at density 2 gives 600 / 60 = 10 X labels.
		float incrementBy = 30f * resources.getDisplayMetrics().density;
    	int xAxisLabelCount = (int) ( chartWidth / incrementBy);
    	int rightAxisLabelCount = (int) ( chartHeight / incrementBy);
    	
    	boolean hasRightAxis = isSecondaryAxisRequired();
    	
    	float yAxisThreashold = resources.getDimension(R.dimen.xy_chart_threshold_y_axis);	
		float yAxisLabelsThreashold = resources.getDimension(R.dimen.xy_chart_threshold_y_labels);
		float xAxisLabelsThreashold = resources.getDimension(R.dimen.xy_chart_threshold_x_labels);
		float xAxisThreashold = resources.getDimension(R.dimen.xy_chart_threshold_x_axis);
		
		//Y axis hide and show
		if (chartWidth < yAxisThreashold) {
			showPrimaryYAxis(false);
			showSecondaryYAxis(false);
		} else {
			showPrimaryYAxis(true);
			if(hasRightAxis){
				showSecondaryYAxis(true);
			}
		}
		// Runs after the check above, so a width above the label threshold shows the axes again
		// even if it was below the axis threshold.
		if (chartWidth > yAxisLabelsThreashold) {
			showPrimaryYLabels(true);
			showPrimaryYAxis(true);
			if(hasRightAxis){
				showSecondaryYAxis(true);
				showSecondaryYLabels(true);
			}
		} else {
			showPrimaryYLabels(false);
			showSecondaryYLabels(false);
		}
		
		//X axis hide and show
		if (chartHeight > xAxisLabelsThreashold) {
			showXAxis(true);
			showXLabels(true);
		} else {
			showXLabels(false);
		}
		// Runs last, so this height test alone decides whether the X axis is shown.
		if (chartHeight < xAxisThreashold) {
			showXAxis(false);
		} else {
			showXAxis(true);
		}
		
		XAxis xAxis = chartView.getXAxis();
		xAxis.setLabelCount(xAxisLabelCount);
		
		if(chartView instanceof BarLineChartBase){
			BarLineChartBase barLineChartBase = (BarLineChartBase) chartView;
			// The right axis label count is set from the height even when that axis is disabled.
			barLineChartBase.getAxisRight().setLabelCount(rightAxisLabelCount);
		}
					
		chartView.invalidate();
		if(chartView instanceof BarLineChartBase){
			BarLineChartBase barLineChartBase = (BarLineChartBase) chartView;
			// Resets any zoom or pan so the chart fits the newly sized view.
			barLineChartBase.fitScreen();
		}
	}
	
	@Override
	protected void performHighlightIfRequired(AnalyzeBean analyzeBean) {
		int rxdimi = analyzeBean.getSelectedDimentionIndex();
		if(rxdimi > -1){
			List<IDataSet> dataSets = (List<IDataSet>) chartView.getData().getDataSets();
			if(dataSets == null){
				return;
			}
			Highlight[] highlightValues = new Highlight[dataSets.size()];
			for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
				
				IDataSet dataSet = dataSets.get(dataSetIndex);
				if( dataSet.getEntryCount() <= rxdimi){
					return;
				}
				Entry e = dataSet.getEntryForIndex(rxdimi);
				highlightValues[dataSetIndex] = new Highlight(e.getX(), dataSetIndex,0);
			}
			chartView.highlightValues(highlightValues);
			updateMarkerData(rxdimi);
		}else{
			updateMarkerData(-1);
			chartView.highlightValues(null);
		}
	}	
    

}
