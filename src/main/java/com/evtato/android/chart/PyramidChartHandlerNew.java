/*
 * Drives a pyramid chart that shows one measure at a time as a single stacked bar. Each stack
 * segment is one dimension value, and stack positions run opposite to dimension indices.
 * createChartView builds the chart once and calls refreshChartData, which rebuilds the data set
 * for selectedMeasureIndex, attaches a selection listener and restores any highlight stored in the
 * provider. Chart taps flow through BarChartSelectionListener into updateMarkerData, which fills
 * the header marker. A footer spinner switches measures, and isManualSelection keeps adapter
 * rebuilds in updateChartFooter from triggering another refresh.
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
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.chart.custom_mpchart.PyramidChart;
import com.evtato.android.chart.custom_mpchart.PyramidChartRenderer;
import com.evtato.android.chart.dataProvider.ChartDataPrepareHelper;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

public class PyramidChartHandlerNew extends BaseXYChartHandlerNew {

    /**
     * Delay in milliseconds before hideControllersPostDelay hides the marker header.
     */
    private static final long AUTO_HIDE_DELAY = 750;
    /**
     * Created lazily in getChartHeader. showHeader and enableHeader skip it while it is null, but
     * updateMarkerData and the hide runnable use it unchecked, so getChartHeader must run before
     * either of them.
     */
    private IALChartMarkerHelper chartMarkerHelper;

    /**
     * Index of the measure currently drawn. getChartDataset resets it to 0 when it is past the
     * provider's measure count, for example 3 when only 2 measures exist.
     */
    private int selectedMeasureIndex;

    ArrayAdapter<String> contentTypeAdapter;
    Spinner spinner;

    String[] controlNameList;

    private final Handler hideChartMarkerHandler = new Handler();
    /**
     * Hides the marker only if it is showing. It is posted by hideControllersPostDelay.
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
     * Set just before updateChartFooter reassigns the spinner adapter and selection, so the
     * resulting onItemSelected stores the index but skips refreshChartData. Without it,
     * refreshChartData would reach updateChartFooter again through getChartDataset.
     */
    private boolean isManualSelection = false;

    public PyramidChartHandlerNew(Context context, ChartDataProviderInterFace chartDataSetProvider, ChartLayoutInfoProviderInteface chartInfoItem) {
        super(context, chartDataSetProvider, chartInfoItem);
    }

    @Override
    public Chart createChartView() {
        // Builds the view only on the first call, and later calls return the same chart. The
        // PyramidChartRenderer is installed before settings and data are applied.
        if (chartView == null) {
            chartView = new PyramidChart(context);
            ((PyramidChart) chartView).setRenderer(new PyramidChartRenderer((BarDataProvider) chartView, chartView.getAnimator(), chartView.getViewPortHandler()));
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
    public void animate(int i) {
        // The same duration is used for both axes.
        animateXY(i, i);
    }

    protected IAxisValueFormatter getValueFormatter() {
        ChartXAxisValueFormatterNew chartXAxisValueFormatterNew = new ChartXAxisValueFormatterNew(chartDataProvider);
        chartXAxisValueFormatterNew.setChartHandeler(this);
        return chartXAxisValueFormatterNew;
    }

    @Override
    protected void refreshChartData() {
        super.refreshChartData();
        // getChartDataset also refreshes the footer spinner as a side effect.
        BarData barData = getChartDataset();
        chartView.setData(barData);
        // A new listener is attached on each refresh, replacing the previous one.
        chartView.setOnChartValueSelectedListener(
                new BarChartSelectionListener((PyramidChart) chartView));
        // Reapplies the provider's stored dimension selection to the new data, so a highlight
        // survives a measure change.
        performHighlightIfRequired(chartDataProvider);
        // Fixes the x range to [-1, 1] regardless of the entries' own x values.
        chartView.getXAxis().setAxisMinimum(-1.0f);
        chartView.getXAxis().setAxisMaximum(1);
    }

    private BarData getChartDataset() {
        if (selectedMeasureIndex >= chartDataProvider.getMeasureCount()) {
            selectedMeasureIndex = 0;
        }
        ArrayList<IBarDataSet> chartData = ChartDataPrepareHelper.preparePyramidDataSet(selectedMeasureIndex, chartDataProvider);
        BarData barData = new BarData(chartData);
        // Converts the pixel dimension to a density-independent size. For example, 24 px at
        // density 2 gives 12.
        barData.setValueTextSize(getResources().getDimension(R.dimen.chart_label_text_size) / getResources().getDisplayMetrics().density);
        updateChartFooter();
        return barData;
    }

    /**
     * Fills the marker for a dimension index. Any index of -1 or beyond the stack size leaves the
     * value text empty and the colour swatch off, so only the legend name shows. All values are
     * read from the first entry of the first data set, which holds the whole stack.
     */
    protected void updateMarkerData(int index) {
        ArrayList<IALChartMarkerData> chartMarkerDataList = new ArrayList();
        BarData data = (BarData) chartView.getData();
        PointF position = new PointF();
        String valueText = "";
        boolean showMeasureColor = false;
        int measureColor = 0;
        String measureName = chartDataProvider.getDefaultDimensionName();
        List<IBarDataSet> iLineDataSetList = data.getDataSets();
        BarDataSet dataSet = (BarDataSet) iLineDataSetList.get(0);
        String legendName = dataSet.getLabel();
        String otherDimensionValues = "";
        int measureIndexForSeriesIndex = chartDataProvider.getMeasureIndexForSeriesIndex(selectedMeasureIndex);
        boolean isDrawAxisSecondaryDependency = ChartDataPrepareHelper.getSecondaryAxisDependency(chartDataProvider);
        boolean transposeAxis = EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider);
        int stackSize = dataSet.getStackSize();
        if (index >= 0 && stackSize > index) {
            String valueFormat;
            // Chooses the value format in three cases: with swapped axes, by the stack position of
            // the value; with a secondary axis dependency, by the selected measure; otherwise, by
            // the measure mapped from the series index.
            if (transposeAxis) {
                valueFormat = chartDataProvider.getMeasureValueFormat(stackSize - 1 - index);
            } else if (isDrawAxisSecondaryDependency) {
                valueFormat = chartDataProvider.getMeasureValueFormat(selectedMeasureIndex);
            } else {
                valueFormat = chartDataProvider.getMeasureValueFormat(measureIndexForSeriesIndex);
            }
            BarEntry dataEntry = dataSet.getEntryForIndex(0);
            // Dimension index i maps to stack position stackSize - 1 - i. For example, with
            // stackSize 4, index 0 reads yVals[3].
            float entryVal = dataEntry.getYVals()[stackSize - index - 1];
            // Stays 100 for the last dimension in relative-to-next mode, because there is no lower
            // stack position to compare against.
            float percentage = 100;
            // percentage relative to the top value, or to the next value in the stack
            if (chartDataProvider.shouldCalculatePercentageRelativeToMax()) {
                // Divides by yVals[0]. For example, yVals {200, 150, 100, 50} with index 0 gives
                // 50 / 200 = 25.00 %.
                percentage = (entryVal / dataEntry.getYVals()[0]) * 100;
            } else {
                if (index != stackSize - 1) {
                    // Divides by the value one stack position lower. For example, stackSize 4 and
                    // index 1 give yVals[2] / yVals[1], so 40 / 80 is 50.00 %.
                    percentage = (entryVal / dataEntry.getYVals()[stackSize - index - 2]) * 100;
                }
            }
            String percentageVal = String.format("%.2f %%", percentage);
            valueText = String.format("%s (%s)", getValueForLegend(entryVal, valueFormat), percentageVal);

            if (chartDataProvider.getOtherDimensionList() != null && chartDataProvider.getOtherDimensionList().size() > 0) {
                // The other-dimension list is indexed by the same dimension index as the stack.
                otherDimensionValues = chartDataProvider.getOtherDimensionList().get(index);
            }

            showMeasureColor = true;
            // Takes the colour at the value's stack position, so the swatch matches the drawn
            // segment.
            measureColor = dataSet.getColor(dataSet.getStackSize() - 1 - index);
        }

        IALChartMarkerData chartMarkerData = new IALChartMarkerData(legendName, valueText);
        chartMarkerData.setMeasureColor(measureColor);
        chartMarkerData.setDrawMeasureColorEnabled(showMeasureColor);
        chartMarkerDataList.add(chartMarkerData);
        addNonVisibleMarker(index, chartMarkerDataList);
        IALMarkerDimensionData markerDimensionData = new IALMarkerDimensionData(measureName, otherDimensionValues);
        ArrayList<IALMarkerDimensionData> dimensionData = new ArrayList<>();
        dimensionData.add(markerDimensionData);
        chartMarkerHelper.refreshContent(dimensionData, chartMarkerDataList, position);
        chartMarkerHelper.setVisible(true);
        super.updateMarkerData(index);
    }

    /**
     * Value-above-bar is set true before the base settings run and false after, so the final false
     * is what the chart keeps. All three axes are disabled after the base call, overriding
     * whatever it enabled.
     */
    protected void setGeneralSettings() {
        PyramidChart mPyramidChart = (PyramidChart) chartView;
        mPyramidChart.setDrawValueAboveBar(true);
        mPyramidChart.setDrawBarShadow(false);
        super.setGeneralSettings();
        mPyramidChart.setDrawValueAboveBar(false);
        mPyramidChart.getXAxis().setEnabled(false);
        mPyramidChart.getAxisLeft().setEnabled(false);
        mPyramidChart.getAxisRight().setEnabled(false);
    }


    /**
     * Clearing the stored selection to -1 makes the next performHighlightIfRequired show no
     * highlight and an empty marker.
     */
    public void resetChartSetting() {
        ((PyramidChart)(chartView)).zoomToCenter(0f, 0f);
        chartView.highlightValues(null);
        chartDataProvider.setSelectedDimensionIndex(-1);
    }


    class BarChartSelectionListener implements OnChartValueSelectedListener {

        private final PyramidChart mBarChart;

        public BarChartSelectionListener(PyramidChart chart) {
            mBarChart = chart;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            List<IBarDataSet> dataSets = mBarChart.getData().getDataSets();
            BarDataSet dataSet = (BarDataSet) dataSets.get(0);
            int stackSize = dataSet.getStackSize();
            int stackIndex = h.getStackIndex();
            int selectedIndex = 0;
            if (stackIndex != -1) {
                selectedIndex = stackSize - stackIndex - 1;
            }
            updateMarkerData(selectedIndex);
            notifyRecordSelected(selectedIndex, getLastChartGesture());
        }

        @Override
        public void onNothingSelected() {
            // Passing -1 clears the value text in the marker.
            updateMarkerData(-1);
            int dataSetCount = mBarChart.getData().getDataSetCount();
            List<IBarDataSet> dataSets = (List<IBarDataSet>) chartView.getData().getDataSets();
            // Reapplies each bar-type data set's colours through setColorAlpha with 0xff, the
            // fully opaque alpha value.
            for (int i = 0; i < dataSetCount; i++) {
                IBarDataSet dataSet = dataSets.get(i);
                if (dataSet instanceof BarLineScatterCandleBubbleDataSet) {
                    BarLineScatterCandleBubbleDataSet dataSet1 = (BarLineScatterCandleBubbleDataSet) dataSet;
                    List<Integer> dataSetColors = dataSet1.getColors();
                    dataSet1.setColors(ChartDataPrepareHelper.setColorAlpha(dataSetColors, 0xff));
                }

            }
            notifyNothingSelected();
        }
    }


    /**
     * These six overrides are empty, so base-class calls to show axes or labels leave the axes
     * disabled by setGeneralSettings.
     */
    @Override
    protected void showPrimaryYAxis(boolean b) {
        // no need to show Primary Axis Values.
    }

    @Override
    protected void showPrimaryYLabels(boolean b) {
        // no need to show primary axis labels.
    }

    @Override
    protected void showSecondaryYAxis(boolean b) {
        // to show secondary y axis. No need for this chart
    }

    @Override
    protected void showSecondaryYLabels(boolean b) {
        // to show secondary y axis labels. No need for this chart
    }

    @Override
    protected void showXAxis(boolean b) {
        //don't show x axis for this chart.
    }

    @Override
    protected void showXLabels(boolean b) {
    }

    public void hideControllersPostDelay() {

        // Removing the pending hide first means repeated calls restart the 750 ms timer instead of
        // queuing several hides.
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }

    /**
     * Builds a new footer on each call: a label and a spinner listing every measure name. It
     * returns null without a provider and hides the footer when there are fewer than 2 measures.
     */
    @Override
    public View getChartFooter() {
        if (chartDataProvider == null) {
            return null;
        }
        int displayedMeasureIndex = chartDataProvider.getSelectedMeasureIndex();

        FrameLayout customLayout = new FrameLayout(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView label = new TextView(context);
        label.setText("Measure:");
        label.setGravity(Gravity.CENTER);

        layout.addView(label);

        spinner = new Spinner(context);

        int measureCount = chartDataProvider.getMeasureCount();
        controlNameList = new String[measureCount];
        for (int i = 0; i < measureCount; i++) {
            controlNameList[i] = chartDataProvider.getMeasureName(i);
        }
        contentTypeAdapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_dropdown_item, controlNameList);

        spinner.setAdapter(contentTypeAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            int last = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the provider and the handler's selectedMeasureIndex in step before
                // deciding whether to redraw.
                chartDataProvider.setSelectedMeasureIndex(position);
                selectedMeasureIndex = position;
                if (!isManualSelection) {
                    // Redraws the pyramid with the newly chosen measure. This path is skipped when
                    // updateChartFooter set the selection itself.
                    refreshChartData();
                    last = selectedMeasureIndex;
                } else {
                    isManualSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        layout.addView(spinner);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        customLayout.addView(layout, layoutParams);
        if (chartDataProvider.getMeasureCount() < 2) {
            customLayout.setVisibility(View.GONE);
        }
        // A stored index past the measure list falls back to the first measure. For example,
        // stored 3 with 2 measures selects 0.
        if (displayedMeasureIndex < chartDataProvider.getMeasureCount()) {
            spinner.setSelection(displayedMeasureIndex);
        } else {
            spinner.setSelection(0);
        }
        // Clears the flag so the callback from setSelection above refreshes the chart normally.
        isManualSelection = false;
        return customLayout;
    }

    @Override
    public void showHeader(boolean visible) {
        if (chartMarkerHelper != null) {
            chartMarkerHelper.setVisible(visible);
        }
    }

    @Override
    public void enableHeader(boolean enabled) {
        if (chartMarkerHelper != null) {
            chartMarkerHelper.setEnabled(enabled);
        }
    }

    /**
     * Renames the first data set and redraws the marker for the stored selection, because the
     * marker's legend name is read from that label.
     */
    public void updateMeasureLabel(String newName) {
        BarData data = (BarData) chartView.getData();
        BarDataSet dataSet = (BarDataSet) data.getDataSets().get(0);
        dataSet.setLabel(newName);
        updateMarkerData(chartDataProvider.getSelectedDimensionIndex());
    }

    /**
     * Turns the stored dimension index into a stack highlight for each data set. For example,
     * stackSize 5 and selected dimension 1 give stack index 3. An empty data set ends the method
     * with no highlight and no marker update.
     */
    protected void performHighlightIfRequired(ChartDataProviderInterFace chartDataProvider) {
        int selectedRecordPos = chartDataProvider.getSelectedDimensionIndex();
        if (selectedRecordPos > -1) {
            List<IBarDataSet> dataSetList = chartView.getData().getDataSets();
            if (dataSetList == null) {
                return;
            }
            Highlight nighlights[] = new Highlight[dataSetList.size()];
            for (int i = 0; i < dataSetList.size(); i++) {
                IBarDataSet dataSet = dataSetList.get(i);
                if (dataSet.getEntryCount() < 1) {
                    return;
                }
                BarEntry entry = dataSet.getEntryForIndex(0);
                int stackSize = ((BarDataSet) dataSet).getStackSize();
                // stack index runs opposite to the dimension index
                int index = stackSize - selectedRecordPos - 1;
                // Uses the x of the first entry, data set index 0 and the converted stack index.
                Highlight highlight = new Highlight(entry.getX(), 0, index);
                nighlights[i] = highlight;
            }
            chartView.highlightValues(nighlights);
            updateMarkerData(selectedRecordPos);
        } else {
            updateMarkerData(-1);
            chartView.highlightValues(null);
        }
    }

    /**
     * Acts only when a view with the measure_spinner id is found and the adapter exists.
     * Visibility is toggled on that found view, while the rebuilt adapter and selection go to the
     * spinner field.
     */
    @Override
    public void updateChartFooter() {
        View spinner = findViewById(R.id.measure_spinner);
        if (spinner != null) {
            if (contentTypeAdapter != null) {
                int measureCount = chartDataProvider.getMeasureCount();
                if (measureCount > 1) {
                    spinner.setVisibility(View.VISIBLE);
                    controlNameList = new String[measureCount];
                    for (int i = 0; i < measureCount; i++) {
                        controlNameList[i] = chartDataProvider.getMeasureName(i);
                    }
                    contentTypeAdapter = new ArrayAdapter(context,
                            android.R.layout.simple_spinner_dropdown_item, controlNameList);
                    // Set before the adapter change so the selection callback stores the index
                    // without calling refreshChartData again.
                    isManualSelection = true;
                    this.spinner.setAdapter(contentTypeAdapter);
                    this.spinner.setSelection(selectedMeasureIndex);
                } else {
                    spinner.setVisibility(View.GONE);
                }
            }
        }
    }
}
