package com.evtato.android.chart.marker;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.evtato.util.EvtatoUtils;

/**
 * The Class IALMarkerDimensionData.
 */
public class IALMarkerDimensionData {
	
	/** The dimension value. */
	private String dimensionValue;

	/** The dimension color. */
	private int dimensionColor;

	/** The dimension name. */
	private String dimensionName;
	
	/** The formatter. */
	private String formatter = "%s: %s"; //$NON-NLS-1$
	
	/**
	 * Instantiates a new iAL marker dimension data.
	 *
	 * @param dimensionName the dimension name
	 * @param dimensionValue the dimension value
	 */
	public IALMarkerDimensionData(String dimensionName, String dimensionValue) {
		
		dimensionColor = 0;
		this.dimensionName = dimensionName;
		this.dimensionValue = dimensionValue;
	}

	/**
	 * Gets the dimension name.
	 *
	 * @return the dimension name
	 */
	public String getDimensionName() {
		return dimensionName;
	}

	/**
	 * Sets the dimension name.
	 *
	 * @param dimensionName the new dimension name
	 */
	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	/**
	 * Gets the dimension color.
	 *
	 * @return the dimension color
	 */
	public int getDimensionColor() {
		return dimensionColor;
	}

	/**
	 * Sets the dimension color.
	 *
	 * @param dimensionColor the new dimension color
	 */
	public void setDimensionColor(int dimensionColor) {
		this.dimensionColor = dimensionColor;
	}

	/**
	 * Gets the formatted value.
	 *
	 * @param context the context
	 * @param data the data
	 * @return the formatted value
	 */
	protected Spannable getFormattedValue(Context context,
			IALMarkerDimensionData data) {

		// A null name is replaced with an empty string and stored in the field.
		if (dimensionName == null) {
			dimensionName = ""; //$NON-NLS-1$
		}

		// With no value only the name is shown, and it is not recolored.
		if (TextUtils.isEmpty(dimensionValue)) {
			return new SpannableString(dimensionName);
		}

		String title = String.format(formatter, dimensionName, dimensionValue);

		Spannable spannable = new SpannableString(title);
		// Colors from the first occurrence of the value to the end of the title; a value that also
		// appears inside the name moves the start of the coloring into the name.
		spannable.setSpan(new ForegroundColorSpan(EvtatoUtils
				.getPrimaryTextColor(context)), title.indexOf(dimensionValue),
				title.length(), 0);

		return spannable;
	}

	/**
	 * Sets the formatter to dimension value.
	 *
	 * @param formatter the new formatter
	 */
	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}
}
