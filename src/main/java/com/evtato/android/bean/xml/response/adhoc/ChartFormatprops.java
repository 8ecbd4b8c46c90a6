/*
 * Wraps the TYPE attribute of a FORMATPROPS element. assignAttributes reads it during parsing, the
 * Parcel form is a one-slot array, and generateXML writes it back as the only attribute of
 * FORMATPROPS.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartFormatprops extends XmlBean implements Parcelable {
	private static final String ATTR_TYPE = "TYPE";

	private String type;

	@Override
	protected void assignAttributes(Attributes attr) {
		type = attr.getValue(ATTR_TYPE);
	}

	public static Context<ChartFormatprops> pullXML(Element e,
			final StartEndListener<ChartFormatprops> l) {
		// The context alone is enough, since this class reads no child elements.
		final Context<ChartFormatprops> context = createContext(
				ChartFormatprops.class, e, l);

		return context;
	}

	public ChartFormatprops(Parcel in) {
		ClassLoader clas = getClass().getClassLoader();
		Object[] data = in.readArray(clas);

		type = (String) data[0];
	}

	public ChartFormatprops() {

	}

	public static final Parcelable.Creator<ChartFormatprops> CREATOR = new Parcelable.Creator<ChartFormatprops>() {
		public ChartFormatprops createFromParcel(Parcel in) {
			return new ChartFormatprops(in);
		}

		public ChartFormatprops[] newArray(int size) {
			return new ChartFormatprops[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Still a one-element array, so the Parcel constructor reads index 0 the same way the
		// other chart beans read their fields.
		dest.writeArray(new Object[] { type });
	}

	/**
	 * Generating xml, depending on the POJO.
	 * */
	@Override
	public void generateXML(XmlSerializer xml) throws IOException {
		xml.startTag(null, "FORMATPROPS");

		addAttribute(xml, "TYPE", type);

		xml.endTag(null, "FORMATPROPS");
	}

	// getter setter below

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
