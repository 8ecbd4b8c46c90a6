/*
 * Collects the CLAUSE elements found under a CLAUSES element into an ordered list and writes them
 * back as a CLAUSES element. Parsing hands each CLAUSE to ARLClause.pullXML and appends every
 * finished clause to the current bean's list, so document order is kept.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Bean class for ARL Clauses
 */
public class ARLClauses extends XmlBean implements Parcelable {

	public ArrayList<ARLClause> clauses;

	/**
	 * No attributes of the CLAUSES element are read.
	 */
	@Override
	protected void assignAttributes(Attributes attr) {

	}

	public static Context<ARLClauses> pullXML(Element CLAUSESElement,
			final StartEndListener<ARLClauses> startEndListener) {

		final Context<ARLClauses> context = createContext(
				ARLClauses.class, CLAUSESElement, startEndListener);

		ARLClause.pullXML(CLAUSESElement.getChild("CLAUSE"),
				new StartEndListener<ARLClause>() {

					@Override
					public void end(ARLClause data) {
						// Relies on clauses being non-null; a bean made with the no-arg
						// constructor already holds an empty list.
						context.currentContext().clauses.add(data);
					}
				});

		return context;
	}

	/************************************************************************/
	/*************************** Parcelable *********************************/
	/************************************************************************/

	public static final Parcelable.Creator<ARLClauses> CREATOR = new Creator<ARLClauses>() {

		@Override
		public ARLClauses createFromParcel(Parcel source) {
			return new ARLClauses(source);
		}

		@Override
		public ARLClauses[] newArray(int size) {
			return new ARLClauses[size];
		}
	};

	/**
	 * The list goes into the parcel as a single array element, and Parcel reads a list value back
	 * as an ArrayList whose ARLClause items are rebuilt with this class's loader. The cast is
	 * unchecked.
	 */
	public ARLClauses(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		clauses = (ArrayList<ARLClause>) arr[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { clauses });
	}

	/**
	 * Starts with an empty list so that parse-time appends have somewhere to go.
	 */
	public ARLClauses() {
		clauses = new ArrayList<ARLClause>();
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "CLAUSES");

		// Clauses are written in list order, which is also the order they were parsed.
		for (ARLClause c : clauses) {
			c.generateXML(serializer);
		}

		serializer.endTag(null, "CLAUSES");
	}
}
