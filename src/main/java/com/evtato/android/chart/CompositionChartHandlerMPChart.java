/*
 * Draws one measure as a pie chart, with one slice per dimension value, and keeps the slice
 * selection in step with a header marker and the stored selected index. createChartView builds the
 * PieChart once, applies settings, installs the custom renderer and then calls refreshChartData.
 * refreshChartData pairs the primary measure's values with dimension names in a single PieDataSet
 * and restores the highlight from analyzeBean. A tap selects a slice or clears it, and a drag
 * follows the finger or steps to the next or previous slice with wrap-around. getChartHeader must
 * run before any selection, because updateMarkerData and the value listener use chartMarkerHelper
 * without a null check.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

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
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartHelper;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.chart.custom_mpchart.IALPieChartRenderer;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALCompositionMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses decide through getDrawHoleEnabled and getSliceSpace whether the pie has a hole and
 * how far apart its slices sit.
 */
public abstract class CompositionChartHandlerMPChart extends BaseChartHandlerMpChart
        implements View.OnTouchListener {

    /**
     * Wait in milliseconds between hideControllersPostDelay being called and the header marker
     * being hidden.
     */
    private static final long AUTO_HIDE_DELAY = 750 * 1L;

    /**
     * Extra offsets passed to setExtraOffsets in setGeneralSettings: 22 on the left and right and
     * 5 on the top and bottom, which leaves room around the pie for the labels drawn outside the
     * slices.
     */
    private static final int PIE_OFFSET_TOP_BOTTOM = 5;
    private static final int PIE_OFFSET_LEFT_RIGHT = 22;
    /* Custom implementation for fling, for selection of next by fling action */
    private static final int THRESHOLD_VELOCITY = 65;
    /**
     * Number of positions the loop in buildChartDataset tries; it is set from the measure's value
     * list size on each rebuild.
     */
    private int listSize;
    /**
     * Point of the last ACTION_DOWN; onTouch treats a move as a drag only when both coordinates
     * differ from it.
     */
    private float x, y;
    /**
     * Obtained on the first ACTION_DOWN and cleared on later ones, so performMoveAction can only
     * read it after a down event has been seen.
     */
    private VelocityTracker mVelocityTracker = null;
    private IALCompositionMarkerHelper chartMarkerHelper;
    private IALMarkerView chartMarker;

    private Handler hideChartMarkerHandler = new Handler();
    /**
     * Hides the header marker, but only if it is visible at the moment the delayed post runs.
     */
    private Runnable hideControllerThread = new Runnable() {

        @Override
        public void run() {
            if (chartMarkerHelper.isVisible()) {
                chartMarkerHelper.setVisible(false);
            }
        }
    };

    public CompositionChartHandlerMPChart(Context context, AnalyzeBean dataBean, MaximizeMode maximizeMode) {
        super(context, dataBean, maximizeMode);
    }

    /**
     * The chart is built only once, and later calls return the same view. The renderer is swapped
     * in after setGeneralSettings and before refreshChartData, so the first data set is drawn by
     * the custom renderer.
     */
    @Override
    public Chart createChartView() {
        if (chartView == null) {
            chartView = new PieChart(context);

            setGeneralSettings();
            chartView.setRenderer(new IALPieChartRenderer(context, (PieChart) chartView,
                    ((PieChart) chartView).getAnimator(), ((PieChart) chartView).getViewPortHandler()));
            refreshChartData();
        }

        EvtatoUtils.isTabletUIModeAvailable(context);

        return chartView;
    }


    /**
     * A pie chart has no axes, so this hook and the axis show methods below do nothing.
     */
    @Override
    protected void setChartAttributes(Rect chartRect) {

    }

    @Override
    protected void showXAxis(boolean show) {

    }

    @Override
    protected void showPrimaryYAxis(boolean show) {

    }

    @Override
    protected void showSecondaryYAxis(boolean show) {

    }

    @Override
    protected void showPrimaryYLabels(boolean show) {

    }

    @Override
    protected void showSecondaryYLabels(boolean show) {

    }

    /**
     * Read in refreshChartData after the data is set, which overrides the
     * setDrawHoleEnabled(false) in setGeneralSettings.
     */
    public abstract boolean getDrawHoleEnabled();

    protected abstract float getSliceSpace();


    /**
     * Runs the X and Y animations for the same duration.
     */
    @Override
    public void animate(int duration) {
        animateXY(duration,duration);
    }


    /**
     * Does nothing until getChartHeader has created the marker helper.
     */
    @Override
    public void showHeader(boolean show) {
        if (this.chartMarkerHelper != null) {
            this.chartMarkerHelper.setVisible(show);
        }
    }

    @Override
    public void enableHeader(boolean enable) {
        if (this.chartMarkerHelper != null) {
            this.chartMarkerHelper.setEnabled(enable);
        }
    }

    // Prepare chart data for Composition chart.
    private PieData buildChartDataset() {
        // An entry is added only where both a value and a name exist at that position. For
        // example, if listSize is 5 and there are 4 values and 5 names, 4 slices result.
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        ChartMeasureBean chartMeasureBean = analyzeBean.getMeasuresBeanMap().get(analyzeBean.getPrimaryMeasureName());
        ArrayList<Double> values = chartMeasureBean.getValueList(analyzeBean);
        listSize = chartMeasureBean.getValueListSize(true);
        ArrayList<String> dimensionValues = getDimensionNames();

        for (int i = 0; i < listSize; i++) {
            if (values.size() > i && dimensionValues.size() > i)
                yVals1.add(new PieEntry(values.get(i).floatValue(), dimensionValues.get(i)));
        }

        // The title given here as the label is replaced by the measure caption a few lines below,
        // and that caption is what updateMarkerData later shows.
        PieDataSet dataSet = new PieDataSet(yVals1, analyzeBean.getChartTitle());

        dataSet.setSliceSpace(getSliceSpace());
        dataSet.setLabel(chartMeasureBean.columnCaption);
        // A highlighted slice is pushed out from the centre by 8.
        dataSet.setSelectionShift(8f);

        dataSet.setColors(getCompositionSeriesColor());

        // The dimension value is drawn outside its slice on a connecting line, and the numeric
        // value is drawn inside the slice in white.
        dataSet.setValueLinePart1OffsetPercentage(90f);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueLinePart2Length(0.1f);
        dataSet.setValueLineVariableLength(true);
        dataSet.setDrawValues(true);
        dataSet.setValueLineColor(EvtatoUtils.getSecondaryTextColor(context));

        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setValueTextColor(context.getResources().getColor(R.color.color_white));

        PieData data = new PieData(dataSet);

        // The dimension is in pixels, and dividing it by density turns it into the dp size that
        // setValueTextSize expects. For example, 24 px at density 2 gives 12.
        data.setValueTextSize(getResources().getDimension(R.dimen.chart_label_text_size) /
                getResources().getDisplayMetrics().density);

        return data;
    }

    /**
     * Moves the highlight to the new slice only when its x index differs from the old one, so
     * dragging within one slice does not re-fire selection. A null new highlight is ignored, and
     * the method always returns false.
     */
    private boolean performHighlight(Highlight oldHighlighted, Highlight newHighlighted) {
        if (chartView != null && newHighlighted != null) {
            if (oldHighlighted == null || (newHighlighted == null ||
                    oldHighlighted.getX() != newHighlighted.getX())) {
                chartView.highlightValue(newHighlighted, true);
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A move that changes both coordinates is handled here and returns false. Every other
        // event, including a move along only one axis, goes to the base handler's onTouchEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (chartView != null) {
                    if (x != event.getX() && y != event.getY()) {
                        performMoveAction(event);
                        return false;
                    }
                }
                break;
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
        }
        return super.onTouchEvent(event);
    }

    /**
     * Over a slice, the drag highlights that slice. Off the slices with a slice already
     * highlighted, a quick enough drag steps the highlight by one instead.
     */
    private void performMoveAction(final MotionEvent event) {
        int pointerId = event.getPointerId(event.getActionIndex());
        Highlight oldHighlighted = null, newHighlighted = null;
        newHighlighted = chartView.getHighlightByTouchPoint(event.getX(), event.getY());
        if (chartView.getHighlighted() != null && chartView.getHighlighted().length > 0) {
            oldHighlighted = chartView.getHighlighted()[0];
        }
        // This is the entry (slice) count of the single data set, not a count of data sets.
        int dataSetCount = ((PieChart) chartView).getData().getDataSet().getEntryCount();
        if (newHighlighted == null && oldHighlighted != null) {
            // Calculate the velocity.
            mVelocityTracker.addMovement(event);
            // A unit of 100 gives velocities in pixels per 100 ms, which THRESHOLD_VELOCITY is
            // compared against.
            mVelocityTracker.computeCurrentVelocity(100);

            final float vX = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
            final float vY = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);

            // The axis with the faster speed sets the direction. For example, vX = -120 and vY =
            // 30 pass the threshold, x dominates, and a negative value counts as clockwise, so the
            // highlight moves to the next slice.
            if (Math.abs(vX) > THRESHOLD_VELOCITY || Math.abs(vY) > THRESHOLD_VELOCITY) {
                if (Math.abs(vX) > Math.abs(vY)) {
                    newHighlighted = createHighlight(oldHighlighted, dataSetCount, isClockWiseMovement(vX));
                } else {
                    newHighlighted = createHighlight(oldHighlighted, dataSetCount, isClockWiseMovement(vY));
                }
            }
        }
        performHighlight(oldHighlighted, newHighlighted);
    }

    /**
     * Steps the x index with wrap-around. With 4 slices, moving forward from 3 gives 0 and moving
     * back from 0 gives 3. An old index at or beyond the count stays the same. The result always
     * points at data set 0.
     */
    private Highlight createHighlight(Highlight oldHighlighted, int dataSetCount, boolean swipeRight) {
        float oldX = oldHighlighted.getX();
        float newX = oldX;
        if (oldHighlighted.getX() < dataSetCount) {
            if (swipeRight) {
                if (oldX == dataSetCount - 1) {
                    newX = 0;
                } else {
                    newX = oldX + 1;
                }
            } else {
                if (oldX == 0) {
                    newX = dataSetCount - 1;
                } else {
                    newX = oldX - 1;
                }
            }
        }
        return new Highlight(newX, 0, 0);
    }

    @Override
    protected void setGeneralSettings() {
        super.setGeneralSettings();
        // Requires chartView to already be a PieChart, so it runs only after createChartView has
        // assigned one.
        PieChart pieChartView = ((PieChart) chartView);
        pieChartView.setUsePercentValues(false);
        pieChartView.setExtraOffsets(PIE_OFFSET_LEFT_RIGHT, PIE_OFFSET_TOP_BOTTOM, PIE_OFFSET_LEFT_RIGHT, PIE_OFFSET_TOP_BOTTOM);
        pieChartView.setDrawHoleEnabled(false);
        pieChartView.setDrawCenterText(false);
        pieChartView.setRotationAngle(0);
        // disable rotation of the pieChartView by touch
        pieChartView.setRotationEnabled(false);
        // Entry labels start hidden, and showXLabels can turn them on later.
        pieChartView.setDrawEntryLabels(false);
        ( (PieChartRenderer) pieChartView.getRenderer()).getPaintEntryLabels().setColor(EvtatoUtils.getSecondaryTextColor(context));
        ( (PieChart) chartView).setOnChartValueSelectedListener(new CompositionChartValueSelectListener((PieChart) chartView));
        chartView.setTouchEnabled(true);
        chartView.setOnTouchListener(this);
        // The only gesture that acts is a single tap; drags are handled by onTouch.
        chartView.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                performChartSelectAction(me);
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }
        });
        animateY(700);
        Legend l = ((PieChart) chartView).getLegend();
        // The legend is turned off; slice details are shown in the header marker instead.
        l.setEnabled(false);
    }

    /**
     * A tap on the slice that is already highlighted clears the selection, notifies listeners and
     * empties the marker. A tap on any other slice highlights it, and a tap off the slices does
     * nothing.
     */
    private void performChartSelectAction(MotionEvent me) {
        Highlight newHighlighted = null, oldHighlighted = null;
        newHighlighted = chartView.getHighlightByTouchPoint(me.getX(), me.getY());
        if (chartView.getHighlighted() != null && chartView.getHighlighted().length > 0) {
            oldHighlighted = chartView.getHighlighted()[0];
        }
        if (oldHighlighted != null && newHighlighted != null && oldHighlighted.getX() == newHighlighted.getX()) {
            chartView.highlightValue(null, true);
            notifyNothingSelected();
            updateMarkerData(-1);
        } else {
            if (newHighlighted != null) {
                chartView.highlightValue(newHighlighted, true);
            }
        }
    }

    /**
     * Rebuilds the data from analyzeBean and then re-applies the stored selection, so a highlight
     * survives a data refresh.
     */
    @Override
    protected void refreshChartData() {
        super.refreshChartData();
        PieData data = buildChartDataset();
        data.setValueTextSize(getResources().getDimension(R.dimen.chart_label_text_size) /
                getResources().getDisplayMetrics().density);
        data.setValueFormatter(new CompositionChartValueFormattter());
        chartView.setData(data);
        ((PieChart) chartView).setDrawHoleEnabled(getDrawHoleEnabled());
        performHighlightIfRequired(analyzeBean);
    }

    @Override
    public void resetChartSetting() {
        // Setting -1 means no slice is selected, and performHighlightIfRequired clears the
        // highlight when it sees this value.
        analyzeBean.setSelectedDimensionIndex(-1);
    }

    @Override
    protected void showXLabels(boolean show) {
        ((PieChart) chartView).setDrawEntryLabels(show);
    }

    @Override
    public View getChartHeader() {
        if (chartMarkerHelper == null) {
            chartMarkerHelper = new IALCompositionMarkerHelper(context);
            chartMarker = chartMarkerHelper.getChartMarker();
            chartMarker.setChartView(this);
        }
        return chartMarkerHelper.getChartMarker();
    }

    public void hideControllersPostDelay() {
        hideChartMarkerHandler.removeCallbacks(hideControllerThread);
        hideChartMarkerHandler.postDelayed(hideControllerThread, AUTO_HIDE_DELAY);
    }

    /**
     * Builds one highlight per data set at the stored index (there is a single data set here) and
     * shows it in the marker. An index of -1 or less, or an empty chart, clears both the highlight
     * and the marker.
     */
    @Override
    protected void performHighlightIfRequired(AnalyzeBean analyzeBean) {
        int highlight = analyzeBean.getSelectedDimentionIndex();
        int dataSetCount = chartView.getData().getDataSetCount();
        if (highlight > -1 && dataSetCount > 0) {
            Highlight[] highlights = new Highlight[dataSetCount];
            for (int i = 0; i < dataSetCount; i++) {
                highlights[i] = new Highlight(highlight, i, 0);
            }
            chartView.highlightValues(highlights);
            updateMarkerData(highlight);
        } else {
            updateMarkerData(-1);
            chartView.highlightValues(null);
        }
    }

    /**
     * Builds one marker row per data set. When index is negative or past the entries, the row
     * keeps an empty value and color 0. The highlight point passed on stays at (0, 0). The marker
     * is then made visible.
     */
    @Override
    protected void updateMarkerData(int index) {
        ArrayList<IALChartMarkerData> datas = new ArrayList();
        PieData lineData = (PieData) chartView.getData();
        PointF highLightPoint = new PointF();
        String dimensionLabel = analyzeBean.getDimensionTitle();
        String dimensionValue = "";
        String measureValue = "";
        String measureColumnName;
        int dataSetCount = chartView.getData().getDataSetCount();
        List<IDataSet> sets = chartView.getData().getDataSets();
        boolean isDrawMeasureColor = false;
        int measureColor = 0;
        for (int i = 0; i < dataSetCount; i++) {
            IDataSet dataSet = sets.get(i);
            measureColumnName = dataSet.getLabel();
            if (index >= 0 && dataSet.getEntryCount() > index) {
                PieEntry entry = ((PieEntry) dataSet.getEntryForIndex(index));
                float yValue = entry.getY();
                // The share is this slice's value over the sum of all slices. For example, 25 out
                // of 200 appears as "12.50 %" after the formatted value.
                float percent = yValue / lineData.getYValueSum() * 100f;
                measureValue = String.format("%s (%s)",
                        ChartHelper.getFormattedDoubleString(ChartHelper.getFormattedNumber(yValue)) +
                                ChartHelper.getFormatSuffixForNumber(yValue), String.format("%.2f %%", percent));
                dimensionValue = EvtatoUtils.formatForDate(analyzeBean, analyzeBean.getDimensionValues().get(index));
                measureColor = dataSet.getColor(index);
                isDrawMeasureColor = true;
            } else {
                measureColor = 0;
            }
            IALChartMarkerData markerData = new IALChartMarkerData(measureColumnName, measureValue);
            markerData.setMeasureColor(measureColor);
            markerData.setDrawMeasureColorEnabled(isDrawMeasureColor);
            datas.add(markerData);
        }
        IALMarkerDimensionData dimensionData = new IALMarkerDimensionData(dimensionLabel, dimensionValue);
        ArrayList<IALMarkerDimensionData> iALMarkerDimensionDatas = new ArrayList<>();
        iALMarkerDimensionDatas.add(dimensionData);
        chartMarkerHelper.refreshContent(iALMarkerDimensionDatas, datas, highLightPoint);
        chartMarkerHelper.setVisible(true);
        super.updateMarkerData(index);
    }

    /**
     * Turns a library selection into this handler's record index and touch point, then refreshes
     * the marker.
     */
    class CompositionChartValueSelectListener implements OnChartValueSelectedListener {
        private PieChart mChart;

        public CompositionChartValueSelectListener(PieChart mChart) {
            this.mChart = mChart;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            PieData data = mChart.getData();
            if (data.getDataSetCount() > 0) {
                // The entry is located in the first data set because each pie here holds only one
                // data set.
                int index = data.getDataSetByIndex(0).getEntryIndex(e);

                Point touchPoint = new Point();
                // The highlight's pixel position becomes the reported touch point, truncated to
                // whole pixels.
                touchPoint.set((int) h.getXPx(), (int) h.getYPx());
                notifyRecordSelected(index, touchPoint);
                updateMarkerData(index);
            }
        }

        @Override
        public void onNothingSelected() {
            chartMarkerHelper.setVisible(false);
        }
    }
    /**
     * A positive velocity counts as counter-clockwise and a zero or negative one as clockwise, so
     * dragging left or up moves to the next slice.
     */
    private boolean isClockWiseMovement(float velocity) {
        boolean isClockWiseMovement = false;
        if (velocity > 0) {
            isClockWiseMovement = false;
        } else {
            isClockWiseMovement = true;
        }
        return isClockWiseMovement;
    }
}
