package com.evtato.android.chart.marker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.android.intellicuslib.R;

import java.util.ArrayList;

/**
 * The Class IALCompositionMarkerHeaderView It is used to render the composite
 * chart marker view.
 */
public class IALCompositionMarkerHeaderView extends
		IALChartMarkerHeaderView {

	/**
	 * Instantiates a new iAL composition marker header view.
	 * 
	 * @param context
	 *            the context
	 * @param layoutResource
	 *            the layout resource
	 */
	public IALCompositionMarkerHeaderView(Context context, int layoutResource) {
		// Used for composite charts, where the same row may hold different measures between
		// refreshes.
		super(context, layoutResource);
	}

	/**
	 * Sets the measure values f composite chart.
	 * 
	 * @param data
	 *            the data
	 */
	@Override
	protected void setMeasureValues(ArrayList<IALChartMarkerData> data) {

		int nMarkerViewChildCount = linearLayoutMarkerParent.getChildCount();

		int nDataSize = data.size();

		int i = 0;

		// Reusing existing Text Views for populating marker data; the
		// surplus ones are hidden.
		for (i = 0; i < nMarkerViewChildCount; i++) {

			TextView textView = (TextView) linearLayoutMarkerParent
					.getChildAt(i);

			if (nMarkerViewChildCount > nDataSize && i >= nDataSize) {

				textView.setVisibility(View.GONE);

			} else {

				IALChartMarkerData markerData = data.get(i);

				if (markerData.getMeasureDrawable() != null) {

					Drawable legendDrawable = markerData.getMeasureDrawable();

					// Setting legend bounds to view the legend in
					// textview
					int legendSize = (int) getResources().getDimension(
							R.dimen.chart_legend_size);

					legendDrawable.setBounds(0, 0, legendSize, legendSize);

					if (markerData.drawMeasureColorEnabled)
						legendDrawable.setColorFilter(
								markerData.getMeasureColor(), PorterDuff.Mode.SRC_ATOP);

					textView.setCompoundDrawables(legendDrawable, null, null,
							null);

				}

				else {
					if (markerData.drawMeasureColorEnabled) {

						Drawable d = getResources().getDrawable(
								R.drawable.white_chart_legend);

						int nLegendSize = (int) getResources().getDimension(
								R.dimen.chart_legend_size);

						d.setBounds(0, 0, nLegendSize, nLegendSize);

						d.setColorFilter(markerData.getMeasureColor(), PorterDuff.Mode.SRC_ATOP);

						textView.setCompoundDrawables(d, null, null, null);

						textView.setCompoundDrawablePadding(15);

					} else {
						// Clears any bullet left by an earlier use of this row, which the parent
						// version leaves in place.
						textView.setCompoundDrawables(null, null, null, null);
					}
				}

				textView.setGravity(15);

				textView.setTextSize(getResources().getDimension(
						R.dimen.chart_marker_text_size)
						/ getResources().getDisplayMetrics().density);

				textView.setTag(markerData.getMeasureName());

				textView.setText(markerData.getFormattedValue(context,
						markerData));

				textView.setVisibility(View.VISIBLE);
			}
		}

		// Create new text views for the remaining data
		for (; i < nDataSize; i++) {
			IALChartMarkerData markerData = data.get(i);

			TextView textView = createTextView(context, markerData
					.getFormattedValue(context, markerData), markerData
					.getMeasureColor(), markerData.getMeasureDrawable(),
					markerData.drawMeasureColorEnabled);

			linearLayoutMarkerParent.addView(textView);
		}
	}
}
