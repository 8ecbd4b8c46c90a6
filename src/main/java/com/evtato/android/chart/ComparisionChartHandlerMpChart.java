/*
 * Builds and drives a bar chart that compares several measures across one dimension; subclasses
 * supply the chart view, the x-axis renderer and whether measure order is reversed.
 * createChartView creates the view once, and refreshChartData then turns each visible measure of
 * the AnalyzeBean into a bar data set through getChartDataset. When there is more than one set it
 * groups them, and it attaches the selection listener. Selecting a bar highlights the same entry
 * index in every set and fills the header marker through updateMarkerData. The header is created
 * lazily by getChartHeader and can be hidden after a delay through a shared Handler, while
 * listSize and scale are fields written during data set building and read afterwards.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Handler class for Bar Chart
 */
public abstract class ComparisionChartHandlerMpChart extends BaseXYChartHandlerMpChart {

    /**
     * Milliseconds the header marker stays up after hideControllersPostDelay is called.
     */
    private final static long AUTO_HIDE_DELAY = 750;
    /**
     * Entry count of the last visible measure processed; getChartDataset sets it and
     * refreshChartData then uses it as the x-axis maximum.
     */
    private int listSize = 0;
    /**
     * Ordinal of the Y axis type of the measure being processed, turned into an axis dependency
     * for each data set.
     */
    private int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();
    private IALMarkerView chartMarker;
    /**
     * Created by getChartHeader; updateMarkerData and the hide runnable use it without a null
     * check, so the header must exist before a bar is selected or a hide is posted.
     */
    private IALChartMarkerHelper chartMarkerHelper;
    /**
     * Created with the constructing thread's looper, so the hide runnable runs on that thread.
     */
    private Handler hideChartMarkerHandler = new Handler();
    private Runnable hideControllerThread = new Runnable() {

        @Override
        public void run() {
            // Only a visible header is hidden; an already hidden one is left alone.
            if (chartMarkerHelper.isVisible()) {
                chartMarkerHelper.setVisible(false);
            }
        }
    };

    /**
     * Creates an instance
     *
     * @param context
     * @param analyzeBean
     * @param isMaximized
     */
    public ComparisionChartHandlerMpChart(Context context,
                                             AnalyzeBean analyzeBean, MaximizeMode isMaximized) {
        super(context, analyzeBean, isMaximized);
    }


    /**
     * Whether series and marker entries are shown in reverse order
     */
    public abstract boolean shouldReverseMarker();

    @Override
    public Chart createChartView() {
        // The view is built on the first call only, and later calls return the same view. The
        // order matters: the view must exist before the renderer and settings are applied, and
        // data is loaded last.
        if (chartView == null) {

            initializeChartView();
            ((BarChart) chartView).setXAxisRenderer(getRenderer());

            setGeneralSettings();

            refreshChartData();
        }
        return chartView;
    }

    @Override
    public View getChartHeader() {
        // The helper and its marker are built once, and the marker is bound to this handler so it
        // can reach the chart.
        if (chartMarkerHelper == null) {
            chartMarkerHelper = new IALChartMarkerHelper(context);
            chartMarker = chartMarkerHelper.getChartMarker();
            chartMarker.setChartView(this);
        }

        return chartMarkerHelper.getChartMarker();
    }

    @Override
    public void animate(int duration) {
        animateXY(duration, duration);
    }

    protected IAxisValueFormatter getValueFormatter() {
        // The formatter gets the same reverse flag as the data so axis labels line up with the
        // values in either order.
        ChartXAxisValueFormatter formatter = new ChartXAxisValueFormatter(
                analyzeBean, shouldReverseMarker());
        formatter.setChartHandeler(this);
        return formatter;
    }

    @Override
    protected void refreshChartData() {
        super.refreshChartData();

        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(getValueFormatter());
        // Granularity 1 keeps labels on whole category indices and avoids fractional positions.
        xAxis.setGranularity(1f);

        // Must run before setAxisMaximum, since building the data sets is what sets listSize.
        BarData barData = getChartDataset();
        // setValueTextSize takes dp, so the pixel dimension is divided by density, e.g. 24 px at
        // density 2 gives 12.
        barData.setValueTextSize(getResources()
                .getDimension(R.dimen.chart_label_text_size)
                / getResources().getDisplayMetrics().density);

        barData.setDrawValues(true);

        float minimum = 0f;

        // With 5 entries the axis runs up to 5, leaving room for the last bar or group.
        xAxis.setAxisMaximum(listSize);

        chartView.setData(barData);

        /*
         * Must first set data to chart and once it's loaded then add selection
		 * listener.
		 */
        chartView
                .setOnChartValueSelectedListener(new BarChartSelectionListener(
                        (BarChart) chartView));

        // A bar width of 0.8 divided by the set count, a 0.2 group space and no bar space give
        // each group a width of exactly 1; e.g. 4 sets get 0.2 each, and 4 x 0.2 + 0.2 = 1. Each
        // group therefore fills one x unit starting at 0, with its label centered in it.
        if (barData.getDataSetCount() > 1) {

            /*
             * Set space width base on number of bars
			 */
            barData.setBarWidth(0.8f / barData.getDataSetCount());
            ((BarChart) chartView).groupBars(0f, 0.2f, 0f);
            xAxis.setAxisMinimum(minimum);
            xAxis.setCenterAxisLabels(true);
        } else {
            // A single set is not grouped, so its bars sit on whole x values from 0, and starting
            // the axis at -1 leaves room left of the first bar.
            xAxis.setAxisMinimum(-1f);
            xAxis.setCenterAxisLabels(false);
        }

        // Runs once the new data is in the chart; the minimum visible range of 1 x unit then
        // limits how far the user can zoom in.
        performHighlightIfRequired(analyzeBean);
        ((BarChart) chartView).setVisibleXRangeMinimum(1f);
    }

    /**
     * Returns dataset for bar measures
     *
     * @return BarData object
     */
    private BarData getChartDataset() {

        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        int i = 0;
        // The palette is indexed by the position of each data set as it is built.
        int[] mMultiSeriesColor = getMultiSeriesColor();

        LinkedHashMap<String, ChartMeasureBean> measureBeanMap = analyzeBean.getMeasuresBeanMap();
        Set<String> set = measureBeanMap.keySet();

        ArrayList<String> keySet = new ArrayList<String>(set);
        // Reversing the keys changes which measure becomes the first data set, and so the order of
        // the bars within each group.
        if (shouldReverseMarker()) {
            Collections.reverse(keySet);
        }

        for (String key : keySet) {

            ChartMeasureBean bean = measureBeanMap.get(key);
            // A hidden measure produces no set and does not advance i, so the colors of later
            // measures shift down in the palette.
            if (!bean.isVisible()) {
                continue;
            }

            ArrayList<Double> valueList = bean.getValueList(analyzeBean);

            scale = bean.getMeasureProperty().getYAxisType().ordinal();

            ArrayList<BarEntry> values = new ArrayList<BarEntry>();
			/*
             * Number of entries depends on whether the "Other" record is
			 * included
			 */
            if (analyzeBean.hasOther) {
                listSize = bean.getValueListSize(analyzeBean.isOtherOn());

            } else {
                listSize = bean.getValueListSize(true);

            }
            if (!shouldReverseMarker()) {
                // Values are reversed whenever the measure order is not, so only one of the two
                // orders is ever flipped. Only the counted values are reversed, so a hidden "other"
                // value stays last.
                Collections.reverse(valueList.subList(0, listSize));
            }

			/*
             * This is to handle case where there is single record to be
			 * shown.
			 */
            if (listSize == 1) {
                xmax = listSize;
            }

            for (int k = 0; k < listSize; k++) {
                // The entry x is its position k, so the k-th value of every measure lands in the
                // same group.
                values.add(new BarEntry(k, valueList.get(k).floatValue()));

            }

            BarDataSet dataSet = new BarDataSet(values, bean.getColumnCaption());
            // Each set follows the axis picked by its own measure's Y axis type.
            dataSet.setAxisDependency(getAxisDependency(scale));
            dataSet.setValueFormatter(new IALLargeValueFormatter());
            if (shouldReverseMarker()) {
                // In reversed order the palette index is mirrored; with 3 visible measures, the
                // first set built (the last key) uses color 2, the same color it gets when not
                // reversed.
                dataSet.setColor(mMultiSeriesColor[keySet.size() - 1
                        - i], 136);
                dataSet.setHighLightColor(mMultiSeriesColor[keySet.size()
                        - 1 - i]);
            } else {
                dataSet.setColor(mMultiSeriesColor[(i)], 136);
                dataSet.setHighLightColor(mMultiSeriesColor[(i)]);
            }
            // Bars are drawn at alpha 136 of 255 while the highlight uses the full color at 255,
            // so a selected bar shows solid over the faded ones.
            dataSet.setHighLightAlpha(255);
            dataSet.setHighlightEnabled(true);
            dataSets.add(dataSet);

            i++;

        }

        BarData chartData = new BarData(dataSets);

        return chartData;
    }

    /**
     * This is to update dataset at run time.
     */
    private void getAtRunTimeDataset() {
        // The work is posted to the chart view and runs about 5 seconds later on its UI thread.
        chartView.postDelayed(new Runnable() {

            @Override
            public void run() {
                BarData barData = (BarData) chartView.getData();
                int i = 0;
                int k = 0;

                int[] mMultiSeriesColor = getMultiSeriesColor();

                LinkedHashMap<String, ChartMeasureBean> measureBeanMap = analyzeBean
                        .getMeasuresBeanMap();
                Set<String> set = measureBeanMap.keySet();

                for (String key : set) {

                    ChartMeasureBean bean = measureBeanMap.get(key);

                   /*
                     * Number of entries depends on whether the "Other" record
					 * is included
					 */
                    if (analyzeBean.hasOther) {
                        listSize = bean.getValueListSize(analyzeBean.isOtherOn());

                    } else {
                        listSize = bean.getValueListSize(true);

                    }

				/*
                     * This is to handle case where there is single record to be
					 * shown.
					 */
                    if (listSize == 1) {
                        xmax = listSize;
                    }
                    for (k = 0; k < listSize; k++) {

                        BarDataSet bardataSet = (BarDataSet) barData
                                .getDataSetByIndex(i);

                        if (bean.isVisible()) {
                            ArrayList<Double> valueList = bean.getValueList(analyzeBean);
                            scale = bean.getMeasureProperty().getYAxisType().ordinal();

                            ArrayList<BarEntry> values = new ArrayList<BarEntry>();
                            bardataSet.addEntry(new BarEntry(k, valueList.get(k).floatValue()));

                            BarDataSet dataSet = new BarDataSet(values,
                                    bean.getColumnCaption());
                            dataSet.setColor(mMultiSeriesColor[i], 136);
                            dataSet.setHighLightColor(mMultiSeriesColor[i]);
                            dataSet.setHighLightAlpha(255);
                            dataSet.setHighlightEnabled(true);

                            i++;
                        }
                    }
                }
            }
        }, 5000);
    }

    /**
     * Refresh Marker data with specified index
     *
     * @param index
     */
    protected void updateMarkerData(int index) {

        // Reads the sets currently in the chart rather than the AnalyzeBean, so it shows what was
        // last passed to setData.
        int dataSetCount = chartView.getData().getDataSetCount();
        List<IDataSet> dataSets = chartView.getData().getDataSets();

        ArrayList<IALChartMarkerData> list = new ArrayList<IALChartMarkerData>();
        IDataSet iDataSet = null;

        String dimensionTitle = analyzeBean.getDimensionTitle();
        String dimensionValue = "";

        for (int i = 0; i < dataSetCount; i++) {

            // When shouldReverseMarker is true the sets were built in reversed measure order, so
            // walking them backwards lists the marker rows in the measures' map order.
            if (shouldReverseMarker()) {
                iDataSet = dataSets.get(dataSetCount - 1 - i);
            } else {
                iDataSet = dataSets.get(i);
            }

            String value, weight;
            // An index of -1, or one past a set's end, leaves the value empty and shows only the
            // label; onNothingSelected passes -1.
            if (index >= 0 && iDataSet.getEntryCount() > index) {

                Entry entryForIndex = iDataSet.getEntryForIndex(index);
                value = iDataSet
                        .getValueFormatter().getFormattedValue(entryForIndex.getY(), entryForIndex, i,
                                chartView.getViewPortHandler());
                // Each set that has the entry writes the same dimension index, so the last such
                // set's value is the one shown.
                dimensionValue = EvtatoUtils.formatForDate(analyzeBean,
                        analyzeBean.getDimensionValues().get(index));

                weight = "" + iDataSet.getLabel();
            } else {
                weight = iDataSet.getLabel();
                value = "";
            }

            IALChartMarkerData chartMarkerData = new IALChartMarkerData(weight,
                    value);

            // The cast holds because every set in this chart is built as a BarDataSet; the
            // highlight color is the unfaded measure color.
            BarDataSet barDataSet = (BarDataSet) iDataSet;
            chartMarkerData.setMeasureColor(barDataSet.getHighLightColor());

            list.add(chartMarkerData);
        }

        PointF pointF = new PointF();
        // Places the marker at the left edge, one tenth of the chart height below the chart's top;
        // e.g. y 100 and height 500 give 150.
        pointF.set(0, chartView.getY() + chartView.getHeight()/10);

        //Dimension Title and Value
        IALMarkerDimensionData dimensionData = new IALMarkerDimensionData(
                dimensionTitle, dimensionValue);

        ArrayList<IALMarkerDimensionData> dimensionDataList = new ArrayList<IALMarkerDimensionData>();
        dimensionDataList.add(dimensionData);

        chartMarkerHelper.refreshContent(dimensionDataList, list, pointF);
        // Shown even for index -1, with labels and empty values.
        chartMarkerHelper.setVisible(true);
    }

    /**
     * This method is used to set general setting for bar chart after
     * initializing chart.
     */
    protected void setGeneralSettings() {

        BarChart mChart = (BarChart) chartView;
        mChart.setDrawValueAboveBar(true);
        // Value labels above bars are drawn only while fewer entries than this count are visible.
        mChart.setMaxVisibleValueCount(ChartTheameHelper.MAX_VISIBLE_COUNT_FOR_LABLE_ABOVE_DATA_POINT);
        mChart.setDrawBarShadow(false);

        // The bar-specific flags are set before the base settings run.
        super.setGeneralSettings();

    }

    protected abstract void initializeChartView();

    /**
     * Returns Renderer object perticular to Horizontal or Vertical Orientation
     * of chart.
     *
     * @return
     */
    protected abstract XAxisRenderer getRenderer();

    @Override
    public void resetChartSetting() {
        ((BarChart) chartView).zoomToCenter(0, 0);
        // Passing null clears all highlights, and the AnalyzeBean's selected index is reset to -1.
        chartView.highlightValues(null);
        analyzeBean.setSelectedDimensionIndex(-1);
    }

    /**
     * Hides the chart marker after a delay
     */
    public void hideControllersPostDelay() {
        // Removing the pending runnable first makes repeated calls restart the 750 ms wait instead
        // of queuing several hides.
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }

    /**
     * Show or Hide Chart header
     *
     * @param isVisible
     */
    public void showHeader(boolean isVisible) {
        // Does nothing until getChartHeader has created the helper.
        if (null != chartMarkerHelper) {
            chartMarkerHelper.setVisible(isVisible);
        }
    }

    public void enableHeader(boolean isEnable) {
        // Does nothing until getChartHeader has created the helper.
        if (null != chartMarkerHelper) {
            chartMarkerHelper.setEnabled(isEnable);
        }
    }

    /**
     * This class implements OnChartValueSelectedListener interface and used to
     * get callback on selection and deselection of chart.
     */
    class BarChartSelectionListener implements OnChartValueSelectedListener {
        private BarChart mBarChart;

        public BarChartSelectionListener(BarChart mBarChart) {
            this.mBarChart = mBarChart;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {

            int setCount = mBarChart.getData().getDataSetCount();
            IBarDataSet dataSetForEntry = mBarChart
                    .getData().getDataSetForEntry(e);
            // This is the position within the tapped set, which equals the category index because
            // each entry's x is its position.
            int entryIndex = dataSetForEntry.getEntryIndex((BarEntry) e);

            List<Highlight> highlightArr = new ArrayList<Highlight>();

            List<IDataSet> dataSets = chartView.getData().getDataSets();
            ArrayList<Integer> dataList = new ArrayList<Integer>();

            // One highlight per set at that position makes the whole group appear selected, not
            // only the tapped bar.
            for (int i = 0; i < setCount; i++) {
                IDataSet iDataSet = dataSets.get(i);
                // Data sets with no entry at entryIndex are skipped.
                if (iDataSet.getEntryCount() <= entryIndex) {
                    continue;
                }
                Entry entry = iDataSet.getEntryForIndex(entryIndex);
                // Each BarEntry holds a single value, so stack index 0 is used with the entry's x
                // and the set index i.
                Highlight highlight = new Highlight(entry.getX(), i, 0);
                highlightArr.add(highlight);
            }

            Point mPoint = new Point();
            // The tap position in chart pixels is passed on with the selection.
            mPoint.set((int) h.getXPx(), (int) h.getYPx());

            // Replaces the library's single highlight with the whole group, then refreshes the
            // header and notifies listeners.
            mBarChart.highlightValues(highlightArr.toArray(new Highlight[0]));
            updateMarkerData(entryIndex);
            notifyRecordSelected(entryIndex, mPoint);
        }

        @Override
        public void onNothingSelected() {
            // Passing -1 makes updateMarkerData show labels with empty values.
            updateMarkerData(-1);
            notifyNothingSelected();
        }
    }

}
