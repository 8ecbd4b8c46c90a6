/*
 * Base view for charts fed by a ChartDataProviderInterFace. The constructor stacks an optional
 * header, the subclass's chart view and an optional bottom footer in a RelativeLayout, with the
 * chart held between the other two. The provider's default dimension values set xmax. The notify
 * methods write the selected index into the provider before calling the listener. Touches passing
 * through this layout are remembered, so a selection reported without a point can still carry the
 * last screen position. updatedata clears and then refreshes the chart, and layout changes post
 * onChartSizeChanged with the new bounds.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.intellicuslib.R;
import com.evtato.android.DatasetRecordSelectionListenerNew;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.IALChartGesture;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public abstract class IALBaseChartHandelerNew extends RelativeLayout {

    private static final int PRIMARY_SCALE = 0;
    private static final int SECONDARY_SCALE = 1;

    public Context context;
    public ChartDataProviderInterFace chartDataProvider;
    /**
     * Optional; when it is null, isDynamicYRange reports false.
     */
    ChartLayoutInfoProviderInteface layoutInfoProvider;
    /**
     * Count of the provider's default dimension values; stays 0 when no provider is given.
     */
    public int xmax = 0;

    private DatasetRecordSelectionListenerNew datasetRecordSelectionListener;

    /**
     * The header, chart view and footer come from subclass overrides called here, before the
     * subclass's own fields are initialized.
     */
    public IALBaseChartHandelerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface layoutInfoProvider) {
        super(context);
        this.context = context;
        this.chartDataProvider = chartDataProvider;
        this.layoutInfoProvider = layoutInfoProvider;
        if (null != chartDataProvider)
            this.xmax = chartDataProvider.getDefaultDimensionValues().size();
        View chartHeaderView = getChartHeader();
        if (chartHeaderView != null) {
            RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            chartHeaderView.setId(R.id.chart_header_view);
            addView(chartHeaderView, 0, headerViewParams);
        }
        View chartView = createChartView();
        RelativeLayout.LayoutParams chartViewParam = new RelativeLayout.LayoutParams(
                getPreferedWidth(), getPreferedHeight());
        chartViewParam.addRule(RelativeLayout.BELOW, R.id.chart_header_view);
        // RelativeLayout matches this rule by id when it measures. By then the footer below has
        // been added with the measure_spinner id.
        chartViewParam.addRule(RelativeLayout.ABOVE, R.id.measure_spinner);
        chartView.setId(R.id.chart_view);
        addView(chartView, 0, chartViewParam);

        View chartViewFooter = getChartFooter();
        if (chartViewFooter != null) {
            RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The footer is pinned to the bottom. Because it is added last at index 0, it is first
            // in child order, beneath the chart and the header.
            headerViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chartViewFooter.setId(R.id.measure_spinner);
            addView(chartViewFooter, 0, headerViewParams);
        }
    }

    /**
     * Cuts one trailing character at a time and appends "..." until a default Paint fits the text
     * within len. If nothing fits, the result is just "...".
     */
    public String getFitText(String text, int len) {
        String finalText = text;
        int size = text.length();
        int i = 0;
        Paint paint = new Paint();

        while (true) {
            if (paint.measureText(finalText) > len && i < size) {
                i++;
                finalText = text.substring(0, size - i) + "...";
            } else {
                break;
            }
        }

        if (i == size)
            finalText = "...";
        return finalText;
    }

    /**
     * 3.0 prints as "3" and 2.5 prints as "2.5".
     */
    private String formatDouble(double d) {
        return (d % 1 == 0) ? String.valueOf((int) d) : String.valueOf(d);
    }

    /**
     * For example, 25 default values with count 10 give 25 / 10 + 1 = 3. A count of 0 throws
     * ArithmeticException.
     */
    public int getFactor(int count) {
        return (chartDataProvider.getDefaultDimensionValues().size() / count + 1);
    }

    public void setOnChartValueSelectedListener(DatasetRecordSelectionListenerNew datasetRecordSelectionListener) {
        this.datasetRecordSelectionListener = datasetRecordSelectionListener;
    }

    /**
     * Takes the same path as a tap with a point: the provider's selected index is set first, then
     * the listener receives the gesture so it can tell a long press apart.
     */
    protected void notifyRecordLongPressed(int dimensionIndex, Point point, IALChartGesture chartGesture) {
        if (null != datasetRecordSelectionListener) {
            chartDataProvider.setSelectedDimensionIndex(dimensionIndex);
            datasetRecordSelectionListener.onRecordSelected(chartDataProvider, dimensionIndex, point, chartGesture);
        }
    }

    /**
     * Sends the gesture with index 0 and no point, and leaves the provider's selected index
     * untouched.
     */
    protected void notifyRecordDoubleTapped(IALChartGesture chartGesture) {
        if (null != datasetRecordSelectionListener) {
            datasetRecordSelectionListener.onRecordSelected(chartDataProvider, 0, null, chartGesture);
        }
    }

    protected void notifyRecordSelected(int dimensionIndex, Point point, IALChartGesture chartGesture) {
        if (null != datasetRecordSelectionListener) {
            chartDataProvider.setSelectedDimensionIndex(dimensionIndex);
            datasetRecordSelectionListener.onRecordSelected(chartDataProvider, dimensionIndex, point, chartGesture);
        }
    }
    /**
     * The point is the raw screen position of the last touch seen by onInterceptTouchEvent, or
     * null if no touch has passed through yet.
     */
    protected void notifyRecordSelected(int dimensionIndex,IALChartGesture chartGesture) {
        if (null != datasetRecordSelectionListener) {
            Point point=null;
            if(this.lastEvent!=null){
                point=new Point((int)this.lastEvent.getRawX(),(int) this.lastEvent.getRawY());
            }
            chartDataProvider.setSelectedDimensionIndex(dimensionIndex);
            datasetRecordSelectionListener.onRecordSelected(chartDataProvider, dimensionIndex, point, chartGesture);
        }
    }
    protected void notifyNothingSelected() {
        if (null != datasetRecordSelectionListener) {
            // -1 marks that no dimension is selected.
            chartDataProvider.setSelectedDimensionIndex(-1);
            datasetRecordSelectionListener.onNotingSelected(chartDataProvider);
        }
    }

    protected void removeSelectedDimension() {
        if (null != datasetRecordSelectionListener) {
            datasetRecordSelectionListener.onRemoveSelectedDimension();
        }
    }

    /**
     * Old content is cleared before refreshChartData redraws. A null provider is stored, but xmax
     * keeps its previous count.
     */
    public void updatedata(ChartDataProviderInterFace chartDataProvider) {
        this.chartDataProvider = chartDataProvider;
        if (null != this.chartDataProvider) {
            this.xmax = chartDataProvider.getDefaultDimensionValues().size();
        }
        clearChart();
        refreshChartData();
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted so the size change is handled after this layout pass. The Rect is this view's
        // bounds in its parent's coordinates.
        if (changed) {
            post(new Runnable() {
                @Override
                public void run() {
                    onChartSizeChanged(new Rect(left, top, right, bottom));
                }
            });
        }
    }

    public abstract View createChartView();

    public abstract View getChartView();

    public abstract void clearChart();

    protected abstract void updateMarkerData(int index);

    protected abstract void refreshChartData();

    protected abstract void setChartAttributes(Rect chartRect);


    public abstract View getChartHeader();

    public abstract boolean hasMultiChartMode();

    public abstract View getChartFooter();

    public abstract void showHeader(boolean show);

    public abstract void enableHeader(boolean enable);

    public abstract void onChartSizeChanged(Rect chartRect);

    public abstract void animateX(int duration);

    public abstract void animateY(int duration);

    public abstract void animateXY(int durationX, int durationY);

    public abstract void animate(int duration);

    public abstract void resetChartSetting();

    public abstract RectF getContentRect();

    public abstract int getRequiredHeightInMultiControlMode();
    public abstract boolean isChartMaximized();
    public abstract void updateChartFooter();

    /**
     * Override to give the chart view a fixed height in pixels instead of filling the space
     * between the header and the footer.
     */
    public int getPreferedHeight() {
        return LayoutParams.MATCH_PARENT;
    }

    public int getPreferedWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    public abstract void restoreChartToNormal();


    protected abstract void showXAxis(boolean show);
    protected abstract void showPrimaryYAxis(boolean show);
    protected abstract void showSecondaryYAxis(boolean show);
    protected abstract void showXLabels(boolean show);
    protected abstract void showPrimaryYLabels(boolean show);
    protected abstract void showSecondaryYLabels(boolean show);
    /**
     * Returns the layout info provider's isDynamicYAxisRange answer, or false when there is no
     * provider.
     */
    public boolean isDynamicYRange(){
        if(layoutInfoProvider!=null)
            return layoutInfoProvider.isDynamicYAxisRange();
        return false;
    }
    /**
     * Last event seen by onInterceptTouchEvent; read by notifyRecordSelected(int,
     * IALChartGesture).
     */
    MotionEvent lastEvent=null;

    /**
     * Records every event dispatched through this layout toward its children, then leaves the
     * intercept decision to ViewGroup, so touch routing is unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        lastEvent =event;
        return super.onInterceptTouchEvent(event);
    }
}
