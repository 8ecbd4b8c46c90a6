package com.evtato.android.chart.marker;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.util.EvtatoUtils;

/**
 * Marker view that shows rows in a single parent layout, each row led by a tinted legend bullet.
 */
public class IALChartMarkerView extends IALMarkerView {

	private LinearLayout linearLayoutMarkerParent;

	private Context context;

	public IALChartMarkerView(Context context, int layoutResource) {

		super(context, layoutResource);

		linearLayoutMarkerParent = (LinearLayout) findViewById(R.id.linearLayoutMarkerParent);

		this.context = context;
	}

	/**
	 * Returns true when the position lies in the right half of the chart content width.
	 */
	private boolean isValueAtRight(final int posX) {

		// If we have a right position display all the text on the left side of
		// Marker
		return posX > getChartView().getContentRect().width() / 2f;
	}

	/**
	 * Replaces the row's layout params with wrap-content ones gravitated right or left; any
	 * earlier margins or weights are lost.
	 */
	private void alignTextToRight(TextView textView, boolean alignRight) {

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (alignRight) {

			linearLayoutParams.gravity = Gravity.RIGHT;

			textView.setLayoutParams(linearLayoutParams);

		} else {

			linearLayoutParams.gravity = Gravity.LEFT;

			textView.setLayoutParams(linearLayoutParams);
		}
	}

	@Override
	public PointF getOffsetForDrawingAtPoint(final float posX, final float posY) {
		// If we have a right position display all the text on the left side of
		// Marker
		if (posX > getChartView().getContentRect().width() / 2f) {
			return new PointF(-getWidth(), -posY);
		}

		return new PointF(0, -posY);
	}

	/**
	 * Creates the text view.
	 * 
	 * @param context
	 *            the context
	 * @param textToBeDisplay
	 *            the text to be display
	 * 
	 * @return the text view
	 */
	protected TextView createTextView(Context context,
			Spannable textToBeDisplay, int measureColor) {

		TextView textView = new TextView(context);
		// Setting legend bounds to view the legend in textview
		int nLegendSize = (int) getResources().getDimension(
				R.dimen.chart_legend_size);

		textView.setPadding(5, 10, 20, 10);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		textView.setTextColor(EvtatoUtils
				.getSecondaryTextColor(context));

		textView.setText(textToBeDisplay);

		textView.setMaxLines(1);

		// Every row gets a bullet tinted with measureColor, including 0.
		Drawable d = getResources().getDrawable(R.drawable.white_chart_legend);

		d.setBounds(0, 0, nLegendSize, nLegendSize);

		d.setColorFilter(measureColor, PorterDuff.Mode.SRC_ATOP);

		textView.setCompoundDrawables(d, null, null, null);

		textView.setCompoundDrawablePadding(15);

		textView.setEllipsize(TextUtils.TruncateAt.END);

		return textView;

	}
}
