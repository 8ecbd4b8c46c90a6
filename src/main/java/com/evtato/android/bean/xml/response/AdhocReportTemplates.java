/*
 * Collects the TEMPLATE children of an element into a list of AdhocReportTemplate beans. pullXML
 * creates the list's context and hooks AdhocReportTemplate parsing, so each finished template is
 * appended, in document order, to the list object being parsed. Only the list itself is parcelled,
 * as a one-element array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Model class for holding list of adhoc report templates
 */
public class AdhocReportTemplates extends XmlBean implements Parcelable {

	public ArrayList<AdhocReportTemplate> reportTemplates;
	
	public static Context<AdhocReportTemplates> pullXML(Element element, 
			final StartEndListener<AdhocReportTemplates> listener) {
		final Context<AdhocReportTemplates> pullXML = createContext(AdhocReportTemplates.class, element, listener);
		AdhocReportTemplate.pullXML(element.getChild("TEMPLATE"),
				new StartEndListener<AdhocReportTemplate>() {
			
			@Override
			public void end(AdhocReportTemplate currentBean) {
				AdhocReportTemplates reportTemplates = pullXML.currentContext();
				// This relies on the default constructor having already created reportTemplates.
				reportTemplates.reportTemplates.add(currentBean);
			}
		});
		return pullXML;
	}

	// ##### Parcelable methods #####

	public AdhocReportTemplates(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		// The list is taken as read from the parcel, so it is null if a null list was written.
		this.reportTemplates = (ArrayList<AdhocReportTemplate>) objects[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		Object[] objects = new Object[] {
			reportTemplates
		};
		out.writeArray(objects);
	}

	public static final Parcelable.Creator<AdhocReportTemplates> CREATOR = new Parcelable.Creator<AdhocReportTemplates>() {
		@Override
		public AdhocReportTemplates createFromParcel(Parcel in) {
			return new AdhocReportTemplates(in);
		}

		@Override
		public AdhocReportTemplates[] newArray(int size) {
			return new AdhocReportTemplates[size];
		}
	};

	/**
	 * Default constructor
	 */
	public AdhocReportTemplates() {
		this.reportTemplates = new ArrayList<AdhocReportTemplate>();
	}

	/**
	 * The element's own attributes are ignored; only its TEMPLATE children carry data.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		// No attributes.
	}
}
