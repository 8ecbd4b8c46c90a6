/*
 * Draws a circle marker for a chart that holds one plain data container. refreshContent looks up
 * the highlighted data set and builds a circle in the color that set uses for the highlighted
 * entry. It puts the circle as the only child of linearLayoutMarkerParent and lets the base class
 * lay it out, and getOffsetForDrawingAtPoint centers it on the point.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.evtato.util.EvtatoUtils;

import java.util.List;

public class CircleMarkerViewMpChart extends MarkerView {

	private LinearLayout linearLayoutMarkerParent = null;
	private Context context;
	private int circleSize;

	public CircleMarkerViewMpChart(Context context, int layoutResource) {
		super(context, layoutResource);
		this.linearLayoutMarkerParent = (LinearLayout) findViewById(R.id.linearLayoutMarkerParent);
		this.context = context;
		circleSize = (int) getResources().getDimension(
				R.dimen.chart_circle_size);
	}

	public void setCircleSize(int circleSize) {
		this.circleSize = circleSize;
	}

	// runs every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		
		IDataSet dataSet = getDataSet().get(highlight.getDataSetIndex());
		// The color is looked up by the entry's position, so a set with one color per entry gives
		// each point its own circle color.
		ShapeDrawable drawable = EvtatoUtils.drawCircle(context,
				circleSize, circleSize, dataSet.getColor(dataSet.getEntryIndex(e)));
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		EvtatoUtils.setBackgroundForView(imageView, drawable);
		// Clearing first keeps a single circle, and super.refreshContent below re-measures the
		// marker with it.
		linearLayoutMarkerParent.removeAllViewsInLayout();
		linearLayoutMarkerParent.addView(imageView);

		super.refreshContent(e, highlight);
	}

	@Override
	public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

		// Shifts the marker left and up by half its width and height so its center sits on the
		// point.
		return new MPPointF(-(getWidth() / 2), -(getHeight() / 2));
	}

	protected List<IDataSet> getDataSet() {
		return getChartView().getData().getDataSets();
	}
}
