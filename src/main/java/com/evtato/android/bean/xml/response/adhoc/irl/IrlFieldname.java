/*
 * Models a FIELDNAME element that carries four optional attributes (STARTCOLOR, ENDCOLOR,
 * MIN_SIZE, MAX_SIZE) plus a text value. assignAttributes fills only the four attributes; value is
 * set from outside through setValue, which IrlMapfield does from the element's text. All five
 * strings go through a Parcel as one array. generateXML writes each attribute only when it is
 * non-null and writes the value as a CDATA section.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IrlFieldname extends XmlBean implements Parcelable {

	// FIELDNAME
	private static final String ATTR_STARTCOLOR = "STARTCOLOR";
	private static final String ATTR_ENDCOLOR = "ENDCOLOR";
	private static final String ATTR_MIN_SIZE = "MIN_SIZE";
	private static final String ATTR_MAX_SIZE = "MAX_SIZE";

	private String startcolor;
	private String endcolor;
	private String minsize;
	private String maxsize;

	/**
	 * Text content of the element, kept apart from the attributes and never set by
	 * assignAttributes.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static final Creator<IrlFieldname> CREATOR = new Creator<IrlFieldname>() {

		@Override
		public IrlFieldname createFromParcel(Parcel source) {
			return new IrlFieldname(source);
		}

		@Override
		public IrlFieldname[] newArray(int size) {
			return new IrlFieldname[size];
		}
	};

	@Override
	protected void assignAttributes(Attributes attributes) {
		startcolor = attributes.getValue(ATTR_STARTCOLOR);
		endcolor = attributes.getValue(ATTR_ENDCOLOR);
		minsize = attributes.getValue(ATTR_MIN_SIZE);
		maxsize = attributes.getValue(ATTR_MAX_SIZE);
	}

	public static Context<IrlFieldname> pullXML(Element element,
			StartEndListener<IrlFieldname> listener) {
		final Context<IrlFieldname> context = createContext(IrlFieldname.class,
				element, listener);

		return context;
	}

	/*----------- Parcelable ----------*/
	public IrlFieldname(Parcel source) {
		// Index order is startcolor, endcolor, minsize, maxsize, value, exactly as writeToParcel
		// builds the array. The value at index 4 survives parcelling even though XML parsing in
		// this class does not fill it.
		Object[] parcelable = source.readArray(getClass().getClassLoader());
		startcolor = (String) parcelable[0];
		endcolor = (String) parcelable[1];
		minsize = (String) parcelable[2];
		maxsize = (String) parcelable[3];
		value = (String) parcelable[4];
	}

	public IrlFieldname() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { startcolor, endcolor, minsize, maxsize,
				value });
	}

	/*---------- XML -----------*/
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "FIELDNAME");
		// Each attribute is optional: with only startcolor set and everything else null, the
		// output holds just the STARTCOLOR attribute and no text.
		if (startcolor != null) {
			addAttribute(serializer, "STARTCOLOR", startcolor);
		}
		if (endcolor != null) {
			addAttribute(serializer, "ENDCOLOR", endcolor);
		}
		if (minsize != null) {
			addAttribute(serializer, "MIN_SIZE", minsize);
		}
		if (maxsize != null) {
			addAttribute(serializer, "MAX_SIZE", maxsize);
		}
		// The value is written as CDATA after all attributes, so characters such as < or & inside
		// it need no escaping.
		if (value != null) {
			serializer.cdsect(value);
		}

		serializer.endTag(null, "FIELDNAME");
	}

}
