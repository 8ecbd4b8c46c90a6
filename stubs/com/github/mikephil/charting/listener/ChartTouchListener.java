// Stands in for the chart library (com.github.mikephil.charting): turns touches on a chart into gestures: a tap selects the touched value (or clears it when it is
// already selected), and every gesture is told to the chart's gesture listener.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Turns touches into taps, double taps, long presses and flings, and reports each one to the
 * chart's gesture listener. Unlike the chart library, drags and pinches are not handled, so
 * onChartScale and onChartTranslate are never called. A double tap does not zoom, and a tap
 * highlights without first checking whether highlighting per tap is enabled.
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	public enum ChartGesture {
		NONE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
	}

	protected final Chart mChart;
	private final GestureDetector mGestureDetector;
	protected ChartGesture mLastGesture = ChartGesture.NONE;

	public ChartTouchListener(Chart chart) {
		mChart = chart;
		mGestureDetector = new GestureDetector(chart.getContext(), this);
	}

	public ChartGesture getLastGesture() {
		return mLastGesture;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		OnChartGestureListener listener = mChart.getOnChartGestureListener();
		if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			listener.onChartGestureStart(event, mLastGesture);
		}
		mGestureDetector.onTouchEvent(event);
		if (listener != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			listener.onChartGestureEnd(event, mLastGesture);
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		mLastGesture = ChartGesture.SINGLE_TAP;
		if (mChart.getOnChartGestureListener() != null) {
			mChart.getOnChartGestureListener().onChartSingleTapped(e);
		}
		Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
		Highlight[] current = mChart.getHighlighted();
		if (h != null && current != null && current.length > 0 && current[0].getX() == h.getX()
				&& current[0].getDataSetIndex() == h.getDataSetIndex()) {
			h = null;
		}
		mChart.highlightValue(h, true);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		mLastGesture = ChartGesture.DOUBLE_TAP;
		if (mChart.getOnChartGestureListener() != null) {
			mChart.getOnChartGestureListener().onChartDoubleTapped(e);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		mLastGesture = ChartGesture.LONG_PRESS;
		if (mChart.getOnChartGestureListener() != null) {
			mChart.getOnChartGestureListener().onChartLongPressed(e);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		mLastGesture = ChartGesture.FLING;
		if (mChart.getOnChartGestureListener() != null) {
			mChart.getOnChartGestureListener().onChartFling(e1, e2, velocityX, velocityY);
		}
		return true;
	}
}
