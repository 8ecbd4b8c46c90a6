/*
 * Holds one source parameter name, taken from the NAME attribute of an XML element, and carries it
 * through an Android Parcel. pullXML only registers the element with createContext, so the name
 * arrives solely through assignAttributes. writeToParcel and the Parcel constructor exchange a
 * one-entry array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class PFSourceParam extends XmlBean implements Parcelable {

	private static final String NAME = "NAME";
	public String name;

	@Override
	protected void assignAttributes(Attributes attributes) {
		// getValue returns null when the element has no NAME attribute, so name is then null.
		name = attributes.getValue(NAME);
	}

	public static Context<PFSourceParam> pullXML(Element element,
			StartEndListener<PFSourceParam> listener) {
		Context<PFSourceParam> context = createContext(PFSourceParam.class, element, listener);

		return context;
	}

	public static final Parcelable.Creator<PFSourceParam> CREATOR = new Parcelable.Creator<PFSourceParam>() {
		public PFSourceParam createFromParcel(Parcel in) {
			return new PFSourceParam(in);
		}

		public PFSourceParam[] newArray(int size) {
			return new PFSourceParam[size];
		}
	};

	public PFSourceParam(Parcel in) {
		// Entry 0 holds name, matching the single-entry array writeToParcel writes.
		Object[] objects = in.readArray(getClass().getClassLoader());
		name = (String) objects[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { name });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PFSourceParam() {
	}
}
