package com.evtato.android.chart.marker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.evtato.util.EvtatoUtils;

/**
 * The Class IALChartMarkerData used to server the data to the marker view. This
 * measure name and value will be shown in form of color: title: value in
 * marker.
 */
public class IALChartMarkerData {

	/** The measure name. */
	private String measureName;

	/** The measure value. */
	private String measureValue;

	/** The measure color. */
	private int measureColor;

	/** The measure drawable shown with measure value. */
	private Drawable measureDrawable;

	/** The need update, flag to check measure need update or not. */
	private boolean needUpdate = true;

	/** The formatter of the title. */
	private String formatter = "%s: %s"; //$NON-NLS-1$

	/** The Spannable String for the legends title in IALChartMarkerHeaderView */
	private Spannable spannable;

	/** The draw measure color enabled. */
	protected boolean drawMeasureColorEnabled = true;

	/**
	 * Instantiates a new iAL chart marker data with spannable.
	 * 
	 * @param measureName
	 *            the measure name
	 * @param measureValue
	 *            the measure value
	 */
	public IALChartMarkerData(String measureName, Spannable measureValue) {
		this.measureName = measureName;
		this.spannable = measureValue;
	}
	
	/**
	 * Instantiates a new iAL chart marker data.
	 * 
	 * @param measureName
	 *            the measure name
	 * @param measureValue
	 *            the measure value
	 */
	public IALChartMarkerData(String measureName, String measureValue) {
		this.measureName = measureName;
		this.measureValue = measureValue;
	}

	/**
	 * Sets the whether to draw the color.
	 * 
	 * @param drawMeasureColorEnabled
	 *            the new these enable sets the measure color or uses drawable
	 */
	public void setDrawMeasureColorEnabled(boolean drawMeasureColorEnabled) {
		this.drawMeasureColorEnabled = drawMeasureColorEnabled;
	}

	/**
	 * Gets the measure name.
	 * 
	 * @return the measure name
	 */
	public String getMeasureName() {
		return measureName;
	}

	/**
	 * Sets the measure name.
	 * 
	 * @param measureName
	 *            the new measure name
	 */
	public void setMeasureName(String measureName) {
		this.measureName = measureName;
	}

	/**
	 * Gets the measure value.
	 * 
	 * @return the measure value
	 */
	public String getMeasureValue() {
		return measureValue;
	}

	/**
	 * Sets the measure value this value will be shown in text label.
	 * 
	 * @param measureValue
	 *            the new measure value
	 */
	public void setMeasureValue(String measureValue) {
		this.measureValue = measureValue;
	}

	/**
	 * Gets the measure color.
	 * 
	 * @return the measure color
	 */
	public int getMeasureColor() {
		return measureColor;
	}

	/**
	 * Sets the measure color.
	 * 
	 * @param measureColor
	 *            the new measure color
	 */
	public void setMeasureColor(int measureColor) {
		this.measureColor = measureColor;
	}

	/**
	 * Gets the formatted value.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @return the formatted value
	 */
	protected Spannable getFormattedValue(Context context,
			IALChartMarkerData data) {

		// A Spannable given to the constructor wins over name, value and formatter, so later
		// setters have no effect on the text shown.
		if (this.spannable != null)
			return this.spannable;

		// A null name becomes an empty string once and is stored in the field, so getMeasureName
		// no longer returns null after the first call.
		if (measureName == null) {
			measureName = ""; //$NON-NLS-1$
		}

		// With no value the text is just the name, with no separator and no coloring.
		if (TextUtils.isEmpty(measureValue)) {
			return new SpannableString(measureName);
		}

		// The formatter must take exactly two %s arguments, name first and then value; "%s: %s"
		// with "Sales" and "120" gives "Sales: 120".
		String title = String.format(formatter, measureName, measureValue);

		Spannable spannable = new SpannableString(title);
		// Only the value part is recolored, from its first occurrence to the end. If the value
		// also appears inside the name, e.g. name "10 units" and value "10", the coloring starts
		// inside the name.
		spannable.setSpan(new ForegroundColorSpan(EvtatoUtils
				.getPrimaryTextColor(context)), title.indexOf(measureValue),
				title.length(), 0);

		return spannable;
	}

	/**
	 * Sets the formatter.
	 * 
	 * @param formatter
	 *            the new formatter
	 */
	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}

	public Drawable getMeasureDrawable() {
		return measureDrawable;
	}

	public void setMeasureDrawable(Drawable measureDrawable) {
		this.measureDrawable = measureDrawable;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	
}
