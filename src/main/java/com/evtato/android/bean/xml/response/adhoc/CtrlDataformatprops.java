/*
 * Holds the single TYPE attribute of a DATAFORMATPROPS element and carries it through parsing,
 * Parcel transfer and XML output. pullXML only creates the context, because this element has no
 * children to wire. The Parcel array has exactly one entry.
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

public class CtrlDataformatprops extends XmlBean implements Parcelable {

	private static final String ATTR_TYPE = "TYPE";

	private String type;

	@Override
	protected void assignAttributes(Attributes att) {
		setType(att.getValue(ATTR_TYPE));
	}

	/**
	 * No child handlers are registered here; the TYPE value arrives only through assignAttributes.
	 */
	public static Context<CtrlDataformatprops> pullXML(Element parent, final StartEndListener<CtrlDataformatprops> listener) {

		final Context<CtrlDataformatprops> context = createContext(CtrlDataformatprops.class, parent, listener);

		return context;
	}

	public CtrlDataformatprops(Parcel in) {
		Object[] objs = in.readArray(getClass().getClassLoader());
		int index = 0;
		setType((String) objs[index++]);
	}

	public static final Creator<CtrlDataformatprops> CREATOR = new Creator<CtrlDataformatprops>() {
		@Override
		public CtrlDataformatprops createFromParcel(Parcel in) {
			return new CtrlDataformatprops(in);
		}

		@Override
		public CtrlDataformatprops[] newArray(int size) {
			return new CtrlDataformatprops[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public CtrlDataformatprops() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// A one-entry array, which the Parcel constructor reads back at index 0.
		dest.writeArray(new Object[] { type });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "DATAFORMATPROPS");
		addAttribute(serializer, ATTR_TYPE, type);
		serializer.endTag(null, "DATAFORMATPROPS");
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
