/*
 * Draws a colored circle as the chart marker for a highlighted point on a combined chart.
 * refreshContent finds the highlighted data set through getDataSet, which steps into the matching
 * sub-data when the chart holds CombinedData. Line and scatter sets get a circle in their color as
 * the only child of linearLayoutMarkerParent, and any other set type leaves that container empty.
 * getOffsetForDrawingAtPoint then centers the marker on the point, and circleSize starts from the
 * chart_circle_size dimension but can be changed before the next refresh.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.evtato.util.EvtatoUtils;

import java.util.List;

public class CircleMarkerViewCombinedChart extends MarkerView {

	private LinearLayout linearLayoutMarkerParent = null;
	private Context context;
	/**
	 * Diameter in pixels, with the dimension resource truncated to an int.
	 */
	private int circleSize;

	public CircleMarkerViewCombinedChart(Context context, int layoutResource) {
		super(context, layoutResource);
		linearLayoutMarkerParent = (LinearLayout) findViewById(R.id.linearLayoutMarkerParent);
		this.context = context;
		circleSize = (int) getResources().getDimension(R.dimen.chart_circle_size);
	}

	public void setCircleSize(int circleSize) {
		this.circleSize = circleSize;
	}

	// runs every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// getDataIndex chooses the sub-data inside the combined data, and getDataSetIndex chooses
		// the set within it.
		IDataSet dataSet = getDataSet(highlight.getDataIndex()).get(
				highlight.getDataSetIndex());
		// Only these two set types get a circle; for bars and other types the container is
		// cleared, so no circle from an earlier highlight stays on screen.
		if (dataSet instanceof LineDataSet || dataSet instanceof ScatterDataSet) {
			ILineScatterCandleRadarDataSet line = (ILineScatterCandleRadarDataSet) dataSet;
			ShapeDrawable drawable = EvtatoUtils.drawCircle(context,
					circleSize, circleSize, line.getColor());
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			EvtatoUtils.setBackgroundForView(imageView, drawable);
			// Old children are removed first so the container never holds more than one circle.
			linearLayoutMarkerParent.removeAllViewsInLayout();
			linearLayoutMarkerParent.addView(imageView);
		} else {
			linearLayoutMarkerParent.removeAllViewsInLayout();
		}
		// Called last so the base marker measures and lays out the view with its new child.
		super.refreshContent(e, highlight);
	}

	@Override
	public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

		// Half the size, negated, puts the marker's center on the point, e.g. a 20 by 20 px view
		// gives (-10, -10); integer division drops the odd half pixel.
		return new MPPointF(-(getWidth() / 2), -(getHeight() / 2));
	}

	protected List<IDataSet> getDataSet(int index) {
		Chart chart = getChartView();
		ChartData chartData = chart.getData();
		// An index of -1, or data that is not CombinedData, means the highlight refers to the
		// top-level data sets.
		if (index == -1 || !(chartData instanceof CombinedData)) {
			return chartData.getDataSets();
		}
		List<BarLineScatterCandleBubbleData> allData = ((CombinedData) chartData)
				.getAllData();
		BarLineScatterCandleBubbleData chartDataSets = allData.get(index);
		return (List<IDataSet>) chartDataSets.getDataSets();
	}
}
