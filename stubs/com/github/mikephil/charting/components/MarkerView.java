// Stands in for the chart library (com.github.mikephil.charting): a marker built from a layout, drawn at the highlighted value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {

	private Chart mChart;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	public void setChartView(Chart chart) {
		mChart = chart;
	}

	public Chart getChartView() {
		return mChart;
	}

	/** Lays the marker out at its content's size. */
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
		// Always zero, with the point ignored, whereas the library returns the set offset shifted
		// so the marker stays inside the chart.
		return new MPPointF(0f, 0f);
	}

	@Override
	public void draw(Canvas canvas, float posX, float posY) {
		MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
		int saveId = canvas.save();
		canvas.translate(posX + offset.x, posY + offset.y);
		draw(canvas);
		canvas.restoreToCount(saveId);
	}
}
