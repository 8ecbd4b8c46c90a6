/*
 * Holds one predefined choice as a display text and a value, filled from the DISPLAY and VALUE
 * child texts of its XML element. pullXML registers the element through createContext and attaches
 * one text listener per child, each writing to the object returned by context.currentContext().
 * The Parcel constructor and writeToParcel pass the two strings as a two-entry array in the same
 * order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

public class ParamPredefs extends XmlBean implements Parcelable {

	public String display;
	public String value;

	public static Context<ParamPredefs> pullXML(Element element,
			StartEndListener<ParamPredefs> listener) {
		final Context<ParamPredefs> context = createContext(ParamPredefs.class,
				element, listener);

		element.getChild("DISPLAY").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// A missing DISPLAY child leaves display null, and a repeated one keeps
						// the last text.
						context.currentContext().display = body;
					}
				});
		element.getChild("VALUE").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().value = body;
					}
				});
		return context;
	}

	public static final Parcelable.Creator<ParamPredefs> CREATOR = new Parcelable.Creator<ParamPredefs>() {
		public ParamPredefs createFromParcel(Parcel in) {
			return new ParamPredefs(in);
		}

		public ParamPredefs[] newArray(int size) {
			return new ParamPredefs[size];
		}
	};

	public ParamPredefs(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		display = (String) objects[0];
		// Index 1 is value, matching the order writeToParcel writes.
		value = (String) objects[1];

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { display, value });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ParamPredefs() {
	}
}
