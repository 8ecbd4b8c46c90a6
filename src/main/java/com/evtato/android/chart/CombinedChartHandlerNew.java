/*
 * Builds and runs an MPAndroidChart CombinedChart that mixes bar, line (trend, area, curve,
 * curve-area), scatter and bubble series taken from a chart data provider. createChartView creates
 * the chart once, installs a custom renderer and X-axis renderer, applies the settings and then
 * calls refreshChartData. refreshChartData calls getChartDataset, which sorts measures by chart
 * type into child data and also keeps a sequenced list in measure order. getChartDataset sets
 * listSize and hasGroupedBars before any line or scatter set is built, so their x positions line
 * up with grouped bars. A selection restored from the provider or made by a tap is turned into
 * highlights for each child data and shown in the header marker; getChartHeader must run first,
 * because updateMarkerData and the hide task use the helper it creates.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.chart.custom_mpchart.CombinedChartDataWithSequence;
import com.evtato.android.chart.custom_mpchart.IALBubbleDataSet;
import com.evtato.android.chart.custom_mpchart.IALCombinedChartRenderer;
import com.evtato.android.chart.custom_mpchart.XYChartXAxisRenderer;
import com.evtato.android.chart.dataProvider.ChartDataPrepareHelper;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.dataProvider.ChartMeasureColorPrepareHelper;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Chart handler for combined charts; the base class supplies chartView, chartDataProvider,
 * context, xmax and the axis helpers used here.
 */
public class CombinedChartHandlerNew extends BaseXYChartHandlerNew {
    /**
     * Marker view taken from the helper when getChartHeader first creates it.
     */
    private IALMarkerView chartMarker;
    private IALChartMarkerHelper chartMarkerHelper;
    /**
     * Number of data points per measure, set in getChartDataset; it is the x-axis maximum and the
     * entry count for line and scatter sets.
     */
    private int listSize = 0;
    /**
     * Divisor used to derive sizeMultiplier from the largest bubble size value.
     */
    public final static int SIZE_MAX = 3;
    private final int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();
    /**
     * Delay in milliseconds before hideControllerThread hides the header marker.
     */
    private static final long AUTO_HIDE_DELAY = 750;
    /**
     * Created without an explicit Looper, so it posts to the Looper of the thread that builds this
     * handler.
     */
    private final Handler hideChartMarkerHandler = new Handler();
    /**
     * Scratch field that updateMarkerData overwrites for each data set it walks.
     */
    private IDataSet iDataSet;
    /**
     * True when more than one bar data set was prepared; line and scatter x values are then moved
     * to the centre of each bar group.
     */
    private boolean hasGroupedBars = false;

    public CombinedChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface
            chartLayoutInfoProvider) {
        super(context, chartDataProvider, chartLayoutInfoProvider);
    }

    /**
     * Builds the chart only on the first call and returns the same instance afterwards. The X-axis
     * renderer is set after initializeChartView because it needs the new chart's view port, axis
     * and transformer. The tap marker is attached after the first data refresh.
     */
    @Override
    public Chart createChartView() {
        if (chartView == null) {
            initializeChartView();
            ((CombinedChart) chartView).setXAxisRenderer(getRenderer());
            setGeneralSettings();
            refreshChartData();
            CircleMarkerViewCombinedChart customMarkerView = new CircleMarkerViewCombinedChart(context, R.layout.custom_marker_view_chart);
            customMarkerView.setChartView(chartView); // For bounds control
            chartView.setMarker(customMarkerView);
        }
        return chartView;
    }

    /**
     * Replaces the chart's default renderer with the custom combined renderer, which shares the
     * chart's animator and view port handler.
     */
    protected void initializeChartView() {
        chartView = new CombinedChart(context);
        IALCombinedChartRenderer combinedChartRenderer = new IALCombinedChartRenderer((CombinedChart) chartView, chartView.getAnimator(),
                chartView.getViewPortHandler());
        chartView.setRenderer(combinedChartRenderer);
    }

    /**
     * Positions x labels with the left axis transformer, so chartView must already exist when this
     * is called.
     */
    protected XAxisRenderer getRenderer() {
        return new XYChartXAxisRenderer(chartView.getViewPortHandler(), chartView.getXAxis(),
                ((CombinedChart) chartView).getTransformer(YAxis.AxisDependency.LEFT));
    }

    /**
     * Creates the marker helper lazily; later calls return the helper's marker without making a
     * new one, and calls that need the helper must come after this one.
     */
    @Override
    public View getChartHeader() {
        if (chartMarkerHelper == null) {
            chartMarkerHelper = new IALChartMarkerHelper(context);
            chartMarker = chartMarkerHelper.getChartMarker();
        }
        return chartMarkerHelper.getChartMarker();
    }

    /**
     * Uses the same duration for the X and Y animations.
     */
    @Override
    public void animate(int duration) {
        animateXY(duration, duration);
    }

    /**
     * Builds a new formatter on each call and gives it a back reference to this handler.
     */
    protected IAxisValueFormatter getValueFormatter() {
        ChartXAxisValueFormatterNew chartXAxisValueFormatter = new ChartXAxisValueFormatterNew(chartDataProvider);
        chartXAxisValueFormatter.setChartHandeler(this);
        return chartXAxisValueFormatter;
    }


    /**
     * Rebuilds the combined data, fits the axes to it, then restores any selection the provider
     * holds.
     */
    @Override
    protected void refreshChartData() {
        super.refreshChartData();
        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(getValueFormatter());
        // A granularity of 1 keeps x labels on whole data point indexes even when zoomed in.
        xAxis.setGranularity(1f);
        CombinedChartDataWithSequence combinedData = getChartDataset();

        // listSize is only current after getChartDataset has run on the line above.
        xAxis.setAxisMaximum(listSize);

        chartView.setData(combinedData);
        float min = combinedData.getYMin();
        // Example: min -10 and max 90 give a range of 100 and an axis minimum of -15, leaving room
        // under the lowest value for its label.
        if ((min < 0) || isDynamicYRange() == true) {
            // Adding some additional space for labels to make them visible inside canvas
            float max = combinedData.getYMax();
            float yrange = max - min;
            getPrimaryYAxis().setAxisMinimum(min - 0.05f * yrange);
        } else {
            // When no value is negative and the range is not dynamic, the primary axis is pinned
            // to start at zero.
            getPrimaryYAxis().setAxisMinimum(0);
        }

        // A fresh listener is installed on each refresh, bound to the current chart.
        chartView.setOnChartValueSelectedListener(new BarChartSelectionListener((CombinedChart) chartView));
        BarData barData = combinedData.getBarData();
        if (barData != null) {
            if (barData.getDataSetCount() > 1) {
                // group the bars
                barData.setBarWidth(0.8f / barData.getDataSetCount());
                // Example with 3 bar sets: each bar is 0.8/3, about 0.267 wide, and groupBars(0,
                // 0.2, 0) makes each group 0.2 + 3 × 0.267 = 1.0 wide. Group i then spans i to i+1
                // with its centre at i + 0.5, where line and scatter points sit when
                // hasGroupedBars is true.
                barData.groupBars(0f, 0.2f, 0f);

                // Groups start at x 0, so the axis starts there and labels are centred under each
                // group.
                xAxis.setAxisMinimum(0);
                xAxis.setCenterAxisLabels(true);
            } else {
                // Separating 0th and 1st label when bars are not grouped
                xAxis.setAxisMinimum(-1);
                xAxis.setCenterAxisLabels(false);
            }
        }

        // Highlighting runs after setData because it reads the data sets now on the chart.
        performHighlightIfRequired(chartDataProvider);
        ((CombinedChart) chartView).setVisibleXRangeMinimum(1);

    }


    /**
     * Set by getBubbleChartDataset to the largest size value divided by SIZE_MAX; a largest size
     * of 90 gives 30.
     */
    private double sizeMultiplier = 1;

    /**
     * Makes one bubble per value, with the point index as x, the value as y and the value at the
     * same index of sizeValueList as the size. sizeValueList must be at least as long as
     * valuelist, and an empty size list makes Collections.max throw. The format comes from the
     * measure mapped from milockId, while the colour and label flag use milockId directly.
     */
    private BubbleDataSet getBubbleChartDataset(int milockId,
                                                ArrayList<ChartDataPoint> valuelist, ArrayList<ChartDataPoint> sizeValueList) {
        ArrayList<BubbleEntry> entries = new ArrayList<BubbleEntry>();
        ChartDataPoint maxOfDataPoints = Collections.max(sizeValueList);
        for (int i = 0; i < valuelist.size(); i++) {
            float dataPointValue = (float) valuelist.get(i).value;
            float radius = (float) sizeValueList.get(i).value;

            sizeMultiplier = maxOfDataPoints.value / (double) SIZE_MAX;
            entries.add(new BubbleEntry(i, dataPointValue, radius));
        }

        BubbleDataSet dataSet = new IALBubbleDataSet(entries, chartDataProvider.getDefaultDimensionName());
        int dataIndex = chartDataProvider.getMeasureIndexForSeriesIndex(milockId);
        String format = chartDataProvider.getMeasureValueFormat(dataIndex);
        if (format == null || format.isEmpty()) {
            dataSet.setValueFormatter(new IALLargeValueFormatter());
        } else {
            dataSet.setValueFormatter(new IALLargeValueFormatter(format));
        }
        int dataColor = chartDataProvider.getMeasureColor(milockId);
        // Fills bubbles with the measure colour at alpha 204 out of 255.
        dataSet.setColor(dataColor, 204);
        dataSet.setHighlightEnabled(true);
        dataSet.setDrawValues(chartDataProvider.shouldShowpointLables(milockId));
        // Size normalisation makes the renderer scale sizes against the largest size in the set.
        dataSet.setNormalizeSizeEnabled(true);
        dataSet.setHighlightCircleWidth(1.5f);
        dataSet.setHighLightColor(dataColor);
        return dataSet;
    }


    /**
     * Makes two passes over the measures. The first pass groups comparison measures into a map
     * from Y-axis number to their measure indexes, which ChartDataPrepareHelper turns into bar
     * sets. The second pass builds a set for each visible measure and adds it to the sequenced
     * list in measure order. Each non-empty kind of set becomes the matching child data.
     */
    private CombinedChartDataWithSequence getChartDataset() {
        CombinedChartDataWithSequence data = new CombinedChartDataWithSequence();
        int dataSize = chartDataProvider.getMeasureCount();
        ArrayList<ILineDataSet> chartDataset = new ArrayList<>();
        ArrayList<IBubbleDataSet> bubbleDataset = new ArrayList<>();
        ArrayList<IScatterDataSet> scatterDataset = new ArrayList<IScatterDataSet>();
        HashMap<Integer, ArrayList<Integer>> hortizontalBarVerticleArray = new HashMap<>();
        ArrayList<Integer> trendIndexes = new ArrayList<Integer>();
        ArrayList<Integer> areaIndexes = new ArrayList<Integer>();
        ArrayList<Integer> curveIndexes = new ArrayList<Integer>();
        ArrayList<Integer> curveAreaIndexes = new ArrayList<Integer>();
        ArrayList<Integer> scatterIndexes = new ArrayList<Integer>();

        for (int i = 0; i < dataSize; i++) {
            AnalyzeBean.ChartType chartType = chartDataProvider.getMeasureChartType(i);
            switch (chartType) {
                case COMPARISION:
                    // Measures on the same Y axis share one list, so their bars are prepared
                    // together for that axis.
                    ArrayList<Integer> dataDependingOnYAxis = hortizontalBarVerticleArray.get(chartDataProvider.getYAxisForMeasure(i));
                    if (dataDependingOnYAxis == null) {
                        dataDependingOnYAxis = new ArrayList<Integer>();
                        hortizontalBarVerticleArray.put(chartDataProvider.getYAxisForMeasure(i), dataDependingOnYAxis);
                    }
                    dataDependingOnYAxis.add(chartDataProvider.getMeasureIndexForSeriesIndex(i));
                    break;
                case TREND:
                    trendIndexes.add(i);
                    break;
                case AREA:
                    areaIndexes.add(i);
                    break;
                case CURVE:
                    curveIndexes.add(i);
                    break;
                case CURVE_AREA:
                    curveAreaIndexes.add(i);
                    break;
                case SCATTER:
                    scatterIndexes.add(i);
                    break;
            }
        }

        // Must be set before any line or scatter set is built below, because those builders read
        // it.
        listSize = chartDataProvider.getDataPointCount();
        ArrayList<IBarDataSet> barDataset = null;

        barDataset = ChartDataPrepareHelper.prepareBarDataSet(hortizontalBarVerticleArray, chartDataProvider);
        // When more than one bar set is built, line and scatter x values are shifted by 0.5 to sit
        // at the centre of each bar group.
        hasGroupedBars = barDataset.size() > 1;

        // Marks axes whose stacked bar set has already been added to the sequence. On a stacked
        // axis only the first comparison measure adds a set and moves barGraphCount on; on an
        // unstacked axis every comparison measure takes the next prepared set. Example: two
        // measures on stacked axis 0 add one set, and two measures on an unstacked axis add two.
        SparseBooleanArray hashMap = new SparseBooleanArray();
        int barGraphCount = 0;
        for (int i = 0; i < dataSize; i++) {
            // Hidden measures add no set to the sequence and do not move barGraphCount on.
            if (!chartDataProvider.isMeasureVisible(i)) {
                continue;
            }

            int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(i);
            ArrayList<ChartDataPoint> datalist = chartDataProvider.getMeasureValues(measureIndex);
            // With a single data point, the inherited xmax is set to 1.
            if (listSize == 1) xmax = listSize;
            AnalyzeBean.ChartType chartType = chartDataProvider.getMeasureChartType(i);

            // When a size measure exists, every visible measure also gets a bubble set, in
            // addition to the set for its chart type.
            if (chartDataProvider.hasMeasureOnSizeAxis()) {
                int dataIndex = chartDataProvider.getSizeMeasureIndex();
                BubbleDataSet bubbleData = getBubbleChartDataset(i, datalist, chartDataProvider.getMeasureValues(dataIndex));
                bubbleDataset.add(bubbleData);
            }

            switch (chartType) {
                case AREA:
                    LineDataSet setComp1 = getLineDataSet(i, datalist, false, true);
                    chartDataset.add(setComp1);

                    data.addSequencedDataSet(setComp1);
                    break;
                case CURVE:
                    LineDataSet setComp2 = getLineDataSet(i, datalist, true, false);
                    chartDataset.add(setComp2);

                    data.addSequencedDataSet(setComp2);
                    break;
                case CURVE_AREA:
                    LineDataSet setComp3 = getLineDataSet(i, datalist, true, true);
                    chartDataset.add(setComp3);

                    data.addSequencedDataSet(setComp3);
                    break;
                case COMPARISION:
                    int axis = chartDataProvider.getYAxisForMeasure(i);
                    int isStacked = chartDataProvider.isStackedAxis(axis);
                    if (!hashMap.get(axis, false)) {
                        if (isStacked != 0) {
                            // barGraphCount walks the prepared bar sets in the order their
                            // measures are met in this loop.
                            IBarDataSet barDataSet = barDataset.get(barGraphCount);
                            data.addSequencedDataSet(barDataSet);
                            hashMap.put(axis, true);
                        } else {
                            IBarDataSet barDataSet = barDataset.get(barGraphCount);
                            data.addSequencedDataSet(barDataSet);
                        }
                        barGraphCount++;
                    }
                    break;
                case TREND:
                    LineDataSet set1 = getLineDataSet(i, datalist, false, false);
                    chartDataset.add(set1);

                    data.addSequencedDataSet(set1);
                    break;
                case SCATTER:
                    ScatterDataSet scatterDataSet = getScatterDataSet(i, datalist);
                    scatterDataset.add(scatterDataSet);
                    data.addSequencedDataSet(scatterDataSet);
                    break;
            }
        }
        // Each setData call fills the child of its own kind, so these four calls do not replace
        // each other.
        if (chartDataset.size() > 0)
            data.setData(new LineData(chartDataset));
        if (bubbleDataset.size() > 0)
            data.setData(new BubbleData(bubbleDataset));
        // The bar child takes every prepared bar set, not only those added to the sequence above.
        if (barDataset.size() > 0)
            data.setData(new BarData(barDataset));
        if (scatterDataset.size() > 0)
            data.setData(new ScatterData(scatterDataset));
        return data;
    }

    /**
     * Builds one scatter point per data point, coloured entry by entry by
     * ChartMeasureColorPrepareHelper. It uses the colour axis measure and negative-value colouring
     * when the provider has them. datalist must hold at least listSize values.
     */
    private ScatterDataSet getScatterDataSet(int dataIndex, ArrayList<ChartDataPoint> datalist) {
        xmax = listSize;
        int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(dataIndex);
        ArrayList<ChartDataPoint> colorList = null;
        boolean hasMeasureOnColorAxis = chartDataProvider.hasMeasureOnColorAxis();
        COMeasure measureOnColorAxis = null;
        int colorMeasureIndex, maxColor = 0, minColor = 0;

        if (hasMeasureOnColorAxis) {
            colorMeasureIndex = chartDataProvider.getColorMeasureIndex();
            colorList = chartDataProvider.getMeasureValues(colorMeasureIndex);
            measureOnColorAxis = chartDataProvider.getMeasureOnColorAxis();
            maxColor = chartDataProvider.getMaxMeasureColor();
            minColor = chartDataProvider.getMinMeasureColor();
        }

        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            // Example: with grouped bars, point 2 is placed at x 2.5, the centre of the third bar
            // group.
            float x = hasGroupedBars ? i + 0.5f : i;
            entries.add(new Entry(x, (float) datalist.get(i).value));
        }
        ScatterDataSet dataSet = new ScatterDataSet(entries, chartDataProvider.getMeasureName(measureIndex));
        ChartMeasureColorPrepareHelper chartMeasureColorPrepareHelper = new ChartMeasureColorPrepareHelper(chartDataProvider);
        chartMeasureColorPrepareHelper.setMeasureColor(chartDataProvider.getMeasureColor(dataIndex));
        chartMeasureColorPrepareHelper.setHasMeasureOnColorAxis(hasMeasureOnColorAxis);
        if (hasMeasureOnColorAxis) {
            chartMeasureColorPrepareHelper.setMeasureOnColorAxis(measureOnColorAxis);
            chartMeasureColorPrepareHelper.setMaxMeasureColor(maxColor);
            chartMeasureColorPrepareHelper.setMinMeasureColor(minColor);
            chartMeasureColorPrepareHelper.setMeasureValuesOnColorAxis(colorList);

        }

        boolean hasNegativeValueColor = chartDataProvider.hasNegativeValueColor(dataIndex);
        chartMeasureColorPrepareHelper.setHasNegativeValueColor(hasNegativeValueColor);
        if (hasNegativeValueColor) {
            int color = chartDataProvider.getNegativeValueColor(dataIndex);
            int negativeBase = chartDataProvider.getNegativeBase(dataIndex);
            boolean shouldUseNegativeColorIfDown = chartDataProvider.shouldUseNegativeColorIfDown(dataIndex);
            chartMeasureColorPrepareHelper.setNegativeValueColor(color);
            chartMeasureColorPrepareHelper.setNegativeBase(negativeBase);
            chartMeasureColorPrepareHelper.setShouldUseNegativeColorIfDown(shouldUseNegativeColorIfDown);
        }
        chartMeasureColorPrepareHelper.setMeasureValues(datalist);
        // Passing false asks the helper for the scatter variant of the colours; the line builder
        // passes true.
        dataSet.setColors(chartMeasureColorPrepareHelper.getMeasureColors(false));
        String format = chartDataProvider.getMeasureValueFormat(measureIndex);
        if (format == null || format.isEmpty()) {
            dataSet.setValueFormatter(new IALLargeValueFormatter());
        } else {
            dataSet.setValueFormatter(new IALLargeValueFormatter(format));
        }
        dataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        dataSet.setScatterShapeSize(10f);

        dataSet.setDrawValues(chartDataProvider.shouldShowPointLables());
        // Plots against the left or right axis chosen for this measure's Y-axis number.
        dataSet.setAxisDependency(getAxisDependency(chartDataProvider.getYAxisForMeasure(dataIndex)));
        dataSet.setDrawHorizontalHighlightIndicator(false);
        return dataSet;
    }

    /**
     * Restores the provider's selected point index, if any, as one highlight per data set of the
     * combined data. If any set has too few entries for that index, all highlights and marker
     * values are cleared instead. Each highlight needs both the child data index and the set's
     * position within that child, so each set is looked up in every child.
     */
    @Override
    protected void performHighlightIfRequired(ChartDataProviderInterFace dataProvider) {

        int highlightedEntryIndex = dataProvider.getSelectedDimensionIndex();
        if (highlightedEntryIndex > -1) {
            List dataSets = chartView.getData().getDataSets();
            if (dataSets == null) {
                return;
            }
            // One slot per data set; a set not found in any child leaves its slot null.
            Highlight highlightValues[] = new Highlight[dataSets.size()];
            for (int index = 0; index < dataSets.size(); index++) {
                IDataSet dataSet = (IDataSet) dataSets.get(index);
                if (dataSet.getEntryCount() <= highlightedEntryIndex) { //if x-axis value changed and currently highlighted entry is not present then reset the highlighting
                    chartView.highlightValues(null);
                    updateMarkerData(-1);
                    return; // end highlighting here
                }

                Entry entry = dataSet.getEntryForIndex(highlightedEntryIndex);
                // The data index is the child data holding the set, and the data set index is the
                // set's position within that child.
                Highlight highlight = null;
                List<BarLineScatterCandleBubbleData> allData = ((CombinedData) chartView.getData()).getAllData();
                for (int d = 0; d < allData.size(); d++) {
                    int setIndex = allData.get(d).getDataSets().indexOf(dataSet);
                    if (setIndex >= 0) {
                        // Example: a line set at position 1 inside child data 2 yields
                        // Highlight(x, 1, 0) with data index 2, and stack index 0.
                        highlight = new Highlight(entry.getX(), setIndex, 0);
                        highlight.setDataIndex(d);
                        break;
                    }
                }
                highlightValues[index] = highlight;
            }
            chartView.highlightValues(highlightValues);
            // The marker is refreshed for the same index so its values match the highlighted
            // points.
            updateMarkerData(highlightedEntryIndex);
        } else {
            updateMarkerData(-1);
            chartView.highlightValues(null);
        }
    }


    /**
     * Builds a line set for the series at position counter. The name, format and colour come from
     * the mapped measure index, while the negative colouring and Y axis use counter. setCubic
     * picks cubic Bézier over straight segments, and fill turns on area filling. datalist must
     * hold at least listSize values.
     */
    private LineDataSet getLineDataSet(int counter, ArrayList<ChartDataPoint> datalist, boolean setCubic, boolean fill) {
        xmax = listSize;
        boolean hasColorAxis = chartDataProvider.hasMeasureOnColorAxis();
        ArrayList<ChartDataPoint> colorList = null;
        COMeasure colorAxis = null;
        int maxColor = 0, minColor = 0;
        if (hasColorAxis) {
            int colorMeasureIndex = chartDataProvider.getColorMeasureIndex();
            colorList = chartDataProvider.getMeasureValues(colorMeasureIndex);
            colorAxis = chartDataProvider.getMeasureOnColorAxis();
            maxColor = chartDataProvider.getMaxMeasureColor();
            minColor = chartDataProvider.getMinMeasureColor();
        }

        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            // The same half-unit shift as scatter points keeps lines centred on grouped bars.
            float x = hasGroupedBars ? i + 0.5f : i;
            entries.add(new Entry(x, (float) datalist.get(i).value));
        }
        ChartMeasureColorPrepareHelper chartMeasureColorPrepareHelper = new ChartMeasureColorPrepareHelper(chartDataProvider);
        int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(counter);

        LineDataSet dataSet = new LineDataSet(entries, chartDataProvider.getMeasureName(measureIndex));

        String format = chartDataProvider.getMeasureValueFormat(measureIndex);
        if (format == null || format.isEmpty()) {
            dataSet.setValueFormatter(new IALLargeValueFormatter());
        } else {
            dataSet.setValueFormatter(new IALLargeValueFormatter(format));
        }

        chartMeasureColorPrepareHelper.setMeasureColor(chartDataProvider.getMeasureColor(measureIndex));
        chartMeasureColorPrepareHelper.setHasMeasureOnColorAxis(hasColorAxis);

        if (hasColorAxis) {
            chartMeasureColorPrepareHelper.setMeasureOnColorAxis(colorAxis);
            chartMeasureColorPrepareHelper.setMaxMeasureColor(maxColor);
            chartMeasureColorPrepareHelper.setMinMeasureColor(minColor);
            chartMeasureColorPrepareHelper.setMeasureValuesOnColorAxis(colorList);
        }

        boolean hasNegativeValueColor = chartDataProvider.hasNegativeValueColor(counter);
        chartMeasureColorPrepareHelper.setHasNegativeValueColor(hasNegativeValueColor);
        if (hasNegativeValueColor) {
            int color = chartDataProvider.getNegativeValueColor(counter);
            int negativeBase = chartDataProvider.getNegativeBase(counter);
            boolean shouldUseNegativeColorIfDown = chartDataProvider.shouldUseNegativeColorIfDown(counter);
            chartMeasureColorPrepareHelper.setNegativeValueColor(color);
            chartMeasureColorPrepareHelper.setNegativeBase(negativeBase);
            chartMeasureColorPrepareHelper.setShouldUseNegativeColorIfDown(shouldUseNegativeColorIfDown);
        }

        chartMeasureColorPrepareHelper.setMeasureValues(datalist);
        // Colours per point, from the helper's line variant, at alpha 136.
        dataSet.setColors(chartMeasureColorPrepareHelper.getMeasureColors(true), 136);
        dataSet.setDrawValues(chartDataProvider.shouldShowPointLables());
        dataSet.setDrawCircles(true);
        // Small circles without holes mark each data point, and the circle colour follows the
        // set's colours.
        dataSet.setCircleRadius(1f);
        dataSet.setDrawCircleHole(false);
        dataSet.setLineWidth(2f);
        dataSet.setAxisDependency(getAxisDependency(chartDataProvider.getYAxisForMeasure(counter)));
        // Only the vertical highlight line is drawn at a selected point.
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setMode(setCubic ? LineDataSet.Mode.CUBIC_BEZIER : LineDataSet.Mode.LINEAR);
        dataSet.setDrawFilled(fill);
        dataSet.setFillAlpha(136);
        return dataSet;
    }


    /**
     * Builds the header rows for point itemIndex and shows the header; an itemIndex of -1 gives
     * rows with labels and empty values. A stacked bar set gives one row per stack level with that
     * level's value and colour, bubble sets give no row, and every other set gives one row.
     */
    @Override
    protected void updateMarkerData(int itemIndex) {
        // The loop count and the items come from the sequenced list when one is available. That
        // keeps marker rows in measure order.
        int noOfDatasets = chartView.getData().getDataSetCount();
        List dataSets;
        if (chartView.getData() instanceof CombinedChartDataWithSequence)
            dataSets = ((CombinedChartDataWithSequence) chartView.getData()).getSequencedDataSets();
        else
            dataSets = chartView.getData().getDataSets();
        ArrayList<IALChartMarkerData> markerChartData = new ArrayList<>();
        String dimName = chartDataProvider.getDefaultDimensionName();
        String dimVal = "";
        for (int i = 0; i < dataSets.size(); i++) {
            iDataSet = (IDataSet) dataSets.get(i);
            int dataIndex;
            String format = "";
            // The position i in the sequence is treated as a series index; past the measure count
            // the format stays empty.
            if (chartDataProvider.getMeasureCount() > i) {
                dataIndex = chartDataProvider.getMeasureIndexForSeriesIndex(i);
                format = chartDataProvider.getMeasureValueFormat(dataIndex);
            }
            String measureValue;
            if (iDataSet instanceof BarDataSet && ((BarDataSet) iDataSet).isStacked()) {
                BarDataSet stackSet = (BarDataSet) iDataSet;
                int count = stackSet.getStackSize();
                measureValue = "";
                String label;
                for (int j = 0; j < count; j++) {
                    // Outside a valid selection the row keeps an empty value and only the stack
                    // label is shown.
                    if (itemIndex >= 0 && stackSet.getEntryCount() > itemIndex) {
                        float val = stackSet.getEntryForIndex(itemIndex).getYVals()[j];
                        measureValue = getValueForLegend(val, format);
                        dimVal = chartDataProvider.getDefaultDimensionValues().get(itemIndex);
                        label = "" + stackSet.getStackLabels()[j];
                    } else {
                        label = stackSet.getStackLabels()[j];
                    }

                    IALChartMarkerData stackData = new IALChartMarkerData(label, measureValue);

                    // OR with 0xff000000 forces the alpha byte to 255, so rows show opaque colours
                    // even when the bars are dimmed.
                    stackData.setMeasureColor(stackSet.getColors().get(j) | 0xff000000);
                    markerChartData.add(stackData);
                }
            } else if (iDataSet instanceof BubbleDataSet) {
                // bubble data sets are not listed in the marker
            } else {
                if (itemIndex >= 0 && iDataSet.getEntryCount() > itemIndex) {
                    Entry entry = iDataSet.getEntryForIndex(itemIndex);
                    measureValue = getValueForLegend(entry.getY(), format);
                    // dimVal ends up holding the dimension value at itemIndex, and stays empty
                    // when no set has an entry there.
                    dimVal = chartDataProvider.getDefaultDimensionValues().get(itemIndex);
                } else {
                    measureValue = "";
                }

                String label = iDataSet.getLabel();
                IALChartMarkerData markerData = new IALChartMarkerData(label, measureValue);
                // With a selection, the colour of that point is used, because colours vary by
                // point on colour axes; the library wraps the index by the colour count.
                int color = itemIndex > -1 ? iDataSet.getColor(itemIndex) : iDataSet.getColor();
                markerData.setMeasureColor(color | 0xff000000);
                boolean hasColorAxis = chartDataProvider.hasMeasureOnColorAxis();
                // Rows are flagged for update only when a colour axis measure exists.
                markerData.setNeedUpdate(hasColorAxis);
                markerChartData.add(markerData);
            }
        }

        // addNonVisibleMarker receives the rows built so far before they are shown.
        addNonVisibleMarker(itemIndex, markerChartData);
        PointF point = new PointF();
        // Places the header at x 0 and one tenth of the chart height below the chart's top, with
        // integer division: a chart at y 100 and height 605 gives y 160.
        point.set(0, chartView.getY() + chartView.getHeight() / 10);
        IALMarkerDimensionData dimensionData = new IALMarkerDimensionData(dimName, dimVal);
        ArrayList<IALMarkerDimensionData> dimensionList = new ArrayList<>();
        dimensionList.add(dimensionData);
        // chartMarkerHelper is created by getChartHeader, which must have run before this point.
        chartMarkerHelper.refreshContent(dimensionList, markerChartData, point);
        chartMarkerHelper.setVisible(true);
    }

    /**
     * Adds combined-chart settings on top of the base settings.
     */
    @Override
    protected void setGeneralSettings() {
        super.setGeneralSettings();
        CombinedChart combinedChart = (CombinedChart) (chartView);
        combinedChart.setDrawValueAboveBar(true);
        combinedChart.setMaxVisibleValueCount(ChartTheameHelper.MAX_VISIBLE_COUNT_FOR_LABLE_ABOVE_DATA_POINT);
        combinedChart.setDrawBarShadow(false);
        // Later layers draw over earlier ones, so bars are at the back and scatter points on top.
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE,
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});
    }


    /**
     * Turns a tap on any point into highlights for the same point index in every data set, dims
     * bar sets slightly, refreshes the header marker and notifies the selection.
     */
    class BarChartSelectionListener implements OnChartValueSelectedListener {
        private final CombinedChart mBarChart;

        public BarChartSelectionListener(CombinedChart barChart) {
            this.mBarChart = barChart;
        }

        /**
         * Finds the tapped entry's index in its own set, highlights that index in every set, then
         * updates the marker and notifies the selection with the last gesture.
         */
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            //when the Entry is selected
            int dataSetCount = mBarChart.getData().getDataSetCount();
            int entryIndex;
            IBarLineScatterCandleBubbleDataSet barDataSet = (IBarLineScatterCandleBubbleDataSet) mBarChart.getData().getDataSetForEntry(e);
            entryIndex = barDataSet.getEntryIndex(e);
            // When the index lookup fails, a linear search with equalTo is tried; if that also
            // fails, the tap is ignored.
            if (entryIndex == -1) {
                int eindex = -1;
                int count = barDataSet.getEntryCount();
                for (int i = 0; i < count; i++) {
                    Entry entry = barDataSet.getEntryForIndex(i);
                    if (entry.equalTo(e)) {
                        eindex = i;
                        break;
                    }
                }
                if (eindex == -1) return;
                entryIndex = eindex;
            }

            ArrayList<Highlight> highlighList = new ArrayList<>();
            List dataSets = chartView.getData().getDataSets();
            CombinedData combinedData = ((CombinedChart) chartView).getData();
            int counter = 0;
            int barCounter = 0, scatterCounter = 0, bubbleCounter = 0;
            for (int i = 0; i < dataSetCount; i++) {
                IDataSet dataSet = (IDataSet) dataSets.get(i);
                boolean isBarDataset = dataSet instanceof BarDataSet;
                if (isBarDataset) {
                    BarLineScatterCandleBubbleDataSet barDataset = (BarLineScatterCandleBubbleDataSet) dataSet;
                    List<Integer> colorList = barDataset.getColors();
                    // Alpha 238 dims bar colours a little while a point is selected;
                    // onNothingSelected sets it back to 255.
                    barDataset.setColors(ChartDataPrepareHelper.setColorAlpha(colorList, 238));
                }
                boolean lineDataset = dataSet instanceof LineDataSet;
                Log.d("BFEI", "onValueSelected: " + entryIndex);
                // Every set must have more than entryIndex entries, because all sets are built
                // from the same number of data points.
                Entry entryForIndex = dataSet.getEntryForIndex(entryIndex);
                if (lineDataset) {
                    int dataIndex = combinedData.getDataIndex(combinedData.getLineData());
                    // counter numbers line sets in the order they appear in the full list, which
                    // is taken as their position inside the line child; the first gets 0 and the
                    // second gets 1.
                    Highlight highlightValue = new Highlight(entryForIndex.getX(), counter++, 0);
                    highlightValue.setDataIndex(dataIndex);
                    highlighList.add(highlightValue);
                } else if (isBarDataset) {
                    int dataIndex = combinedData.getDataIndex(combinedData.getBarData());
                    int stackSize = ((BarDataSet) dataSet).getStackSize();
                    // A stacked bar gets one highlight per stack level; an unstacked set has a
                    // stack size of 1 and gets one highlight.
                    for (int j = 0; j < stackSize; j++) {
                        Highlight highlightValue = new Highlight(entryForIndex.getX(), barCounter, j);
                        highlightValue.setDataIndex(dataIndex);
                        highlighList.add(highlightValue);
                    }
                    barCounter++;
                } else if (dataSet instanceof ScatterDataSet) {
                    int dataIndex = combinedData.getDataIndex(combinedData.getScatterData());
                    Highlight highlightValue = new Highlight(entryForIndex.getX(), scatterCounter++, 0);
                    highlightValue.setDataIndex(dataIndex);
                    highlighList.add(highlightValue);
                } else if (dataSet instanceof BubbleDataSet) {
                    int dataIndex = combinedData.getDataIndex(combinedData.getBubbleData());
                    Highlight highlightValue = new Highlight(entryForIndex.getX(), bubbleCounter++, 0);
                    highlightValue.setDataIndex(dataIndex);
                    highlighList.add(highlightValue);
                } else {
                    // Any other kind of set uses its position in the full list and no data index.
                    Highlight highlightValue = new Highlight(entryForIndex.getX(), i, 0);
                    highlighList.add(highlightValue);
                }
            }
            Highlight[] highlightValues = new Highlight[highlighList.size()];
            highlighList.toArray(highlightValues);
            mBarChart.highlightValues(highlightValues);
            Log.d("BUMD", "onValueSelected: " + entryIndex);
            updateMarkerData(entryIndex);
            Log.d("AUMD", "onValueSelected: " + entryIndex);
            notifyRecordSelected(entryIndex, getLastChartGesture());
            Log.d("ANTRS", "onValueSelected: " + entryIndex);
        }

        /**
         * Clears the marker values, restores full bar opacity and passes the deselection on.
         */
        @Override
        public void onNothingSelected() {
            updateMarkerData(-1);
            int dataSetCount = mBarChart.getData().getDataSetCount();
            List dataSets = chartView.getData().getDataSets();
            for (int i = 0; i < dataSetCount; i++) {
                IDataSet dataSet = (IDataSet) dataSets.get(i);
                boolean isBarDataset = dataSet instanceof BarDataSet;
                if (isBarDataset) {
                    BarLineScatterCandleBubbleDataSet barDataset = (BarLineScatterCandleBubbleDataSet) dataSet;
                    List<Integer> colorList = barDataset.getColors();
                    barDataset.setColors(ChartDataPrepareHelper.setColorAlpha(colorList, 255));
                }
            }
            notifyNothingSelected();
        }
    }

    /**
     * Clears highlights and sets the provider's selected index to -1, so the next
     * performHighlightIfRequired does not restore a selection.
     */
    @Override
    public void resetChartSetting() {
        CombinedChart combinedChart = ((CombinedChart) chartView);
        combinedChart.zoomToCenter(0f, 0f);
        chartView.highlightValues(null);
        chartDataProvider.setSelectedDimensionIndex(-1);
    }


    /**
     * Hides the header marker if it is showing; it runs on the Looper thread of
     * hideChartMarkerHandler.
     */
    private final Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            if (chartMarkerHelper.isVisible()) {
                chartMarkerHelper.setVisible(false);
            }
        }
    };

    /**
     * Removing any pending hide first restarts the timer on each call. Calls at 0 ms and 500 ms
     * hide the marker once, at 1250 ms.
     */
    public void hideControllersPostDelay() {
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }


    /**
     * Does nothing until getChartHeader has created the helper.
     */
    @Override
    public void showHeader(boolean showHeader) {
        if (chartMarkerHelper != null) {
            chartMarkerHelper.setVisible(showHeader);
        }
    }


    /**
     * Does nothing until getChartHeader has created the helper; otherwise passes the flag to the
     * helper's setEnabled.
     */
    @Override
    public void enableHeader(boolean enableHeader) {
        if (chartMarkerHelper != null) {
            chartMarkerHelper.setEnabled(enableHeader);
        }
    }
}
