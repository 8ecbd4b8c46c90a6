/*
 * Models an SQL source from XML: display and value column names come from attributes, the
 * statement text from the SQLSTMT child, and filters from FILTERS/FILTER children. pullXML wires
 * text and child listeners onto the element tree, each writing into the object returned by
 * context.currentContext(). The Parcel constructor and writeToParcel exchange a four-entry array
 * whose order must stay matched.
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

public class PFSqlBean extends XmlBean implements Parcelable {

	private static final String DISPLAYCOLUMN = "DISPLAYCOLUMN";
	private static final String VALUECOLUMN = "VALUECOLUMN";

	public String displayColumn;
	public String valueColumn;
	public String sqlStatement;
	public ArrayList<PFFilter> mfilters;

	@Override
	protected void assignAttributes(Attributes attributes) {
		displayColumn = attributes.getValue(DISPLAYCOLUMN);
		valueColumn = attributes.getValue(VALUECOLUMN);
	}

	public static Context<PFSqlBean> pullXML(Element element,
			StartEndListener<PFSqlBean> listener) {
		final Context<PFSqlBean> context = createContext(PFSqlBean.class,
				element, listener);

		element.getChild("SQLSTMT").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// Overwrites on each SQLSTMT end, so with several SQLSTMT children the
						// last text wins.
						context.currentContext().sqlStatement = body;
					}
				});

		PFFilter.pullXML(
				element.getChild("FILTERS").getChild("FILTER"),
				new StartEndListener<PFFilter>() {
					@Override
					public void end(PFFilter bean) {
						// Filters accumulate in document order, and duplicates are kept.
						context.currentContext().mfilters
								.add(bean);
					}
				});

		return context;
	}

	public static final Parcelable.Creator<PFSqlBean> CREATOR = new Parcelable.Creator<PFSqlBean>() {
		public PFSqlBean createFromParcel(Parcel in) {
			return new PFSqlBean(in);
		}

		public PFSqlBean[] newArray(int size) {
			return new PFSqlBean[size];
		}
	};

	public PFSqlBean(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		displayColumn = (String) objects[0];
		valueColumn = (String) objects[1];
		mfilters = (ArrayList<PFFilter>) objects[2];
		// sqlStatement is entry 3, after mfilters, not in field declaration order; any new field
		// must be added at the same index in writeToParcel.
		sqlStatement = (String) objects[3];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { displayColumn, valueColumn, mfilters,
				sqlStatement });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PFSqlBean() {
		mfilters = new ArrayList<PFFilter>();
	}
	
	public void claerFilters() {
		if(mfilters != null) {
			mfilters.clear();
		}
	}
	
	public void addFilter(PFFilter f) {
		// Recreates the list when mfilters is null, as the public field or a parceled null may
		// leave it, so adding never throws.
		if(mfilters == null) {
			mfilters = new ArrayList<PFFilter>();
		}
		mfilters.add(f);
	}
}
