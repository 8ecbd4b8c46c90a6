/*
 * Converts between ISO 8601 text, the device locale's date and time formats, durations and plain
 * numbers, using Joda-Time formatters and DecimalFormat instances held in fields. reinitialize
 * builds every formatter from a Context's locale patterns and the JVM time zone; the conversion
 * methods reach check(), directly or through another method, which builds them once on first use
 * and falls back to the static defaultAppContext when no context is given, so that context should
 * be set before the first conversion. Most methods are synchronized on the instance, which
 * serializes use of the shared DecimalFormat objects, a class that is not thread-safe. Duration
 * parse failures surface as RuntimeException, while the asInt family returns a caller-given
 * default instead.
 */
package com.evtato.android.bean;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

final class DateTimeFormatting {

	private DateTimeFormatter mISO8601Fmtr;
	private DateTimeFormatter mISO8601MillisFmtr;
	private DateTimeFormatter mISO8601DateFmtr;
	/**
	 * Unlike the other ISO formatters it gets no explicit zone, so it uses whatever Joda default
	 * zone is current when it prints.
	 */
	private DateTimeFormatter mISO8601DateNormal;
	private DateTimeFormatter mISO8601TimeFmtr;
	private DecimalFormat mISONumberFmtr;
	private DecimalFormat mISONumberAltFmtr;
	private NumberFormat numberFmtr;
	private DateTimeFormatter phoneDateFmtr;
	private DateTimeFormatter phoneTimeFmtr;
	private DateTimeFormatter shortDateFmtr;
	private DateTimeFormatter shortDateNoYearFmtr;
	private String timeFieldSeparator;
	private String dateFieldSeparator;
	/**
	 * Package-visible suffixes, set to h and d on each reinitialize.
	 */
	String hoursDurationPostfix;
	String daysDurationPostfix;

	private static final char ISO_ALT_DECIMAL_SEPARATOR = ',';
	private static final char ISO_DECIMAL_SEPARATOR = '.';
	private static final String ISO_TIME_FIELD_SEPARATOR = ":";

	/**
	 * Static, so one context is shared by every instance and used whenever initialize gets null.
	 */
	public static Context defaultAppContext;

	synchronized void setDefaultContext(Context context) {
		defaultAppContext = context;
	}

	Context getDefaultContext() {
		return defaultAppContext;
	}

	/**
	 * Rebuilds all formatters unconditionally, so calling it again picks up a changed locale or
	 * time zone, unlike initialize.
	 */
	synchronized void reinitialize(Context context) {
		if( context == null ) {
			context = defaultAppContext;
		}

		hoursDurationPostfix = "h";
		daysDurationPostfix = "d";

		// Android's locale-dependent date and time patterns are taken as SimpleDateFormat pattern
		// text and recompiled as Joda formatters.
		phoneDateFmtr = DateTimeFormat
				.forPattern(((SimpleDateFormat) DateFormat.getDateFormat(context))
						.toPattern());

		phoneTimeFmtr = DateTimeFormat
				.forPattern(((SimpleDateFormat) DateFormat.getTimeFormat(context))
						.toPattern());

		SimpleDateFormat detectFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);
		final char[] dateFormatOrder = this.getDateFormatOrder();
		final String pattern = detectFormat.toPattern();
		// The field separator below comes from this same pattern: dd/MM/yyyy becomes a/a/a, and
		// the text between the first two a's, a slash, is kept.
		shortDateFmtr = DateTimeFormat.forPattern(pattern);

		// Take the separator between the date fields from the locale's
		// pattern.
		dateFieldSeparator = pattern.replaceAll("[yMd]+", "a").trim()
				.replaceFirst("a([^a]+)a.*", "$1");
		// Our own short date format without the year, with day and month in
		// the locale's order.
		StringBuffer shortBareFormat = new StringBuffer();
		// Builds the year-less pattern in locale order, skipping y and putting the separator only
		// between fields, e.g. order M,d,y with a slash gives MM/dd, and d,M,y gives dd/MM.
		for( char c : dateFormatOrder ) {
			if( c == 'd' ) {
				if( shortBareFormat.length() > 0 ) {
					shortBareFormat.append( dateFieldSeparator );
				}
				shortBareFormat.append( "dd" );
			}
			if( c == 'M' ) {
				if( shortBareFormat.length() > 0 ) {
					shortBareFormat.append( dateFieldSeparator );
				}
				shortBareFormat.append( "MM" );
			}
		}

		// The time separator that follows is found the same way, e.g. h:mm a becomes a:a a and
		// yields a colon.
		shortDateNoYearFmtr = DateTimeFormat
				.forPattern(shortBareFormat.toString());

		// Take the separator between the time fields from the locale's
		// time pattern.
		timeFieldSeparator = ((SimpleDateFormat) DateFormat.getTimeFormat(context))
				.toPattern().replaceAll("[hHmsS]+", "a").trim()
				.replaceFirst("a([^a]+)a.*", "$1");

		numberFmtr = NumberFormat.getInstance(Locale.getDefault());

		// Sets Joda's process-wide default zone to the JVM's, so the ISO formatters below and any
		// other Joda code using the default follow the device zone as of this call.
		DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
		mISO8601Fmtr = ISODateTimeFormat.dateTimeNoMillis().withZone(
				DateTimeZone.getDefault());
		mISO8601MillisFmtr = ISODateTimeFormat.dateTime().withZone(
				DateTimeZone.getDefault());
		mISO8601DateFmtr = ISODateTimeFormat.date().withZone(
				DateTimeZone.getDefault());
		mISO8601TimeFmtr = ISODateTimeFormat.hourMinuteSecond().withZone(
				DateTimeZone.getDefault());
		mISO8601DateNormal = ISODateTimeFormat.date();

		// Number decoders with '.' and, as alternative, ',' as decimal
		// separator.
		mISONumberFmtr = new DecimalFormat("#.######");
		// The pattern prints at most six fraction digits; only the decimal separator is
		// overridden, the other symbols stay those of the default locale.
		DecimalFormatSymbols decimalFormatSymbols = mISONumberFmtr
				.getDecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator(ISO_DECIMAL_SEPARATOR);
		mISONumberFmtr.setDecimalFormatSymbols(decimalFormatSymbols);
		mISONumberAltFmtr = new DecimalFormat("#.######");
		decimalFormatSymbols = mISONumberAltFmtr.getDecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator(ISO_ALT_DECIMAL_SEPARATOR);
		mISONumberAltFmtr.setDecimalFormatSymbols(decimalFormatSymbols);
	}

	// Order of day, month and year in the default locale's short date pattern.
	private char[] getDateFormatOrder() {
		// This reads java.text's short pattern for the default locale, not the context-based
		// Android pattern used in reinitialize.
		SimpleDateFormat date = (SimpleDateFormat) java.text.DateFormat
				.getDateInstance(java.text.DateFormat.SHORT);
		final String pattern = date.toPattern();

		boolean year_found = false;
		boolean month_found = false;
		boolean day_found = false;

		// Each of d, M (or standalone L, stored as M) and y is recorded once, at its first
		// occurrence, e.g. M/d/yy gives M,d,y; a field absent from the pattern leaves its slot as
		// the zero char.
		char dateOrder[] = new char[3];
		int chartIndex = 0;
		for( int i = 0; i < pattern.length(); i++ ) {
			char ch = pattern.charAt(i);

			if( ch == 'd' || ch == 'L' || ch == 'M' || ch == 'y' ) {

				if( ch == 'd' && day_found == false ) {
					day_found = true;
					dateOrder[chartIndex] = 'd';
					chartIndex++;
				}
				else if( (ch == 'L' || ch == 'M') && month_found == false ) {
					month_found = true;
					dateOrder[chartIndex] = 'M';
					chartIndex++;
				}
				else if( ch == 'y' && year_found == false ) {
					year_found = true;
					dateOrder[chartIndex] = 'y';
					chartIndex++;
				}
			}
			else if( ch == 'E' || ch == 'G' ) {
				// skip
			}
			else if( (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') ) {
				// Any other letter is an unsupported field and aborts the scan, and with it
				// reinitialize.
				throw new IllegalArgumentException(
						"Bad pattern character '" + ch + "' in " + pattern);
			}
			else if( ch == '\'' ) {
				// Two quotes in a row are an escaped quote; otherwise the scan jumps past the
				// closing quote so quoted literal text is not read as fields.
				if( i < pattern.length() - 1 && pattern.charAt(i + 1) == '\'' ) {
					i++; // Skip escaped '
				}
				else {
					i++; // Skip until next '
					i = pattern.indexOf('\'', i);
					if( i == -1 ) {
						throw new IllegalArgumentException("Bad quoting in " + pattern);
					}
					i++;
				}
			}
		}

		return dateOrder;
	}

	// A null context falls back to defaultAppContext.
	synchronized void initialize(Context context) {
		// mISO8601Fmtr marks that reinitialize has run, so later calls keep the existing
		// formatters.
		if( mISO8601Fmtr == null ) {
			reinitialize(context);
		}
	}

	// Lazily initializes against the default context.
	private void check() {
		this.initialize(null);
	}

	// Tries the requested ISO 8601 format first, then the other one.
	private synchronized DateTime parseISO8601DateTime(String date, boolean millis) {
		check();

		DateTime result = null;
		// E.g. with millis false, text carrying fractional seconds fails dateTimeNoMillis and is
		// then parsed by dateTime.
		try {
			result = (millis ? mISO8601MillisFmtr : mISO8601Fmtr).parseDateTime(date);
		}
		catch( RuntimeException e ) {
			try {
				result = (!millis ? mISO8601MillisFmtr : mISO8601Fmtr).parseDateTime(date);
			}
			catch( RuntimeException e2 ) {
				// The failure of the requested format is reported.
				throw e;
			}
		}

		return result;
	}

	DateTime getISO8601DateTime(String date, boolean millis) {
		// The parse gives an instant in the default zone; re-applying the zone found in the text
		// keeps the original offset, e.g. text ending -05:00 comes back in a -05:00 zone.
		DateTime dateTime = parseISO8601DateTime(date, millis);
		DateTimeZone zone = getISO8601TZ(date);

		return dateTime.withZone(zone);
	}

	private DateTimeZone getISO8601TZ(String date) {
		DateTimeZone zone;
		// A Z in either case anywhere means UTC; otherwise the suffix from the last plus sign, or
		// if there is none the last minus sign, is used as the zone ID, e.g. +02:00.
		if( date.toUpperCase().lastIndexOf('Z') >= 0 ) {
			zone = DateTimeZone.UTC;
		}
		else {
			zone = DateTimeZone.forID(date.substring(date.lastIndexOf('+') < 0 ? date.lastIndexOf('-') : date.lastIndexOf('+')));
		}
		return zone;
	}

	LocalDateTime getISO8601DateTimeUTC(String date, boolean millis) {
		// Moves the instant to UTC and drops the zone, leaving the UTC wall-clock fields.
		return getISO8601DateTime(date, millis)
				.withZone(DateTimeZone.UTC).toLocalDateTime();
	}

	synchronized LocalDate getISO8601Date(String date) {
		check();
		return mISO8601DateFmtr.parseDateTime(date).toLocalDate();
	}

	synchronized LocalTime getISO8601Time(String time) {
		check();
		return mISO8601TimeFmtr.parseDateTime(time).toLocalTime();
	}

	synchronized String toISO8601String(DateTime datetime, boolean millis) {
		check();
		return (millis ? mISO8601MillisFmtr : mISO8601Fmtr).print(datetime);
	}

	synchronized String toISO8601String(LocalDate dateOnly) {
		check();
		return mISO8601DateFmtr.print(dateOnly);
	}

	synchronized String toISO8601String(LocalTime timeOnly) {
		check();
		return mISO8601TimeFmtr.print(timeOnly);
	}

	String toISO8601String(LocalDateTime utcDateTime, boolean millis) {
		// Treats the fields as UTC with milliseconds forced to 0; the formatter then prints in the
		// default zone, e.g. 10:00 UTC prints as 12:00+02:00 when the default zone is two hours
		// ahead.
		return toISO8601String(new DateTime(
				utcDateTime.getYear(),
				utcDateTime.getMonthOfYear(),
				utcDateTime.getDayOfMonth(),
				utcDateTime.getHourOfDay(),
				utcDateTime.getMinuteOfHour(),
				utcDateTime.getSecondOfMinute(),
				0,
				DateTimeZone.UTC
		), millis);
	}

	synchronized LocalDate toClientLocalDate(String date) {
		check();
		// Text must follow the current locale's short date order and separator.
		return phoneDateFmtr.parseDateTime(date).toLocalDate();
	}

	synchronized LocalTime toClientLocalTime(String time) {
		check();
		return phoneTimeFmtr.parseDateTime(time).toLocalTime();
	}

	synchronized String toClientLocalDateString(LocalDate date) {
		check();
		return phoneDateFmtr.print(date);
	}
	
	synchronized String toClientLocalTimeString(LocalTime time) {
		check();
		return phoneTimeFmtr.print(time);
	}

	/**
	 * Uses the locale's time separator and number format, returning whole minutes.
	 */
	synchronized int toClientLocalDuration(String iso8601Duration) {
		check();
		return toClientLocalDuration(iso8601Duration, timeFieldSeparator,
				numberFmtr);
	}

	synchronized float toClientLocalDayDuration(String iso8601DayDuration) {
		check();
		return toClientLocalDayDuration(iso8601DayDuration, timeFieldSeparator,
				numberFmtr);
	}

	/**
	 * Same conversion with a colon and the dot-decimal formatter, for locale-independent text.
	 */
	synchronized int toLocalDuration(String iso8601Duration) {
		check();
		return toClientLocalDuration(iso8601Duration, ISO_TIME_FIELD_SEPARATOR,
				mISONumberFmtr);
	}

	synchronized float toLocalDayDuration(String iso8601DayDuration) {
		check();
		return toClientLocalDayDuration(iso8601DayDuration,
				ISO_TIME_FIELD_SEPARATOR, mISONumberFmtr);
	}

	/**
	 * Returns minutes: with a separator h and m give 60*h+m, e.g. 1:30 gives 90; without one the
	 * text is hours, e.g. 1.5 gives 90 after rounding. Minutes must be 0 to 59, every character
	 * must be consumed, and a ParseException is rethrown unchecked.
	 */
	private synchronized int toClientLocalDuration(String iso8601Duration,
			String sep, NumberFormat fmt) {
		int result = 0;
		try {
			int colonAfterHour = iso8601Duration.indexOf(sep);
			if( colonAfterHour < 0 ) {
				// No separator: a plain number of hours, rounded to minutes.
				ParsePosition position = new ParsePosition(0);
				float minutesValue = fmt.parse(iso8601Duration, position).floatValue() * 60;
				if( position.getIndex() != iso8601Duration.length() ) {
					throw new ParseException("Incorrect duration format",
							position.getIndex());
				}
				result = Math.round(minutesValue);
			}
			else {
				String hours = iso8601Duration.substring(0, colonAfterHour);
				String minutes = iso8601Duration.substring(colonAfterHour
						+ sep.length());
				int maxMinutes = 0;
				// The parse position detects trailing non-numeric input.
				ParsePosition position = new ParsePosition(0);
				Number number = fmt.parse(hours, position);
				// intValue drops any fraction in the hours part.
				result = number.intValue();
				if( position.getIndex() != hours.length() ) {
					throw new ParseException("Incorrect duration format",
							position.getIndex());
				}
				// We arrive at number of minutes with a second number
				// parsing effort for the minutes.
				number = fmt.parse(minutes, position = new ParsePosition(0));
				// maxMinutes holds the parsed minutes for the range check below.
				result = 60 * result + (maxMinutes = number.intValue());
				// Reject trailing characters and minutes out of range.
				if( position.getIndex() != minutes.length()
						|| maxMinutes < 0 || maxMinutes > 59 ) {
					throw new ParseException("Incorrect duration format",
							colonAfterHour + sep.length()
									+ position.getIndex());
				}
			}
		}
		catch( ParseException e ) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Returns days: d:h:m gives d + h/24 + m/1440, e.g. 1:12:30 gives 1 + 0.5 + 0.0208, about
	 * 1.5208, and a plain number is taken as days. Hours must be 0 to 23, minutes 0 to 59, and
	 * error offsets point into the whole input.
	 */
	private synchronized float toClientLocalDayDuration(
			String iso8601DayDuration, String sep, NumberFormat fmt) {
		float result = 0;

		try {
			int firstColon = iso8601DayDuration.indexOf(sep);
			if( firstColon < 0 ) {
				// No separator: a plain number of days.
				ParsePosition position = new ParsePosition(0);
				Number number = fmt.parse(iso8601DayDuration, position);
				result = number.floatValue();

				if( position.getIndex() != iso8601DayDuration.length() )
					throw new ParseException("Incorrect day-duration format",
							position.getIndex());
			}
			else {
				int len = sep.length();
				int secondColon = iso8601DayDuration.indexOf(sep, firstColon + 1);
				String days = iso8601DayDuration.substring(0, firstColon);
				String hours = iso8601DayDuration.substring(firstColon + len, secondColon);
				String minutes = iso8601DayDuration.substring(secondColon + len);
				String test;
				float d = 0, h = 0, m = 0;
				// The parse position detects trailing non-numeric input.
				ParsePosition position = new ParsePosition(0);
				Number number = fmt.parse(test = days, position);
				result = d = number.floatValue();
				if( position.getIndex() != test.length() )
					throw new ParseException("Incorrect day-duration format",
							position.getIndex());

				number = fmt.parse(test = hours, position = new ParsePosition(0));
				result += ((h = number.floatValue()) / 24);
				if( position.getIndex() != test.length() || h < 0 || h > 23 )
					throw new ParseException("Incorrect day-duration format",
							firstColon + len + position.getIndex());

				number = fmt.parse(test = minutes, position = new ParsePosition(0));
				result += ((m = number.floatValue()) / 24 / 60);
				if( position.getIndex() != test.length() || m < 0 || m > 59 )
					throw new ParseException("Incorrect day-duration format",
							secondColon + len + position.getIndex());
			}
		}
		catch( ParseException e ) {
			throw new RuntimeException(e);
		}

		return result;
	}

	/**
	 * includeYear chooses between the locale's full short pattern and the year-less one built in
	 * reinitialize.
	 */
	synchronized String toClientShortNumericDateString(long localMillis,
			boolean includeYear) {
		check();
		return ( includeYear )
				? shortDateFmtr.print(localMillis)
				: shortDateNoYearFmtr.print(localMillis);
	}

	/**
	 * Returns the day and month numbers as strings in locale order, e.g. dd/MM yields the day
	 * first.
	 */
	synchronized String[] toClientMonthAndDayNumbers(long localMillis) {
		check();
		// dateFieldSeparator is quoted, so a separator such as "." is matched literally.
		return shortDateNoYearFmtr.print(localMillis).split(Pattern.quote(dateFieldSeparator));
	}

	/**
	 * Parses with the dot formatter and truncates, e.g. 12.7 gives 12; null or unparsable text
	 * returns ifNullOrSuch, and check() runs only for non-null input.
	 */
	synchronized int asInt(String number, int ifNullOrSuch) {
		int result = ifNullOrSuch;
		if( number != null ) {
			check();
			try {
				result = mISONumberFmtr.parse(number).intValue();
			}
			catch( Exception e ) {
			}
		}
		return result;
	}

	synchronized long asLong(String number, long ifNullOrSuch) {
		long result = ifNullOrSuch;
		if( number != null ) {
			check();
			try {
				result = mISONumberFmtr.parse(number).longValue();
			}
			catch( Exception e ) {
			}
		}
		return result;
	}

	synchronized float asFloat(String number, float ifNullOrSuch) {
		float result = ifNullOrSuch;
		if( number != null ) {
			check();
			try {
				// A comma anywhere selects the comma-decimal formatter, e.g. 3,5 gives 3.5;
				// otherwise the dot is the decimal separator.
				boolean alternateDp = (number.indexOf(ISO_ALT_DECIMAL_SEPARATOR) >= 0);
				NumberFormat formatter = alternateDp ? mISONumberAltFmtr : mISONumberFmtr;
				result = formatter.parse(number).floatValue();
			}
			catch( Exception e ) {
			}
		}
		return result;
	}

	synchronized double asDouble(String number, double ifNullOrSuch) {
		double result = ifNullOrSuch;
		if( number != null ) {
			check();
			try {
				boolean alternateDp = (number.indexOf(ISO_ALT_DECIMAL_SEPARATOR) >= 0);
				NumberFormat formatter = alternateDp ? mISONumberAltFmtr : mISONumberFmtr;
				result = formatter.parse(number).doubleValue();
			}
			catch( Exception e ) {
			}
		}
		return result;
	}

	/**
	 * This method calls check() so that mISO8601DateNormal is built before use.
	 */
	public String toClientDBDateString(long millis) {
		check();
		// With no fixed zone the date is taken in Joda's default zone, which reinitialize aligned
		// with the JVM default.
		return mISO8601DateNormal.print(millis);
	}
}
