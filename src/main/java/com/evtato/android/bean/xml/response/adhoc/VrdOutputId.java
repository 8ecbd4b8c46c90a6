/*
 * Holds the VALUE attribute of an OUTPUT_ID element: parsing stores it, a Parcel carries it as a
 * one-entry array, and generateXML writes it back as an OUTPUT_ID element with the same attribute.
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

public class VrdOutputId extends XmlBean implements Parcelable {
	
	private static final String ATTR_VALUE = "VALUE";
	private String value;
	
	public static final Parcelable.Creator<VrdOutputId> CREATOR = new Parcelable.Creator<VrdOutputId>() {
		public VrdOutputId createFromParcel(Parcel in) {
			return new VrdOutputId(in);
		}

		public VrdOutputId[] newArray(int size) {
			return new VrdOutputId[size];
		}
	};
	
	public VrdOutputId(Parcel in) {
		Object[] arr=in.readArray(getClass().getClassLoader());
		// The value is at index 0, the only entry writeToParcel writes; a null value round-trips
		// as null.
		value=(String) arr[0];
	}
	
	public VrdOutputId() {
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
	protected void assignAttributes(Attributes atts) {
		value=atts.getValue(ATTR_VALUE);
	}
	
	public static Context<VrdOutputId> pullXML(Element child,
			StartEndListener<VrdOutputId> listener) {
		return createContext(VrdOutputId.class, child,listener);
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Both tags use a null namespace and nothing is written between them, so the output is an
		// empty OUTPUT_ID element carrying only VALUE.
		serializer.startTag(null, "OUTPUT_ID");
		addAttribute(serializer, ATTR_VALUE, value);
		serializer.endTag(null, "OUTPUT_ID");
	}
}
