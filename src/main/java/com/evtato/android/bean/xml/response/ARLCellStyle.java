/*
 * Holds one name/value style pair read from the attributes of a STYLE element, and writes it back
 * as a STYLE element with Name and Value attributes. pullXML registers only the element itself,
 * since the pair comes entirely from attributes and no child listeners are needed. ARLCellFormat
 * calls it for both the STYLE and Style spellings of the tag.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Bean class for {@code STYLE} tag
 */
public class ARLCellStyle extends XmlBean implements Parcelable {

	private static final String ATTR_VALUE = "Value";
	private static final String ATTR_NAME = "Name";

	/**
	 * Format name: eg: Font Size, Col Span, etc.
	 */
	public String name;
	/**
	 * Format details: eg: 10pt etc.
	 */
	public String value;

	@Override
	protected void assignAttributes(Attributes attr) {
		// Attribute lookups are case-sensitive: only Name and Value match, not NAME or VALUE; a
		// missing attribute leaves the field null.
		name = attr.getValue(ATTR_NAME);
		value = attr.getValue(ATTR_VALUE);
	}

	public static Context<ARLCellStyle> pullXML(Element STYLEElement,
			final StartEndListener<ARLCellStyle> startEndListener) {

		return createContext(
				ARLCellStyle.class, STYLEElement, startEndListener);
	}

	/************************************************************************/
	/*************************** Parcelable *********************************/
	/************************************************************************/

	public static final Parcelable.Creator<ARLCellStyle> CREATOR = new Creator<ARLCellStyle>() {

		@Override
		public ARLCellStyle createFromParcel(Parcel source) {
			return new ARLCellStyle(source);
		}

		@Override
		public ARLCellStyle[] newArray(int size) {
			return new ARLCellStyle[size];
		}
	};

	/**
	 * The order must match writeToParcel: name at index 0, value at index 1.
	 */
	public ARLCellStyle(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		name = (String) arr[0];
		value = (String) arr[1];
	}

	public ARLCellStyle() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { name, value });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Always writes the upper-case STYLE tag with its two attributes and no body.
		serializer.startTag(null, "STYLE");

		addAttribute(serializer, ATTR_NAME, name);
		addAttribute(serializer, ATTR_VALUE, value);

		serializer.endTag(null, "STYLE");
	}
}
