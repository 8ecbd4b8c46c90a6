/*
 * Models one report template parsed from XML: the STYEXIST and IRLEXIST attributes on its element
 * and the text of its NAME child. pullXML registers the template context plus an end-text listener
 * on NAME that stores the body on the template being parsed. The three strings round-trip through
 * a parcel array in a fixed order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

/**
 * Model class for Adhoc report template
 */
public class AdhocReportTemplate extends XmlBean implements Parcelable {

	private static final String ATTR_STYEXIST = "STYEXIST";
	private static final String ATTR_IRLEXIST = "IRLEXIST";
	public static final String TAG_NAME = "NAME";
	
	public String styExists;
	public String irlExists;
	public String name;
	
	public static Context<AdhocReportTemplate> pullXML(Element element, 
			final StartEndListener<AdhocReportTemplate> listener) {
		final Context<AdhocReportTemplate> pullXML = createContext(AdhocReportTemplate.class, element, listener);
		Element nameElement = element.getChild(TAG_NAME);
		nameElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// The listener fires when NAME closes and writes into the template whose element
				// encloses it.
				AdhocReportTemplate reportTemplate = pullXML.currentContext();
				// A template with no NAME child keeps name null.
				reportTemplate.name = body;
			}
		});
		return pullXML;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Each attribute missing from the tag leaves its field null.
		this.styExists = attributes.getValue(ATTR_STYEXIST);
		this.irlExists = attributes.getValue(ATTR_IRLEXIST);
	}
	
	// ##### Parcelable methods #####

	public AdhocReportTemplate(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		// The index order must match writeToParcel: styExists, irlExists, then name.
		this.styExists = (String) objects[0];
		this.irlExists = (String) objects[1];
		this.name = (String) objects[2];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		Object[] objects = new Object[] {
			this.styExists, this.irlExists, this.name
		};
		out.writeArray(objects);
	}

	public static final Parcelable.Creator<AdhocReportTemplate> CREATOR = new Parcelable.Creator<AdhocReportTemplate>() {
		@Override
		public AdhocReportTemplate createFromParcel(Parcel in) {
			return new AdhocReportTemplate(in);
		}

		@Override
		public AdhocReportTemplate[] newArray(int size) {
			return new AdhocReportTemplate[size];
		}
	};

	/**
	 * Default constructor
	 */
	public AdhocReportTemplate() {
		super();
	}

}
