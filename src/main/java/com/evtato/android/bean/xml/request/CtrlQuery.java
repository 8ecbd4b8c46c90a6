/*
 * Models a QUERY element whose only content is an optional FILTERS child. pullXML registers a
 * FILTERS context under the QUERY element and, when that child ends, stores it on the bean
 * returned by context.currentContext(). generateXML writes QUERY with FILTERS nested when present.
 * The parcel form is a one-slot array holding the filters bean.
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

public class CtrlQuery extends XmlBean implements Parcelable {
	private static final String TAG_FILTERS = "FILTERS";
	
	private CtrlFilters filters;
	
	/**
	 * QUERY attributes are not kept.
	 */
	@Override
	protected void assignAttributes(Attributes att) {
	}

	public static Context<CtrlQuery> pullXML(Element parent, StartEndListener<CtrlQuery> mListener) {
		final Context<CtrlQuery> context = createContext(CtrlQuery.class, parent, mListener);
		
		Element child = parent.getChild(TAG_FILTERS);
		CtrlFilters.pullXML(child, new StartEndListener<CtrlFilters>() {
			@Override
			public void end(CtrlFilters bean) {
				XmlBean cb = context.currentContext();
				((CtrlQuery) cb).filters = bean;
			}
		});
		
		return context;
	}
	
	// Methods and fields for parcelling
	public static final Parcelable.Creator<CtrlQuery> CREATOR
			= new Parcelable.Creator<CtrlQuery>() {
		public CtrlQuery createFromParcel(Parcel in) {
			return new CtrlQuery(in);
		}

		public CtrlQuery[] newArray(int size) {
			return new CtrlQuery[size];
		}
	};
	
	public CtrlQuery(Parcel in) {
		Object[] objs = in.readArray(getClass().getClassLoader());
		// Slot 0 matches writeToParcel; the class loader passed to readArray restores the nested
		// CtrlFilters.
		this.filters = (CtrlFilters) objs[0];
	}
	
	public CtrlQuery() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeArray(new Object[] { this.filters });
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "QUERY");
		
		// With no filters set, an empty QUERY element is written.
		if (filters != null) {
			filters.generateXML(serializer);
		}
		
		serializer.endTag(null,  "QUERY");
	}
	
	// Getters and setters
	public void setFilters(CtrlFilters filters) {
		this.filters = filters;
	}
	
	public CtrlFilters getFilters() {
		return filters;
	}
}
