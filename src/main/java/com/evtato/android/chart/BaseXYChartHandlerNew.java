/*
 * Styles and sizes MPAndroidChart bar and line charts (any BarLineChartBase) for its subclasses,
 * covering the custom Y axis renderers, axis colors and sizes, threshold ranges from the data
 * provider, and which axes and labels show. setGeneralSettings styles the X axis and the left
 * (primary) Y axis. Each refreshChartData then turns the right axis on and styles it only when the
 * provider reports a secondary axis. Threshold lists are fetched by axis index, 0 for left and 1
 * for right, the same mapping getAxisDependency uses. setChartAttributes picks axis visibility and
 * label counts from the chart's pixel size, and performHighlightIfRequired highlights the selected
 * dimension in every data set.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.response.ARLThreshold;
import com.evtato.android.chart.custom_mpchart.IALLimitRange;
import com.evtato.android.chart.custom_mpchart.XYChartYAxisRenderer;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseXYChartHandlerNew extends BaseChartHandlerNew {

	public BaseXYChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProviderInterFace,
			ChartLayoutInfoProviderInteface chartLayoutInfoProviderInteface) {
		super(context, chartDataProviderInterFace, chartLayoutInfoProviderInteface);
	}

	@Override
	protected void setGeneralSettings() {
		// Assumes chartView is a BarLineChartBase; any other chart type fails this cast with a
		// ClassCastException.
		BarLineChartBase barLineChartBase = (BarLineChartBase) chartView;
		// Both custom renderers are installed before the base settings run, and each is built on
		// the axis object this chart already owns.
		barLineChartBase.setRendererLeftYAxis(getPrimaryYAxisRenderer());
		barLineChartBase.setRendererRightYAxis(getSecondaryYAxisRenderer());
		super.setGeneralSettings();

		barLineChartBase.setDrawMarkers(true);
        barLineChartBase.setPinchZoom(false);
        barLineChartBase.setDrawGridBackground(false);

		barLineChartBase.setDragDecelerationEnabled(true);

		barLineChartBase.getDescription().setEnabled(false);

		barLineChartBase.setExtraLeftOffset(10);

		// getHeighlightValues returns an empty array, so the chart starts with no highlight.
		barLineChartBase.highlightValues(getHeighlightValues());

		XAxis xAxis = barLineChartBase.getXAxis();

		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
        // Starting the axis at -0.5 leaves half a unit of room left of x = 0, so an entry at 0 is
        // not drawn against the edge.
        xAxis.setAxisMinimum(-0.5f);
		xAxis.setLabelRotationAngle(ChartTheameHelper.LABEL_ROTATION_ANGLE);
		xAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
		xAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		// The pixel dimension is divided by density to get density-independent units, which the
		// library's setTextSize converts back to pixels.
		xAxis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/getResources().getDisplayMetrics().density);

		YAxis leftAxis = getPrimaryYAxis();
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		leftAxis.setSpaceBottom(10f);
		leftAxis.setAxisMinimum(0.f);
		leftAxis.setDrawGridLines(false);
		leftAxis.setValueFormatter(new IALLargeValueFormatter());
		// This call replaces the 10 set a few lines above, so 50 is the bottom space the left axis
		// keeps.
		leftAxis.setSpaceBottom(50);

		leftAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
        leftAxis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/getResources().getDisplayMetrics().density);
		leftAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));

		if (chartDataProvider.hasThresholdLine()) {
			// Index 0 asks the provider for the thresholds of the left axis.
			addLimitLine(leftAxis, chartDataProvider.getThresholdLineOnAxis(0));
			leftAxis.setDrawLimitLinesBehindData(true);
		}
		Legend legend = barLineChartBase.getLegend();
		legend.setForm(Legend.LegendForm.SQUARE);

		legend.setEnabled(false);

		barLineChartBase.setMinOffset(5.0f);

		barLineChartBase.setExtraBottomOffset( 5.0f);
	}

	/**
	 * Turns each threshold into a shaded range between value1 and value2 on the given axis; a null
	 * list adds nothing.
	 */
	private void addLimitLine(YAxis leftAxis, ArrayList<ARLThreshold> thresholdLine) {
		if (thresholdLine == null) {
			return;
		}
		for (ARLThreshold arlThreshold : thresholdLine) {
			// An empty bound counts as 0, so a threshold with only value2 = "100" becomes the
			// range 0 to 100. A non-numeric string makes parseFloat throw NumberFormatException
			// out of this method.
			float v1 = TextUtils.isEmpty(arlThreshold.value1)? 0 : Float.parseFloat(arlThreshold.value1);
			float v2 = TextUtils.isEmpty(arlThreshold.value2)? 0 : Float.parseFloat(arlThreshold.value2);

			IALLimitRange l1 = new IALLimitRange(v1, v2, arlThreshold.label);
            String color = arlThreshold.color;
            // Threshold lines without a color default to red
            if(TextUtils.isEmpty(color)){
                color = "#FFFF0000";
            }
			l1.setLineColor(EvtatoUtils.parseColor(color));
			leftAxis.addLimitLine(l1);
		}
	}

	/**
	 * Builds a fresh renderer on each call, tied to the left axis and the LEFT transformer so
	 * labels map through the same scale as left-dependent data.
	 */
	protected YAxisRenderer getPrimaryYAxisRenderer() {
		return new XYChartYAxisRenderer(chartView.getViewPortHandler(),
                getPrimaryYAxis(), ((BarLineChartBase) chartView)
                .getTransformer(YAxis.AxisDependency.LEFT));
	}

	/**
	 * Same as the primary renderer, but for the right axis and the RIGHT transformer.
	 */
	protected YAxisRenderer getSecondaryYAxisRenderer() {
		return new XYChartYAxisRenderer(chartView.getViewPortHandler(),
				getSecondaryYAxis(), ((BarLineChartBase) chartView).getTransformer(YAxis.AxisDependency.RIGHT));
	}

	protected YAxis getPrimaryYAxis() {
		BarLineChartBase barLineChartBase = (BarLineChartBase) chartView;
		return barLineChartBase.getAxisLeft();

	}

	protected YAxis getSecondaryYAxis() {
		BarLineChartBase barLineChartBase = (BarLineChartBase) chartView;
		return barLineChartBase.getAxisRight();
	}

	/**
	 * Runs after every data refresh, so the right axis follows the current provider and is turned
	 * off again when a new provider has no secondary axis.
	 */
	protected void addSecondaryAxisIfRequired() {

		if (chartView != null & chartView instanceof BarLineChartBase) {
			BarLineChartBase barLineChartBase = (BarLineChartBase) chartView;
			YAxis axis = getSecondaryYAxis();
			if (isSecondaryAxisRequired()) {
				addRightAxis(axis);
			} else {
				axis.setEnabled(false);
			}
		}
	}

	/**
	 * A null provider counts as no secondary axis.
	 */
	protected boolean isSecondaryAxisRequired(){
        return chartDataProvider != null && chartDataProvider.hasSecondaryYAxis();
    }
	private void addRightAxis(YAxis axis) {

		axis.setEnabled(true);
		axis.setSpaceBottom(12.25f);
		axis.setAxisMinimum(0.f);
		axis.setValueFormatter(new IALLargeValueFormatter());
		axis.setDrawGridLines(false);
		axis.setSpaceTop(15f);
		axis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
		axis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		axis.setTextSize(getResources().getDimension(R.dimen.chart_label_text_size)/getResources().getDisplayMetrics().density);
		// Existing limit lines are cleared first, so refreshing repeatedly does not stack copies
		// of the same threshold ranges.
		axis.removeAllLimitLines();
		if (chartDataProvider.hasThresholdLine()) {
			// Add a limit line
			addLimitLine(axis, chartDataProvider.getThresholdLineOnAxis(1));

			axis.setDrawLimitLinesBehindData(true);

		}
	}

	@Override
	protected void refreshChartData() {
		super.refreshChartData();
		addSecondaryAxisIfRequired();

	}

	/**
	 * Always yields an empty array; the Highlight built above is discarded.
	 */
	private Highlight[] getHeighlightValues() {

		new Highlight(0, 1, 1);

		return new Highlight[0];
	}

	/**
	 * Only index 1 maps to the right axis; 0, negative values and anything above 1 map to the left
	 * axis.
	 */
	protected YAxis.AxisDependency getAxisDependency(int index) {
		if (index == 1) {
			return YAxis.AxisDependency.RIGHT;
		} else {
			return YAxis.AxisDependency.LEFT;
		}

	}

	@Override
	protected void showXAxis(boolean showXAxis) {
        chartView.getXAxis().setEnabled(showXAxis);
	}

	@Override
	protected void showXLabels(boolean showXLabels) {
		chartView.getXAxis().setDrawLabels(showXLabels);
	}

	@Override
	protected void showPrimaryYAxis(boolean showYAxis) {
		getPrimaryYAxis().setEnabled(showYAxis);
    }

	@Override
	protected void showPrimaryYLabels(boolean showYLabels) {
		getPrimaryYAxis().setDrawLabels(showYLabels);
	}

	@Override
	protected void showSecondaryYLabels(boolean showYLabels) {
		getSecondaryYAxis().setDrawLabels(showYLabels);
	}

	@Override
	protected void showSecondaryYAxis(boolean showYAxis) {
		getSecondaryYAxis().setEnabled(showYAxis);
	}

	@Override
	protected void setChartAttributes(Rect chartSize) {

        // Y axis visibility depends on xLength and X axis visibility on yLength, so for a
        // horizontal bar chart these hold height and width the other way round.
        float xLength;
        float yLength;
        // Horizontal bar charts swap the roles of width and height
        if(chartDataProvider.getChartType() == AnalyzeBean.ChartType.HORIZONTAL_BAR){
            xLength = chartSize.height();

            yLength = chartSize.width();

        }
        else {
            xLength = chartSize.width();

            yLength = chartSize.height();
        }

		Resources resources = getResources();

		// Allows one X label per 30 dp and one Y label per 25 dp. At density 2 with a 600 by 400
		// px rect: 600 / 60 = 10 X labels and 400 / 50 = 8 Y labels.
		int maxLabelCountX = (int) (xLength / (30*resources.getDisplayMetrics().density));
		int maxLabelCountY = (int) (yLength / (25*resources.getDisplayMetrics().density));
		boolean isSecondayAxisRequired = isSecondaryAxisRequired();

		float graphThresholdForYAxis = resources.getDimension(R.dimen.xy_chart_threshold_y_axis);
		float graphThresholdForYLabels = resources.getDimension(R.dimen.xy_chart_threshold_y_labels);
		float graphThresholdForXLabels = resources.getDimension(R.dimen.xy_chart_threshold_x_labels);
		float graphThresholdForXAxis = resources.getDimension(R.dimen.xy_chart_threshold_x_axis);

		// The checks below run in order and later calls override earlier ones. For example, a
		// width above the Y labels threshold turns the primary axis back on even if this first
		// check turned it off.
		if (xLength < graphThresholdForYAxis) {
			showPrimaryYAxis(false);
			showSecondaryYAxis(false);
		} else {
			showPrimaryYAxis(true);
			if (isSecondayAxisRequired) {
				showSecondaryYAxis(true);
			}
		}

		if (xLength > graphThresholdForYLabels) {
			showPrimaryYLabels(true);
			showPrimaryYAxis(true);
			if (isSecondayAxisRequired) {
				showSecondaryYAxis(true);
				showSecondaryYLabels(true);
			}
		} else {
			showPrimaryYLabels(false);
			showSecondaryYLabels(false);

		}
		if (yLength > graphThresholdForXLabels) {
			showXAxis(true);
			showXLabels(true);
		} else {
			// The X axis line itself is left as it is here, because the check that follows decides
			// it.
			showXLabels(false);

		}
		// This check has the final say on whether the X axis shows, whatever the label check above
		// set.
		if(yLength < graphThresholdForXAxis) {
			showXAxis(false);
		} else {
			showXAxis(true);
		}

        chartView.getXAxis().setLabelCount(maxLabelCountX);

        if(chartView instanceof BarLineChartBase && !(chartView instanceof  HorizontalBarChart)) {
            // With room for at most one Y label, every Y axis and label is hidden and the minimum
            // offset shrinks to 1, giving the plot that space. Horizontal bar charts skip this
            // whole step.
            if(maxLabelCountY > 1) {
                ((BarLineChartBase) chartView).getAxisRight().setLabelCount(maxLabelCountY);
                ((BarLineChartBase) chartView).getAxisLeft().setLabelCount(maxLabelCountY);

                ((BarLineChartBase) chartView).setMinOffset(5.0f);
            }
            else{
                showPrimaryYLabels(false);
                showSecondaryYLabels(false);
                showPrimaryYAxis(false);
                showSecondaryYAxis(false);

                ((BarLineChartBase) chartView).setMinOffset(1.0f);
            }
        }



		chartView.invalidate();
        // fitScreen resets any zoom or pan, so the new label settings apply to the full data
        // range.
        if(chartView instanceof  BarLineChartBase){
            ((BarLineChartBase) chartView).fitScreen();
        }
	}

	/**
	 * Maps a data set index to its measure index, skipping hidden measures as getChartDataset does.
	 */
	protected int getMeasureIndexForDataSetIndex(int dataSetIndex) {
		// Example: with an identity series mapping and visibility [shown, hidden, shown],
		// dataSetIndex 1 skips series 1 and returns measure 2.
		int visibleCount = 0;
		for (int i = 0; i < chartDataProvider.getMeasureCount(); i++) {
			int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(i);
			if (chartDataProvider.isMeasureVisible(measureIndex)) {
				if (visibleCount == dataSetIndex) {
					return measureIndex;
				}
				visibleCount++;
			}
		}
		// When there are fewer visible measures than dataSetIndex + 1, falls back to treating
		// dataSetIndex as a series index.
		return chartDataProvider.getMeasureIndexForSeriesIndex(dataSetIndex);
	}

    @Override
	protected void performHighlightIfRequired(ChartDataProviderInterFace newDataProvider) {
        int selectedIndex = newDataProvider.getSelectedDimensionIndex();
        if(selectedIndex>-1){
            // Assumes chartView already holds data; dataSets is indexed in the same order used for
            // each Highlight's data set index below.
            List<IDataSet> dataSets = chartView.getData().getDataSets();
            if(dataSets == null){
                return;
            }
            Highlight high[] = new Highlight[dataSets.size()];

            for(int i =0; i< dataSets.size();i++){
                IDataSet set = dataSets.get(i) ;
                // If any data set has too few entries for the selected index, all highlights and
                // the marker are cleared, even for sets that were already added to the array.
                if(set.getEntryCount()<=selectedIndex){
                    chartView.highlightValues(null);
                    updateMarkerData(-1);
                    return;
                }
                Entry en = set.getEntryForIndex(selectedIndex);
                // The highlight uses the entry's own x value, not selectedIndex, with stack index
                // 0.
                high [i] =new Highlight(en.getX(), i,0);

            }
            chartView.highlightValues(high);
            updateMarkerData(selectedIndex);
        }
        else {
            // A selected index of -1 or below means nothing is selected, so the marker is reset
            // and the highlights are cleared.
            updateMarkerData(-1);
            chartView.highlightValues(null);
        }
    }
}
