/*
 * Converts between strings, Joda-Time date and time values and epoch milliseconds, and renders
 * dates and times for display on Android. Most methods first turn null or empty input into null or
 * 0, then hand the work to one static DateTimeFormatting instance. Any context given to
 * setDefaultContext or initialize is therefore shared by every caller. The methods that take a
 * Context call Android's DateUtils directly instead. Conversions to and from millis use the
 * device's default time zone, and 0 millis stands for "no value" in both directions.
 */
package com.evtato.android.bean;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public abstract class Formatting
{
	/**
	 * One shared formatter behind every DF call; it is created at class load, and its context is
	 * supplied later through setDefaultContext or initialize.
	 */
	private static final DateTimeFormatting DF = new DateTimeFormatting();

	private static final LocalTime NOON = new LocalTime(12, 0);

	public static void setDefaultContext(Context context)
	{
		DF.setDefaultContext(context);
	}

	public static Context getDefaultContext()
	{
		return DF.getDefaultContext();
	}

	public static void initialize(Context context, boolean firstTime)
	{
		if (firstTime)
		{
			DF.reinitialize(context);
		}
		else
		{
			DF.initialize(context);
		}
	}

	/**
	 * Null or empty strings return null without reaching DF; any other text, malformed or not, is
	 * passed through with ampm unchanged.
	 */
	public static DateTime toISO8601DateTime(String string, boolean ampm)
	{
		if (string == null || string.length() == 0)
			return null;

		return DF.getISO8601DateTime(string, ampm);
	}

	public static LocalDateTime toISO8601DateTimeUTC(String string, boolean ampm)
	{
		if (string == null || string.length() == 0)
			return null;
		return DF.getISO8601DateTimeUTC(string, ampm);
	}

	public static LocalDate toISO8601Date(String string)
	{
		if (string == null || string.length() == 0)
			return null;

		return DF.getISO8601Date(string);
	}

	public static LocalTime toISO8601Time(String string)
	{
		if (string == null || string.length() == 0)
			return null;

		return DF.getISO8601Time(string);
	}

	public static LocalDate toClientLocalDate(String string)
	{
		if (string == null || string.length() == 0)
			return null;

		return DF.toClientLocalDate(string);
	}

	public static LocalTime toClientLocalTime(String string)
	{
		if (string == null || string.length() == 0)
			return null;

		return DF.toClientLocalTime(string);
	}

	public static String toClientLocalDateString(LocalDate date)
	{
		if (date == null)
			return null;

		return DF.toClientLocalDateString(date);
	}

	public static String toClientLocalTimeString(LocalTime time)
	{
		if (time == null)
			return null;

		return DF.toClientLocalTimeString(time);
	}

	/**
	 * For the duration parsers, null or empty input yields 0, so a missing value looks the same as
	 * a zero duration.
	 */
	public static int toClientLocalDuration(String string)
	{
		if (string == null || string.length() == 0)
			return 0;

		return DF.toClientLocalDuration(string);
	}

	public static float toClientLocalDayDuration(String string)
	{
		if (string == null || string.length() == 0)
			return 0;

		return DF.toClientLocalDayDuration(string);
	}

	public static int toLocalDuration(String string)
	{
		if (string == null || string.length() == 0)
			return 0;

		return DF.toLocalDuration(string);
	}

	public static float toLocalDayDuration(String string)
	{
		if (string == null || string.length() == 0)
			return 0;

		return DF.toLocalDayDuration(string);
	}

	public static String toISO8601String(DateTime time, boolean ampm)
	{
		if (time == null)
			return null;

		return DF.toISO8601String(time, ampm);
	}

	public static String toISO8601String(LocalDate date)
	{
		if (date == null)
			return null;

		return DF.toISO8601String(date);
	}

	public static String toISO8601String(LocalTime time)
	{
		if (time == null)
			return null;

		return DF.toISO8601String(time);
	}

	public static String toISO8601String(LocalDateTime time, boolean ampm)
	{
		if (time == null)
			return null;

		return DF.toISO8601String(time, ampm);
	}

	public static String toClientShortNumericDateString(LocalDate date, boolean ampm)
	{
		if (date == null)
			return null;

		// The date becomes the millis of its start of day in the default zone, then is formatted
		// like any timestamp.
		return DF.toClientShortNumericDateString(Formatting.toMillis(date), ampm);
	}

	public static String toClientShortNumericDateString(long timeInMillis, boolean ampm)
	{
		return DF.toClientShortNumericDateString(timeInMillis, ampm);
	}

	public static String[] toClientMonthAndDayNumbers(long timeInMillis)
	{
		return DF.toClientMonthAndDayNumbers(timeInMillis);
	}

	/**
	 * Null maps to 0, the value toLocalDate and toLocalTime read as absent, so null round-trips to
	 * null.
	 */
	public static long toMillis(LocalDate date)
	{
		if (date == null)
			return 0;

		final DateTime dateTime = date.toDateTimeAtStartOfDay();
		return dateTime.getMillis();
	}

	public static long toMillis(LocalTime time)
	{
		if (time == null)
			return 0;

		// The time is placed on today's date, so the same LocalTime gives different millis on
		// different days.
		return time.toDateTimeToday().getMillis();
	}

	public static long toMillis(LocalDateTime datetime)
	{
		if (datetime == null)
			return 0;

		return datetime.toDateTime().getMillis();
	}

	/**
	 * 0 is read as "no value", so an instant of exactly 0 millis also comes back as null.
	 */
	public static LocalTime toLocalTime(long millis)
	{
		if (millis == 0)
			return null;

		return new LocalTime(millis);
	}

	public static LocalDate toLocalDate(long millis)
	{
		if (millis == 0)
			return null;

		return new LocalDate(millis);
	}

	/**
	 * parseBoolean gives true only for "true" in any letter case; every other string, null
	 * included, gives false.
	 */
	public static boolean asBoolean(String string, boolean def)
	{
		try
		{
			return Boolean.parseBoolean(string);
		}
		catch (Exception ex)
		{
			return def;
		}
	}

	public static int asInt(String string, int def)
	{
		return DF.asInt(string, def);
	}

	public static long asLong(String string, long def)
	{
		return DF.asLong(string, def);
	}

	public static float asFloat(String string, float def)
	{
		return DF.asFloat(string, def);
	}

	public static double asDouble(String string, double def)
	{
		return DF.asDouble(string, def);
	}

	public static String toClientShortTime(Context context, LocalTime time)
	{
		if (time == null)
			return null;

		return toClientShortTime(context, toMillis(time));
	}

	/**
	 * Whitespace is stripped from the DateUtils output, so "3:30 PM" becomes "3:30PM".
	 */
	public static String toClientShortTime(Context context, long millis)
	{
		return DateUtils
				.formatDateTime(
						context,
						millis,
						DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME)
				.replaceAll("\\s", "");
	}

	public static String toClientShortTimeRange(Context context, long fromMillis, long toMillis)
	{
		return DateUtils.formatDateRange(
				context,
				fromMillis,
				toMillis,
				DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_NO_MIDNIGHT
						| DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME);
	}

	public static String toClientShortDateUsingNames(Context context, long millis)
	{
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
	}

	public static String toClientShortDateAndYearUsingNames(Context context, long millis)
	{
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
	}

	/**
	 * context is not used; the result equals toClientShortNumericDateString for the same millis.
	 */
	public static String toClientShortDateUsingNumbers(Context context, long millis, boolean ampm)
	{
		return toClientShortNumericDateString(millis, ampm);
	}

	public static String toClientShortDateUsingNumbers(Context context, LocalDate date, boolean ampm)
	{
		if (date == null)
			return null;
		
		return toClientShortNumericDateString(date.toDateTimeAtStartOfDay().getMillis(), ampm);
	}

	public static String toClientDateWeekDayAndNumeric(Context context, long millis)
	{
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NUMERIC_DATE
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
	}

	public static String toClientShortDateRange(Context context, LocalDate firstDate, LocalDate secondDate)
	{
		if (firstDate == null || secondDate == null)
			return null;

		// Anchoring both dates at 12:00 makes the same calendar date give identical millis, which
		// selects the single-date branch with ampm false.
		final long firstDateMillis = firstDate.toDateTime(NOON).getMillis();
		final long secondDateMillis = secondDate.toDateTime(NOON).getMillis();
		
		if (firstDateMillis == secondDateMillis)
			return toClientShortNumericDateString(firstDateMillis, false);
		
		return DateUtils.formatDateRange(
				context,
				firstDateMillis,
				secondDateMillis,
				(DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_NO_YEAR));
	}

	/**
	 * Walks back through the final run of digits, keeping the leftmost zero seen, and stops at the
	 * first non-digit. The string is cut at that zero, and the character before is also dropped
	 * when it is not a digit. "1.50" is cut at index 3, giving "1.5"; "10:00" is cut at index 3,
	 * then the ':' goes too, giving "10".
	 */
	private static String removeRightPadding(String string)
	{
		final char zero = Character.forDigit(0, 10);
		int endpad = -1;
		for (int i = string.length() - 1; i >= 0; i--)
		{
			final char ch = string.charAt(i);
			if (ch == zero)
			{
				endpad = i;
			}
			else if (!Character.isDigit(ch))
			{
				break;
			}
		}
		if (endpad < 0)
			return string;

		// also drop the separator if no digit remains before the trailing zeros.
		if (!Character.isDigit(string.charAt(endpad - 1)))
			--endpad;

		return string.substring(0, endpad);
	}

	/**
	 * Formats the date only, in the short pattern Android's DateFormat.getDateFormat returns for
	 * the user's settings.
	 */
	public static String toSystemDateFormate(Context context, long miliSec)
	{
		Date d = new Date(miliSec);
		java.text.DateFormat df = DateFormat.getDateFormat(context);
		return df.format(d);

	}

	/**
	 * Converts a density-independent value to pixels using the display density.
	 */
	public static int getDeviceInDependentPixel(int pixels)
	{
		// Adding 0.5 before truncating rounds positive results to nearest: 3 at density 1.5 gives
		// 4.5 + 0.5 = 5. DateTimeFormatting.defaultAppContext must be set first.
		return (int) ((pixels * DateTimeFormatting.defaultAppContext.getResources().getDisplayMetrics().density) + 0.5f);

	}

	public static String toClientDataBaseDateString(long milies)
	{
		return DF.toClientDBDateString(milies);

	}

}
