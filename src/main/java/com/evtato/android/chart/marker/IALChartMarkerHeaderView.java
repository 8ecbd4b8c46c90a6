package com.evtato.android.chart.marker;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

/**
 * The Class IALChartMarkerHeaderView custom marker view. It had separate
 * parent for the chart title and data.
 * 
 */
public class IALChartMarkerHeaderView extends IALMarkerView {

	/** The linear layout marker parent used to created text label dynamically */
	protected LinearLayout linearLayoutMarkerParent;

	/**
	 * The linear layout chart title parent used for chart title text label
	 */
	protected LinearLayout linearLayoutChartTitleParent;

	/**
	 * The marker list.
	 */
	ArrayList<TextView> markerList = new ArrayList<TextView>();

	/**
	 * The context.
	 */
	protected Context context;

	/**
	 * Instantiates a new iAL chart marker header view.
	 * 
	 * @param context
	 *            the context
	 * @param layoutResource
	 *            the layout resource
	 */
	public IALChartMarkerHeaderView(Context context, int layoutResource) {

		super(context, layoutResource);

		linearLayoutMarkerParent = (LinearLayout) findViewById(R.id.flowLayoutMarkerParent);
		linearLayoutChartTitleParent = (LinearLayout) findViewById(R.id.markerChartTitleParent);
		this.context = context;
	}

	/**
	 * Sets the measure values from the data value.
	 * 
	 * @param data
	 *            the data
	 */
	protected void setMeasureValues(ArrayList<IALChartMarkerData> data) {

		// Child TextViews are reused across refreshes so the marker does not grow a new row each
		// time it is redrawn; rows are matched to data by index.
		int nMarkerViewChildCount = linearLayoutMarkerParent.getChildCount();

		int nDataSize = data.size();

		int i = 0;

		// Reusing existing Text Views for populating marker data; the
		// surplus ones are hidden.
		for (i = 0; i < nMarkerViewChildCount; i++) {

			TextView textView = (TextView) linearLayoutMarkerParent
					.getChildAt(i);

			// Rows beyond the data size are hidden rather than removed, so they can be reused when
			// the data grows again.
			if (nMarkerViewChildCount > nDataSize && i >= nDataSize) {

				textView.setVisibility(View.GONE);

			} else {

				IALChartMarkerData markerData = data.get(i);

				// The tag holds the measure name last shown in this row and is used to skip
				// redoing the legend drawable and text styling when the same measure comes back to
				// the same row.
				String savedName = (String) textView.getTag();

				// If marker data updated then only update that marker
				boolean needUpdate = !TextUtils.equals(
						markerData.getMeasureName(), savedName);

				// Set the color code in textview drawable only when measure
				// updated OR measure color or measure drawable which may
				// differ

				if (needUpdate || markerData.isNeedUpdate()) {

					// A caller-supplied drawable takes precedence over the default legend bullet;
					// the color filter is applied to that drawable itself.
					if (markerData.getMeasureDrawable() != null) {

						Drawable legendDrawable = markerData
								.getMeasureDrawable();

						// Setting legend bounds to view the legend in
						// textview
						int legendSize = (int) getResources().getDimension(
								R.dimen.chart_legend_size);
						legendDrawable.setBounds(0, 0, legendSize, legendSize);

						if (markerData.drawMeasureColorEnabled)
							legendDrawable.setColorFilter(markerData
									.getMeasureColor(), PorterDuff.Mode.SRC_ATOP);

						textView.setCompoundDrawables(legendDrawable, null,
								null, null);
					} else {
						if (markerData.drawMeasureColorEnabled) {

							Drawable d = getResources()
									.getDrawable(R.drawable.white_chart_legend);

							// Setting legend bounds to view the legend in
							// textview
							int legendSize = (int) getResources().getDimension(
									R.dimen.chart_legend_size);
							d.setBounds(0, 0, legendSize, legendSize);
							d.setColorFilter(markerData.getMeasureColor(),
									PorterDuff.Mode.SRC_ATOP);

							textView.setCompoundDrawables(d, null, null, null);
						}
					}

					// Gravity, size and tag are only reset when the measure name changed; the
					// value text below is refreshed on every call.
					if (needUpdate) {
						// 15 is the raw gravity constant for center vertical.
						textView.setGravity(15);
						// getDimension returns pixels; dividing by density gives the dp number
						// that setTextSize expects in its default unit.
						textView.setTextSize(getResources().getDimension(
								R.dimen.chart_marker_text_size)
								/ getResources().getDisplayMetrics().density);
						textView.setTag(markerData.getMeasureName());
					}
				}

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

	/**
	 * Sets the dimension value from {@link IALMarkerDimensionData} data.
	 * 
	 * @param data
	 *            the data
	 */
	protected void setDimensionValue(ArrayList<IALMarkerDimensionData> data) {

		// Dimension rows use the same reuse-by-index scheme as measure rows, but every visible row
		// is fully restyled on each call.
		int nMarkerViewChildCount = linearLayoutChartTitleParent
				.getChildCount();

		int nDataSize = data.size();

		int i = 0;

		for (i = 0; i < nMarkerViewChildCount; i++) {
			TextView textView = (TextView) linearLayoutChartTitleParent
					.getChildAt(i);

			if (nMarkerViewChildCount > nDataSize && i >= nDataSize) {
				textView.setVisibility(View.GONE);
			} else {
				IALMarkerDimensionData markerData = data.get(i);

				// A color of 0 means no bullet, so any drawable left by an earlier use of the row
				// is cleared.
				if (markerData.getDimensionColor() != 0) {

					Drawable d = getResources().getDrawable(
							R.drawable.white_chart_legend);

					int legendSize = (int) getResources().getDimension(
							R.dimen.chart_legend_size);
					d.setBounds(0, 0, legendSize, legendSize);
					d.setColorFilter(markerData.getDimensionColor(), PorterDuff.Mode.SRC_ATOP);

					// Setting the bullet representing the dimension to
					// marker header view
					textView.setCompoundDrawables(d, null, null, null);

				} else {

					textView.setCompoundDrawables(null, null, null, null);

				}

				textView.setGravity(15);

				textView.setTextSize(getResources().getDimension(
						R.dimen.chart_marker_text_size)
						/ getResources().getDisplayMetrics().density);

				textView.setTag(markerData.getDimensionName());

				textView.setText(markerData
						.getFormattedValue(context, markerData));

				textView.setVisibility(View.VISIBLE);
			}
		}

		// Create new text views for the remaining data
		for (; i < nDataSize; i++) {
			IALMarkerDimensionData markerData = data.get(i);

			TextView textView = createTextView(context, markerData
					.getFormattedValue(context, markerData), markerData
					.getDimensionColor(), null, true);

			linearLayoutChartTitleParent.addView(textView);
		}
	}

	@Override
	public void refreshContent(ArrayList<IALMarkerDimensionData> dimensionData,
			ArrayList<IALChartMarkerData> data,
			PointF point) {
		// Both lists are updated before the base call measures and lays out this view, so the new
		// size covers the new rows.
		setMeasureValues(data);

		setDimensionValue(dimensionData);

		super.refreshContent(dimensionData, data, point);
	}

	@Override
	public PointF getOffsetForDrawingAtPoint(final float posX, final float posY) {
		// If we have a right position display all the text on the left side of
		// Marker
		if (posX > getChartView().getContentRect().width() / 2f) {
			// On the right half of the content area, the marker is shifted left by its full width
			// and up to the top of the view.
			return new PointF(-getWidth(), -posY);
		}

		return new PointF(0, 0);
	}

	/**
	 * Creates the text view to display the measure value.
	 * 
	 * @param context
	 *            the context
	 * @param textToBeDisplay
	 *            the text to be display
	 * @param measureColor
	 *            the measure color
	 * @param drawable
	 *            the drawable
	 * @param drawMeasureColorEnabled
	 *            the draw measure color enabled
	 * @return the text view
	 */
	protected TextView createTextView(Context context,
			Spannable textToBeDisplay, int measureColor, Drawable drawable,
			boolean drawMeasureColorEnabled) {

		// New rows get the same size and legend styling that the reuse path applies, so reused and
		// new rows look alike.
		TextView textView = new TextView(context);

		// Setting legend bounds to view the legend in textview
		int nLegendSize = (int) getResources().getDimension(
				R.dimen.chart_legend_size);

		// Padding values are raw pixels, not dp.
		textView.setPadding(5, 10, 20, 10);

		textView.setTextSize(getResources().getDimension(
				R.dimen.chart_marker_text_size)
				/ getResources().getDisplayMetrics().density);

		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView.setTextColor(EvtatoUtils
				.getSecondaryTextColor(context));

		textView.setText(textToBeDisplay);

		textView.setMaxLines(1);

		if (drawable != null) {

			drawable.setBounds(0, 0, nLegendSize, nLegendSize);

			if (drawMeasureColorEnabled) {

				drawable.setColorFilter(measureColor, PorterDuff.Mode.SRC_ATOP);
			}
			textView.setCompoundDrawables(drawable, null, null, null);

			textView.setCompoundDrawablePadding(15);

		} else if (measureColor != 0) {

			if (drawMeasureColorEnabled) {

				Drawable d = getResources().getDrawable(
						R.drawable.white_chart_legend);

				d.setBounds(0, 0, nLegendSize, nLegendSize);

				d.setColorFilter(measureColor, PorterDuff.Mode.SRC_ATOP);

				textView.setCompoundDrawables(d, null, null, null);

				textView.setCompoundDrawablePadding(15);
			}
		}
		textView.setEllipsize(TextUtils.TruncateAt.END);

		return textView;

	}
}
