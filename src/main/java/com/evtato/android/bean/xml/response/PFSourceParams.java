/*
 * Collects the SOURCEPARAM children of an XML element into a list and carries that list through a
 * Parcel. pullXML registers this element and then hooks PFSourceParam parsing onto the SOURCEPARAM
 * child, so each finished child bean is appended in document order. The list must exist before
 * parsing starts, which the no-argument constructor ensures.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class PFSourceParams extends XmlBean implements Parcelable {

	public ArrayList<PFSourceParam> pfSorceParameters;

	public static Context<PFSourceParams> pullXML(Element element, StartEndListener<PFSourceParams> listener) {
		final Context<PFSourceParams> context = createContext(PFSourceParams.class, element, listener);

		PFSourceParam.pullXML(element.getChild("SOURCEPARAM"), new StartEndListener<PFSourceParam>() {
			@Override
			public void end(PFSourceParam bean) {
				// Appends to the list of whatever context.currentContext() returns when the child
				// ends, so the listener serves every parsed parent rather than one fixed instance.
				context.currentContext().pfSorceParameters.add(bean);
			}
		});
		return context;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {

	}

	public static final Parcelable.Creator<PFSourceParams> CREATOR = new Parcelable.Creator<PFSourceParams>() {
		public PFSourceParams createFromParcel(Parcel in) {
			return new PFSourceParams(in);
		}

		public PFSourceParams[] newArray(int size) {
			return new PFSourceParams[size];
		}
	};

	public PFSourceParams(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		// The list is written as one array entry, and Parcel reads a list value back as an
		// ArrayList, which is why this cast holds.
		pfSorceParameters = (ArrayList<PFSourceParam>) objects[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { pfSorceParameters });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PFSourceParams() {
		pfSorceParameters = new ArrayList<PFSourceParam>();
	}
}
