/*
 * Represents one ENTITYGROUP element with a TYPE and a GRANTS attribute, both kept as raw strings.
 * pullXML hooks no child elements and only passes the element to createContext. assignAttributes
 * fills the two fields and generateXML writes them back. The Parcel constructor reads the two
 * slots in the order writeToParcel writes them.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class Entitygroup extends XmlBean implements Parcelable {
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_GRANTS = "GRANTS";
	private String type;
	private String grants;

	@Override
	protected void assignAttributes(Attributes attributes) {
		// An attribute missing from the element leaves its field null, since Attributes.getValue
		// returns null for unknown names.
		type = attributes.getValue(ATTR_TYPE);
		grants = attributes.getValue(ATTR_GRANTS);
	}

	public static Context<Entitygroup> pullXML(Element element, StartEndListener<Entitygroup> listener) {
		return createContext(Entitygroup.class, element, listener);
	}

	public Entitygroup(Parcel in) {
		Object[] obj = in.readArray(getClass().getClassLoader());
		// Slot 0 is type and slot 1 is grants, matching the array built in writeToParcel.
		type = (String) obj[0];
		grants = (String) obj[1];
	}

	public Entitygroup() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { type, grants });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "ENTITYGROUP");
		addAttribute(serializer, ATTR_TYPE, type);
		addAttribute(serializer, ATTR_GRANTS, grants);
		serializer.endTag(null, "ENTITYGROUP");
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setGrants(String grants) {
		this.grants = grants;
	}

	public String getGrants() {
		return grants;
	}

	public static final Creator<Entitygroup> CREATOR = new Creator<Entitygroup>() {

		@Override
		public Entitygroup[] newArray(int size) {
			return new Entitygroup[size];
		}

		@Override
		public Entitygroup createFromParcel(Parcel source) {
			return new Entitygroup(source);
		}
	};
}
