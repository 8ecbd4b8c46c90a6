/*
 * Holds the NEW attribute of an ALERTS element as a string. The value is read from SAX attributes
 * while parsing, written back as an ALERTS element by generateXML, and carried across Android
 * parcels as a one-element object array.
 */
package com.evtato.android.bean.xml.response.view_alerts.alert_count;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtCountAlerts extends XmlBean implements Parcelable {

	private String newCount;

	private static final String ATTR_NEW = "NEW";

	@Override
	protected void assignAttributes(Attributes attributes) {
		// getValue returns null when the element has no NEW attribute, so newCount stays null
		// then.
		newCount = attributes.getValue(ATTR_NEW);
	}

	public static Context<AlrtCountAlerts> pullXML(Element currentElement,
			StartEndListener<AlrtCountAlerts> startEndListener) {
		// Registers nothing beyond the base context, since this class reads no child elements of
		// ALERTS.
		Context<AlrtCountAlerts> context = createContext(AlrtCountAlerts.class,
				currentElement, startEndListener);

		return context;

	}

	public AlrtCountAlerts(Parcel in) {
		// Reads back the array written by writeToParcel, so index 0 must stay newCount.
		Object[] data = in.readArray(getClass().getClassLoader());
		this.newCount = (java.lang.String) data[0];
	}

	public AlrtCountAlerts() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { this.newCount });
	}

	public static final Parcelable.Creator<AlrtCountAlerts> CREATOR = new Parcelable.Creator<AlrtCountAlerts>() {
		public AlrtCountAlerts createFromParcel(Parcel in) {
			return new AlrtCountAlerts(in);
		}

		public AlrtCountAlerts[] newArray(int size) {
			return new AlrtCountAlerts[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// A null namespace writes the tag without any namespace.
		serializer.startTag(null, "ALERTS");

		addAttribute(serializer, ATTR_NEW, newCount);
		serializer.endTag(null, "ALERTS");
	}

	public void setNewCount(String newCount) {
		this.newCount = newCount;
	}

	public String getNewCount() {
		return newCount;
	}
}
