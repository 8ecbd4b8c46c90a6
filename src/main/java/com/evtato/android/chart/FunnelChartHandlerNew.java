/*
 * Shows one measure at a time as a funnel, reading each data set's first entry as a stacked bar
 * whose stack slots hold the dimension values, drawn by FunnelChartRenderer. createChartView
 * builds the view once, and refreshChartData rebuilds the data for selectedMeasureIndex, rewires
 * tap handling and re-applies the provider's highlight. A footer spinner switches the measure by
 * writing the index to both this handler and the provider and refreshing, while updateChartFooter
 * rebuilds that spinner under the isManualSelection flag so the rebuild does not refresh again.
 * Taps and provider selections both end in updateMarkerData, which fills the header marker with a
 * value and a percentage.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.chart.custom_mpchart.FunnelChart;
import com.evtato.android.chart.custom_mpchart.FunnelChartRenderer;
import com.evtato.android.chart.dataProvider.ChartDataPrepareHelper;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

public class FunnelChartHandlerNew extends BaseXYChartHandlerNew {
    /**
     * Milliseconds the header marker stays visible after the last hideControllersPostDelay call.
     */
    private static final long AUTO_HIDE_DELAY = 750;
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs this handler, and the hide runnable runs there.
     */
    private final Handler hideChartMarkerHandler = new Handler();
    /**
     * Created lazily by getChartHeader; updateMarkerData and the hide runnable call it directly,
     * so getChartHeader has to have run before either of them.
     */
    private IALChartMarkerHelper chartMarkerHelper;
    /**
     * Index of the measure the funnel shows; getChartDataset resets it to 0 when it is not below
     * the provider's measure count.
     */
    private int selectedMeasureIndex = 0;
    Spinner spinner;
    ArrayAdapter<String> contentTypeAdapter;
    String[] controlNameList;

    /**
     * Hides the marker only if it is currently shown; queued by hideControllersPostDelay.
     */
    private final Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            if (chartMarkerHelper.isVisible()) {
                chartMarkerHelper.setVisible(false);
            }
        }
    };

    public FunnelChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface vLayoutInfoProvider) {
        super(context, chartDataProvider, vLayoutInfoProvider);
    }

    @Override
    public Chart createChartView() {
        // The view is built once and later calls return the same one; the funnel renderer is
        // installed before general settings and data are applied.
        if (null == chartView) {
            chartView = new FunnelChart(context);
            ((FunnelChart) chartView).setRenderer(new FunnelChartRenderer((BarDataProvider) chartView, chartView.getAnimator(), chartView.getViewPortHandler()));
            setGeneralSettings();
            refreshChartData();
        }
        return chartView;
    }

    @Override
    public View getChartHeader() {
        if (chartMarkerHelper == null) {
            chartMarkerHelper = new IALChartMarkerHelper(context);
        }
        return chartMarkerHelper.getChartMarker();

    }

    @Override
    public void animate(int durationMillis) {
        animateXY(durationMillis, durationMillis);
    }

    protected IAxisValueFormatter getValueFormatter() {
        // The formatter keeps a reference back to this handler through setChartHandeler.
        ChartXAxisValueFormatterNew mChartXAxisValueFormatter = new ChartXAxisValueFormatterNew(chartDataProvider);
        mChartXAxisValueFormatter.setChartHandeler(this);
        return mChartXAxisValueFormatter;
    }

    @Override
    protected void refreshChartData() {
        super.refreshChartData();
        BarData data = getChartDataset();
        // Data is replaced on each refresh, and the listener and highlight are set afterwards so
        // they act on the new data set.
        chartView.setData(data);
        chartView.setOnChartValueSelectedListener(new BarChartSelectionListener((FunnelChart) chartView));
        performHighlightIfRequired(chartDataProvider);
        // Fixed x range of -1 to 1, applied again on every refresh.
        chartView.getXAxis().setAxisMinimum(-1f);
        chartView.getXAxis().setAxisMaximum(1f);
    }

    private BarData getChartDataset() {
        // Example: measure 2 is chosen while there are three measures, then data with two measures
        // arrives; 2 >= 2, so the funnel falls back to measure 0.
        if (selectedMeasureIndex >= chartDataProvider.getMeasureCount()) {
            selectedMeasureIndex = 0;
        }
        ArrayList<IBarDataSet> dataSets = ChartDataPrepareHelper.prepareFunnelDataSet(selectedMeasureIndex, chartDataProvider);
        BarData data = new BarData(dataSets);
        // The dimension resource is in pixels; dividing by density gives dp, the unit
        // BarData.setValueTextSize takes.
        data.setValueTextSize((getResources().getDimension(com.android.intellicuslib.R.dimen.chart_label_text_size) / getResources().getDisplayMetrics().density));
        // Rebuilds the measure spinner so it matches the provider's current measures.
        updateChartFooter();
        return data;
    }

    /**
     * Renames the first data set, whose label the marker shows as the series name, then refreshes
     * the marker for the provider's selected dimension.
     */
    public void updateMeasureLabel(String label) {
        BarData data = (BarData) chartView.getData();
        ((BarDataSet) data.getDataSets().get(0)).setLabel(label);
        updateMarkerData(chartDataProvider.getSelectedDimensionIndex());
    }

    /**
     * Fills the header marker for one funnel slot, counting dimensions from the top of the stack,
     * so dimension d is stored at yVals[stackSize - d - 1]. An index below 0, or one not below the
     * stack size, leaves the value and dimension text empty and turns the colour swatch off.
     */
    @Override
    protected void updateMarkerData(int dimensionIndex) {
        String defaultDimensionName = chartDataProvider.getDefaultDimensionName();
        String valueForDimension = "";
        String valueForMeasure = "";
        int measureColor = 0;
        boolean value = false;
        String seriesName;
        BarData data = (BarData) chartView.getData();
        PointF point = new PointF();
        List<IBarDataSet> dataSets = data.getDataSets();
        BarDataSet barDataSet = (BarDataSet) dataSets.get(0);

        seriesName = barDataSet.getLabel();
        int measureIndex = chartDataProvider.getMeasureIndexForSeriesIndex(selectedMeasureIndex);
        boolean secondarySeriesDivides = ChartDataPrepareHelper.getSecondaryAxisDependency(chartDataProvider);
        String format;
        // Axis-swapped providers pick the number format per dimension; otherwise the selected
        // measure's format is used when the secondary axis dependency flag is set, and the format
        // of the measure mapped from it when it is not.
        if (EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider)) {
            format = chartDataProvider.getMeasureValueFormat(dimensionIndex);

        } else {
            format = secondarySeriesDivides ? chartDataProvider.getMeasureValueFormat(selectedMeasureIndex) : chartDataProvider.getMeasureValueFormat(measureIndex);
        }

        if (dimensionIndex >= 0 && (barDataSet.getStackSize() > dimensionIndex)) {
            BarEntry barEntry = barDataSet.getEntryForIndex(0);
            // Example: stackSize 3 and yVals [20, 50, 100]; dimension 0 reads yVals[2] = 100 and
            // dimension 2 reads yVals[0] = 20.
            float _value = barEntry.getYVals()[barDataSet.getStackSize() - dimensionIndex - 1];
            float _totalValue;
            float percentageValue;
            // Percentage of the top slot: in the example, dimension 2 gives 20 / 100 = 20%.
            if (chartDataProvider.shouldCalculatePercentageRelativeToMax()) {
                _totalValue = barEntry.getYVals()[barDataSet.getStackSize() - 1];
                percentageValue = (_value / _totalValue) * 100;
            } else {
                // Percentage of the slot just above, since yVals[stackSize - d] holds dimension d
                // - 1: dimension 2 gives 20 / 50 = 40%, and the top slot is always 100%.
                if (dimensionIndex >= 1) {
                    _totalValue = barEntry.getYVals()[barDataSet.getStackSize() - dimensionIndex];
                    percentageValue = (_value / _totalValue) * 100;
                } else {
                    percentageValue = 100;
                }
            }
            String percentage = String.format("%.2f %%", percentageValue);
            valueForMeasure = String.format("%s (%s)", getValueForLegend(_value, format), percentage);
            // The dimension text comes from the provider's other-dimension list only when that
            // list has entries; otherwise it stays empty.
            if (chartDataProvider.getOtherDimensionList() != null && chartDataProvider.getOtherDimensionList().size() > 0) {
                valueForDimension = chartDataProvider.getOtherDimensionList().get(dimensionIndex);
            }
            // The swatch colour uses the same stack slot as the value.
            measureColor = barDataSet.getColor(barDataSet.getStackSize() - dimensionIndex - 1);
            value = true;

        }

        IALChartMarkerData markerData = new IALChartMarkerData(seriesName, valueForMeasure);
        markerData.setMeasureColor(measureColor);
        markerData.setDrawMeasureColorEnabled(value);


        ArrayList<IALChartMarkerData> markerDataList = new ArrayList<>();
        markerDataList.add(markerData);
        // The one-row list is passed to addNonVisibleMarker before it is displayed.
        addNonVisibleMarker(dimensionIndex, markerDataList);

        IALMarkerDimensionData markerDimensionData = new IALMarkerDimensionData(defaultDimensionName, valueForDimension);
        ArrayList<IALMarkerDimensionData> markerDimensionDataList = new ArrayList<>();
        markerDimensionDataList.add(markerDimensionData);


        // point stays at (0, 0); the marker is shown after every call, even when no slot is
        // selected, and the base class then runs its own update.
        chartMarkerHelper.refreshContent(markerDimensionDataList, markerDataList, point);
        chartMarkerHelper.setVisible(true);
        super.updateMarkerData(dimensionIndex);
    }


    @Override
    protected void setGeneralSettings() {
        FunnelChart funnelChart = (FunnelChart) chartView;
        funnelChart.setDrawBarShadow(false);
        super.setGeneralSettings();
        // Settings made after super override the base, and the funnel shows no x or y axes.
        funnelChart.setDrawValueAboveBar(false);
        funnelChart.getXAxis().setEnabled(false);
        funnelChart.getAxisLeft().setEnabled(false);
        funnelChart.getAxisRight().setEnabled(false);



    }


    /**
     * Clears the highlights and sets the selected dimension to -1, the value that
     * performHighlightIfRequired treats as no selection.
     */
    @Override
    public void resetChartSetting() {
        ((FunnelChart) chartView).zoomToCenter(0, 0);

        chartView.highlightValues(null);
        chartDataProvider.setSelectedDimensionIndex(-1);
    }

    public void hideControllersPostDelay() {
        // Removing before posting restarts the timer, so repeated calls hide the marker only 750
        // ms after the last one.
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }

    /**
     * Ignored until getChartHeader has created the marker; enableHeader below follows the same
     * rule.
     */
    @Override
    public void showHeader(boolean showHeaderValue) {
        if (chartMarkerHelper != null) {
            chartMarkerHelper.setVisible(showHeaderValue);
        }
    }

    @Override
    public void enableHeader(boolean enableValue) {
        if (chartMarkerHelper != null) {
            chartMarkerHelper.setEnabled(enableValue);
        }
    }
    private boolean isManualSelection  =false;
    /**
     * Builds a new footer on every call: a "Measure:" label and a spinner of all measure names,
     * centred horizontally and hidden when there are fewer than two measures. Returns null when
     * there is no provider.
     */
    @Override
    public View getChartFooter() {
        if (chartDataProvider == null) {
            return null;
        }
        // This local copy from the provider shadows the field and sets the spinner's first
        // selection below.
        int selectedMeasureIndex = chartDataProvider.getSelectedMeasureIndex();
        FrameLayout theGroup = new FrameLayout(context);
        LinearLayout childLayout = new LinearLayout(context);
        childLayout.setGravity(Gravity.CENTER_VERTICAL);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView measureLabel = new TextView(context);
        measureLabel.setText("Measure:");
        measureLabel.setGravity(Gravity.CENTER_VERTICAL);
        childLayout.addView(measureLabel);
        spinner = new Spinner(context);
        int measureCount = chartDataProvider.getMeasureCount();
        controlNameList = new String[measureCount];
        for (int i = 0; i < measureCount; i++) {
            controlNameList[i] = chartDataProvider.getMeasureName(i);
        }
        contentTypeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, controlNameList);
        spinner.setAdapter(contentTypeAdapter);
        // Each pick updates both the handler's and the provider's measure index and then rebuilds
        // the chart; a callback that arrives while isManualSelection is set only clears the flag.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int last = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

                FunnelChartHandlerNew.this.selectedMeasureIndex = position;
                chartDataProvider.setSelectedMeasureIndex(position);
                if (!isManualSelection) {
                    refreshChartData();
                    last = FunnelChartHandlerNew.this.selectedMeasureIndex;
                } else {
                    isManualSelection = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        childLayout.addView(spinner);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        theGroup.addView(childLayout, layoutParams);
        if (chartDataProvider.getMeasureCount() < 2) {
            theGroup.setVisibility(View.GONE);
        }

        // A stored index that is out of range falls back to the first measure.
        if (selectedMeasureIndex < chartDataProvider.getMeasureCount()) {
            spinner.setSelection(selectedMeasureIndex);
        }else{
            spinner.setSelection(0);
        }
        // Cleared so that the callback for this new spinner's selection is handled as a real pick
        // and refreshes the chart.
        isManualSelection = false;
        return theGroup;
    }
    /**
     * Mirrors the provider's selected dimension on the chart: each data set gets a highlight on
     * its first entry at stack slot stackSize - selected - 1, so a stack size of 4 and a selection
     * of 1 give slot 2. Returns without highlighting if any data set has no entries; a selection
     * of -1 empties the marker and clears the highlights.
     */
    @Override
    protected void performHighlightIfRequired(ChartDataProviderInterFace chartDataProvider) {
        int selectedSeriesIndex = chartDataProvider.getSelectedDimensionIndex();
        if (selectedSeriesIndex > -1) {
            List iBarDataSet = chartView.getData().getDataSets();
            if (null == iBarDataSet) {
                return;
            }
            Highlight[] highlight = new Highlight[iBarDataSet.size()];
            for (int i = 0; i < iBarDataSet.size(); i++) {
                IDataSet dataSet = (IDataSet) iBarDataSet.get(i);
                if (dataSet.getEntryCount() < 1) {
                    return;
                }
                Entry entryAtIndex = dataSet.getEntryForIndex(0);
                int stack = ((BarDataSet) dataSet).getStackSize() - selectedSeriesIndex - 1;
                highlight[i] = new Highlight(entryAtIndex.getX(), 0, stack);
            }
            chartView.highlightValues(highlight);
            updateMarkerData(selectedSeriesIndex);
        } else {
            updateMarkerData(-1);
            chartView.highlightValues(null);
        }
    }

    @Override
    public void updateChartFooter() {
            // Updates the spinner in place only when a view with the measure_spinner id is found
            // and getChartFooter has already created an adapter.
            View theGroup = findViewById(R.id.measure_spinner);
            if (theGroup != null && contentTypeAdapter != null) {
                if (chartDataProvider.getMeasureCount() > 1) {
                    theGroup.setVisibility(View.VISIBLE);
                        controlNameList = new String[chartDataProvider.getMeasureCount()];
                        for (int i = 0; i < chartDataProvider.getMeasureCount(); i++) {
                            controlNameList[i] = chartDataProvider.getMeasureName(i);
                        }
                        contentTypeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, controlNameList);
                        // Set before the adapter swap so the selection callback it triggers does
                        // not call refreshChartData, which would reach this method again through
                        // getChartDataset.
                        isManualSelection = true;
                        spinner.setAdapter(contentTypeAdapter);
                        spinner.setSelection(selectedMeasureIndex);
                } else {
                    theGroup.setVisibility(View.GONE);
                }
            }
    }

    /**
     * Axis toggles do nothing here, because setGeneralSettings disables every axis of the funnel;
     * the other show overrides below follow the same rule.
     */
    @Override
    protected void showXLabels(boolean isShowTrue) {

    }

    @Override
    protected void showXAxis(boolean isShowTrue) {

    }

    @Override
    protected void showSecondaryYLabels(boolean isShowTrue) {

    }

    @Override
    protected void showSecondaryYAxis(boolean isShowTrue) {

    }

    @Override
    protected void showPrimaryYLabels(boolean isShowTrue) {

    }

    @Override
    protected void showPrimaryYAxis(boolean isShowTrue) {

    }

    /**
     * Turns taps on stack slots back into dimension indices for the marker and the
     * record-selection listeners.
     */
    class BarChartSelectionListener implements OnChartValueSelectedListener {

        private final FunnelChart mBarChart;

        public BarChartSelectionListener(FunnelChart barChart) {
            this.mBarChart = barChart;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            List<IBarDataSet> dataSets = mBarChart.getData().getDataSets();
            BarDataSet set1 = (BarDataSet) dataSets.get(0);
            int selectedIndex = set1.getStackSize();
            // Reverses the highlight mapping: a stack size of 4 and stack index 3 give dimension
            // 0, and a highlight without a stack index also maps to dimension 0.
            int stackIndex = h.getStackIndex();
            if (stackIndex != -1) {
                selectedIndex = selectedIndex - stackIndex - 1;
            } else {
                selectedIndex = 0;
            }

            updateMarkerData(selectedIndex);
            notifyRecordSelected(selectedIndex, getLastChartGesture());

        }

        @Override
        public void onNothingSelected() {
            // Restores full alpha (255) to the colours of every bar-type data set, then notifies
            // listeners that nothing is selected.
            updateMarkerData(-1);
            int dataSetCount = mBarChart.getData().getDataSetCount();
            List dataSets = chartView.getData().getDataSets();
            for (int i = 0; i < dataSetCount; i++) {
                IDataSet dataSet = (IDataSet) dataSets.get(i);
                if (dataSet instanceof BarLineScatterCandleBubbleDataSet) {
                    BarLineScatterCandleBubbleDataSet barDataSet = (BarLineScatterCandleBubbleDataSet) dataSet;
                    List<Integer> colorList3 = barDataSet.getColors();
                    colorList3 = ChartDataPrepareHelper.setColorAlpha(colorList3, 255);
                    barDataSet.setColors(colorList3);
                }
            }
            notifyNothingSelected();
        }
    }

}
