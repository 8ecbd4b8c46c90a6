/*
 * Holds a description taken from the text of a DESC child element and moves it between Android
 * components as a Parcelable. pullXML registers the DESC listener against the bean at the front of
 * the returned Context. assignAttributes reads nothing, and the parcel form is a one-entry array
 * holding the description.
 */
package com.evtato.android.bean.xml;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import org.xml.sax.Attributes;

public class CommonBean extends XmlBean implements Parcelable {
	/** DESC */
	public String description;

	public static Context<CommonBean> pullXML(Element element,
			final StartEndListener<CommonBean> listener) {
		final Context<CommonBean> context = createContext(CommonBean.class, element, listener);
		element.getChild("DESC").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().description = body;
			}
		});
		return context;
	}
	
	public static final Parcelable.Creator<CommonBean> CREATOR
    = new Parcelable.Creator<CommonBean>() {
		public CommonBean createFromParcel(Parcel in) {
			return new CommonBean(in);
		}

		public CommonBean[] newArray(int size) {
			return new CommonBean[size];
		}
	};
	
	/**
	 * Index 0 of the array from writeToParcel is the description, the only entry written.
	 */
	public CommonBean(Parcel parcel){
		Object[] genericArg = parcel.readArray(getClass().getClassLoader());
		description = (String)genericArg[0];
	}
	
	public CommonBean() {
	}

	@Override
	protected void assignAttributes(Attributes attrs) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{description});
	}
}
