package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.sax.RootElement;
import android.util.Log;

import com.evtato.android.bean.Formatting;
import com.evtato.android.bean.xml.InvalidXmlException;
import com.evtato.android.bean.xml.KMDocumentHandler;
import com.evtato.android.bean.xml.XmlBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The every bean abstract implementation with principal {@link ScreenBean} implementation.
 */
public abstract class ABean implements ScreenBean {

	private long timeUpdated;

	public ABean () {
		// Long.MAX_VALUE marks a bean that has never been stamped with an update time.
		timeUpdated = Long.MAX_VALUE;
	}

	public static boolean parse (Context context, RootElement rootElement, String xmlResponse, KMDocumentHandler documentHandler) throws SAXException, IOException {

		// An empty string is treated like null: it is logged and reported as false rather than
		// passed to the parser.
		if (xmlResponse == null || xmlResponse.length() == 0) {
			Log.e("EvtatoMobile", "Parsing returned XML response failed.\n" + "Null or empty input was provided.");
			return false;
		} else {
			return XmlBean.parse(context, rootElement, new StringReader(xmlResponse), documentHandler);
		}
	}

	public static boolean parse (Context context, RootElement rootElement, InputStream stream, KMDocumentHandler documentHandler) {

		if (stream == null) {
			Log.e("EvtatoMobile", "Parsing returned XML response failed.\n" + "Null input was provided.");
			return false;
		}
		// Parse
		try {
			// InputStreamReader without a charset decodes with the platform default.
			return XmlBean.parse(context, rootElement, new InputStreamReader(stream), documentHandler);
		} catch (SAXException e) {
			Log.e("EvtatoMobile", "Parsing returned XML response failed.", e);
			InvalidXmlException exception = new InvalidXmlException(e);
			// The xml field records only which kind of failure happened, not the document text.
			exception.xml = "(SAXException)";
			throw exception;
		} catch (IOException e) {
			Log.e("EvtatoMobile", "Parsing returned XML response failed.", e);
			InvalidXmlException exception = new InvalidXmlException(e);
			exception.xml = "(IOException)";
			throw exception;
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Parsing returned XML response failed.", e);
			InvalidXmlException exception = new InvalidXmlException(e);
			exception.xml = "(Exception)";
			throw exception;
		}
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public final long getTimeUpdated () {
		return timeUpdated;
	}

	@Override
	public final void setTimeUpdated (Object timeUpdated) {
		// A null argument leaves the current time unchanged; any other value must be a Long or the
		// cast throws.
		if (timeUpdated != null)
			this.timeUpdated = (Long) timeUpdated;
	}

	@Override
	public final void setTimeUpdated () {
		timeUpdated = System.currentTimeMillis();
	}

	/*--------------------------------------------------[ Protected contract ]---------------------------------------------------------*/

	/**
	 * Convert null or {@link LocalDate#LocalDate()} to {@code null} or long took in the UTC millis.
	 *
	 * @param date The null or date to parse.
	 * @return {@code null} or {@link Long} value containing the UTC millis.
	 */
	static Object toParcelable (LocalDate date) {
		if (date == null)
			return null;
		// Dates are stored as UTC millis at start of day, and toLocalDate reads them back in UTC,
		// so the round trip keeps the same calendar date whatever the device zone is.
		return date.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
	}

	/**
	 * Convert null or {@link LocalTime#LocalTime()} to {@code null} or long took in the UTC millis.
	 *
	 * @param time The null or time to parse.
	 * @return {@code null} or {@link Long} value containing the UTC millis.
	 */
	static Object toParcelable (LocalTime time) {
		if (time == null)
			return null;
		// Only the time of day survives: it is attached to today's UTC date, and toLocalTime drops
		// that date again.
		return time.toDateTimeToday(DateTimeZone.UTC).getMillis();
	}

	/**
	 * Convert null or {@link LocalDateTime#LocalDateTime()} to {@code null} or long took in the UTC millis.
	 *
	 * @param time The null or time to parse.
	 * @return {@code null} or {@link Long} value containing the UTC millis.
	 */
	static Object toParcelable (LocalDateTime time) {
		if (time == null)
			return null;
		return time.toDateTime(DateTimeZone.UTC).getMillis();
	}

	/**
	 * Get the name representation of the enum value.
	 *
	 * @param value The null or enum value to process.
	 * @return {@code null} or {@link String} containing the name of the enum constant.
	 */
	protected static Object toParcelable (Enum<?> value) {
		if (value == null)
			return null;
		// Enums travel as their name, so renaming a constant breaks reading parcels written before
		// the change; toEnum throws for unknown names.
		return value.name();
	}

	/**
	 * Get the compressed byte array representation of document when 'isBundle' true.
	 * Otherwise get as Plain XML {@link String} representation (containing few speed lags).
	 *
	 * @param document The document to process for parcel.
	 * @param isBundle The value to decide upon whether to create either compressed byte or plain string representation.
	 * @return {@code null} or {@link Byte}[] for parcel if 'isBundle' otherwise {@link String}s XML document.
	 */
	static Object toParcelable (KMDocumentHandler.KMDocument document, boolean isBundle) {

		if (document == null)
			return null;

		// The compressed form costs CPU but is smaller for bundles; the plain string avoids
		// compressing.
		if (isBundle)
			return toCompressedByteArray(document);
		else
			return document.toXMLString(true);
	}

	/**
	 * Convert long millis to {@link LocalDate}'s UTC zone's date.
	 *
	 * @param milliseconds The non-null {@link Long} value to process.
	 * @return {@code null} or {@link LocalDate#LocalDate()}
	 */
	static LocalDate toLocalDate (Object milliseconds) {
		if (milliseconds == null)
			return null;
		return new LocalDate((Long) milliseconds, DateTimeZone.UTC);
	}

	/**
	 * Convert long millis to {@link LocalTime} in UTC time zone.
	 *
	 * @param milliseconds The non-null {@link Long} value to process.
	 * @return {@code null} or {@link LocalTime#LocalTime()}
	 */
	static LocalTime toLocalTime (Object milliseconds) {
		if (milliseconds == null)
			return null;
		return new LocalTime((Long) milliseconds, DateTimeZone.UTC);
	}

	/**
	 * Convert long millis to {@link LocalDateTime} in UTC time zone.
	 *
	 * @param milliseconds The non-null {@link Long} value to process.
	 * @return {@code null} or {@link LocalDateTime#LocalDateTime()}
	 */
	static LocalDateTime toLocalDateTime (Object milliseconds) {
		if (milliseconds == null)
			return null;
		return new LocalDateTime((Long) milliseconds, DateTimeZone.UTC);
	}

	/**
	 * Get the enum value from its name representation.
	 *
	 * @param enumClass The class of the enumerator to process for.
	 * @param enumValue The null or name of the enum constant.
	 * @param <E>       The class of enumerator to process for.
	 * @return {@code null} or the enum constant of the given name.
	 */
	protected static <E extends Enum<E>> E toEnum (Class<E> enumClass, Object enumValue) {
		return enumValue != null ? Enum.valueOf(enumClass, enumValue.toString()) : null;
	}

	/**
	 * Convert byte[] array if byte otherwise string representation to {@link KMDocument} object tree.
	 *
	 * @param bundledXMLDocument Byte[] representation compressed or string representation.
	 * @return {@code null} or {@link KMDocument}(s) object tree.
	 */
	static KMDocumentHandler.KMDocument toKMDocument (Object bundledXMLDocument, boolean isBundle) {
		if (bundledXMLDocument == null)
			return null;

		// isBundle must match the value used in toParcelable, or the cast to byte[] or String
		// fails.
		String xml = isBundle ? toUncompressedString(bundledXMLDocument) : (String) bundledXMLDocument;

		System.gc();

		return XmlBean.parse(xml);
	}

	static boolean asBoolean (String value, boolean defaultValue) {
		return Formatting.asBoolean(value, defaultValue);
	}

	static int asInt (String value, int defaultValue) {
		return Formatting.asInt(value, defaultValue);
	}

	static long asLong (String value, long defaultValue) {
		return Formatting.asLong(value, defaultValue);
	}

	static float asFloat (String value, float defaultValue) {
		return Formatting.asFloat(value, defaultValue);
	}


	/*------------------------------------------------------[ Private contract ]-------------------------------------------------------*/

	private static Object toCompressedByteArray (KMDocumentHandler.KMDocument document) {

		// The same stream first holds the raw XML, is reset in toByteArray, and is then reused for
		// the compressed output.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(1 << 13);
		byte[] byts = toByteArray(document, arrayOutputStream);
		if (byts == null)
			return null;

		Deflater compressor = new Deflater();
		compressor.setLevel(Deflater.BEST_COMPRESSION);
		// Give the compressor the data to compress
		compressor.setInput(byts);
		compressor.finish();
		byte[] buffer = new byte[1 << 13];
		// Deflate is called repeatedly into an 8 KB buffer until all input is flushed; finish()
		// above is required or finished() never turns true.
		while (!compressor.finished()) {
			int count = compressor.deflate(buffer); // returns the number of compressed bytes written
			arrayOutputStream.write(buffer, 0, count);
		}
		compressor.end();

		System.gc();
		return arrayOutputStream.toByteArray();
	}

	private static String toUncompressedString (Object bundledXMLObjectTree) {
		byte[] inputByteArray = (byte[]) bundledXMLObjectTree;
		Inflater decompresser = new Inflater();
		decompresser.setInput(inputByteArray, 0, inputByteArray.length);
		try {
			byte[] buf = new byte[1 << 13];
			ByteArrayOutputStream unCompressedByteArrayOutputStream = new ByteArrayOutputStream(1 << 13);

			int resultLength = 0;
			do {
				// The loop stops when inflate returns 0, which also happens if the data is
				// truncated or needs a dictionary; the result is then partial rather than an
				// error.
				resultLength = decompresser.inflate(buf, 0, buf.length);
				if (resultLength > 0) {
					unCompressedByteArrayOutputStream.write(buf, 0, resultLength);
				}
			} while (resultLength > 0);

			byte[] uncompressedData = unCompressedByteArrayOutputStream.toByteArray();
			// Bytes are decoded as UTF-8, assuming the serializer wrote UTF-8.
			String xml = new String(uncompressedData, 0, uncompressedData.length, "UTF-8");

			return xml;
		} catch (Exception exception) {
			return null;
		}
	}

	private static byte[] toByteArray (KMDocumentHandler.KMDocument document, ByteArrayOutputStream byteArrayOutputStream) {

		XmlSerializer serializer = XmlBean.startSerializer(null, byteArrayOutputStream);
		try {
			document.writeToXml(serializer, true);
		} catch (Exception exception) {
			// A serialization failure returns null, which toCompressedByteArray passes on as a
			// null parcel value.
			return null;
		} finally {
			XmlBean.endSerializer(serializer);
			System.gc();
		}

		byte[] byts = byteArrayOutputStream.toByteArray();
		// Reset so the caller can reuse the stream for compressed bytes without the raw XML in
		// front.
		byteArrayOutputStream.reset();

		return byts;
	}

}
