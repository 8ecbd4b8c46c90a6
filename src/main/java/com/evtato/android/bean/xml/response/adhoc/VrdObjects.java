/*
 * Collects the OBJECT children of one element into a list of VrdObject, appending each as its
 * element ends, and parcels the whole list as the only entry of an Object array.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdObjects extends XmlBean implements Parcelable {
	public static final String TAG_OBJECT = "OBJECT";
	public ArrayList<VrdObject> adhocReportObjects;

	public static Context<VrdObjects> pullXML(final Element child,
			StartEndListener<VrdObjects> listener) {
		final Context<VrdObjects> context = createContext(VrdObjects.class,
				child, listener);
		Element tempChild = child.getChild(TAG_OBJECT);
		VrdObject.pullXML(tempChild, new StartEndListener<VrdObject>() {
			@Override
			public void end(VrdObject bean) {
				// Appends in document order; the list must already exist, which the no-argument
				// constructor ensures.
				context.currentContext().adhocReportObjects.add(bean);
			}
		});
		return context;
	}

	public static final Parcelable.Creator<VrdObjects> CREATOR = new Parcelable.Creator<VrdObjects>() {
		public VrdObjects createFromParcel(Parcel in) {
			return new VrdObjects(in);
		}

		public VrdObjects[] newArray(int size) {
			return new VrdObjects[size];
		}
	};

	public VrdObjects(Parcel in) {
		// Reads the list back from entry 0, the only entry writeToParcel writes; the cast is
		// unchecked, so the element types depend on what was written.
		adhocReportObjects = (ArrayList<VrdObject>) in.readArray(getClass()
				.getClassLoader())[0];
	}

	public VrdObjects() {

		adhocReportObjects = new ArrayList<VrdObject>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { adhocReportObjects });
	}

	@Override
	protected void assignAttributes(Attributes atts) {

	}

}
