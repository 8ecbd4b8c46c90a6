/*
 * Draws one measure of the chart data as a pie, built on MPAndroidChart's PieChart, leaving the
 * slice spacing and the centre hole to subclasses. refreshChartData builds the slices with
 * buildChartDataset, chooses a value formatter and restores any stored selection. Tapping a slice
 * selects or clears it, and a fast swipe off the slices steps the highlight to the next or
 * previous slice. Each selection fills a marker header with the slice's value and share. A footer
 * spinner switches the measure, and the isManualSelection flag stops the spinner from refreshing
 * again when it is reset by code.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.evtato.android.chart.custom_mpchart.IALPieChartRenderer;
import com.evtato.android.chart.dataProvider.ChartDataPrepareHelper;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALCompositionMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.android.sql.OLAPChartDataProvider;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositionChartHandlerNew extends BaseChartHandlerNew implements View.OnTouchListener {
    /**
     * Delay in milliseconds before hideControllerThread hides the marker, as passed to
     * Handler.postDelayed.
     */
    private static final long AUTO_HIDE_DELAY = 750;
    /**
     * Passed to setExtraOffsets as the left and right margins around the pie, with the next
     * constant as top and bottom.
     */
    private static final int PIE_OFFSET_LEFT_RIGHT = 22;
    private static final int PIE_OFFSET_TOP_BOTTOM = 5;
    /**
     * Compared against velocities from computeCurrentVelocity(100), so the unit is pixels per 100
     * ms; a swipe must beat it on at least one axis to step the highlight.
     */
    private static final int THRESHOLD_VELOCITY = 65;
    /**
     * The private velocity tracker instances
     **/
    private VelocityTracker mVelocityTracker = null;
    /**
     * new Handler() binds to the looper of the thread that builds this handler, which is where
     * hideControllerThread runs.
     */
    private Handler hideChartMarkerHandler = new Handler();
    /**
     * Index of the measure shown as slices; the spinner sets it, and buildChartDataset resets it
     * to 0 when it is not below getMeasureCount().
     */
    int selectedMeasureIndex = 0;
    Spinner spinner;
    ArrayAdapter<String> contentTypeAdapter;
    String[] controlNameList;
    private IALCompositionMarkerHelper chartMarkerHelper;
    private IALMarkerView chartMarker;
    /**
     * Set in refreshChartData before buildChartDataset runs; when true, each slice gets its own
     * value format from measureFormatListOthers.
     */
    boolean instanceOfOCDPAndIsAxisSwapped;

    /**
     * Coordinates of the last ACTION_DOWN; ACTION_MOVE compares against them to decide whether the
     * finger moved.
     */
    private float x;
    private float y;
    private int listSize;
    /**
     * Parallels the slice list when instanceOfOCDPAndIsAxisSwapped is true: one format per kept
     * slice, "" for a merged Others slice. It is read by index in the formatter and in
     * updateMarkerData.
     */
    private ArrayList<String> measureFormatListOthers;

    /**
     * Same object as chartView, cast once in setGeneralSettings.
     */
    PieChart mChart;
    ChartDataProviderInterFace pieDataProviderInterFace;
    /**
     * When true, the value format is looked up by selectedMeasureIndex; otherwise by the series
     * index mapped from it.
     */
    boolean hasSecondaryAxisDependency = false;
    /*
     * handler to hide marker
     */
    private Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            // chartMarkerHelper is created only in getChartHeader, so this must not run before the
            // header has been requested.
            if (chartMarkerHelper.isVisible()) {
                chartMarkerHelper.setVisible(false);
            }
        }
    };
    /**
     * Set to true by updateChartFooter just before it resets the spinner, so the next
     * onItemSelected only clears the flag. Without it, a refresh would rebuild the data, which
     * calls updateChartFooter, which would select again and refresh again.
     */
    private boolean isManualSelection = false;

    public CompositionChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider,
                                      ChartLayoutInfoProviderInteface chartLayoutInfoProvider) {
        super(context, chartDataProvider, chartLayoutInfoProvider);
    }

    @Override
    public Chart createChartView() {

        // The PieChart is built once and reused on later calls. The custom renderer is installed
        // before refreshChartData, so the first data set is drawn by it.
        if (chartView == null) {
            chartView = new PieChart(context);
            chartView.setPadding(20, 20, 20, 20);

            setGeneralSettings();

            chartView.setRenderer(new IALPieChartRenderer(context, (PieChart) chartView, chartView.getAnimator(), chartView.getViewPortHandler()));

            refreshChartData();

        }
        EvtatoUtils.isTabletUIModeAvailable(context);
        return chartView;
    }

    @Override
    public void animate(int duration) {
        // A pie uses the same duration for both animation axes.
        animateXY(duration, duration);
    }

    @Override
    public void showHeader(boolean enable) {
        // Has no effect until getChartHeader has created the marker helper; enableHeader has the
        // same rule.
        if (chartMarkerHelper != null)
            chartMarkerHelper.setVisible(enable);
    }


    @Override
    public void enableHeader(boolean enable) {
        if (chartMarkerHelper != null) {
            chartMarkerHelper.setEnabled(enable);
        }
    }

    /**
     * A pie has no axis attributes to fit to the given bounds.
     */
    @Override
    protected void setChartAttributes(Rect chartBounds) {

    }

    /**
     * Highlights the new slice only when its x differs from the old one. With old x 2, a new x of
     * 2 does nothing and 3 is highlighted. Passing true fires CompositionChartValueSelectListener.
     * Always returns false.
     */
    private boolean performHighlight(Highlight oldhighLighted, Highlight highlighted) {
        if (chartView != null && highlighted != null && !(oldhighLighted != null
                && oldhighLighted != null && oldhighLighted.getX() == highlighted.getX())) {
            chartView.highlightValue(highlighted, true);
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // ACTION_DOWN saves the start point and starts a fresh velocity sample. A qualifying
        // ACTION_MOVE is handled here and returns false, so the view still gets the event. Every
        // other event goes to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();

                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }
                // Add a user's movement to the tracker.
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (chartView != null) {
                    // Both coordinates must differ from the down point. A move that keeps exactly
                    // the same x or y as ACTION_DOWN falls through to the superclass instead.
                    if (x != event.getX() && y != event.getY()) {
                        performMoveAction(event);
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void performMoveAction(MotionEvent e) {
        Highlight oldhighLighted = null;

        // The velocity is read for the pointer that raised this event.
        int pointerId = e.getPointerId(e.getActionIndex());
        Highlight highLighted = chartView.getHighlightByTouchPoint(e.getX(), e.getY());
        if (chartView.getHighlighted() != null && chartView.getHighlighted().length > 0) {
            oldhighLighted = chartView.getHighlighted()[0];
        }

        // Number of slices in the single data set, with a merged Others slice counted once;
        // createHighlight wraps around this count.
        int noOfDimensionAvailable = ((PieChart) chartView).getData().getDataSet().getEntryCount();
        // Velocity stepping applies only when the finger is over no slice while a slice is already
        // highlighted. It relies on mVelocityTracker having been obtained on ACTION_DOWN.
        if (highLighted == null && oldhighLighted != null) {
            // where you measure velocity
            mVelocityTracker.addMovement(e);
            // When you want to determine the velocity, call computeCurrentVelocity().
            // Then call getXVelocity() or getYVelocity() to retrieve the velocity for each pointer ID.
            mVelocityTracker.computeCurrentVelocity(100);

            float velocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
            float velocityY = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);
            // The axis with the larger speed sets the direction. Example: velocityX -80 and
            // velocityY 30 gives a negative x, so the step is clockwise and slice 2 becomes slice
            // 3.
            if (Math.abs(velocityX) > THRESHOLD_VELOCITY || Math.abs(velocityY) > THRESHOLD_VELOCITY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    highLighted = createHighlight(oldhighLighted, noOfDimensionAvailable, isClockWiseMovement(velocityX));
                } else {
                    highLighted = createHighlight(oldhighLighted, noOfDimensionAvailable, isClockWiseMovement(velocityY));
                }
            }
        }
        // If no slice was hit and the swipe was too slow, highLighted stays null and nothing
        // changes.
        performHighlight(oldhighLighted, highLighted);
    }

    /**
     * Moves the highlight one slice and wraps at either end. With 5 slices, clockwise from 4 goes
     * to 0 and counter-clockwise from 0 goes to 4. An old x not below the slice count is returned
     * unchanged. The result targets data set 0.
     */
    private Highlight createHighlight(Highlight oldhighLighted,
                                      int noOfDimensionAvailable,
                                      boolean isClockWiseMovement) {
        float setX = oldhighLighted.getX();
        if (oldhighLighted.getX() < noOfDimensionAvailable) {
            if (isClockWiseMovement) {
                //If movement is nearer to LHS
                if (setX == noOfDimensionAvailable - 1) {
                    setX = 0;
                } else {
                    setX = setX + 1f;
                }
            } else {
                //If movement is nearer to RHS
                if (setX == 0) {
                    setX = noOfDimensionAvailable - 1;
                } else {
                    setX = setX - 1f;
                }
            }
        }
        return new Highlight(setX, 0, 0);
    }

    private PieData buildChartDataset() {
        // The measure count can shrink between refreshes, so a stale index falls back to the first
        // measure.
        if (selectedMeasureIndex >= chartDataProvider.getMeasureCount()) {
            selectedMeasureIndex = 0;
        }

        ArrayList<PieEntry> entries = new ArrayList<>();

        ArrayList<ChartDataPoint> measureValues = chartDataProvider.getMeasureValues(selectedMeasureIndex);
        ArrayList<String> dimensionList = new ArrayList<String>();
        listSize = measureValues.size();
        float totalValue = 0;
        // This first pass sums all values so each slice's share can be measured against the total.
        for (int i = 0; i < listSize; i++) {
            ChartDataPoint chartDataPoint = measureValues.get(i);
            totalValue = totalValue + (float) chartDataPoint.value;
        }
        measureFormatListOthers = new ArrayList<>();
        ArrayList<String> defaultDimensionValues = chartDataProvider.getDefaultDimensionValues();

        boolean isOthersLabelAvailable = false;
        float otherValue = 0;
        int totalOtherSliceCount = 0;
        int otherSliceIndex = 0;

        for (int i = 0; i < listSize; i++) {

            // A point with no matching dimension label is left out of both the kept slices and the
            // Others total.
            if (measureValues.size() > i && defaultDimensionValues.size() > i) {
                float chartFloatValue = (float) measureValues.get(i).value;
                float percentage = EvtatoUtils.calculatePercentage((chartFloatValue), totalValue);
                // Slices with a share of at least 4 keep their original order. Smaller ones are
                // counted and summed for a possible Others slice, and otherSliceIndex keeps the
                // last small one.
                if (percentage >= 4) {
                    entries.add(new PieEntry((float) measureValues.get(i).value, defaultDimensionValues.get(i)));
                    dimensionList.add(defaultDimensionValues.get(i));
                    if (instanceOfOCDPAndIsAxisSwapped) {
                        measureFormatListOthers.add(chartDataProvider.getMeasureValueFormat(i));
                    }
                } else {
                    otherSliceIndex = i;
                    totalOtherSliceCount++;
                    otherValue = otherValue + chartFloatValue;
                    isOthersLabelAvailable = true;
                }
            }
        }

        int[] colorList = chartDataProvider.getColorList();
        if (isOthersLabelAvailable) {
            // Two or more small slices merge into one grey "Others" slice at the end. For example,
            // shares 50, 30, 18, 1 and 1 give slices 50, 30, 18 and Others 2.
            if (totalOtherSliceCount > 1) {
                entries.add(new PieEntry(otherValue, "Others"));
                if (instanceOfOCDPAndIsAxisSwapped) {
                    measureFormatListOthers.add("");
                }
                dimensionList.add("Others");

                colorList = EvtatoUtils.getUpdateColorList(colorList, entries.size());
                // Others is the last entry, so its colour goes in slot entries.size() - 1 of the
                // colour list returned by getUpdateColorList.
                colorList[entries.size() - 1] = EvtatoUtils.parseColor("#CCCCCC");
            } else {

                // A single small slice is not merged. Only its index was skipped, so inserting at
                // otherSliceIndex puts it back in place: shares 50, 30, 19 and 1 keep all four
                // slices in order.
                if (instanceOfOCDPAndIsAxisSwapped) {
                    measureFormatListOthers.add(otherSliceIndex, chartDataProvider.getMeasureValueFormat(otherSliceIndex));
                }
                entries.add(otherSliceIndex, new PieEntry((float) measureValues.get(otherSliceIndex).value, defaultDimensionValues.get(otherSliceIndex)));
                dimensionList.add(otherSliceIndex, defaultDimensionValues.get(otherSliceIndex));
            }


        }
        // Gives the provider the labels exactly as the slices end up, including any Others label.
        chartDataProvider.setOtherDimensionList(dimensionList);

        PieDataSet dataSet = new PieDataSet(entries, chartDataProvider.getChartTitle());
        dataSet.setSliceSpace(getSliceSpace());
        // Replaces the title label with the measure name; updateMarkerData reads this label as the
        // marker's measure name.
        dataSet.setLabel(chartDataProvider.getMeasureName(selectedMeasureIndex));

        // Distance a highlighted slice is pushed outward.
        dataSet.setSelectionShift(8f);

        dataSet.setColors(colorList);

        // Dimension labels sit outside the slices on connector lines, and values sit inside the
        // slices.
        dataSet.setValueLinePart1OffsetPercentage(90.f);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueLinePart2Length(0.1f);
        dataSet.setValueLineVariableLength(true);
        dataSet.setValueLineColor(EvtatoUtils.getSecondaryTextColor(context));
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setValueTextColor(context.getResources().getColor(R.color.color_white));

        PieData data = new PieData(dataSet);
        data.setDrawValues(chartDataProvider.shouldShowPointLables());
        // refreshChartData later replaces this size with the dimension resource converted to dp.
        data.setValueTextSize(10f);


        // Called on every rebuild so the spinner's item list and selection follow the provider's
        // measures.
        updateChartFooter();
        return data;
    }

    protected abstract float getSliceSpace();

    @Override
    protected void setGeneralSettings() {
        super.setGeneralSettings();
        mChart = (PieChart) chartView;

        mChart.setUsePercentValues(false);

        mChart.setExtraOffsets(PIE_OFFSET_LEFT_RIGHT, PIE_OFFSET_TOP_BOTTOM, PIE_OFFSET_LEFT_RIGHT, PIE_OFFSET_TOP_BOTTOM);

        mChart.setDrawHoleEnabled(false);
        mChart.setDrawCenterText(false);


        // MPAndroidChart measures angles clockwise from 3 o'clock, so -90 starts the first slice
        // at the top. Rotation is disabled so a drag never spins the pie, which leaves swipes to
        // performMoveAction.
        mChart.setRotationAngle(-90);
        mChart.setRotationEnabled(false);

        // Entry labels start hidden; refreshChartData and showXLabels turn them on.
        mChart.setDrawEntryLabels(false);
        ((PieChartRenderer) mChart.getRenderer()).getPaintEntryLabels().setColor(EvtatoUtils.getSecondaryTextColor(context));


        // add a selection listener
        chartView.setOnChartValueSelectedListener(new CompositionChartValueSelectListener((PieChart) chartView));

        chartView.setTouchEnabled(true);
        chartView.setOnTouchListener(this);
        chartView.setOnChartGestureListener(new OnChartGestureListener() {

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // Taps are routed through performChartSelectAction so a second tap can clear the
                // selection.
                performChartSelectAction(me);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2,
                                     float velocityX, float velocityY) {

            }
        });

        animateY(700);

        Legend l = mChart.getLegend();
        // Hides the built-in legend.
        l.setEnabled(false);
    }

    public abstract boolean getDrawHoleEnabled();

    /**
     * A tap on the slice that is already highlighted clears the highlight and the marker. A tap on
     * another slice highlights it, and the listener then updates the marker. A tap that hits no
     * slice changes nothing.
     */
    private void performChartSelectAction(MotionEvent me) {
        Highlight oldhighLighted = null;
        Highlight newHighlighted = chartView.getHighlightByTouchPoint(me.getX(), me.getY());
        if (chartView.getHighlighted() != null && chartView.getHighlighted().length > 0) {
            oldhighLighted = chartView.getHighlighted()[0];
        }
        if (oldhighLighted != null && newHighlighted != null && oldhighLighted.getX() == newHighlighted.getX()) {
            chartView.highlightValue(null, true);


            /*
             * Notify no record has been selected
             */
            notifyNothingSelected();
            updateMarkerData(-1);

        } else if (newHighlighted != null) {
            chartView.highlightValue(newHighlighted, true);
        }
    }

    @Override
    protected void refreshChartData() {
        // The order matters: the axis-swap flag must be known before buildChartDataset fills the
        // per-slice format list used below.
        super.refreshChartData();
        instanceOfOCDPAndIsAxisSwapped = EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider);
        PieData data = buildChartDataset();

        int seriesIndex = chartDataProvider.getMeasureIndexForSeriesIndex(selectedMeasureIndex);
        hasSecondaryAxisDependency = ChartDataPrepareHelper.getSecondaryAxisDependency(chartDataProvider);

        if (instanceOfOCDPAndIsAxisSwapped) {
            ((OLAPChartDataProvider) chartDataProvider).getMeasureFormatValueList();
            data.setValueFormatter(new CompositionChartValueFormattter(measureFormatListOthers));

        } else {
            // Outside the swapped case one format serves all slices. A null or empty format falls
            // back to the default IALLargeValueFormatter.
            String measureFormat;
            if (hasSecondaryAxisDependency) {
                measureFormat = chartDataProvider.getMeasureValueFormat(selectedMeasureIndex);
            } else {
                measureFormat = chartDataProvider.getMeasureValueFormat(seriesIndex);
            }
            if (measureFormat != null && !measureFormat.isEmpty()) {
                data.setValueFormatter(new IALLargeValueFormatter(measureFormat));
            } else {
                data.setValueFormatter(new IALLargeValueFormatter());
            }
        }
        chartView.setData(data);
        // getDimension returns pixels and setValueTextSize takes dp, so dividing by density
        // converts. For example, 24 px at density 2 gives 12.
        float textSize = getResources().getDimension(R.dimen.chart_label_text_size);
        float density = getResources().getDisplayMetrics().density;

        data.setValueTextSize((textSize / density));

        ((PieChart) chartView).setDrawHoleEnabled(getDrawHoleEnabled());
        ((PieChart) chartView).setDrawEntryLabels(chartDataProvider.shouldShowPointLables());
        // Restores the selection stored in the provider after the data has been replaced.
        performHighlightIfRequired(chartDataProvider);
    }

    @Override
    public void resetChartSetting() {
        // Clearing the stored index makes the next performHighlightIfRequired remove the highlight
        // and empty the marker.
        chartDataProvider.setSelectedDimensionIndex(-1);
    }

    @Override
    protected void showXLabels(boolean showLabels) {
        ((PieChart) chartView).setDrawEntryLabels(showLabels);
    }

    /**
     * A pie has no axes, so this and the y-axis methods below do nothing.
     */
    @Override
    protected void showXAxis(boolean showScale) {
    }

    @Override
    protected void showPrimaryYLabels(boolean showLabels) {
    }

    @Override
    protected void showSecondaryYLabels(boolean showLabels) {
    }

    @Override
    protected void showPrimaryYAxis(boolean showScale) {
    }

    @Override
    protected void showSecondaryYAxis(boolean showScale) {
    }

    @Override
    public View getChartHeader() {
        // The marker helper is created once and reused. updateMarkerData uses it without a null
        // check, so this must be called first.
        if (chartMarkerHelper == null) {
            chartMarkerHelper = new IALCompositionMarkerHelper(context);
            chartMarker = chartMarkerHelper.getChartMarker();
        }
        return chartMarkerHelper.getChartMarker();
    }

    /**
     * Removing the pending callback before posting restarts the 750 ms wait, so repeated calls
     * hide the marker only after the last one.
     */
    public void hideControllersPostDelay() {
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }

    // used to perform highlight if needed
    @Override
    protected void performHighlightIfRequired(ChartDataProviderInterFace chartDataProvider) {

        // Builds one Highlight per data set at the stored slice index; a pie has a single data
        // set. highlightValues fires no selection listener, so the marker is updated directly. An
        // index of -1 clears both the highlight and the marker.
        int setSelectedDimensionIndex = chartDataProvider.getSelectedDimensionIndex();
        int dataSetOrMeasureCount = chartView.getData().getDataSetCount();
        if (setSelectedDimensionIndex > -1 && dataSetOrMeasureCount > 0) {
            Highlight[] highLights1 = new Highlight[dataSetOrMeasureCount];
            for (int i = 0; i < dataSetOrMeasureCount; i++) {
                highLights1[i] = new Highlight(setSelectedDimensionIndex, i, 0);
            }
            chartView.highlightValues(highLights1);
            updateMarkerData(setSelectedDimensionIndex);
        } else {
            updateMarkerData(-1);
            chartView.highlightValues(null);
        }
    }

    @Override
    protected void updateMarkerData(int markerIndex) {
        // markerIndex is a slice index after Others grouping, not an index into the provider's
        // points. An index of -1 or one out of range leaves an empty value and label, colour 0 and
        // no colour swatch.
        ArrayList<IALChartMarkerData> measureDataList = new ArrayList<>();
        String measureFormat;
        PieData data = (PieData) chartView.getData();
        PointF pointF = new PointF();
        String dimensionName = chartDataProvider.getDefaultDimensionName();
        String dimensionValue = "";

        chartView.getData().getDataSetCount();
        String measureName = "";
        boolean isManualRecordSelectionOccured = false;
        int measureColor = 0;
        List sets = chartView.getData().getDataSets();
        IDataSet dataSet = (IDataSet) sets.get(0);
        measureName = dataSet.getLabel();

        int seriesIndex = chartDataProvider.getMeasureIndexForSeriesIndex(selectedMeasureIndex);
        // Chooses the format the same way refreshChartData does. In the swapped case, an index
        // outside the per-slice list falls back to the provider's format for that index.
        if (EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(chartDataProvider)) {
            if (measureFormatListOthers != null && markerIndex >= 0 && markerIndex < measureFormatListOthers.size()) {
                measureFormat = measureFormatListOthers.get(markerIndex);
            } else {
                measureFormat = chartDataProvider.getMeasureValueFormat(markerIndex);
            }
        } else {
            if (hasSecondaryAxisDependency) {
                measureFormat = chartDataProvider.getMeasureValueFormat(selectedMeasureIndex);
            } else {
                measureFormat = chartDataProvider.getMeasureValueFormat(seriesIndex);
            }
        }
        String value = "";

        if (markerIndex >= 0 && dataSet.getEntryCount() > markerIndex) {
            isManualRecordSelectionOccured = true;
            PieEntry entry = (PieEntry) dataSet.getEntryForIndex(markerIndex);
            // The share is taken from the sum of the data's values. Example: 25 out of 200 gives
            // "12.50%", shown after the formatted value in brackets.
            float percentage = (entry.getY() / data.getYValueSum()) * 100;
            String formatted = String.format("%.2f%%", percentage);
            value = String.format("%s (%s)",
                    getValueForLegend(entry.getY(), measureFormat),
                    formatted
            );

            PieDataSet pieDataSet = (PieDataSet) dataSet;
            List<PieEntry> pieEntryList = pieDataSet.getValues();
            PieEntry selectedPieEntry = pieEntryList.get(markerIndex);
            dimensionValue = selectedPieEntry.getLabel();
            measureColor = dataSet.getColor(markerIndex);
        }

        IALChartMarkerData markerData = new IALChartMarkerData(measureName, value);
        markerData.setMeasureColor(measureColor);
        markerData.setDrawMeasureColorEnabled(isManualRecordSelectionOccured);

        measureDataList.add(markerData);
        addNonVisibleMarker(markerIndex, measureDataList);

        IALMarkerDimensionData dimensionMarkerData = new IALMarkerDimensionData(
                dimensionName, dimensionValue);

        ArrayList<IALMarkerDimensionData> dimensionMarkerDataList = new ArrayList<>();
        dimensionMarkerDataList.add(dimensionMarkerData);
        // The marker is always refreshed and shown, even when nothing is selected.
        chartMarkerHelper.refreshContent(dimensionMarkerDataList, measureDataList, pointF);
        chartMarkerHelper.setVisible(true);

        super.updateMarkerData(markerIndex);
    }

    @Override
    public View getChartFooter() {
        // Builds a centred "Measure:" label and spinner listing every measure name; the footer is
        // hidden when there are fewer than two measures.
        if (chartDataProvider == null) {
            return null;
        }
        int selectedChartDataIndex = chartDataProvider.getSelectedMeasureIndex();

        FrameLayout footerView = new FrameLayout(context);

        LinearLayout dataSelectorLayout = new LinearLayout(context);
        dataSelectorLayout.setGravity(Gravity.CENTER_VERTICAL);
        dataSelectorLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView lable = new TextView(context);
        lable.setText("Measure:");
        lable.setGravity(Gravity.CENTER_VERTICAL);

        dataSelectorLayout.addView(lable);


        spinner = new Spinner(context);

        int size = chartDataProvider.getMeasureCount();
        controlNameList = new String[size];

        for (int i = 0; i < size; i++) {
            controlNameList[i] = chartDataProvider.getMeasureName(i);
        }

        contentTypeAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, controlNameList);

        spinner.setAdapter(contentTypeAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                chartDataProvider.setSelectedMeasureIndex(position);
                selectedMeasureIndex = position;
                // A user pick rebuilds the chart for the new measure. A pick set by
                // updateChartFooter only clears the flag.
                if (!isManualSelection) {
					/*
					 * Skip the refresh when the selection was set
					 * programmatically in updateChartFooter()
					 */
                    refreshChartData();
                } else {
                    isManualSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dataSelectorLayout.addView(spinner);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        footerView.addView(dataSelectorLayout, params);

        if (chartDataProvider.getMeasureCount() < 2) {
            footerView.setVisibility(View.GONE);
        }

        // A stored measure index beyond the measure count falls back to the first measure.
        if (selectedChartDataIndex < chartDataProvider.getMeasureCount()) {
            spinner.setSelection(selectedChartDataIndex);
        } else {
            spinner.setSelection(0);
        }
        // Clears any pending skip, so the next selection event from this new spinner refreshes the
        // chart.
        isManualSelection = false;
        return footerView;
    }

    @Override
    public void updateChartFooter() {
        // Works only when a view with the measure_spinner id is found and getChartFooter has
        // already built the adapter. It then rebuilds the names and hides the view when there is
        // at most one measure.
        View view = findViewById(R.id.measure_spinner);
        chartView.invalidate();
        if (view != null && contentTypeAdapter != null) {
            int size = chartDataProvider.getMeasureCount();
            if (size > 1) {
                view.setVisibility(View.VISIBLE);
                controlNameList = new String[size];

                for (int i = 0; i < size; i++) {
                    controlNameList[i] = chartDataProvider.getMeasureName(i);
                }
                contentTypeAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_dropdown_item, controlNameList);
                // Must be set before setAdapter and setSelection, because the selection event they
                // trigger would otherwise call refreshChartData, which calls this method again.
                isManualSelection = true;
                spinner.setAdapter(contentTypeAdapter);

                spinner.setSelection(selectedMeasureIndex);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Negative velocity counts as clockwise and positive as counter-clockwise. Zero would count as
     * clockwise, but the threshold check keeps it from reaching here.
     */
    private boolean isClockWiseMovement(float velocity) {
        return !(velocity > 0);

    }

    class CompositionChartValueSelectListener implements OnChartValueSelectedListener {

        /**
         * The chart passed in at setup, which is chartView itself.
         */
        private PieChart mChart;

        public CompositionChartValueSelectListener(PieChart mChart) {
            this.mChart = mChart;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            PieData data = mChart.getData();
            int index = -1;
            int dataSetCount = data.getDataSetCount();
            if (dataSetCount > 0) {
                // Turns the picked entry into its slice index in data set 0 for the record notice
                // and the marker. An entry that is not found gives -1, which clears the marker.
                index = data.getDataSetByIndex(0).getEntryIndex((PieEntry) e);
                notifyRecordSelected(index, getLastChartGesture());
                updateMarkerData(index);
            }
        }

        @Override
        public void onNothingSelected() {
            updateMarkerData(-1);
            notifyNothingSelected();
        }

    }
}
