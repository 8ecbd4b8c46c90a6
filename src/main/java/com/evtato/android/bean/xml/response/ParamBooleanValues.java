/*
 * Maps between a boolean and the two strings an XML element defines for checked and unchecked,
 * taken from the text of its CHECKED and UNCHECKED children. pullXML sets text listeners that fill
 * those fields on the object from context.currentContext(). toBoolean and toValue then convert in
 * each direction, and a two-entry Parcel array carries both strings.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

public class ParamBooleanValues extends XmlBean implements Parcelable {

	public String checked;
	public String unChecked;

	public static Context<ParamBooleanValues> pullXML(Element element,
			StartEndListener<ParamBooleanValues> listener) {
		final Context<ParamBooleanValues> context = createContext(
				ParamBooleanValues.class, element, listener);

		element.getChild("CHECKED").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().checked = body;
					}
				});
		element.getChild("UNCHECKED").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().unChecked = body;
					}
				});
		return context;
	}

	public static final Parcelable.Creator<ParamBooleanValues> CREATOR = new Parcelable.Creator<ParamBooleanValues>() {
		public ParamBooleanValues createFromParcel(Parcel in) {
			return new ParamBooleanValues(in);
		}

		public ParamBooleanValues[] newArray(int size) {
			return new ParamBooleanValues[size];
		}
	};

	public ParamBooleanValues(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		checked = (String) objects[0];
		unChecked = (String) objects[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { checked, unChecked });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ParamBooleanValues() {
	}
	
	public boolean toBoolean(String value) {
		// checked is tested first, so if both strings are equal the result is true; a null value
		// throws NullPointerException here.
		if(value.equals(checked)) return true;
		if(value.equals(unChecked)) return false;
		// Any value that matches neither string, for example "y" when checked is "Y" and unChecked
		// is "N", is rejected with IllegalArgumentException.
		throw new IllegalArgumentException("invalid value");
	}
	
	public String toValue(boolean value) {
		if(value) {
			// Returns null when the CHECKED text was never parsed.
			return checked;
		}else {
			return unChecked;
		}
	}
}
