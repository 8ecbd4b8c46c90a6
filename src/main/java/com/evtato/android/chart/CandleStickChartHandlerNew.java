/*
 * Builds and drives an MPAndroidChart candlestick chart from a chart data provider, turning its
 * open, high, low and close measures into one candle per dimension value and showing the selected
 * candle's values in a header marker view. createChartView builds the view once, applies the axis
 * settings, loads the data and then installs a custom renderer. Selections from the chart, and the
 * provider's preselected index applied on each data load, both go through updateMarkerData, which
 * fills the marker helper that getChartHeader creates. updateMarkerData uses that helper with no
 * null check, so getChartHeader has to have run before data is loaded or a value is selected. A
 * main-thread style Handler hides the marker a fixed delay after the last hideControllersPostDelay
 * call.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.chart.custom_mpchart.IALCandleStickChartRenderer;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

import java.util.ArrayList;
import java.util.List;

public class CandleStickChartHandlerNew extends BaseXYChartHandlerNew {

    /**
     * Passed to Handler.postDelayed, which takes milliseconds, so the marker hides 750 ms after
     * the last request.
     */
    private static final long AUTO_HIDE_DELAY = 750;
    private IALChartMarkerHelper chartMarkerHelper;
    /**
     * Number of candles built by the last getChartDataset call, taken from the size of the
     * open-measure list.
     */
    private int listSize=0;

    public CandleStickChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface chartLayoutInfoProviderInteface) {
        super(context, chartDataProvider, chartLayoutInfoProviderInteface);
    }

    @Override
    public Chart createChartView() {

        // The view is built only on the first call; later calls return the same instance without
        // reloading data.
        if (chartView == null)
        {
            chartView = new CandleStickChart(context);
            // setGeneralSettings casts chartView and disables its right axis, so it needs the view
            // created just above and runs before the data is set.
            setGeneralSettings();
            refreshChartData();
            // refreshChartData leaves the chart empty when fewer than four measures exist, so this
            // text is what the user then sees.
            chartView.setNoDataText("Candlestick chart require at-least 4 measures to draw.");
            chartView.setNoDataTextColor(Color.BLACK);
            CandleStickChart mCandleStickChartView = (CandleStickChart) chartView;
            // The custom renderer is built from this chart's own animator and viewport handler and
            // replaces the default candle renderer after the data is in place.
            IALCandleStickChartRenderer candleStickChartRenderer = new IALCandleStickChartRenderer(mCandleStickChartView, chartView.getAnimator(), chartView.getViewPortHandler());
            chartView.setRenderer(candleStickChartRenderer);
        }
        return chartView;

    }

    protected IAxisValueFormatter getValueFormatter() {
        // The formatter reads the dimension values when it is built, so a fresh one is made on
        // every refresh; the handler link lets it size labels from this chart's content area.
        ChartXAxisValueFormatterNew valueFormatter =new ChartXAxisValueFormatterNew(chartDataProvider);
        valueFormatter.setChartHandeler(this);
        return valueFormatter;
    }

    @Override
    public View getChartHeader() {
        // Created once on first request; every later call returns the same marker view.
        if(chartMarkerHelper == null)
        {
            chartMarkerHelper = new IALChartMarkerHelper(context);
        }
        return  chartMarkerHelper.getChartMarker();
    }

    @Override
    public void animate(int duration) {
        // The same duration is used for the X and Y animations.
        animateXY(duration,duration);
    }

    protected void refreshChartData() {
        super.refreshChartData();
        CandleData dataset = getChartDataset();
        // With fewer than four measures nothing on the chart changes: the old data, formatter and
        // listener stay as they were.
        if(dataset == null) return;
        chartView.getXAxis().setValueFormatter(getValueFormatter());
        chartView.getXAxis().setGranularity(1f); // minimum axis-step (interval) is 1
        chartView.setData(dataset);
        // Each refresh installs a new listener, replacing the previous one.
        chartView.setOnChartValueSelectedListener(new CandleStickChartSelectionListener((CandleStickChart) (chartView)));
        // Shows the provider's preselected record in the marker; an index of -1 leaves the values
        // blank.
        performHighlightIfRequired(chartDataProvider);
        ((CandleStickChart) (chartView)).setVisibleXRangeMinimum(1f);
       }

    protected void performHighlightIfRequired(AnalyzeBean filteredAnalyzeBean) {

        // The selected index is read from the AnalyzeBean passed in, which refreshChartData
        // supplies as the data provider itself.
        int selectedBarIndex =  filteredAnalyzeBean.getSelectedDimentionIndex();
        updateMarkerData(selectedBarIndex);
    }

    private CandleData getChartDataset()
    {
        // A candle needs four measures, one each for open, high, low and close.
        if(chartDataProvider.getMeasureCount() <4) return null;
        //creating data set

        ArrayList<ICandleDataSet> xVals = new ArrayList<ICandleDataSet>();


        if(chartDataProvider.getMeasureCount() <4) return null;

        // The four lists are read with the same index, bounded by the open list's size, so each of
        // the other three lists must hold at least as many points or get() throws.
        ArrayList<ChartDataPoint>  oppenValues = chartDataProvider.getMeasureValues(chartDataProvider.getOHLC_OpenMeasureIndex());
        ArrayList<ChartDataPoint>  highValues = chartDataProvider.getMeasureValues(chartDataProvider.getOHLC_HighMeasureIndex());
        ArrayList<ChartDataPoint>  lowValues = chartDataProvider.getMeasureValues(chartDataProvider.getOHLC_LowMeasureIndex());
        ArrayList<ChartDataPoint>  closeValues = chartDataProvider.getMeasureValues(chartDataProvider.getOHLC_CloseMeasureIndex());

        listSize = oppenValues.size();
        List<CandleEntry> candleEntries = new ArrayList<>();

        for (int i=0;i<listSize;i++)
        {
            float H = (float) highValues.get(i).value;
            float L = (float) lowValues.get(i).value;
            float O = (float) oppenValues.get(i).value;
            float C = (float) closeValues.get(i).value;

            // The x value is the loop index, so candle i sits at x = i and lines up with dimension
            // label i; for example i = 2 with H 12, L 8, O 9, C 11 is an increasing candle at x =
            // 2.
            CandleEntry candleEntry = new CandleEntry(i,H,L,O,C);
            candleEntries.add(candleEntry);
        }
        ArrayList<CandleEntry> yVals1 = new ArrayList<CandleEntry>(candleEntries);


        CandleDataSet set1 = new CandleDataSet(yVals1, chartDataProvider.getDefaultDimensionName());


        // Format, color and label visibility are all taken from measure position 0 of the
        // provider, which need not be the open measure.
        String format = chartDataProvider.getMeasureValueFormat(0);
        if(format!= null && !format.isEmpty())
        {
            set1.setValueFormatter(new IALLargeValueFormatter(format));
        }
        else
        {
            set1.setValueFormatter(new IALLargeValueFormatter());
        }
        int color=chartDataProvider.getMeasureColor(0);
        // Alpha 204 of 255 draws candles at about 80% opacity.
        set1.setColor(color,204);
        set1.setHighlightEnabled(true);
        set1.setHighLightColor(color);
        set1.setDrawValues(chartDataProvider.shouldShowpointLables(0));


        // Shadows use the candle's color; candles whose close is below open are filled red, those
        // above open blue-grey, and equal ones blue.
        set1.setShadowColorSameAsCandle(true);
        set1.setShadowWidth(0.7f);
        set1.setDecreasingColor(Color.rgb(219,76,60));
        set1.setDecreasingPaintStyle(Paint.Style.FILL);
        set1.setIncreasingColor(Color.rgb(127,141,169));
        set1.setIncreasingPaintStyle(Paint.Style.FILL);
        set1.setNeutralColor(Color.BLUE);
        // Only the vertical highlight line is drawn for a selected candle.
        set1.setDrawHorizontalHighlightIndicator(false);
        xVals.add(set1);

        CandleData cd = new CandleData(xVals);
        cd.setValueTextSize(10f);
        // The data-level call applies to every dataset after the per-set setting above, so value
        // labels end up hidden whatever shouldShowpointLables returned.
        cd.setDrawValues(false);

        return cd;
    }

    /**
     * An inner class, so it can call this handler's marker and notify methods.
     */
    class CandleStickChartSelectionListener implements OnChartValueSelectedListener {
        private CandleStickChart mCandleStickChart;

        public CandleStickChartSelectionListener(CandleStickChart candleStickChart) {
            this.mCandleStickChart = candleStickChart;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {

            ICandleDataSet candleDataSet = mCandleStickChart.getData().getDataSetForEntry(e);
            if (candleDataSet == null) return;
            // Entries were added in order with x = index, so the entry's index in its dataset is
            // also the record index into the provider's lists.
            int selectedRecord = candleDataSet.getEntryIndex((CandleEntry)e);
            updateMarkerData(selectedRecord);
            // The last gesture is forwarded so listeners can tell how the selection was made.
            notifyRecordSelected(selectedRecord, getLastChartGesture());

        }

        @Override
        public void onNothingSelected() {

            // -1 fails the bounds check in updateMarkerData, so the marker keeps its measure names
            // with empty values.
            updateMarkerData(-1);
            notifyNothingSelected();

        }

    }

    /**
     * Builds one marker row per visible OHLC measure for each dataset plus one dimension row per
     * dataset; with the single dataset built here that is at most four rows. For example,
     * selecting record 2 with the open measure visible gives a row named "<open name> (O)" holding
     * the open value at index 2, formatted with that measure's format.
     */
    @Override
    protected void updateMarkerData(int selectedRecord) {
        // updating data for chart marker
        int dataSetCount = chartView.getData().getDataSetCount();

        List iDataSets = chartView.getData().getDataSets();

        ArrayList<IALChartMarkerData> chartMarkerDataList = new ArrayList<>();
        ArrayList<IALMarkerDimensionData> dimensionInfoList = new ArrayList<>();
        String dimensionName = chartDataProvider.getDefaultDimensionName();
        // Declared outside both loops, so the dimension value found last is used for every
        // dataset's dimension row.
        String dimensionValue = "";
        for (int i = 0; i < dataSetCount; i++) {
            IDataSet iDataSet = (IDataSet) iDataSets.get(i);
            ArrayList<IALChartMarkerData> dataToAdd = new ArrayList<>();
            int numberOfMeasures = chartDataProvider.getMeasureCount();
            String value = "";

            for (int measureIndex = 0; measureIndex < numberOfMeasures; measureIndex++) {

                int chartMeasureIndex = 0;

                // Positions 0 to 3 map to open, high, low, close; any higher position is skipped.
                switch (measureIndex) {
                    case 0:
                        chartMeasureIndex  = chartDataProvider.getOHLC_OpenMeasureIndex();
                        break;
                    case 1:
                        chartMeasureIndex  = chartDataProvider.getOHLC_HighMeasureIndex();
                        break;
                    case 2:
                        chartMeasureIndex  = chartDataProvider.getOHLC_LowMeasureIndex();
                        break;
                    case 3:
                        chartMeasureIndex  = chartDataProvider.getOHLC_CloseMeasureIndex();
                        break;
                    default:
                        continue;
                }

                // Hidden measures get no row in the marker.
                if(!chartDataProvider.isMeasureVisible(chartMeasureIndex)) continue;



                String format = chartDataProvider.getMeasureValueFormat(chartMeasureIndex);
                // The name uses the mapped OHLC index, with a suffix such as " (O)" for position 0.
                String measureName = chartDataProvider.getMeasureName(chartMeasureIndex)+getMeasureNamePostFix(measureIndex);

                ArrayList<ChartDataPoint> measureValues = chartDataProvider.getMeasureValues(chartMeasureIndex);
                ArrayList<String> dimensionValues = chartDataProvider.getDefaultDimensionValues();
                // A selection beyond the end of any of these lists leaves the value empty instead
                // of throwing.
                if (selectedRecord >= 0 && iDataSet.getEntryCount() > selectedRecord && measureValues.size() > selectedRecord && dimensionValues.size() > selectedRecord) {
                    ChartDataPoint chartDataPoint = measureValues.get(selectedRecord);
                    dimensionValue = dimensionValues.get(selectedRecord);
                    value = getValueForLegend(chartDataPoint.value, format);

                }

                IALChartMarkerData markerData = new IALChartMarkerData(measureName, value);
                markerData.setMeasureColor(iDataSet.getColor());
                // The dataset color is stored, but drawing the color swatch is turned off.
                markerData.setDrawMeasureColorEnabled(false);
                chartMarkerDataList.add(markerData);

            }

            IALMarkerDimensionData dimensionInfo = new IALMarkerDimensionData(dimensionName, dimensionValue);
            dimensionInfo.setDimensionColor(iDataSet.getColor());
            dimensionInfoList.add(dimensionInfo);
        }

        // Getting Marker location and updating data
        PointF location = new PointF();
        // Places the marker at x 0 and a tenth of the chart's height below its top; a chart at y
        // 100 with height 500 gives y 150.
        location.set(0, chartView.getY() + (chartView.getHeight() / 10));
        chartMarkerHelper.refreshContent(dimensionInfoList, chartMarkerDataList, location);
        // The marker is made visible on every update, including when a selection is cleared.
        chartMarkerHelper.setVisible(true);
    }

    @Override
    protected void setGeneralSettings() {
        // The right axis is turned off before the base settings are applied.
        CandleStickChart candleStickChart = (CandleStickChart)chartView;
        candleStickChart.getAxisRight().setEnabled(false);
        super.setGeneralSettings();

    }

    @Override
    public void resetChartSetting() {

        ((CandleStickChart) chartView).zoomToCenter(0,0);
        // Clearing the highlight and setting the provider's selection to -1 means the next data
        // refresh shows no preselected record.
        chartView.highlightValues(null);
        chartDataProvider.setSelectedDimensionIndex(-1);
    }
    /**
     * A Handler built with no arguments posts to the Looper of the thread that creates this
     * object, so the hide runs on that thread.
     */
    private Handler hideChartMarkerHandler = new Handler();
    private Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {

            if(chartMarkerHelper.isVisible())
            {
                chartMarkerHelper.setVisible(false);
            }

        }
    };

    /**
     * Removing the pending hide before posting restarts the delay, so repeated calls hide the
     * marker only 750 ms after the last one.
     */
    public void hideControllersPostDelay()
    {
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread,AUTO_HIDE_DELAY);
    }

    @Override
    public void showHeader(boolean show) {
        // The null checks let these be called before getChartHeader has created the marker helper.
        if(chartMarkerHelper!= null)
        {
            chartMarkerHelper.setVisible(show);
        }
    }

    @Override
    public void enableHeader(boolean enable) {
        if(chartMarkerHelper!= null)
        {
            chartMarkerHelper.setEnabled(enable);
        }
    }

    /**
     * Provides different post fixes for different measures for candlestick chart
     * @param index Index of current measure
     * @return Return measure name follow up text
     */
    private String getMeasureNamePostFix(int index){
            switch (index){
                case 0:
                    return " (O)";
                case 1:
                    return " (H)";
                case 2:
                    return " (L)";
                case 3:
                    return " (C)";
            }
        return "";
    }

    @Override
    protected boolean isSecondaryAxisRequired() {
        // Only the left axis is used, matching the right axis disabled in setGeneralSettings.
        return false;
    }
}
