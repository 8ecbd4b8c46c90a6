/*
 * Models one FORMAT element: its NAME, HASSTYLE and HASFOCUSFORMAT attributes, an optional nested
 * style, an image name and a focus-format reference. pullXML hooks listeners onto the FORMAT
 * element's children. While parsing, each child writes into the bean returned by
 * context.currentContext(). The STYLE and Style children both go through ARLCellStyle.pullXML into
 * the same cellStyle field. The bean can then be passed around as a Parcelable and written back
 * out as FORMAT XML with its style nested inside.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Bean class for {@code FORMAT} tag, may or may not contain style attributes. Contains style data if {@link #hasStyle} is true
 */
public class ARLCellFormat extends XmlBean implements Parcelable {

	public static final String TAG_STYLE = "STYLE";
	public static final String TAG_STYLE_LOWERCASE = "Style";
	public static final String TAG_IMAGE = "IMAGE";
	public static final String TAG_FOCUS_FORMAT = "FOCUS_FORMAT";

	/**
	 * Set from either a STYLE or a Style child; if both appear, the one that ends last is kept.
	 */
	public ARLCellStyle cellStyle;
	public String imageName;
	public String focusFormatReference;

	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_HASSTYLE = "HASSTYLE";
	private static final String ATTR_HASFOCUSFORMAT = "HASFOCUSFORMAT";

	/**
	 * Name: Blue Color, Bold
	 */
	public String name;
	/**
	 * {@code TRUE} or {@code FALSE}
	 */
	public String hasStyle;

	/**
	 * {@code TRUE} or {@code FALSE}
	 */
	public String hasFocusFormat;

	@Override
	protected void assignAttributes(Attributes attr) {
		name = attr.getValue(ATTR_NAME);
		hasStyle = attr.getValue(ATTR_HASSTYLE);
		hasFocusFormat = attr.getValue(ATTR_HASFOCUSFORMAT);
	}

	/**
	 * 
	 * @param FORMATElement
	 *            {@code FORMAT} element
	 * @param startEndListener
	 *            notified when a {@code FORMAT} element starts and ends
	 * @return {@code ARLCellFormat}
	 */
	public static Context<ARLCellFormat> pullXML(
			Element FORMATElement,
			final StartEndListener<ARLCellFormat> startEndListener) {

		final Context<ARLCellFormat> context = createContext(
						ARLCellFormat.class, FORMATElement,
						startEndListener);

		// Both spellings of the style tag are registered because a child element matches its tag
		// name exactly. Each listener assigns the finished style when that child ends.
		ARLCellStyle.pullXML(FORMATElement.getChild(TAG_STYLE),
				new StartEndListener<ARLCellStyle>() {

					@Override
					public void end(ARLCellStyle arlCellFormatStyle) {
						context.currentContext().cellStyle = arlCellFormatStyle;
					}
				});

		ARLCellStyle.pullXML(FORMATElement.getChild(TAG_STYLE_LOWERCASE),
				new StartEndListener<ARLCellStyle>() {

					@Override
					public void end(ARLCellStyle arlCellFormatStyle) {
						context.currentContext().cellStyle = arlCellFormatStyle;
					}
				});

		// IMAGE contributes only its Name attribute, read when the element starts; its body is
		// ignored.
		FORMATElement.getChild(TAG_IMAGE).setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				context.currentContext().imageName = attributes.getValue("Name");
			}
		});

		// FOCUS_FORMAT contributes only its REFERENCED attribute, read at element start; it is
		// null if that attribute is absent.
		FORMATElement.getChild(TAG_FOCUS_FORMAT).setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				context.currentContext().focusFormatReference = attributes
						.getValue("REFERENCED");
			}
		});
		return context;
	}

	/************************************************************************/
	/*************************** Parcelable *********************************/
	/************************************************************************/

	public static final Parcelable.Creator<ARLCellFormat> CREATOR = new Creator<ARLCellFormat>() {

		@Override
		public ARLCellFormat createFromParcel(Parcel source) {
			return new ARLCellFormat(source);
		}

		@Override
		public ARLCellFormat[] newArray(int size) {
			return new ARLCellFormat[size];
		}
	};

	/**
	 * Reads the four values in the exact order writeToParcel writes them. This class's own loader
	 * lets the nested ARLCellStyle be rebuilt through its CREATOR.
	 */
	public ARLCellFormat(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		cellStyle = (ARLCellStyle) arr[0];
		name = (String) arr[1];
		hasStyle = (String) arr[2];
		hasFocusFormat = (String) arr[3];
	}

	public ARLCellFormat() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { cellStyle, name, hasStyle, hasFocusFormat });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "FORMAT");

		// The attributes are written before the nested style because an XmlSerializer accepts
		// attributes only straight after startTag.
		addAttribute(serializer, ATTR_NAME, name);
		addAttribute(serializer, ATTR_HASSTYLE, hasStyle);
		addAttribute(serializer, ATTR_HASFOCUSFORMAT, hasFocusFormat);
		// The style is always written as STYLE, whichever spelling it was read from, and is left
		// out when none was parsed.
		if (cellStyle != null)
			cellStyle.generateXML(serializer);

		serializer.endTag(null, "FORMAT");
	}

	/**
	 * Compares hasStyle without regard to case, so "TRUE" or "true" gives true, while null, empty
	 * or any other text such as "YES" gives false.
	 */
	public boolean hasStyle() {
		if (!TextUtils.isEmpty(hasStyle))
			return hasStyle.equalsIgnoreCase("TRUE");
		else
			return false;
	}
}
