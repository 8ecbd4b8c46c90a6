package com.evtato.android.chart.custom_mpchart;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtato.android.chart.CounterEntry;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.CounterChartElmType;
import com.evtato.android.ict.SubChartLayoutInfoProvider;
import com.evtato.android.viewhelpers.MicroChartHelper;

/**
 * Builds the views of a counter card's cells and fills them from a counter entry. The caller
 * tags each cell's view with its element type, which the bind step switches on.
 */
public class CounterChartComponentProvider {

	/**
	 * A text view for the measure name, measure value and dimension name, a frame for the micro
	 * chart, and null for a cell that shows nothing.
	 */
	public static View getCounterChartComponent(Context context, PlaceHolderProperties placeHolderProperties,
			ChartDataProviderInterFace chartDataProvider) {
		// These cases must match bindChartComponent, and a type that gets no view here yields
		// null.
		switch (placeHolderProperties.getCounterChartElementType()) {
			case MEASURE_NAME:
			case MEASURE_VALUE:
			case DIM_NAME:
				TextView textView = new TextView(context);
				// Gravity is applied only to the text cells.
				textView.setGravity(placeHolderProperties.getGravity());
				return textView;
			case MICRO_CHART:
				return new FrameLayout(context);
			default:
				return null;
		}
	}

	/**
	 * Fills the view from the entry: the name, the value in the entry's text colour, the dimension
	 * value, or the entry's micro chart. Returns whether the view shows something; a micro chart
	 * cell is hidden when the entry has no micro chart or its data cannot be drawn.
	 */
	public static boolean bindChartComponent(View view, CounterEntry entry, SubChartLayoutInfoProvider layoutInfoProvider) {
		// The tag must be a CounterChartElmType. A null tag makes the switch throw
		// NullPointerException, and any other tag throws ClassCastException.
		switch ((CounterChartElmType) view.getTag()) {
			case MEASURE_NAME:
				((TextView) view).setText(entry.getMeasureName());
				return true;
			case MEASURE_VALUE:
				((TextView) view).setText(entry.getMeasureValue());
				((TextView) view).setTextColor(entry.getTextColor());
				return true;
			case DIM_NAME:
				((TextView) view).setText(entry.getDimValue());
				return true;
			case MICRO_CHART:
				FrameLayout holder = (FrameLayout) view;
				// The frame is cleared first because a reused cell may still hold an earlier
				// entry's chart.
				holder.removeAllViews();
				View microChart = entry.shouldShowMicroChart()
						? MicroChartHelper.getMicroChart(entry.getDataProvider(), layoutInfoProvider, view.getContext()) : null;
				if (microChart != null) {
					holder.addView(microChart);
				}
				// GONE rather than INVISIBLE, so an empty chart cell takes no room.
				holder.setVisibility(microChart != null ? View.VISIBLE : View.GONE);
				return microChart != null;
			default:
				return false;
		}
	}
}
