/*
 * Builds a scatter chart with MPAndroidChart from a chart data provider, one circle-shaped data
 * set per visible measure, with point i placed at x = i. createChartView builds the chart once
 * with a custom scatter renderer, an x-axis renderer and a circle marker, then calls
 * refreshChartData. refreshChartData builds per-point colors, value formats and the data sets,
 * then sets the axis ranges and the selection listener. A tap highlights the same index in each
 * data set. It then fills the header marker through updateMarkerData and passes the last gesture
 * on to notifyRecordSelected. The header comes from getChartHeader, which must run before any
 * selection or auto-hide.
 */
package com.evtato.android.chart;

import android.content.Context;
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
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.chart.custom_mpchart.IALScatterChartRenderer;
import com.evtato.android.chart.custom_mpchart.XYChartXAxisRenderer;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.dataProvider.ChartMeasureColorPrepareHelper;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

import java.util.ArrayList;
import java.util.List;

/**
 * handles the Evtato scatter chart series using MPAndroid Library.
 */
public class ScatterChartHandlerNew extends BaseXYChartHandlerNew {

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread that has a Looper.
     */
    private final Handler hideChartMarkerHandler = new Handler();
    private IALChartMarkerHelper chartMarkerHelper;
    private IALMarkerView chartMarker;
    private static final long AUTO_HIDE_DELAY = 750;
    /**
     * Overwritten for each visible measure in getChartDataset, so it ends up holding the entry
     * count of the last visible measure.
     */
    private int listSize = 0;
    private final int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();

    public ScatterChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProviderInterFace, ChartLayoutInfoProviderInteface chartLayoutInfoProviderInterFace) {
        super(context, chartDataProviderInterFace, chartLayoutInfoProviderInterFace);
    }

    @Override
    public View createChartView() {
        // The chart is built only on the first call; later calls return the same view unchanged.
        if (chartView == null) {
            chartView = new ScatterChart(context);
            // The custom renderer replaces the library's default scatter renderer before any data
            // is drawn.
            IALScatterChartRenderer renderer = new IALScatterChartRenderer((ScatterDataProvider) chartView, chartView.getAnimator(), chartView.getViewPortHandler());
            chartView.setRenderer(renderer);
            XYChartXAxisRenderer xAxisRenderer = new XYChartXAxisRenderer(
                    chartView.getViewPortHandler(), chartView.getXAxis(),
                    ((ScatterChart) chartView).getTransformer(YAxis.AxisDependency.LEFT));
            ((ScatterChart) chartView).setXAxisRenderer(xAxisRenderer);
            setGeneralSettings();
            CircleMarkerViewMpChart marker = new CircleMarkerViewMpChart(
                    context, R.layout.custom_marker_view_chart);
            // getDimension returns pixels as a float, which is truncated here to an int circle
            // size.
            marker.setCircleSize((int) getResources().getDimension(R.dimen.scatter_line_bubble_highlight_size));
            marker.setChartView(chartView);
            chartView.setMarker(marker);

            refreshChartData();
        }
        return chartView;
    }

    /**
     * Both axes start at -1, leaving one unit of room before the point at x = 0. refreshChartData
     * later overwrites the primary Y minimum once the data range is known.
     */
    protected void setGeneralSettings() {
        super.setGeneralSettings();
        chartView.getXAxis().setAxisMinimum(-1f);
        getPrimaryYAxis().setAxisMinimum(-1f);
    }

    @Override
    public void animate(int animationTime) {
        animateY(animationTime);
    }

    /**
     * fill the chart with the series data of the data provider
     */
    protected void refreshChartData() {

        super.refreshChartData();
        XAxis xAxis = chartView.getXAxis();

        ChartXAxisValueFormatterNew formatter = new ChartXAxisValueFormatterNew(chartDataProvider);
        formatter.setChartHandeler(this);

        xAxis.setValueFormatter(formatter);
        xAxis.setGranularity(1f);
        // With five values per measure, the entries sit at x 0 to 4 and xmax becomes 5, so the
        // axis ends one unit past the last point.
        ScatterData chartData = getChartDataset();
        // xmax is the count set by getChartDataset for the data just built.
        xAxis.setAxisMaximum(xmax);
        // Converts the resource size from pixels to dp, the unit the library expects; 24 px at
        // density 2 gives 12.
        chartData.setValueTextSize((getResources().getDimension(R.dimen.chart_label_text_size)) / getResources().getDisplayMetrics().density);

        chartView.setData(chartData);
        // Read after setData, so these limits cover all data sets on both axes.
        float axisMin = chartData.getYMin();
        float max = chartData.getYMax();
        // Lowers the primary minimum by 20% of the data range; with a minimum of 10 and a maximum
        // of 60, the range is 50 and the axis starts at 0.
        getPrimaryYAxis().setAxisMinimum(axisMin - ((max - axisMin) * 0.2f));

        // Runs after setData, so any restored selection applies to the new data sets.
        performHighlightIfRequired(chartDataProvider);
        chartView.setOnChartValueSelectedListener(new ScatterChartSelectionListener(
                (BarLineChartBase<?>) chartView));

        ((ScatterChart) chartView).setVisibleXRangeMinimum(1);
    }

    protected int getFillColor(LineDataSet lineDataSet) {
        return lineDataSet.getColor();
    }


    /**
     * The loop runs over series positions. Values, names and formats are read by the mapped
     * measure index. Base color, negative-value color and Y axis are read by the series position.
     * Hidden measures get no data set, so data set positions can differ from series positions.
     */
    private ScatterData getChartDataset() {

        List<IScatterDataSet> sets = new ArrayList<>();

        int measureCount = chartDataProvider.getMeasureCount();
        boolean showValues = chartDataProvider.shouldShowPointLables();


        for (int index = 0; index < measureCount; index++) {

            int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(index);
            if (chartDataProvider.isMeasureVisible(measureIndex)) {
                ArrayList<ChartDataPoint> values = chartDataProvider.getMeasureValues(measureIndex);
                listSize = values.size();
                xmax = listSize;

                ArrayList<Entry> entries = new ArrayList<Entry>();
                ArrayList<ChartDataPoint> values2 = null;
                // The color-axis values and limits are fetched again for each visible measure and
                // passed to the color helper, so a point's color can depend on that second
                // measure's value.
                boolean hasMeasureOnColorAxis = chartDataProvider.hasMeasureOnColorAxis();
                COMeasure measure2 = null;
                int maxMeasureColor = 0;
                int minMeasureColor = 0;
                if (hasMeasureOnColorAxis) {
                    int measureIndex2 = chartDataProvider.getColorMeasureIndex();
                    values2 = chartDataProvider.getMeasureValues(measureIndex2);
                    measure2 = chartDataProvider.getMeasureOnColorAxis();
                    maxMeasureColor = chartDataProvider.getMaxMeasureColor();
                    minMeasureColor = chartDataProvider.getMinMeasureColor();
                }

                for (int i = 0; i < listSize; i++) {
                    // x is the position in the list, so every measure places its i-th value at the
                    // same x.
                    Entry entry = new Entry(i, (float) values.get(i).value);

                    entries.add(entry);
                }

                ScatterDataSet d = new ScatterDataSet(entries, chartDataProvider.getMeasureName(measureIndex));

                ChartMeasureColorPrepareHelper colorPrepareHelper = new ChartMeasureColorPrepareHelper(
                        chartDataProvider);
                colorPrepareHelper.setMeasureColor(chartDataProvider.getMeasureColor(index));
                colorPrepareHelper.setHasMeasureOnColorAxis(hasMeasureOnColorAxis);
                if (hasMeasureOnColorAxis) {
                    colorPrepareHelper.setMeasureOnColorAxis(measure2);
                    colorPrepareHelper.setMaxMeasureColor(maxMeasureColor);
                    colorPrepareHelper.setMinMeasureColor(minMeasureColor);
                    colorPrepareHelper.setMeasureValuesOnColorAxis(values2);
                }

                boolean hasNegativeColor = chartDataProvider.hasNegativeValueColor(index);
                // The negative-value settings are read only when the series has a negative color,
                // and the flag is always set so the helper knows which case applies.
                colorPrepareHelper.setHasNegativeValueColor(hasNegativeColor);
                if (hasNegativeColor) {
                    colorPrepareHelper.setNegativeValueColor(chartDataProvider.getNegativeValueColor(index));
                    colorPrepareHelper.setNegativeBase(chartDataProvider.getNegativeBase(index));
                    colorPrepareHelper.setShouldUseNegativeColorIfDown(chartDataProvider.shouldUseNegativeColorIfDown(index));
                }
                colorPrepareHelper.setMeasureValues(values);

                // Sets one color list per data set; updateMarkerData later reads the color at the
                // tapped index from this list.
                d.setColors(colorPrepareHelper.getMeasureColors(false));

                String measureValueFormat = chartDataProvider.getMeasureValueFormat(measureIndex);

                // A null or empty format falls back to the formatter's default format.
                if (measureValueFormat != null && !measureValueFormat.isEmpty()) {
                    d.setValueFormatter(new IALLargeValueFormatter(measureValueFormat));
                } else {
                    d.setValueFormatter(new IALLargeValueFormatter());
                }
                d.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
                d.setScatterShapeSize(getResources().getDimension(R.dimen.scatter_bubble_size));
                d.setAxisDependency(getAxisDependency(chartDataProvider.getYAxisForMeasure(index)));
                d.setDrawHorizontalHighlightIndicator(false);

                sets.add(d);
            }
        }

        ScatterData newScatterData = new ScatterData(sets);
        // set whether values are shown on the chart
        newScatterData.setDrawValues(showValues);
        return newScatterData;
    }

    /**
     * Builds one name/value row per data set, with values formatted by each measure's own format
     * through getValueForLegend. An index of -1, or one past a set's last entry, leaves the value
     * empty. The dimension value is the raw provider value at the index, taken from the last set
     * long enough to reach it.
     */
    @Override
    protected void updateMarkerData(int dimensionIndex) {

        // update dimension Data
        // update measure Data
        ArrayList<IALChartMarkerData> markerData = new ArrayList<IALChartMarkerData>();
        List<? extends IDataSet<?>> dataSets = chartView.getData().getDataSets();
        int dataSetCount = chartView.getData().getDataSetCount();

        String dimensionName = chartDataProvider.getDefaultDimensionName();
        String dimensionValue = "";

        for (int idx = 0; idx < dataSetCount; idx++) {

            IDataSet<?> dataSet = dataSets.get(idx);

            String value = "";

            // Dataset position idx counts only visible measures, because hidden measures are
            // skipped in getChartDataset.
            int measureIndex = getMeasureIndexForDataSetIndex(idx);
            String valueFormat = chartDataProvider.getMeasureValueFormat(measureIndex);

            if (dimensionIndex >= 0 && dataSet.getEntryCount() > dimensionIndex) {

                Entry entry = dataSet.getEntryForIndex(dimensionIndex);
                value = getValueForLegend(entry.getY(), valueFormat);

                dimensionValue = chartDataProvider.getDefaultDimensionValues().get(dimensionIndex);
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
        // Runs after the loop, so any rows it adds come after the data set rows.
        addNonVisibleMarker(dimensionIndex, markerData);

        PointF pointF = new PointF();
        // Places the marker at x 0, a tenth of the chart height below the chart's top; the int
        // division means a height of 455 gives 45.
        pointF.set(0, chartView.getY() + (chartView.getHeight() / 10));

        IALMarkerDimensionData dimensionData = new IALMarkerDimensionData(dimensionName, dimensionValue);
        ArrayList<IALMarkerDimensionData> dimensionArrayList = new ArrayList<>();
        dimensionArrayList.add(dimensionData);


        chartMarkerHelper.refreshContent(dimensionArrayList, markerData, pointF);
        chartMarkerHelper.setVisible(true);
    }

    @Override
    public void resetChartSetting() {
        ScatterChart lineChart = (ScatterChart) chartView;
        lineChart.zoomToCenter(0, 0);
        // Clears all highlights and stores -1 as the selected index, so no selection is kept after
        // the reset.
        chartView.highlightValues(null);
        chartDataProvider.setSelectedDimensionIndex(-1);
    }

    public void hideControllersPostDelay() {

        // Removing the pending runnable first restarts the 750 ms wait on each call instead of
        // queuing several hides.
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread,
                AUTO_HIDE_DELAY);
    }

    /**
     * Controller hider thread --> to hide the chart controller.
     **/
    private final Runnable hideControllerThread = new Runnable() {


        @Override
        public void run() {

            if (chartMarkerHelper.isVisible())
                chartMarkerHelper.setVisible(false);
        }
    };


    /**
     * Turns a tap on one point into a highlight at the same index in every data set.
     */
    class ScatterChartSelectionListener implements OnChartValueSelectedListener {

        private final BarLineChartBase<?> mLineChart;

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
            // Index of the tapped entry within its own data set, reused for all sets because each
            // one places entry i at x = i.
            int entryIndex = mLineChart.getData().getDataSetForEntry(entry).getEntryIndex(entry);
            // One slot per data set; the loop fills every slot before the array is passed to
            // highlightValues.
            Highlight[] highlights = new Highlight[dataSetCount];

            List<? extends IDataSet<?>> dataSets = chartView.getData().getDataSets();
            for (int idx = 0; idx < dataSetCount; idx++) {

                IDataSet<?> dataSet = dataSets.get(idx);
                Entry entrySelected = dataSet.getEntryForIndex(entryIndex);
                String value = dataSet.getValueFormatter().getFormattedValue(
                        entrySelected.getY(), entry, idx, chartView.getViewPortHandler());
                String measureName = dataSet.getLabel();

                // The stack index 0 is used because scatter entries are not stacked.
                highlights[idx] = new Highlight(entrySelected.getX(), idx, 0);
            }

            updateMarkerData(entryIndex);
            // Replaces the single highlight the library made with one highlight per data set.
            chartView.highlightValues(highlights);

            // The last recorded gesture is passed on with the index, in place of a pixel point.
            notifyRecordSelected(entryIndex, getLastChartGesture());
        }

    }

    /**
     * Creates the marker helper once; later calls return the same marker view.
     */
    @Override
    public View getChartHeader() {
        if (chartMarkerHelper == null) {
            chartMarkerHelper = new IALChartMarkerHelper(context);
            chartMarker = chartMarkerHelper.getChartMarker();
        }
        return chartMarkerHelper.getChartMarker();
    }

    @Override
    public void showHeader(boolean visible) {
        if (chartMarkerHelper != null)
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
