package com.evtato.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evtato.android.Constants;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.ARLCellFormat;
import com.evtato.android.bean.xml.response.ChartBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFSourceParam;
import com.evtato.android.bean.xml.response.adhoc.VrdColumn;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.co.AnalyseInfoItem;
import com.evtato.android.customtheme.GridCellStyle;
import com.evtato.android.lib.IALAppLevelInfo;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.OLAPChartDataProvider;
import com.evtato.util.Secure.EncryptUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/**
 * Helpers used all over the app: dates and numbers as the server and the local database give
 * them, theme colours, column and filter names, chart types, report files and the app's own
 * encryption.
 * <p>
 * Dates are kept in the database as "yyyy-MM-dd HH:mm:ss" text. Charts group them by summary
 * level (0 year, 1 month, 2 week, 3 day, 4 date) as "yyyy", "yyyy-MM", "yyyy-WW" and "yyyy-MM-dd";
 * an implicit filter shows such a value the other way round, "MM-yyyy", "WW-yyyy", "MM-dd-yyyy".
 */
public class EvtatoUtils {

	/**
	 * Column data types. The order counts: code switches on the ordinals (0 number, 2 date).
	 */
	public enum DataType {
		/**
		 * None must stay after DATE. Inserting a value before it shifts the ordinals the code
		 * switches on.
		 */
		NUMBER, CHAR, DATE, None
	}

	private static final String TAG = "EvtatoMobile";
	private static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DB_DAY_FORMAT = "yyyy-MM-dd";
	private static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy";
	private static final String REPORT_FILE_EXTN = ".pdf";
	private static final String ENCRYPTED_REPORT_FILE_EXTN = ".epdf";
	/**
	 * The index is how many times the value was divided by 1000. "t" is the last, so larger values
	 * keep counting in thousands of billions.
	 */
	private static final String[] NUMBER_SUFFIX = { "", "k", "m", "b", "t" };

	/**
	 * The date levels of the filter screens, and their order as the server counts them.
	 */
	private static final List<String> CLIENT_DATE_LEVELS = Arrays.asList("Year(s)", "Month(s)", "Week(s)", "Day(s)");
	/**
	 * A server level is an index in this list. Example: screen level 1, "Month(s)", is server
	 * level 2.
	 */
	private static final List<String> SERVER_DATE_LEVELS = Arrays.asList("Day(s)", "Week(s)", "Month(s)", "Quarter(s)", "Year(s)");

	/**
	 * Filter criteria as the screens name them and the server operations they stand for; the
	 * first operation of a criteria is the one sent.
	 */
	private static final String[][] FILTER_CRITERIA = {
			{ "Is", "EQUALSIGNORECASE", "EQUAL_TO" },
			{ "Is Not", "NOT_EQUAL_TO" },
			{ "Above", "GREATER_THAN" },
			{ "Below", "LESS_THAN" },
			{ "Atmost", "LESS_THAN_EQUAL_TO" },
			{ "Atleast", "GREATER_THAN_EQUAL_TO" },
			{ "Between", "BETWEEN" },
			{ "Is Blank", "ISNULL" },
			{ "Is Not Blank", "ISNOTNULL" },
			{ "Is In Last", "LAST" },
			{ "In This", "CURRENT" },
			{ "Is In Next", "NEXT" },
			{ "Starts With", "STARTSWITHIGNORECASE", "STARTS_WITH" },
			{ "Ends With", "ENDSWITHIGNORECASE", "ENDS_WITH" },
			{ "Contains", "CONTAINSIGNORECASE", "CONTAINS" } };

	/**
	 * Chart names as layouts may show them, beside the chart type names themselves.
	 */
	private static final Object[][] CHART_DISPLAY_NAMES = {
			{ "BAR", AnalyzeBean.ChartType.COMPARISION }, { "COLUMN", AnalyzeBean.ChartType.COMPARISION },
			{ "COMPARISON", AnalyzeBean.ChartType.COMPARISION }, { "PIE", AnalyzeBean.ChartType.COMPOSITION },
			{ "LINE", AnalyzeBean.ChartType.TREND }, { "SPLINE", AnalyzeBean.ChartType.CURVE },
			{ "SPLINEAREA", AnalyzeBean.ChartType.CURVE_AREA }, { "STACKEDBAR", AnalyzeBean.ChartType.HORIZONTAL_BAR },
			{ "WATERFALL", AnalyzeBean.ChartType.WATER_FALL }, { "GRID", AnalyzeBean.ChartType.CROSSTAB },
			{ "DONUT", AnalyzeBean.ChartType.DOUGHNUT } };

	private static final String DOUGHNUT_CHART_ID = "13";
	private static final String MAP_CONTROL_ID = "MAP";

	/**
	 * Null until setContext is called. The context is held for the life of the process.
	 */
	private static Context context;

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static Context getContext() {
		return context;
	}

	// ************* Dates ******************

	/**
	 * Null when the text is empty or does not match the pattern.
	 */
	public static Date getDateFromString(String value, String format) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		try {
			// A new format each call, since SimpleDateFormat is not thread-safe. Unlike parseDate,
			// this parse keeps the default lenient mode, so out-of-range fields roll over: month
			// 13 becomes January of the next year.
			return new SimpleDateFormat(format, Locale.US).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getStringFromDate(String format, Date date) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/**
	 * A date from the data (in the column's format, else in the database format) as the database
	 * keeps it, or null when it is not a date.
	 */
	public static String getDateFromFormat(String value, String format) {
		Date date = parseDate(value, format);
		// Example: "03/05/2020" with "MM/dd/yyyy" gives "2020-03-05 00:00:00".
		return date == null ? null : new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * A date of the database shown in the given format (MM/dd/yyyy when none); text that is no
	 * date comes back as it is.
	 */
	public static String getDateInSpecifiedFormat(String value, String format) {
		// Only the database formats are tried, because the given format is the output format.
		Date date = parseDate(value, null);
		if (date == null) {
			return value;
		}
		try {
			return new SimpleDateFormat(TextUtils.isEmpty(format) ? DISPLAY_DATE_FORMAT : format, Locale.US).format(date);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	private static Date parseDate(String value, String format) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// The order counts, because parse reads only as much text as the pattern needs.
		// "2020-03-05 10:00:00" is tried with the time first, so the time is kept. "2020-03-05"
		// fails that pattern and matches the day pattern. Non-lenient parsing rejects fields such
		// as month 13.
		String[] formats = { format, DB_DATE_FORMAT, DB_DAY_FORMAT };
		for (String pattern : formats) {
			if (TextUtils.isEmpty(pattern)) {
				continue;
			}
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
				dateFormat.setLenient(false);
				return dateFormat.parse(value.trim());
			} catch (ParseException | IllegalArgumentException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/**
	 * A date grouped at the summary level, turned round for display with the separator:
	 * "2020-03" at month level gives "03/2020", "2020-03-05" at day level gives "03/05/2020".
	 */
	public static String getFormattedDate(String value, int summaryLevel, char separator) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		// Splitting at a space as well drops the time of a database date: "2020-03-05 10:00:00"
		// gives yyyy, MM, dd and the time.
		String[] parts = value.trim().split("[- ]");
		switch (summaryLevel) {
		case Constants.DATE_TYPE_YEAR:
			return parts[0];
		case Constants.DATE_TYPE_MONTH:
		case Constants.DATE_TYPE_WEEK:
			// A value with too few parts for its level comes back unchanged.
			return parts.length < 2 ? value : parts[1] + separator + parts[0];
		default:
			// Every other level, day and date among them, needs year, month and day.
			return parts.length < 3 ? value : parts[1] + separator + parts[2] + separator + parts[0];
		}
	}

	public static String getFormattedDateForImplcitFilter(String value, int summaryLevel, char separator) {
		return getFormattedDate(value, summaryLevel, separator);
	}

	/**
	 * The reverse of getFormattedDateForImplcitFilter: the value as the chart query groups it.
	 */
	public static String getReverseFormattedDateForSQL(String value, int summaryLevel) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		// Accepts "-" or "/" as separator. Example: "03/2020" at month level gives "2020-03", and
		// "03/05/2020" at day level gives "2020-03-05".
		String[] parts = value.trim().split("[-/]");
		switch (summaryLevel) {
		case Constants.DATE_TYPE_YEAR:
			return parts[0];
		case Constants.DATE_TYPE_MONTH:
		case Constants.DATE_TYPE_WEEK:
			return parts.length < 2 ? value : parts[1] + "-" + parts[0];
		default:
			return parts.length < 3 ? value : parts[2] + "-" + parts[0] + "-" + parts[1];
		}
	}

	/**
	 * A chart's dimension value for display: dates by the dimension's summary level.
	 */
	public static String formatForDate(AnalyzeBean analyzeBean, String value) {
		if (value == null) {
			return "";
		}
		// The dimension's dateFunctionIndex is used as its summary level.
		if (analyzeBean != null && analyzeBean.dimensionBean != null && analyzeBean.dimensionBean.columnDataType == DataType.DATE) {
			return getFormattedDate(value, analyzeBean.dimensionBean.dateFunctionIndex, '/');
		}
		return value;
	}

	/**
	 * The server's value of a date level of the filter screens (its index there).
	 */
	public static String getServerValueForDateFilter(int summaryLevel) {
		// Example: screen level 0, "Year(s)", gives "4", and screen level 3, "Day(s)", gives "0".
		// Out-of-range levels give "".
		if (summaryLevel < 0 || summaryLevel >= CLIENT_DATE_LEVELS.size()) {
			return "";
		}
		return String.valueOf(SERVER_DATE_LEVELS.indexOf(CLIENT_DATE_LEVELS.get(summaryLevel)));
	}

	/**
	 * The reverse of getServerValueForDateFilter; -1 for a level the screens do not offer.
	 */
	public static int getFilterSummaryLevelForDateTypeFilter(String serverValue) {
		int serverLevel = parseInteger(serverValue);
		if (TextUtils.isEmpty(serverValue) || serverLevel < 0 || serverLevel >= SERVER_DATE_LEVELS.size()) {
			return -1;
		}
		// Server level 3, "Quarter(s)", has no screen level, so indexOf gives -1.
		return CLIENT_DATE_LEVELS.indexOf(SERVER_DATE_LEVELS.get(serverLevel));
	}

	public static int getDifferenceInDays(long fromMillis, long toMillis) {
		// toDays truncates towards zero: 47 hours give 1. The result is negative when toMillis is
		// earlier.
		return (int) TimeUnit.MILLISECONDS.toDays(toMillis - fromMillis);
	}

	// ************* Numbers ******************

	public static double parseDouble(String value) {
		try {
			// Null and non-numeric text both give 0, because the NullPointerException is caught as
			// well.
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * A number shown with the column's format: grouping, currency and other signs are dropped, a
	 * trailing "%" divides by 100 and brackets make it negative.
	 */
	public static double parseFormattedDouble(String value, String format) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		String text = value.trim();
		// Brackets mark a negative value: "(1,234.50)" gives -1234.5.
		boolean negative = text.startsWith("(") && text.endsWith(")");
		// The percent sign divides only when the column format has one too: "12.5%" with "0.0%"
		// gives 0.125.
		boolean percent = text.endsWith("%") && format != null && format.contains("%");
		// Only digits, the point, E, e and the minus sign are kept: "$1,234.50" becomes "1234.50".
		// Text with two points no longer parses and gives 0.
		double number = parseDouble(text.replaceAll("[^0-9.Ee-]", ""));
		if (percent) {
			number /= 100;
		}
		return negative ? -number : number;
	}

	public static int parseInteger(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static boolean parseBoolean(String value) {
		// Null gives false. Only "true", in any case, gives true.
		return value != null && Boolean.parseBoolean(value.trim());
	}

	/**
	 * The value in a DecimalFormat pattern; without a usable pattern, as it is.
	 */
	public static String getFormattedValue(double value, String format) {
		if (!TextUtils.isEmpty(format)) {
			try {
				return new DecimalFormat(format).format(value);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Invalid number format " + format);
			}
		}
		// The fallback shows at most two decimals and drops trailing zeros: 3.10 gives "3.1".
		return new DecimalFormat("#.##").format(value);
	}

	public static String formatDecimal(Double value, String format) {
		return value == null ? "" : getFormattedValue(value, format);
	}

	/**
	 * A counter shows one large number: from a thousand on it is shortened with k, m, b or t, and
	 * keeps the prefix and suffix of the format.
	 */
	public static String getFormattedValueForCounterChart(double value, String format) {
		int exponent = 0;
		double shortened = value;
		// Example: 1,234,567 is divided twice to 1.234567 and shown as "1.23m". Division stops at
		// "t", so 5e15 shows as "5000t".
		while (Math.abs(shortened) >= 1000 && exponent < NUMBER_SUFFIX.length - 1) {
			shortened /= 1000;
			exponent++;
		}
		if (exponent == 0) {
			return getFormattedValue(value, format);
		}
		String prefix = "";
		String suffix = "";
		if (!TextUtils.isEmpty(format)) {
			try {
				DecimalFormat decimalFormat = new DecimalFormat(format);
				// Only the positive prefix and suffix are used. The minus sign comes from "#.##",
				// so -2500 with "$#,##0" gives "$-2.5k".
				prefix = decimalFormat.getPositivePrefix();
				suffix = decimalFormat.getPositiveSuffix();
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Invalid number format " + format);
			}
		}
		return prefix + new DecimalFormat("#.##").format(shortened) + NUMBER_SUFFIX[exponent] + suffix;
	}

	/**
	 * A cell of a grid shown with its column's data format.
	 */
	public static String getFormattedValueVrdGrid(VrdColumn column, String value) {
		if (value == null || column == null || column.dataformat == null || TextUtils.isEmpty(column.dataformat.format)) {
			return value;
		}
		switch (column.getColumnDataType()) {
		case NUMBER:
			try {
				// NumberFormatException is an IllegalArgumentException, so a cell that is no
				// number and an unusable pattern both return the raw value.
				return new DecimalFormat(column.dataformat.format).format(Double.parseDouble(value));
			} catch (IllegalArgumentException e) {
				return value;
			}
		case DATE:
			return getDateInSpecifiedFormat(value, column.dataformat.format);
		default:
			return value;
		}
	}

	public static float calculatePercentage(float value, float total) {
		// A zero total gives 0 instead of infinity or NaN.
		return total == 0 ? 0 : value * 100 / total;
	}

	// ************* Colours ******************

	/**
	 * A colour attribute of the context's theme (a colour list gives its default colour).
	 */
	public static int getColorAttributeFromTheme(Context context, int attr) {
		TypedArray array = context.obtainStyledAttributes(new int[] { attr });
		try {
			// A theme without the attribute gives black. The array is recycled even then.
			return array.getColor(0, Color.BLACK);
		} finally {
			array.recycle();
		}
	}

	public static int getPrimaryTextColor(Context context) {
		return getColorAttributeFromTheme(context, android.R.attr.textColorPrimary);
	}

	public static int getSecondaryTextColor(Context context) {
		return getColorAttributeFromTheme(context, android.R.attr.textColorSecondary);
	}

	public static int getTertiaryTextColor(Context context) {
		return getColorAttributeFromTheme(context, android.R.attr.textColorTertiary);
	}

	public static int getHintTextColor(Context context) {
		return getColorAttributeFromTheme(context, android.R.attr.textColorHint);
	}

	/**
	 * The primary text colour of the theme in its disabled state.
	 */
	public static int getDisableTextColor(Context context) {
		TypedArray array = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		try {
			ColorStateList colors = array.getColorStateList(0);
			if (colors == null) {
				return Color.GRAY;
			}
			// A negative state id means "not enabled".
			return colors.getColorForState(new int[] { -android.R.attr.state_enabled }, colors.getDefaultColor());
		} finally {
			array.recycle();
		}
	}

	public static int getAppAccentColor(Context context) {
		return getColorAttributeFromTheme(context, android.R.attr.colorAccent);
	}

	/**
	 * The accent colour inverted: the opposite hue, for items set apart from the accented ones.
	 */
	public static int getAppAccentInversColor(Context context) {
		int accent = getAppAccentColor(context);
		// Alpha is kept: an accent of #FF4081 gives #00BF7E.
		return Color.argb(Color.alpha(accent), 255 - Color.red(accent), 255 - Color.green(accent), 255 - Color.blue(accent));
	}

	public static int getContentBGColor(Context context) {
		return getColorAttributeFromTheme(context, android.R.attr.colorBackground);
	}

	public static int getListSelectorColor(Context context) {
		return getColorAttributeFromTheme(context, android.R.attr.colorControlHighlight);
	}

	/**
	 * "#RRGGBB", "#AARRGGBB", the same without "#" or with "0x", "rgb(r,g,b)" or a colour name;
	 * Integer.MAX_VALUE when the text is none of them.
	 */
	public static int parseColor(String value) {
		if (TextUtils.isEmpty(value)) {
			// Callers compare the result with Integer.MAX_VALUE to tell that no colour was read.
			return Integer.MAX_VALUE;
		}
		String text = value.trim();
		try {
			if (text.toLowerCase(Locale.US).startsWith("rgb(")) {
				// The last character is taken to be ")". "rgb(255, 0, 0)" gives red. Fewer than
				// three parts throw and give Integer.MAX_VALUE.
				String[] parts = text.substring(4, text.length() - 1).split(",");
				return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
			}
			if (text.startsWith("0x") || text.startsWith("0X")) {
				text = "#" + text.substring(2);
			} else if (!text.startsWith("#") && text.matches("[0-9A-Fa-f]{6}|[0-9A-Fa-f]{8}")) {
				text = "#" + text;
			}
			return Color.parseColor(text);
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * The colours repeated until there are count of them.
	 */
	public static int[] getUpdateColorList(int[] colors, int count) {
		// Null or empty input comes back as it is, not count long.
		if (colors == null || colors.length == 0) {
			return colors;
		}
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			// Example: two colours A, B and count 5 give A, B, A, B, A.
			result[i] = colors[i % colors.length];
		}
		return result;
	}

	/**
	 * The first length values in the opposite order.
	 */
	public static int[] reverse(int[] values, int length) {
		// length must not exceed values.length. Example: {1, 2, 3, 4} with length 3 gives {3, 2,
		// 1}.
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = values[length - 1 - i];
		}
		return result;
	}

	public static ShapeDrawable drawCircle(Context context, int width, int height, int color) {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.setIntrinsicWidth(width);
		drawable.setIntrinsicHeight(height);
		drawable.getPaint().setColor(color);
		return drawable;
	}

	// ************* Grid styles of the format templates ******************

	public static GridCellStyle getCellFormat(ARLCellFormat cellFormat) {
		GridCellStyle style = new GridCellStyle();
		// No cell format gives the default style.
		if (cellFormat == null) {
			return style;
		}
		style.setName(cellFormat.name);
		style.setHasStyle(parseBoolean(cellFormat.hasStyle));
		style.setHasFocusFormat(parseBoolean(cellFormat.hasFocusFormat));
		style.setImgName(cellFormat.imageName);
		style.setFocusedStyle(cellFormat.focusFormatReference);
		if (cellFormat.cellStyle != null && cellFormat.cellStyle.value != null) {
			// The style value lists its properties CSS-like: "color:#000000;background-color:#FFFF00;font-weight:bold".
			for (String declaration : cellFormat.cellStyle.value.split(";")) {
				int colon = declaration.indexOf(':');
				if (colon < 0) {
					continue;
				}
				// Names are compared without case, hyphens or underscores: "Background-Color" and
				// "background_color" both become "backgroundcolor".
				String property = declaration.substring(0, colon).trim().toLowerCase(Locale.US).replace("-", "").replace("_", "");
				String value = declaration.substring(colon + 1).trim();
				if (property.equals("color") || property.equals("fontcolor") || property.equals("forecolor")) {
					int color = parseColor(value);
					// A colour that does not parse leaves the style's colour unchanged.
					if (color != Integer.MAX_VALUE) {
						style.setFontColor(color);
					}
				} else if (property.equals("backgroundcolor") || property.equals("bgcolor") || property.equals("background")) {
					int color = parseColor(value);
					if (color != Integer.MAX_VALUE) {
						style.setBgColor(color);
					}
				} else if (property.equals("fontweight")) {
					// Any other weight turns bold off. When a property is listed twice, the later
					// one wins.
					style.setBold(value.equalsIgnoreCase("bold"));
				} else if (property.equals("fontstyle")) {
					style.setItalic(value.equalsIgnoreCase("italic"));
				}
			}
		}
		return style;
	}

	/**
	 * The FORMAT element named styleName, as XML, from the format templates in fmtFolderPath; ""
	 * when there is none.
	 */
	public static String readGridCellStyleFeomAssetsStyle(String styleName, String fmtFolderPath) {
		if (TextUtils.isEmpty(styleName) || TextUtils.isEmpty(fmtFolderPath)) {
			return "";
		}
		// Sub-folders are searched too. The first file holding the name wins, and the file order
		// is the order listFiles gives.
		for (File file : listFiles(new File(fmtFolderPath))) {
			try {
				String format = findFormat(file, styleName);
				if (format != null) {
					return format;
				}
			} catch (Exception e) {
				Log.w(TAG, "Not a format template: " + file, e);
			}
		}
		return "";
	}

	private static String findFormat(File file, String styleName) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take the encoding from the document.
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("FORMAT")
						&& styleName.equals(parser.getAttributeValue(null, "NAME"))) {
					StringWriter writer = new StringWriter();
					XmlSerializer serializer = Xml.newSerializer();
					serializer.setOutput(writer);
					// No startDocument is written, so the result is just the element, without an
					// XML declaration.
					copyElement(parser, serializer);
					serializer.flush();
					return writer.toString();
				}
			}
			return null;
		} finally {
			in.close();
		}
	}

	// Copies the element the parser is on, with everything in it.
	private static void copyElement(XmlPullParser parser, XmlSerializer serializer) throws Exception {
		// An end tag has the depth of its start tag, so nested elements of the same name do not
		// end the copy early.
		int depth = parser.getDepth();
		int event = parser.getEventType();
		do {
			if (event == XmlPullParser.START_TAG) {
				serializer.startTag(null, parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					serializer.attribute(null, parser.getAttributeName(i), parser.getAttributeValue(i));
				}
			} else if (event == XmlPullParser.END_TAG) {
				serializer.endTag(null, parser.getName());
				if (parser.getDepth() == depth) {
					return;
				}
			} else if (event == XmlPullParser.TEXT) {
				// The serializer escapes the text again, so entities survive the copy.
				serializer.text(parser.getText());
			}
			event = parser.next();
		} while (event != XmlPullParser.END_DOCUMENT);
	}

	/**
	 * The style image of that name among the files of the format templates, or null.
	 */
	public static Drawable getStyleImage(String imageName, String fmtFolderPath) throws IOException {
		if (TextUtils.isEmpty(imageName) || TextUtils.isEmpty(fmtFolderPath)) {
			return null;
		}
		for (File file : listFiles(new File(fmtFolderPath))) {
			// Names must match exactly, case included.
			if (file.getName().equals(imageName)) {
				Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
				if (drawable == null) {
					// A file of that name that is no image throws instead of returning null.
					throw new IOException("Not an image: " + file);
				}
				return drawable;
			}
		}
		return null;
	}

	private static List<File> listFiles(File folder) {
		List<File> result = new ArrayList<File>();
		// listFiles gives null for a missing or unreadable folder, which then adds nothing.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					result.addAll(listFiles(file));
				} else {
					result.add(file);
				}
			}
		}
		return result;
	}

	// ************* Column, filter and parameter names ******************

	/**
	 * A column name quoted for SQL ("a b" becomes "\"a b\""); a quoted name stays as it is.
	 */
	public static String validateSQLColumnName(String name) {
		// A name already in quotes is kept. Inner quotes are doubled: my"col becomes "my""col". A
		// single quote character alone is not taken as quoted.
		if (name == null || (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * The reverse of validateSQLColumnName: the name without its SQL quotes.
	 */
	public static String removeDoubleQuotesForDBOperations(String name) {
		if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
			// Example: "my""col" becomes my"col.
			return name.substring(1, name.length() - 1).replace("\"\"", "\"");
		}
		return name;
	}

	/**
	 * The criteria the screens show for a server operation, or null when there is none.
	 */
	public static String getFilterCriteriaName(String operation) {
		if (operation != null) {
			for (String[] criteria : FILTER_CRITERIA) {
				// The scan starts at 1, so every operation of a criteria maps back to it: both
				// "EQUALSIGNORECASE" and "EQUAL_TO" give "Is".
				for (int i = 1; i < criteria.length; i++) {
					if (criteria[i].equalsIgnoreCase(operation)) {
						return criteria[0];
					}
				}
			}
		}
		return null;
	}

	/**
	 * The server operation of a criteria of the screens, or null when there is none.
	 */
	public static String getFilterCriteriaNameForServer(String criteriaName) {
		if (criteriaName != null) {
			for (String[] criteria : FILTER_CRITERIA) {
				if (criteria[0].equalsIgnoreCase(criteriaName)) {
					return criteria[1];
				}
			}
		}
		return null;
	}

	/**
	 * Text of an XML value with its entities replaced by the characters they stand for.
	 */
	public static String restoreXML(String text) {
		if (text == null) {
			return null;
		}
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/**
	 * The parameters whose values depend on the given one, directly or through others, by name.
	 */
	public static HashMap<String, PFParamBean> getAllLinkedParameterList(ArrayList<PFParamBean> paramList, PFParamBean param) {
		HashMap<String, PFParamBean> linked = new HashMap<String, PFParamBean>();
		addLinkedParameters(paramList, param.name, linked);
		// A parameter that depends on itself through a cycle is added too, so it is removed here.
		linked.remove(param.name);
		return linked;
	}

	private static void addLinkedParameters(ArrayList<PFParamBean> paramList, String sourceName, HashMap<String, PFParamBean> linked) {
		for (PFParamBean candidate : paramList) {
			// Skipping names already found ends the recursion when parameters depend on each other
			// in a cycle.
			if (candidate == null || linked.containsKey(candidate.name) || candidate.sourceParams == null
					|| candidate.sourceParams.pfSorceParameters == null) {
				continue;
			}
			for (PFSourceParam source : candidate.sourceParams.pfSorceParameters) {
				if (sourceName.equals(source.name)) {
					linked.put(candidate.name, candidate);
					// Depth first: the dependants of each found parameter are collected before the
					// search goes on.
					addLinkedParameters(paramList, candidate.name, linked);
					break;
				}
			}
		}
	}

	/**
	 * The key under which a bundle carries the entity ids of that type.
	 */
	public static String getEntityDataKey(EntityType entityType) {
		// The key follows the enum constant's name, so renaming a constant changes the key.
		return "ENTITY_DATA_" + entityType.name();
	}

	// ************* Chart types ******************

	/**
	 * A chart type from a layout: its name, its number (the position in AnalyzeBean.ChartType) or
	 * a display name such as "Pie". Null when it is none of them.
	 */
	public static AnalyzeBean.ChartType getOLAPChartType(String type) {
		if (TextUtils.isEmpty(type)) {
			return null;
		}
		AnalyzeBean.ChartType[] types = AnalyzeBean.ChartType.values();
		if (TextUtils.isDigitsOnly(type)) {
			// A number is an ordinal, so reordering AnalyzeBean.ChartType changes which type a
			// stored number means.
			int index = Integer.parseInt(type);
			return index < types.length ? types[index] : null;
		}
		// Case, spaces and other non-letters are dropped: "Spline Area" becomes "SPLINEAREA", and
		// "horizontal bar" matches HORIZONTAL_BAR because underscores are ignored.
		String key = type.toUpperCase(Locale.US).replaceAll("[^A-Z]", "");
		for (AnalyzeBean.ChartType chartType : types) {
			if (chartType.name().replace("_", "").equals(key)) {
				return chartType;
			}
		}
		// Type names are checked before display names, so a display name never hides a type of the
		// same name.
		for (Object[] name : CHART_DISPLAY_NAMES) {
			if (name[0].equals(key)) {
				return (AnalyzeBean.ChartType) name[1];
			}
		}
		return null;
	}

	public static String getOLAPChartType(AnalyzeBean.ChartType chartType) {
		return chartType.name();
	}

	public static String getOLAPChartTypeString(AnalyzeBean.ChartType chartType) {
		return chartType.name();
	}

	/**
	 * The chart type of an OLAP control: its id marks a doughnut ("13") or a map; otherwise its
	 * type decides, and a control with no type is a crosstab.
	 */
	public static AnalyzeBean.ChartType getOLAPChartTypeFromStr(String type, String controlId) {
		// The control id is checked before the type, so these ids decide even when a type is
		// given.
		if (DOUGHNUT_CHART_ID.equals(controlId)) {
			return AnalyzeBean.ChartType.DOUGHNUT;
		}
		if (MAP_CONTROL_ID.equals(controlId)) {
			return AnalyzeBean.ChartType.MAP;
		}
		if (TextUtils.isEmpty(type)) {
			return AnalyzeBean.ChartType.CROSSTAB;
		}
		return getOLAPChartType(type);
	}

	public static AnalyzeBean.ChartType getAdhocChartType(String chartType) {
		return getOLAPChartType(chartType);
	}

	public static AnalyzeBean.ChartType getAdhocChartType(ChartBean chartBean) {
		return chartBean == null ? null : getOLAPChartType(chartBean.type);
	}

	/**
	 * A display name of a chart as its number; an unknown name stays as it is.
	 */
	public static String getChartFromDisplayValue(String displayValue) {
		AnalyzeBean.ChartType chartType = getOLAPChartType(displayValue);
		// The result is an ordinal, so it changes if AnalyzeBean.ChartType is reordered.
		return chartType == null ? displayValue : String.valueOf(chartType.ordinal());
	}

	public static int getImageResource(AnalyzeBean.ChartType chartType) {
		if (chartType == null) {
			return android.R.drawable.ic_menu_agenda;
		}
		switch (chartType) {
		case CROSSTAB:
			return android.R.drawable.ic_menu_agenda;
		case MAP:
			return android.R.drawable.ic_menu_mapmode;
		case COMPOSITION:
		case DOUGHNUT:
		case FUNNEL:
		case PYRAMID:
			return android.R.drawable.ic_menu_rotate;
		case TREND:
		case AREA:
		case CURVE:
		case CURVE_AREA:
		case SCATTER:
		case BUBBLE:
			return android.R.drawable.ic_menu_gallery;
		default:
			return android.R.drawable.ic_menu_sort_by_size;
		}
	}

	/**
	 * The views an OLAP control can switch to.
	 */
	public static ArrayList<AnalyseInfoItem> getSupportedOlapViewType() {
		AnalyzeBean.ChartType[] types = { AnalyzeBean.ChartType.CROSSTAB, AnalyzeBean.ChartType.COMPARISION,
				AnalyzeBean.ChartType.HORIZONTAL_BAR, AnalyzeBean.ChartType.COMPOSITION, AnalyzeBean.ChartType.DOUGHNUT,
				AnalyzeBean.ChartType.TREND, AnalyzeBean.ChartType.AREA, AnalyzeBean.ChartType.SCATTER,
				AnalyzeBean.ChartType.RADAR, AnalyzeBean.ChartType.FUNNEL };
		ArrayList<AnalyseInfoItem> items = new ArrayList<AnalyseInfoItem>();
		for (AnalyzeBean.ChartType chartType : types) {
			// Example: HORIZONTAL_BAR is shown as "Horizontal bar".
			String name = chartType.name().replace('_', ' ').toLowerCase(Locale.US);
			items.add(new AnalyseInfoItem(chartType, getImageResource(chartType),
					Character.toUpperCase(name.charAt(0)) + name.substring(1)));
		}
		return items;
	}

	public static boolean isInstanceOfOCDPAndIsAxisSwapped(ChartDataProviderInterFace provider) {
		return provider instanceof OLAPChartDataProvider && ((OLAPChartDataProvider) provider).isAxisSwapped();
	}

	// ************* Views and screens ******************

	/**
	 * Tablet layouts need a smallest screen width of 600dp.
	 */
	public static boolean isTabletUIModeAvailable(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		return configuration.smallestScreenWidthDp >= 600;
	}

	/**
	 * Places a dialog window at the given screen location (when there is one) with the given
	 * size.
	 */
	public static void setDialogAttributes(Window window, int[] location, int width, int height) {
		WindowManager.LayoutParams params = window.getAttributes();
		if (location != null && location.length > 1) {
			// x and y then count from the top-left corner of the screen in left-to-right layouts.
			params.gravity = Gravity.TOP | Gravity.START;
			params.x = location[0];
			params.y = location[1];
		}
		params.width = width;
		params.height = height;
		window.setAttributes(params);
	}

	public static void setBackgroundForView(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static int[] getLocationOfView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	/**
	 * The view drawn into a bitmap of that size, as PNG.
	 */
	public static byte[] getRawByteDataFromImage(View view, int width, int height) {
		// At least 1 by 1, since Bitmap.createBitmap throws for a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	/**
	 * A copy made through a Parcel.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Parcelable> T getCloneForParcelable(T object) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable(object, 0);
			// The parcel is rewound so reading starts at the written object.
			parcel.setDataPosition(0);
			// The object's own class loader lets the platform find app classes while reading.
			return (T) parcel.readParcelable(object.getClass().getClassLoader());
		} finally {
			parcel.recycle();
		}
	}

	// ************* Report files and server addresses ******************

	public static String getEncryptedReportFileExtn() {
		return ENCRYPTED_REPORT_FILE_EXTN;
	}

	/**
	 * The extension of the report files the server sends (the app asks for PDF).
	 */
	public static String getCurrentReportFileExtn() {
		return REPORT_FILE_EXTN;
	}

	public static boolean isValidReportFile(File file) {
		String name = file.getName();
		// isFile keeps out folders whose names end in a report extension.
		return file.isFile() && (name.endsWith(REPORT_FILE_EXTN) || name.endsWith(ENCRYPTED_REPORT_FILE_EXTN));
	}

	/**
	 * Whether the address is no more than a protocol header, "http://" or "https://", as in a
	 * server field where nothing was typed after the protocol.
	 */
	public static boolean isProtocolHeader(Context context, String url) {
		if (url == null) {
			return false;
		}
		String text = url.trim();
		// Surrounding spaces and case are ignored.
		return text.equalsIgnoreCase("http://") || text.equalsIgnoreCase("https://");
	}

	// ************* Encryption ******************

	/**
	 * AES with the app key and IV; null when it cannot be done (for example before the library
	 * is initialised). The same text always gives the same bytes.
	 */
	public static byte[] encrypt(String value) {
		try {
			// A null value also ends in the catch and gives null.
			return getAppCipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Log.w(TAG, "Encryption failed.", e);
			return null;
		}
	}

	/**
	 * The reverse of encrypt; null when the bytes were not encrypted with the app key.
	 */
	public static String decrypt(byte[] bytes) {
		try {
			return new String(getAppCipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Unlike encrypt, a failure here is not logged.
			return null;
		}
	}

	/**
	 * encrypt, as upper-case hex digits.
	 */
	public static String encryptToHEX(String value) {
		byte[] encrypted = encrypt(value);
		// The hex is upper case, so hex strings of the same text always compare equal.
		return encrypted == null ? null : EncryptUtil.toHex(encrypted).toUpperCase(Locale.US);
	}

	private static Cipher getAppCipher(int mode) throws Exception {
		IALAppLevelInfo appLevelInfo = EvtatoAndroidApp.getInstance().getAppLevelInfo();
		return EncryptUtil.getCipher(mode, appLevelInfo.getAppKey(), appLevelInfo.getIVKey());
	}
}
