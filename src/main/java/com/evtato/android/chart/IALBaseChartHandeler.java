/*
 * Base view for a chart screen that stacks an optional header above a subclass-built chart view in
 * a RelativeLayout and keeps an AnalyzeBean whose dimension values set the x range. Subclasses
 * supply the views and the drawing through the abstract hooks, and updatedata swaps in a new bean
 * and asks them to redraw. The notify methods write the selected dimension index into the shared
 * bean before calling the listener, so the listener and the chart read the same selection. After
 * each layout that moves or resizes this view, onChartSizeChanged is posted with the new bounds.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.intellicuslib.R;
import com.evtato.android.DatasetRecordSelectionListener;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public abstract class IALBaseChartHandeler extends RelativeLayout {

    private static final int PRIMARY_SCALE = 0;
    private static final int SECONDARY_SCALE = 1;

    public Context context;
    public AnalyzeBean analyzeBean;
    /**
     * Number of dimension values, one per x position; stays 0 when the constructor gets a null
     * bean.
     */
    public int xmax = 0;

    protected MaximizeMode chartViewState;

    private DatasetRecordSelectionListener datasetRecordSelectionListener;

    /**
     * getChartHeader and createChartView are subclass overrides called from inside this
     * constructor, so they run before the subclass's own field initializers and before
     * chartViewState is assigned on the last line.
     */
    public IALBaseChartHandeler(Context context, AnalyzeBean analyzeBean, MaximizeMode chartViewState) {
        super(context);
        this.context = context;
        this.analyzeBean = analyzeBean;
        if (null != analyzeBean)
            this.xmax = analyzeBean.getDimensionValues().size();
        View chartHeaderView = getChartHeader();
        if (chartHeaderView != null) {
            RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The header takes the shared id that the chart view's BELOW rule points to.
            chartHeaderView.setId(R.id.chart_header_view);
            addView(chartHeaderView, 0, headerViewParams);
        }
        View chartView = createChartView();
        RelativeLayout.LayoutParams chartViewParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chartViewParam.addRule(RelativeLayout.BELOW, R.id.chart_header_view);
        chartView.setId(R.id.chart_view);
        // Both children are inserted at index 0, so the chart view comes first in child order and
        // the header, added earlier, is drawn over it.
        addView(chartView, 0, chartViewParam);
        this.chartViewState = chartViewState;
    }

    public int[] getMultiSeriesColor() {
        // Colors are read from the resource array on every call.
        return context.getResources().getIntArray(R.array.colorsComparisionArray);
    }

    public int[] getCompositionSeriesColor() {
        return context.getResources().getIntArray(R.array.colorsCompositionArray);
    }

    /**
     * Drops one trailing character at a time and appends "..." until a default Paint measures the
     * text no wider than len, e.g. "Revenue" is tried as "Revenue", "Revenu...", "Reven..." and so
     * on. If every character has to go, the result is just "...". text must not be null.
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
     * Prints whole numbers without a decimal part: 3.0 gives "3", 2.5 gives "2.5".
     */
    private String formatDouble(double d) {
        return (d % 1 == 0) ? String.valueOf((int) d) : String.valueOf(d);
    }

    /**
     * For a date-typed dimension, builds a new list of dates formatted with the bean's
     * dateFunctionIndex and '/' as separator. Otherwise it returns the list from
     * getDimensionValues() as is.
     */
    public ArrayList<String> getDimensionNames() {
        ArrayList<String> dimensionValues = analyzeBean.getDimensionValues();
        int size = dimensionValues.size();
        if (isDimensionDateType()) {
            ArrayList<String> datesList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                datesList.add(EvtatoUtils.getFormattedDate(dimensionValues.get(i), analyzeBean.dimensionBean.dateFunctionIndex, '/'));
            }
            return datesList;
        }
        return dimensionValues;
    }

    private boolean isDimensionDateType() {
        return EvtatoUtils.DataType.DATE.equals(analyzeBean.getCurrentDimensionDataType());
    }

    /**
     * Integer step from the dimension count: 25 values with count 10 give 25 / 10 + 1 = 3. count
     * must not be 0, or the division throws ArithmeticException.
     */
    public int getFactor(int count) {
        return (analyzeBean.getDimensionValues().size() / count + 1);
    }

    public void setOnChartValueSelectedListener(DatasetRecordSelectionListener datasetRecordSelectionListener) {
        this.datasetRecordSelectionListener = datasetRecordSelectionListener;
    }

    /**
     * The index is stored in the bean before the listener runs, so the listener sees the new
     * selection. With no listener set, the bean is left unchanged.
     */
    protected void notifyRecordSelected(int dimensionIndex, Point point) {
        if (null != datasetRecordSelectionListener) {
            analyzeBean.setSelectedDimensionIndex(dimensionIndex);
            datasetRecordSelectionListener.onRecordSelected(analyzeBean, dimensionIndex, point);
        }
    }

    protected void notifyNothingSelected() {
        if (null != datasetRecordSelectionListener) {
            // -1 marks that no dimension is selected.
            analyzeBean.setSelectedDimensionIndex(-1);
            datasetRecordSelectionListener.onNotingSelected(analyzeBean);
        }
    }

    protected void removeSelectedDimension() {
        if (null != datasetRecordSelectionListener) {
            datasetRecordSelectionListener.onRemoveSelectedDimension();
        }
    }

    /**
     * A null bean is stored, but xmax keeps its previous count. refreshChartData then redraws from
     * whatever bean is now held.
     */
    public void updatedata(AnalyzeBean analyzeBean, MaximizeMode chartViewState) {
        this.analyzeBean = analyzeBean;
        if (null != this.analyzeBean) {
            this.xmax = analyzeBean.getDimensionValues().size();
        }
        refreshChartData();
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted so the chart resizes after the current layout pass finishes. The Rect holds this
        // view's bounds in its parent's coordinates.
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

    protected abstract void updateMarkerData(int index);

    protected abstract void refreshChartData();

    protected abstract void setChartAttributes(Rect chartRect);

    protected abstract void showXAxis(boolean show);

    protected abstract void showPrimaryYAxis(boolean show);

    protected abstract void showSecondaryYAxis(boolean show);

    protected abstract void showXLabels(boolean show);

    protected abstract void showPrimaryYLabels(boolean show);

    protected abstract void showSecondaryYLabels(boolean show);

    public abstract View getChartHeader();

    public abstract void showHeader(boolean show);

    public abstract void enableHeader(boolean enable);

    public abstract void onChartSizeChanged(Rect chartRect);

    public abstract void animateX(int duration);

    public abstract void animateY(int duration);

    public abstract void animateXY(int durationX, int durationY);

    public abstract void animate(int duration);

    public abstract void resetChartSetting();

    public abstract RectF getContentRect();

}
