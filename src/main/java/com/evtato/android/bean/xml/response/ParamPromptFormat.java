/*
 * Registers a prompt-format XML element for parsing but keeps no data from it: it has no fields,
 * assignAttributes reads nothing, and the text listener discards the body. Its Parcel form is an
 * empty array, written by writeToParcel and consumed by the Parcel constructor.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class ParamPromptFormat extends XmlBean implements Parcelable {

	@Override
	protected void assignAttributes(Attributes attributes) {
		
	}
	
	public static Context<ParamPromptFormat> pullXML(Element element,
			StartEndListener<ParamPromptFormat> listener) {
		final Context<ParamPromptFormat> context = createContext(
				ParamPromptFormat.class, element, listener);

		// The listener is set on the element itself, not on a child, so it receives this element's
		// own text.
		element.setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
					}
				});
		return context;
	}
	
	public static final Parcelable.Creator<ParamPromptFormat> CREATOR = new Parcelable.Creator<ParamPromptFormat>() {
		public ParamPromptFormat createFromParcel(Parcel in) {
			return new ParamPromptFormat(in);
		}

		public ParamPromptFormat[] newArray(int size) {
			return new ParamPromptFormat[size];
		}
	};

	public ParamPromptFormat(Parcel in) {
		// The returned array is discarded, but reading it still moves the Parcel past the empty
		// array writeToParcel wrote, which keeps later reads aligned.
		in.readArray(getClass().getClassLoader());
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ParamPromptFormat() {
	}
}
