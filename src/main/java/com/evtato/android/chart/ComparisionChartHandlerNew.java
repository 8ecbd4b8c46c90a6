/*
 * Abstract base for bar-chart handlers built on MPAndroidChart: a subclass supplies the concrete
 * chart view, x-axis renderer and entry ordering, and this class fills and styles that view.
 * createChartView builds the view once, then refreshChartData turns the provider's visible
 * measures, grouped by y-axis, into one bar data set per group and sets bar width, grouping and
 * axis limits. On a tap, the inner selection listener highlights that category in every data set,
 * dims the tapped set, and calls updateMarkerData, which fills the marker with one row per series
 * or stack slot. The marker helper exists only after getChartHeader has run, and updateMarkerData
 * and the hide runnable use it without a null check.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.MeasureProperty;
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
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ComparisionChartHandlerNew extends BaseXYChartHandlerNew {
    private IALChartMarkerHelper chartMarkerHelper;
    private IALMarkerView chartMarker;
    /**
     * Set from the provider's data point count on every refresh and used as the x-axis maximum.
     */
    private int listSize = 0;
    private int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();
    /**
     * Milliseconds that hideControllersPostDelay waits before the marker is hidden.
     */
    private static final long AUTO_HIDE_DELAY = 750;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this handler.
     */
    private Handler hideChartMarkerHandler = new Handler();

    /**
     * Hides the marker only when it is showing; it is run by hideChartMarkerHandler after the
     * delay.
     */
    private Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            if (chartMarkerHelper.isVisible()) {
                chartMarkerHelper.setVisible(false);
            }
        }
    };

    public ComparisionChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface layoutInfoProvider) {
        super(context, chartDataProvider, layoutInfoProvider);
    }

    protected abstract void initializeChartView();

    @Override
    public Chart createChartView() {
        // The view is built only on the first call; later calls return the same instance without
        // refreshing it.
        if (this.chartView == null) {
            // The subclass must assign chartView here, because the following steps cast it to
            // BarChart and configure it.
            initializeChartView();
            ((BarChart) this.chartView).setXAxisRenderer(getRenderer());
            setGeneralSettings();
            refreshChartData();
        }
        return this.chartView;
    }

    @Override
    public View getChartHeader() {
        // The helper is created lazily on the first call and reused afterwards.
        if (chartMarkerHelper == null) {
            chartMarkerHelper = new IALChartMarkerHelper(context);
            chartMarker = chartMarkerHelper.getChartMarker();
        }
        return chartMarkerHelper.getChartMarker();
    }

    @Override
    public void animate(int i) {
        // Uses the same duration for both axes.
        animateXY(i, i);
    }

    //Hook for horizontal and vertical bar chart
    protected abstract XAxisRenderer getRenderer();

    /**
     * When true, the formatter, the data preparation and the marker lookups all read categories
     * and series from the opposite end.
     */
    protected abstract boolean shouldReverseDataEntries();

    protected IAxisValueFormatter getValueFormatter() {
        // Created again on each refresh, so it picks up the current reverse setting and provider.
        ChartXAxisValueFormatterNew xAxisValueFormatter = new ChartXAxisValueFormatterNew(chartDataProvider, shouldReverseDataEntries());
        xAxisValueFormatter.setChartHandeler(this);
        return xAxisValueFormatter;
    }

    @Override
    protected void refreshChartData() {
        // The base refresh runs first; the x-axis and data setup below then build on it.
        super.refreshChartData();
        XAxis xAxis = this.chartView.getXAxis();
        xAxis.setValueFormatter(getValueFormatter());
        // A granularity of 1 keeps axis labels on whole-number steps, one per category.
        xAxis.setGranularity(1f);

        BarData barData = getChartDataset();

        List<IBarDataSet> barDataSet = barData.getDataSets();
        // For the horizontal handler with no stacked data set, the chart's renderer is replaced by
        // a new stock HorizontalBarChartRenderer.
        if (this instanceof HorizontalBarChartHandlerNew && !isDataSetStacked(barDataSet)) {
            HorizontalBarChart barChart = (HorizontalBarChart) chartView;
            chartView.invalidate();
            HorizontalBarChartRenderer doubleStackhorizontalBarChartRenderer = new HorizontalBarChartRenderer(barChart,
                    chartView.getAnimator(), chartView.getViewPortHandler());
            this.chartView.setRenderer(doubleStackhorizontalBarChartRenderer);
        }

        // The dimension is in pixels, and dividing by density gives the dp value that
        // setValueTextSize expects; for example, 24 px at density 2 gives 12.
        float size = getResources().getDimension(R.dimen.chart_label_text_size) / getResources().getDisplayMetrics().density;
        for (IBarDataSet iBarDataSet : barDataSet) {
            iBarDataSet.setValueTextSize(size);
        }

        barData.setValueTextSize(size);
        listSize = chartDataProvider.getDataPointCount();
        xAxis.setAxisMaximum(listSize);

        this.chartView.setData(barData);
        // A new listener is attached on each refresh, bound to the current chart.
        this.chartView.setOnChartValueSelectedListener(new BarChartSelectionListener((BarChart) chartView));

        float barMinimum = barData.getYMin();
        float barMaximum;
        // With a negative minimum or a dynamic range, the axis starts 5% of the data span below
        // the minimum; for example, min -20 and max 80 give a span of 100 and an axis minimum of
        // -25. Otherwise bars start at zero.
        if (barMinimum < 0 || isDynamicYRange()) {
            barMaximum = barData.getYMax();
            getPrimaryYAxis().setAxisMinimum(barMinimum - (barMaximum - barMinimum) * 0.05f);
        } else {
            getPrimaryYAxis().setAxisMinimum(0);
        }

        int dataSetCount = barData.getDataSetCount();
        // With n data sets, each bar is 0.8 / n wide and the gap passed to groupBars is 1 - 0.8 =
        // 0.2 for any n, so each category's group fills exactly one x unit starting at 0; for
        // example, n = 4 gives bars of 0.2. Labels are then centred under each group.
        if (dataSetCount > 1) {
            float groupSpace = 0f;
            float barSpace = 0f;
            float barWidth = 0.8f / (float) dataSetCount;
            barData.setBarWidth(barWidth);
            ((BarChart) chartView).groupBars(0f, 1f - (barSpace + barWidth) * dataSetCount, groupSpace);
            xAxis.setAxisMinimum(0);
            xAxis.setCenterAxisLabels(true);
        } else {
            // A single data set is not grouped; starting the axis at -1 leaves room before the bar
            // at x = 0.
            xAxis.setAxisMinimum(-1);
            xAxis.setCenterAxisLabels(false);
        }

        performHighlightIfRequired(chartDataProvider);
        ((BarChart) chartView).setVisibleXRangeMinimum(1);
    }

    /**
     * Returns true as soon as any data set is stacked; an empty list gives false.
     */
    public boolean isDataSetStacked(List<IBarDataSet> barDataSet) {
        for (IBarDataSet iBarDataSet : barDataSet) {
            if (iBarDataSet.isStacked()) {
                return true;
            }
        }
        return false;
    }

    private BarData getChartDataset() {
        ArrayList<IBarDataSet> barDataSet = getBarDataSet();
        return new BarData(barDataSet);
    }

    class BarChartSelectionListener implements OnChartValueSelectedListener {

        private BarChart mBarChart;

        public BarChartSelectionListener(BarChart barChart) {
            mBarChart = barChart;
        }

        @Override
        public void onValueSelected(Entry entry, Highlight highlight) {
            int totalDataSet = mBarChart.getData().getDataSetCount();
            IBarDataSet dataSet = mBarChart.getData().getDataSetForEntry(entry);
            // This is the entry's position inside its own data set, that is, the category index,
            // and it is reused for every data set and for the marker.
            int dataSetIndex = dataSet.getEntryIndex((BarEntry) entry);
            List<Highlight> highlightList = new ArrayList<>();
            List<IDataSet<?>> dataSetList = (List<IDataSet<?>>) chartView.getData().getDataSets();
            BarLineScatterCandleBubbleDataSet barLineScatterCandleBubbleDataSet = (BarLineScatterCandleBubbleDataSet) dataSet;
            // Only the tapped data set gets alpha 238; onNothingSelected sets alpha back to 255 on
            // every set.
            barLineScatterCandleBubbleDataSet.setColors(ChartDataPrepareHelper.setColorAlpha(barLineScatterCandleBubbleDataSet.getColors(), 238));
            int index = 0;
            // Every stack slot of every data set that has this category is highlighted, so the whole
            // group shows as selected together. The dataSetIndex passed to Highlight is the
            // running data set number.
            for (int dataSetLoop = 0; dataSetLoop < totalDataSet; dataSetLoop++) {
                IDataSet<?> dataSet1 = dataSetList.get(dataSetLoop);
                BarDataSet barDataSet = (BarDataSet) dataSet1;
                int totalStackSize = barDataSet.getStackSize();
                // The index guard skips data sets with fewer entries than the category index. For
                // example, with stack sizes 3 and 1, this adds highlights (x, 0, 0), (x, 0, 1),
                // (x, 0, 2) and (x, 1, 0).
                for (int j = 0; j < totalStackSize && dataSetIndex < dataSet1.getEntryCount(); j++) {
                    Entry entry1 = dataSet1.getEntryForIndex(dataSetIndex);
                    highlightList.add(new Highlight(entry1.getX(), index, j));
                }
                index++;
            }
            Highlight[] arr = new Highlight[highlightList.size()];
            highlightList.toArray(arr);
            mBarChart.highlightValues(arr);
            // The marker is refreshed before listeners are told which category was picked and by
            // which gesture.
            updateMarkerData(dataSetIndex);
            notifyRecordSelected(dataSetIndex, getLastChartGesture());
        }

        @Override
        public void onNothingSelected() {
            // An index of -1 makes the marker list every series with an empty value and no
            // dimension text.
            updateMarkerData(-1);
            int totalDataSet = mBarChart.getData().getDataSetCount();
            List<IDataSet<?>> dataSet = (List<IDataSet<?>>) chartView.getData().getDataSets();
            for (int dataSetLoop = 0; dataSetLoop < totalDataSet; dataSetLoop++) {
                IDataSet<?> dataSet1 = dataSet.get(dataSetLoop);
                if (dataSet1 instanceof BarLineScatterCandleBubbleDataSet) {
                    BarLineScatterCandleBubbleDataSet barLineScatterCandleBubbleDataSet = (BarLineScatterCandleBubbleDataSet) dataSet1;
                    barLineScatterCandleBubbleDataSet.setColors(ChartDataPrepareHelper.setColorAlpha(barLineScatterCandleBubbleDataSet.getColors(), 255));
                }
            }
            notifyNothingSelected();
        }
    }

    protected ArrayList<IBarDataSet> getBarDataSet() {

        // LinkedHashMap keeps the y-axes in the order their first visible measure appears. For
        // example, visible measures 0, 1 and 2 on axes A, B and A give {A: [mapped 0, mapped 2],
        // B: [mapped 1]}.
        HashMap<Integer, ArrayList<Integer>> axisSeriesVsMeasureIndex = new LinkedHashMap<>();
        int measureCount = chartDataProvider.getMeasureCount();
        for (int loop = 0; loop < measureCount; loop++) {
            if (chartDataProvider.isMeasureVisible(loop)) {
                ArrayList<Integer> seriesIndexForAxis = axisSeriesVsMeasureIndex.get(chartDataProvider.getYAxisForMeasure(loop));
                if (seriesIndexForAxis == null) {
                    seriesIndexForAxis = new ArrayList<>();
                    axisSeriesVsMeasureIndex.put(chartDataProvider.getYAxisForMeasure(loop), seriesIndexForAxis);
                }
                // The list stores the provider's mapped measure index for the loop position, while
                // the map key is the axis of that position.
                seriesIndexForAxis.add(chartDataProvider.getMeasureIndexForSeriesIndex(loop));
            }
        }
        return ChartDataPrepareHelper.prepareBarDataSet(axisSeriesVsMeasureIndex, chartDataProvider,
                shouldReverseDataEntries());
    }

    @Override
    protected void updateMarkerData(int dataSetIndex) {
        // Stays empty unless a category is selected. When several data sets are present, the text
        // from the last data set processed is the one shown.
        String dimensionText = "";

        int totalSet = chartView.getData().getDataSetCount();
        String primaryDropValue = "";
        String primaryDropName;
        List<IDataSet<?>> dataSets = (List<IDataSet<?>>) chartView.getData().getDataSets();
        ArrayList<IALChartMarkerData> markerDataList = new ArrayList<>();
        int totalDataSet = totalSet;
        String dimensionName = chartDataProvider.getDefaultDimensionName();
        for (int seriesLoop = 0; seriesLoop < totalDataSet; seriesLoop++) {
            int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(seriesLoop);
            String format = chartDataProvider.getMeasureValueFormat(measureIndex);
            ArrayList<String> dimension = chartDataProvider.getDefaultDimensionValues();
            IDataSet iDataSet;
            iDataSet = dataSets.get(seriesLoop);
            // When reversed, series are read from the end, so marker rows follow the order in
            // which bars appear.
            if (shouldReverseDataEntries()) {
                iDataSet = dataSets.get(totalDataSet - 1 - seriesLoop);
            }
            if ((iDataSet instanceof BarDataSet) && ((BarDataSet) iDataSet).isStacked()) {
                if (dataSetIndex >= 0) {
                    // In reverse mode the category index counts from the end; for example, with 5
                    // categories, index 1 reads dimension value 3.
                    dimensionText = shouldReverseDataEntries() ? dimension.get(dimension.size() - 1 - dataSetIndex) : dimension.get(dataSetIndex);
                }
                BarDataSet barDataSet = (BarDataSet) iDataSet;
                int totalStackSize = barDataSet.getStackSize();
                primaryDropValue = "";
                // A stacked set adds one row per stack slot, using slot j's value from the entry's
                // y-values and slot j's label, which is taken from the end when reversed.
                for (int j = 0; j < totalStackSize; j++) {
                    if (dataSetIndex >= 0 && barDataSet.getEntryCount() > dataSetIndex) {
                        float[] allEntries = barDataSet.getEntryForIndex(dataSetIndex).getYVals();
                        primaryDropValue = getValueForLegend(allEntries[j], format);
                    }
                    primaryDropName = shouldReverseDataEntries() ? (barDataSet.getStackLabels()[totalStackSize - 1 - j] + "") : (barDataSet.getStackLabels()[j] + "");
                    IALChartMarkerData markerData = new IALChartMarkerData(primaryDropName, primaryDropValue);
                    int color = barDataSet.getColors().get(j);
                    // OR-ing with 0xff000000 forces full opacity, so marker swatches ignore the
                    // 238 alpha dimming of a selected set.
                    markerData.setMeasureColor(color | 0xff000000);
                    markerDataList.add(markerData);
                }
            } else {
                if (dataSetIndex >= 0 && iDataSet.getEntryCount() > dataSetIndex) {
                    Entry entry = iDataSet.getEntryForIndex(dataSetIndex);
                    // When the provider reports OCDP with swapped axes, the value format is looked
                    // up by the category index, counted from the end when reversed, rather than by
                    // the series' measure.
                    if (EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider)) {
                        if (shouldReverseDataEntries()) {
                            format = chartDataProvider.getMeasureValueFormat(chartDataProvider.getMeasureCount() - 1 - dataSetIndex);
                        } else {
                            format = chartDataProvider.getMeasureValueFormat(dataSetIndex);
                        }
                    }
                    primaryDropValue = getValueForLegend(entry.getY(), format);
                    primaryDropName = iDataSet.getLabel();
                    dimensionText = shouldReverseDataEntries() ? dimension.get(dimension.size() - 1 - dataSetIndex) : dimension.get(dataSetIndex);
                } else {
                    primaryDropValue = "";
                    primaryDropName = iDataSet.getLabel();
                }
                IALChartMarkerData markerData = new IALChartMarkerData(primaryDropName, primaryDropValue);
                // With a selection, the colour is that entry's colour; without one, it is the data
                // set's first colour.
                int color = dataSetIndex > -1 ? iDataSet.getColor(dataSetIndex) : iDataSet.getColor();
                markerData.setMeasureColor(color | 0xff000000);
                markerDataList.add(markerData);
            }
        }

        addNonVisibleMarker(dataSetIndex, markerDataList);
        PointF position = new PointF();
        // The marker is placed at the left edge, one tenth of the chart's height below the chart's
        // top; the height is divided as an integer.
        position.set(0, chartView.getY() + chartView.getHeight() / 10);
        IALMarkerDimensionData markerDimensionData = new IALMarkerDimensionData(dimensionName, dimensionText);
        ArrayList<IALMarkerDimensionData> dimension = new ArrayList<>();
        dimension.add(markerDimensionData);
        chartMarkerHelper.refreshContent(dimension, markerDataList, position);
        // Any update of marker content also makes the marker visible.
        chartMarkerHelper.setVisible(true);

    }

    @Override
    protected void setGeneralSettings() {
        BarChart barChart = (BarChart) chartView;
        if (chartDataProvider.getChartType() == AnalyzeBean.ChartType.HORIZONTAL_BAR) {
            // Horizontal bars draw value labels inside the bar; other bar types draw them above.
            barChart.setDrawValueAboveBar(false);
        } else {
            barChart.setDrawValueAboveBar(true);
        }
        // Value labels are drawn only while no more values are visible than the limit.
        barChart.setMaxVisibleValueCount(ChartTheameHelper.MAX_VISIBLE_COUNT_FOR_LABLE_ABOVE_DATA_POINT);
        // Fit-bars makes the library pad the x range by half a bar width so the first and last
        // bars are not clipped.
        barChart.setFitBars(true);
        // hide shadow of bars
        barChart.setDrawBarShadow(false);
        // The base settings are applied after these bar-specific ones.
        super.setGeneralSettings();
    }

    @Override
    public void resetChartSetting() {
        ((BarChart) chartView).zoomToCenter(0f, 0f);
        // Passing null clears every highlight, and the -1 clears the selected dimension on the
        // provider.
        chartView.highlightValues(null);
        chartDataProvider.setSelectedDimensionIndex(-1);
    }

    public void hideControllersPostDelay() {
        // Any pending hide is removed first, so repeated calls restart the 750 ms wait instead of
        // queueing several hides.
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }

    @Override
    public void showHeader(boolean show) {
        // Does nothing until getChartHeader has created the helper.
        if (chartMarkerHelper != null)
            chartMarkerHelper.setVisible(show);
    }

    @Override
    public void enableHeader(boolean enable) {
        if (chartMarkerHelper != null)
            chartMarkerHelper.setEnabled(enable);
    }
}
