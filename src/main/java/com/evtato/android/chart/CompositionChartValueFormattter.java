/*
 * Formats chart numbers for both axis labels and per-entry value labels, choosing among a cycling
 * list of format patterns, a single DecimalFormat pattern, or a readable default, depending on
 * which constructor was used. Axis labels keep values between -1 and 1 as two decimals and
 * otherwise wrap the readable form in the pattern's positive prefix and suffix. The cycling state
 * is held in static fields, so every instance shares it, and building a list-based formatter
 * resets it.
 */
package com.evtato.android.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evtato.android.lib.IALUtils;
import com.evtato.util.EvtatoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CompositionChartValueFormattter extends LargeValueFormatter {
	private DecimalFormat		mFormat;
	private static final int	MAX_LENGTH		= 5;
	private static String[]		SUFFIX			= new String[] {
			"", "k", "m", "b", "t", "q", "Q" };
	private ArrayList<String>	valueFormatList;
	/**
	 * Index of the data set the last entry label belonged to; when the next call brings a
	 * different index, cycling restarts at the first format.
	 */
	static int					dataSetNumber	= -1;
	/**
	 * Position in valueFormatList used for the last entry label; -1 means nothing formatted yet.
	 */
	static int					counter			= -1;
	private String				prefix			= "";
	private String				suffix			= "";
	private String				valueFormatter	= "";

	public CompositionChartValueFormattter() {
	}

	/**
	 * The pattern's positive prefix and suffix are kept so axis labels and zero entry labels carry
	 * the same decoration as formatted values.
	 */
	public CompositionChartValueFormattter(String formatPattern) {
		valueFormatter = formatPattern;
		mFormat = new DecimalFormat(formatPattern);
		prefix = mFormat.getPositivePrefix();
		suffix = mFormat.getPositiveSuffix();
	}

	public CompositionChartValueFormattter(ArrayList<String> valueFormatList) {
		this.valueFormatList = valueFormatList;
		resetCounter();
	}

	private void resetCounter() {
		counter = -1;
		dataSetNumber = -1;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// Values strictly inside (-1, 1) skip the readable form; for example 0.456 gives "0.46"
		// and 0 gives "0", with no prefix or suffix.
		if (value < 1 && value > -1) {
			if (value == 0) {
				return "0";
			} else {
				return String.format("%.2f%s", value, "");
			}
		}
		return prefix + makePretty(value) + suffix;
	}

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		String formattedValue = "";
		if (valueFormatList != null) {
			// cycle through the format list for consecutive values of the same data set
			if (dataSetIndex == dataSetNumber && (counter + 1) < valueFormatList.size()) {
				counter++;
			} else {
				counter = 0;
				dataSetNumber = dataSetIndex;
			}

			if (counter < valueFormatList.size()) {
				formattedValue = EvtatoUtils.getFormattedValue(value, valueFormatList.get(counter));
			} else {
				counter = 0;
				formattedValue = EvtatoUtils.getFormattedValue(value, valueFormatList.get(counter));
			}
		} else if (mFormat != null) {

			if (value < 1 && value > -1) {
				if (value == 0) {
					// Zero is built from the prefix and suffix directly rather than passed to the
					// pattern formatter.
					return prefix + "0" + suffix;
				} else {
					return EvtatoUtils.getFormattedValue(value, valueFormatter);
				}
			}
			return EvtatoUtils.getFormattedValue(value, valueFormatter);
		} else {
			// With neither a format list nor a pattern, entry labels use the same readable form as
			// axis labels.
			formattedValue = IALUtils.formatDoubleInReadableFormat(value);
		}

		return formattedValue;
	}

	private String makePretty(double number) {
		return IALUtils.formatDoubleInReadableFormat(number);
	}
}
