/*
 * Shared base for MPAndroidChart-backed handlers built from an AnalyzeBean and a maximize mode.
 * The handler is itself the container: getChartView creates the chart view, places it at child
 * index 0 filling the parent, and returns the handler rather than the chart. On each size change
 * the header is switched on or off against a dimension threshold before the rectangle goes to
 * setChartAttributes. Animation calls do nothing while chartView is null, whereas
 * setGeneralSettings and getContentRect need it to be set.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.Chart;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public abstract class BaseChartHandlerMpChart extends IALBaseChartHandeler {

    public Chart chartView;

    public BaseChartHandlerMpChart(Context context, AnalyzeBean analyzebean, MaximizeMode maximizeMode) {
        super(context, analyzebean, maximizeMode);
    }

    @Override
    protected void refreshChartData() {
    }

    protected abstract void performHighlightIfRequired(AnalyzeBean analyzeBean);

    @Override
    public View getChartView() {

        if (chartView == null) {
            View chartViewTemp = createChartView();
            LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Index 0 keeps the chart beneath any other children of this container in drawing
            // order.
            addView(chartViewTemp, 0, layoutParams);

        }
        return this;
    }

    protected void setGeneralSettings() {
        chartView.getDescription().setEnabled(false);
    }

    @Override
    public RectF getContentRect() {
        return chartView.getContentRect();
    }

    @Override
    protected void updateMarkerData(int valueSelected) {

    }

    public void animateY(int duration) {
        if (chartView != null) chartView.animateY(duration, Easing.EasingOption.EaseInSine);

    }

    @Override
    public void animateX(int duration) {
        if (chartView != null) chartView.animateX(duration, Easing.EasingOption.EaseInSine);

    }

    public void animateXY(int xDuration, int yDuration) {
        if (chartView != null) chartView.animateXY(xDuration, yDuration);
    }

    @Override
    public void onChartSizeChanged(Rect newRect) {
        // Example: if marker_threshold_height resolves to 40px, a 30px-tall rect disables and
        // hides the header while a 40px one shows it, since only heights strictly below the
        // threshold hide it.
        float chartHeaderMinHeight = getResources().getDimension(R.dimen.marker_threshold_height);
        if (newRect.height() < chartHeaderMinHeight) {
            enableHeader(false);
            showHeader(false);
        } else {
            enableHeader(true);
            showHeader(true);
        }

        setChartAttributes(newRect);
    }

    @Override
    public View getChartHeader() {
        return null;
    }
}
