/*
 * Builds and drives a line chart of trend data using MPAndroidChart. createChartView constructs
 * the chart once, installs custom fill and x-axis renderers, applies the general settings and then
 * loads data through refreshChartData, which turns each visible measure into one LineDataSet and
 * sizes the axes. Tapping a point highlights the same record index in every series, fills the
 * header marker with each series' value through updateMarkerData, and notifies selection
 * listeners. The header marker helper exists only after getChartHeader has run, so that call must
 * come before any selection or hide request. Subclasses choose the fill and the line drawing mode.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Matrix;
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
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.chart.custom_mpchart.IALLineFillRenderer;
import com.evtato.android.chart.custom_mpchart.XYChartXAxisRenderer;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.dataProvider.ChartMeasureColorPrepareHelper;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.android.sql.OLAPChartDataProvider;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TrendChartHandlerNew extends BaseXYChartHandlerNew
{

    //----------------------------------------------------------v
    // Constants
    //----------------------------------------------------------v
    private static final long AUTO_HIDE_DELAY = 750;

    //----------------------------------------------------------v
    // Fields
    //----------------------------------------------------------v
    private int listSize = 0;
    final private int scale = MeasureProperty.YAxisType.PRIMARY.ordinal();
    /**
     * Null until getChartHeader creates it; showHeader and enableHeader check for null, but
     * updateMarkerData and hideControllerThread call it directly.
     */
    private IALChartMarkerHelper chartMarkerHelper;
    private IALMarkerView chartMarker;

    //----------------------------------------------------------v
    // Handlers & Runnables
    //----------------------------------------------------------v
    private final Handler hideChartMarkerHandler = new Handler();

    /**
     * Posted by hideControllersPostDelay to hide the header marker; the visibility check skips the
     * call when the marker is already hidden.
     */
    private final Runnable hideControllerThread = new Runnable()
    {
        public void run()
        {
            if (chartMarkerHelper.isVisible())
            {
                chartMarkerHelper.setVisible(false);
            }
        }
    };

    //----------------------------------------------------------v
    // Constructors
    //----------------------------------------------------------v
    public TrendChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider,
            ChartLayoutInfoProviderInteface chartlayoutInfoProvider)
    {
        super(context, chartDataProvider, chartlayoutInfoProvider);
    }


    //----------------------------------------------------------v
    // Super Class Override
    //----------------------------------------------------------v


    @Override
    public Chart createChartView()
    {
        // The chart is built only on the first call, and later calls return the same view
        // unchanged; general settings are applied before data is loaded, and the marker view is
        // attached only after data is set.
        if (chartView == null)
        {
            chartView = new LineChart(context);
            // Replaces the default line renderer with one built from this chart's own animator and
            // viewport handler.
            IALLineFillRenderer renderer = new IALLineFillRenderer((LineDataProvider) chartView, chartView.getAnimator(), chartView.getViewPortHandler());
            chartView.setRenderer(renderer);
            // The custom x-axis renderer maps positions with the left-axis transformer.
            XYChartXAxisRenderer xAxisRendrer = new XYChartXAxisRenderer(chartView.getViewPortHandler(), chartView.getXAxis(), ((LineChart) chartView).getTransformer(YAxis.AxisDependency.LEFT));
            ((LineChart) chartView).setXAxisRenderer(xAxisRendrer);
            setGeneralSettings();
            refreshChartData();
            CircleMarkerViewMpChart circleMarkerViewMpChart = new CircleMarkerViewMpChart(context, R.layout.custom_marker_view_chart);
            circleMarkerViewMpChart.setChartView(chartView);
            chartView.setMarker(circleMarkerViewMpChart);
        }
        EvtatoUtils.isTabletUIModeAvailable(context);
        return chartView;
    }

    @Override
    public void animate(int animateDuration)
    {
        // Animates only along the x axis, so lines appear to grow from left to right over the
        // given duration.
        animateX(animateDuration);
    }


    @Override
    protected void refreshChartData()
    {
        // The superclass refresh runs first, so the x-axis formatter, maximum and Y minimum set
        // here take precedence over anything it configures.
        super.refreshChartData();
        ChartXAxisValueFormatterNew xAxisFormatter = new ChartXAxisValueFormatterNew(chartDataProvider);
        xAxisFormatter.setChartHandeler(this);
        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
        // Entries use the record index as their x value, so a granularity of 1 keeps labels on
        // whole record positions.
        xAxis.setGranularity(1f);
        // xmax is only set inside getChartDataset, so the maximum is applied after it runs.
        LineData lineData = getChartDataset();
        xAxis.setAxisMaximum(xmax);
        // Converts the label dimension from pixels to density-independent units before passing it
        // on, e.g. 24 px at density 2 gives a value text size of 12.
        float labelSize = getResources().getDimension(R.dimen.chart_label_text_size);
        float labelFontSizeInPts = labelSize / getResources().getDisplayMetrics().density;
        lineData.setValueTextSize(labelFontSizeInPts);
        chartView.setData(lineData);

        // With negative data or a dynamic range, the Y minimum sits 5% of the data span below the
        // lowest value, e.g. ymin -10 and ymax 90 give a span of 100, a step of 5 and an axis
        // minimum of -15; otherwise the axis starts at 0.
        float ymin = lineData.getYMin();
        if (ymin < 0 || isDynamicYRange())
        {
            float ymax = lineData.getYMax();
            float diff = ymax - ymin;
            float step = diff * 0.05f;
            getPrimaryYAxis().setAxisMinimum(ymin - step);//Margin of 5%
        }
        else
        {
            getPrimaryYAxis().setAxisMinimum(0f);
        }

        // Restores any highlight the data provider asks for once the new data is on the chart.
        performHighlightIfRequired(chartDataProvider);

        // v v ---------------------------------------------------------------------------------v v
        // v v                                  Touch Listener                                  v v
        // v v ---------------------------------------------------------------------------------v v
        chartView.setOnChartValueSelectedListener(new LineChartSelectionListener((BarLineChartBase) chartView));
        ((LineChart) chartView).setVisibleXRangeMinimum(1);
    }


    /**
     * By default the fill uses the data set's line color; this is called after setColors, so it
     * reads the per-point colors already assigned.
     */
    protected int getFillColor(LineDataSet dataSet)
    {
        return dataSet.getColor();
    }


    /**
     * Walks each series position, maps it to a measure index and skips hidden measures. listSize
     * and xmax are overwritten for each visible measure, so the last one's point count sets the x
     * maximum; if no measure is visible, the LineData is empty and xmax keeps its earlier value.
     */
    private LineData getChartDataset()
    {
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        int size = chartDataProvider.getMeasureCount();
        for (int i = 0; i < size; i++)
        {
            int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(i);
            boolean isMeasureVisible = chartDataProvider.isMeasureVisible(measureIndex);

            if (isMeasureVisible)
            {

                final ArrayList<ChartDataPoint> listOfDataPoints = chartDataProvider.getMeasureValues(measureIndex);
                final ArrayList<Entry> listOfEntries = new ArrayList<Entry>();
                listSize = listOfDataPoints.size();
                // Points sit at x = 0 to n-1, so an axis maximum of n leaves one unit of space on
                // the right, e.g. 12 points end at x 11 with the axis ending at 12.
                xmax = listSize;


                boolean hasMeasureOnColorAxis = chartDataProvider.hasMeasureOnColorAxis();
                COMeasure measureOnColorAxis = null;

                int maxMeasureColor = 0, minMeasureColor = 0;

                ArrayList<ChartDataPoint> measureValuesOnColorAxis = null;

                // Color-axis values and their color bounds are read only when the provider reports
                // a measure on the color axis; otherwise they stay null and 0 and are never passed
                // to the helper.
                if (hasMeasureOnColorAxis)
                {
                    int colorIndex = chartDataProvider.getColorMeasureIndex();
                    measureValuesOnColorAxis = chartDataProvider.getMeasureValues(colorIndex);
                    measureOnColorAxis = chartDataProvider.getMeasureOnColorAxis();
                    maxMeasureColor = chartDataProvider.getMaxMeasureColor();
                    minMeasureColor = chartDataProvider.getMinMeasureColor();
                }

                for (int currentRecordIndex = 0; currentRecordIndex < listSize; currentRecordIndex++)
                {
                    final ChartDataPoint currentRecord = listOfDataPoints.get(currentRecordIndex);
                    listOfEntries.add(new Entry((float) currentRecordIndex, (float) currentRecord.value));
                }


                final String valueFormat = chartDataProvider.getMeasureValueFormat(measureIndex);
                // The name lookup uses the mapped measure index, while the color, negative-color,
                // Y-axis and point-label lookups below use the series position i.
                int seriesIndex = chartDataProvider.getMeasureIndexForSeriesIndex(i);
                LineDataSet lineDataSet = new LineDataSet(listOfEntries, chartDataProvider.getMeasureName(seriesIndex));

                // Picks the value formatter in order: a format list for a swapped OLAP provider,
                // then the measure's own format when it is non-empty, then the default formatter.
                if (EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider))
                {
                    final ArrayList<String> valueFormatList = ((OLAPChartDataProvider) chartDataProvider).getMeasureFormatValueList();
                    lineDataSet.setValueFormatter(new IALLargeValueFormatter(valueFormatList));
                }
                else if (valueFormat != null && !valueFormat.isEmpty())
                {
                    lineDataSet.setValueFormatter(new IALLargeValueFormatter(valueFormat));
                }
                else
                {
                    lineDataSet.setValueFormatter(new IALLargeValueFormatter());
                }
                // The helper receives the base color, the optional color-axis and negative-value
                // settings, and then the point values; the resulting colors drive both the line
                // and the circles, and updateMarkerData later reads them by record index.
                ChartMeasureColorPrepareHelper helper = new ChartMeasureColorPrepareHelper(chartDataProvider);
                int measureColor = chartDataProvider.getMeasureColor(i);
                helper.setMeasureColor(measureColor);
                helper.setHasMeasureOnColorAxis(hasMeasureOnColorAxis);
                if (hasMeasureOnColorAxis)
                {
                    helper.setMeasureOnColorAxis(measureOnColorAxis);
                    helper.setMaxMeasureColor(maxMeasureColor);
                    helper.setMinMeasureColor(minMeasureColor);
                    helper.setMeasureValuesOnColorAxis(measureValuesOnColorAxis);
                }
                boolean hasNegativeValueColor = chartDataProvider.hasNegativeValueColor(i);
                helper.setHasNegativeValueColor(hasNegativeValueColor);

                if (hasNegativeValueColor)
                {
                    helper.setNegativeValueColor(chartDataProvider.getNegativeValueColor(i));
                    helper.setNegativeBase(chartDataProvider.getNegativeBase(i));
                    helper.setShouldUseNegativeColorIfDown(chartDataProvider.shouldUseNegativeColorIfDown(i));
                }

                helper.setMeasureValues(listOfDataPoints);

                int[] colors = helper.getMeasureColors(true);
                lineDataSet.setColors(colors, getFillAlpha());
                // Point labels are set twice; the later per-series setting, read with index i, is
                // the one that takes effect.
                boolean showPointAbels = chartDataProvider.shouldShowPointLables();
                lineDataSet.setDrawValues(showPointAbels);
                lineDataSet.setDrawCircles(true);
                lineDataSet.setCircleColors(colors);
                lineDataSet.setCircleRadius(1f);
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setLineWidth(2f);
                lineDataSet.setAxisDependency(getAxisDependency(chartDataProvider.getYAxisForMeasure(i)));
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.setMode(getLineDrawingMode());
                lineDataSet.setDrawFilled(isFilled());
                lineDataSet.setFillColor(getFillColor(lineDataSet));
                lineDataSet.setFillAlpha(getFillAlpha());
                showPointAbels = chartDataProvider.shouldShowpointLables(i);
                lineDataSet.setDrawValues(showPointAbels);
                dataSets.add(lineDataSet);

            }
        }
        return new LineData(dataSets);
    }


    /**
     * Builds one marker row per data set, each holding the data set's label and its Y value
     * formatted at the selected record index. An index of -1, or one past a data set's last entry,
     * leaves that row's value empty; the dimension value is taken from the last data set that has
     * the index.
     */
    @Override
    protected void updateMarkerData(int selectedDimensionIndex)
    {
        ArrayList<IALChartMarkerData> chartMarkerDataList = new ArrayList<>();
        List<IDataSet> dataSets = chartView.getData().getDataSets();
        int measureCount = chartView.getData().getDataSetCount();

        String defaultDimensionValue = "";
        String defaultDimensionName = chartDataProvider.getDefaultDimensionName();

        for (int i = 0; i < measureCount; i++)
        {
            IDataSet<?> dataSet = dataSets.get(i);
            int measureIndex = getMeasureIndexForDataSetIndex(i);
            String valueFormat = chartDataProvider.getMeasureValueFormat(measureIndex);

            // For a swapped OLAP provider, the value format is looked up by the selected record
            // index instead of by the measure index.
            if(EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider)){
               valueFormat =  chartDataProvider.getMeasureValueFormat(selectedDimensionIndex);
            }
            String legendValue = "";
            if (selectedDimensionIndex >= 0 && dataSet.getEntryCount() > selectedDimensionIndex)
            {
                legendValue = getValueForLegend(dataSet.getEntryForIndex(selectedDimensionIndex).getY(), valueFormat);
                defaultDimensionValue = chartDataProvider.getDefaultDimensionValues().get(selectedDimensionIndex);
            }
            String legendText = dataSet.getLabel();
            IALChartMarkerData chartMarkerData = new IALChartMarkerData(legendText, legendValue);
            // When a record is selected, the color of that point is used; otherwise the data set's
            // first color. ORing with 0xff000000 forces full opacity, e.g. 0x80FF0000 becomes
            // 0xFFFF0000.
            int legendColor = selectedDimensionIndex > -1 ? dataSet.getColor(selectedDimensionIndex) : dataSet.getColor();
            chartMarkerData.setMeasureColor(legendColor | 0xff000000);
            chartMarkerDataList.add(chartMarkerData);

        }
        addNonVisibleMarker(selectedDimensionIndex, chartMarkerDataList);

        //KTODO> make common method to set location for marker
        PointF pointF = new PointF();
        // The marker is placed at x 0, one tenth of the chart height below the chart's top, e.g.
        // top 100 and height 500 give y 150.
        pointF.set(0, chartView.getY() + (chartView.getHeight() / 10));
        IALMarkerDimensionData dimensionMarkerData = new IALMarkerDimensionData(defaultDimensionName, defaultDimensionValue);
        ArrayList<IALMarkerDimensionData> listOfDimension = new ArrayList<>();
        listOfDimension.add(dimensionMarkerData);
        chartMarkerHelper.refreshContent(listOfDimension, chartMarkerDataList, pointF);
        chartMarkerHelper.setVisible(true);
    }

    @Override
    public void resetChartSetting()
    {
        ((LineChart) chartView).zoomToCenter(0, 0);
        // Clears all highlights and sends -1 to the provider to mark that no record is selected.
        chartView.highlightValues(null);
        chartDataProvider.setSelectedDimensionIndex(-1);
    }


    /**
     * Removing pending callbacks first restarts the timer, so repeated calls hide the marker only
     * 750 ms after the last one.
     */
    public void hideControllersPostDelay()
    {
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }


    @Override
    public View getChartHeader()
    {
        // The helper and its marker view are created on first use and reused afterwards; this must
        // run before any selection updates the marker.
        if (chartMarkerHelper == null)
        {
            chartMarkerHelper = new IALChartMarkerHelper(context);
            chartMarker = chartMarkerHelper.getChartMarker();
        }
        return chartMarkerHelper.getChartMarker();
    }

    @Override
    public void showHeader(boolean show)
    {
        // Does nothing until getChartHeader has created the helper.
        if (chartMarkerHelper != null)
        {
            chartMarkerHelper.setVisible(show);
        }
    }

    @Override
    public void enableHeader(boolean enable)
    {
        if (chartMarkerHelper != null)
        {
            chartMarkerHelper.setEnabled(enable);
        }
    }

    protected abstract boolean isFilled();


    /**
     * Fully opaque by default; the same alpha goes to both the line colors and the fill.
     */
    protected int getFillAlpha()
    {
        return 255;
    }

    //----------------------------------------------------------v
    // Abstract methods
    //----------------------------------------------------------v
    protected abstract LineDataSet.Mode getLineDrawingMode();

    //----------------------------------------------------------v
    // Inner class
    //----------------------------------------------------------v
    class LineChartSelectionListener implements OnChartValueSelectedListener
    {
        /**
         * The same chart instance as chartView, passed in when the data is refreshed.
         */
        private final BarLineChartBase mLineChart;

        public LineChartSelectionListener(BarLineChartBase lineChart)
        {
            mLineChart = lineChart;
        }

        @Override
        public void onValueSelected(Entry entry, Highlight highlight)
        {
            // Finds the tapped entry's record index within its own data set, then highlights the
            // entry at that index in every data set (stack index 0), so all series mark the same
            // record. Each data set needs at least x+1 entries for this lookup.
            int datasetCount = mLineChart.getData().getDataSetCount();
            IDataSet lineDataSet = mLineChart.getData().getDataSetForEntry(entry);
            int x = lineDataSet.getEntryIndex(entry);//-- v v-- Selected index --v v
            Highlight highlights[] = new Highlight[datasetCount];

            List<IDataSet> listOfDatasets = chartView.getData().getDataSets();
            for (int i = 0; i < datasetCount; i++)
            {
                IDataSet dataSet = listOfDatasets.get(i);
                Entry currentEntry = dataSet.getEntryForIndex(x);
                highlights[i] = new Highlight(currentEntry.getX(), i, 0);
            }

            // The marker is filled before the highlights are drawn, and listeners are told about
            // the index and the last gesture at the end.
            updateMarkerData(x);

            chartView.highlightValues(highlights);
            ChartTouchListener onTouchListener = chartView.getOnTouchListener();
            if (onTouchListener != null)
            {
                BarLineChartTouchListener onTouchListener1 = (BarLineChartTouchListener) onTouchListener;
                Matrix matrix = onTouchListener1.getMatrix();
                float [] matrixValue = new float[20];
                matrix.getValues(matrixValue);
            }
            notifyRecordSelected(x, getLastChartGesture());
        }

        @Override
        public void onNothingSelected()
        {
            // An index of -1 leaves every marker value empty and still shows the marker.
            updateMarkerData(-1);
            notifyNothingSelected();
        }
    }



}
