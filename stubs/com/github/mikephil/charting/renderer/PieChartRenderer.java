// Stands in for the chart library (com.github.mikephil.charting): the renderer of a pie chart, with the paint of the slice labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {

	protected PieChart mChart;
	protected Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(animator, viewPortHandler);
		mChart = chart;
		mEntryLabelsPaint.setColor(Color.WHITE);
	}

	public Paint getPaintEntryLabels() {
		return mEntryLabelsPaint;
	}
}
