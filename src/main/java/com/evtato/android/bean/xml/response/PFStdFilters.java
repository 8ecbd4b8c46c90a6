/*
 * Holds standard filter settings parsed from XML: the MAXROWS and REMOVE_REPEATED_ROWS attributes
 * kept as raw strings, a list of FILTER beans, and a list of mandatory filter names. pullXML
 * attaches listeners for FILTERS/FILTER and MANDATORYFILTERS/MANDATORYFILTER/NAME to the element.
 * Both append into the object from context.currentContext(), so both lists must be non-null, which
 * the no-argument constructor guarantees.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class PFStdFilters extends XmlBean implements Parcelable {

	private static final String MAXROWS = "MAXROWS";
	private static final String REMOVE_REPEATED_ROWS = "REMOVE_REPEATED_ROWS";

	public String maxRows;
	public String removeRepeatedRows;
	public ArrayList<PFFilter> mfilters;
	public ArrayList<String> mMandateFilters;

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Both values stay strings, and a missing attribute gives null rather than a default.
		maxRows = attributes.getValue(MAXROWS);
		removeRepeatedRows = attributes.getValue(REMOVE_REPEATED_ROWS);
	}

	public static Context<PFStdFilters> pullXML(Element element,
			StartEndListener<PFStdFilters> listener) {
		final Context<PFStdFilters> context = createContext(PFStdFilters.class,
				element, listener);

		PFFilter.pullXML(
				element.getChild("FILTERS").getChild("FILTER"),
				new StartEndListener<PFFilter>() {
					@Override
					public void end(PFFilter bean) {
						context.currentContext().mfilters
								.add(bean);
					}
				});

		// Each NAME text under a MANDATORYFILTER is appended as it ends, so a MANDATORYFILTER with
		// two NAME children adds two entries.
		element.getChild("MANDATORYFILTERS").getChild("MANDATORYFILTER")
				.getChild("NAME")
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().mMandateFilters
								.add(body);
					}
				});
		return context;
	}

	public static final Parcelable.Creator<PFStdFilters> CREATOR = new Parcelable.Creator<PFStdFilters>() {
		public PFStdFilters createFromParcel(Parcel in) {
			return new PFStdFilters(in);
		}

		public PFStdFilters[] newArray(int size) {
			return new PFStdFilters[size];
		}
	};

	public PFStdFilters(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		maxRows = (String) objects[0];
		removeRepeatedRows = (String) objects[1];
		mfilters = (ArrayList<PFFilter>) objects[2];
		// Entries 2 and 3 are lists read back as ArrayList, in the same order writeToParcel writes
		// them.
		mMandateFilters = (ArrayList<String>) objects[3];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { maxRows, removeRepeatedRows, mfilters,
				mMandateFilters });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PFStdFilters() {
		mfilters = new ArrayList<PFFilter>();
		mMandateFilters = new ArrayList<String>();
	}
	
	/**
	 * Clears only mfilters and leaves mMandateFilters as it is.
	 */
	public void claerFilters() {
		if(mfilters != null) {
			mfilters.clear();
		}
	}
	
	public void addFilter(PFFilter f) {
		if(mfilters == null) {
			mfilters = new ArrayList<PFFilter>();
		}
		mfilters.add(f);
	}
}
