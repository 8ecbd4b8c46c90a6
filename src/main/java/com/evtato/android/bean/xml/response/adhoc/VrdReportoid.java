/*
 * Holds the VALUE attribute of a REPORTOID element: parsing fills it, getValue exposes it, a
 * Parcel carries it as a one-entry array, and generateXML writes it back as a REPORTOID element
 * with the same attribute.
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

public class VrdReportoid extends XmlBean implements Parcelable {

	private static final String ATTR_VALUE = "VALUE";
	private String value;

	public String getValue() {
		return value;
	}

	@Override
	protected void assignAttributes(Attributes atts) {
		// A later element overwrites value, and one without a VALUE attribute leaves it null.
		value=atts.getValue(ATTR_VALUE);
	}

	public static Context<VrdReportoid> pullXML(Element child,
			StartEndListener<VrdReportoid> listener) {
		return createContext(VrdReportoid.class,child, listener);
	}

	public static final Parcelable.Creator<VrdReportoid> CREATOR = new Parcelable.Creator<VrdReportoid>() {
		public VrdReportoid createFromParcel(Parcel in) {
			return new VrdReportoid(in);
		}

		public VrdReportoid[] newArray(int size) {
			return new VrdReportoid[size];
		}
	};

	public VrdReportoid(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		value = (String) arr[0];
	}

	public VrdReportoid() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { value });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// The namespace is null and no body is written, so the element holds only the VALUE
		// attribute.
		serializer.startTag(null, "REPORTOID");
		addAttribute(serializer, ATTR_VALUE, value);
		serializer.endTag(null, "REPORTOID");
	}

}
