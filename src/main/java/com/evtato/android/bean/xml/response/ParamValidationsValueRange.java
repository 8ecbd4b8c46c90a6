/*
 * Holds a from/to range as two strings taken from the FROM and TO child texts of its XML element.
 * pullXML registers the element and attaches one text listener per child, each writing its body
 * into the object from context.currentContext(). Nothing here parses or compares the bounds, so
 * they stay as raw text. The Parcel constructor and writeToParcel exchange both strings as a
 * two-entry array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

public class ParamValidationsValueRange extends XmlBean implements Parcelable {

	public String from;
	public String to;

	public static Context<ParamValidationsValueRange> pullXML(Element element,
			StartEndListener<ParamValidationsValueRange> listener) {
		final Context<ParamValidationsValueRange> context = createContext(
				ParamValidationsValueRange.class, element, listener);

		element.getChild("FROM").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// A missing FROM child leaves from null, and if FROM appears twice the
						// later text wins.
						context.currentContext().from = body;
					}
				});
		element.getChild("TO").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().to = body;
					}
				});
		return context;
	}

	public static final Parcelable.Creator<ParamValidationsValueRange> CREATOR = new Parcelable.Creator<ParamValidationsValueRange>() {
		public ParamValidationsValueRange createFromParcel(Parcel in) {
			return new ParamValidationsValueRange(in);
		}

		public ParamValidationsValueRange[] newArray(int size) {
			return new ParamValidationsValueRange[size];
		}
	};

	public ParamValidationsValueRange(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		from = (String) objects[0];
		// Index 1 is to, matching the order writeToParcel writes.
		to = (String) objects[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { from, to });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ParamValidationsValueRange() {
	}
}
