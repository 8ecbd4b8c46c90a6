/*
 * Represents an empty FILTERS element: it keeps no attributes and no children, serializes as a
 * bare FILTERS start/end pair, and parcels as an empty array; CtrlQuery nests it under QUERY.
 */
package com.evtato.android.bean.xml.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlFilters extends XmlBean implements Parcelable {
	
	/**
	 * Nothing is stored, so any attributes on a parsed FILTERS element are dropped and never
	 * regenerated.
	 */
	@Override
	protected void assignAttributes(Attributes att) {
	}

	public static Context<CtrlFilters> pullXML(Element parent, StartEndListener<CtrlFilters> mListener) {
		return createContext(CtrlFilters.class, parent, mListener);
	}
	
	// Methods and fields for parcelling
	public static final Parcelable.Creator<CtrlFilters> CREATOR
			= new Parcelable.Creator<CtrlFilters>() {
		public CtrlFilters createFromParcel(Parcel in) {
			return new CtrlFilters(in);
		}

		public CtrlFilters[] newArray(int size) {
			return new CtrlFilters[size];
		}
	};
	
	public CtrlFilters(Parcel in) {
		// The array is read and discarded so the parcel moves past the empty array that
		// writeToParcel writes.
		in.readArray(getClass().getClassLoader());
	}
	
	public CtrlFilters() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeArray(new Object[] {  });
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "FILTERS");
		
		serializer.endTag(null,  "FILTERS");
	}
}
