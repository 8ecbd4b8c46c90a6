/*
 * Holds the single TYPE attribute of a DATAFORMATPROPS element and moves it between three forms.
 * It is read from SAX attributes when the element is parsed, written back out as a DATAFORMATPROPS
 * tag, and packed into a one-slot array for Android parcels. pullXML registers the parse context
 * under a parent element. The Parcel constructor must read the same one-element array that
 * writeToParcel writes.
 */
package com.evtato.android.bean.xml.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlDataformatprops extends XmlBean implements Parcelable {
	private static final String ATTR_TYPE = "TYPE";

	private String type;
	
	@Override
	protected void assignAttributes(Attributes att) {
		// getValue returns null when TYPE is absent, so type stays null in that case.
		type = att.getValue(ATTR_TYPE);
	}
	
	public static Context<CtrlDataformatprops> pullXML(Element parent, StartEndListener<CtrlDataformatprops> mListener) {
		return createContext(CtrlDataformatprops.class, parent, mListener);
	}

	// Methods and fields for parcelling
	public static final Parcelable.Creator<CtrlDataformatprops> CREATOR
			= new Parcelable.Creator<CtrlDataformatprops>() {
		public CtrlDataformatprops createFromParcel(Parcel in) {
			return new CtrlDataformatprops(in);
		}

		public CtrlDataformatprops[] newArray(int size) {
			return new CtrlDataformatprops[size];
		}
	};
	
	public CtrlDataformatprops(Parcel in) {
		// Slot 0 is the position writeToParcel fills; changing the array layout on one side alone
		// breaks the other side.
		Object[] objs = in.readArray(getClass().getClassLoader());
		this.type = (String) objs[0];
	}
	
	public CtrlDataformatprops() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeArray(new Object[] { this.type });
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// The tag name must stay DATAFORMATPROPS, the child name CtrlIrlobject and CtrlIrlobjects
		// look up when parsing, or generated XML would not parse back into the same tree.
		serializer.startTag(null, "DATAFORMATPROPS");
		addAttribute(serializer, ATTR_TYPE, type);
		
		serializer.endTag(null,  "DATAFORMATPROPS");
	}
	
	// Getters and setters
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
}
