/*
 * Carries a data format's TYPE, USEDEFAULT and INCLUDETIME attributes as raw strings and passes
 * them through Android parcels. assignAttributes fills them when the element starts. pullXML adds
 * no child listeners, so only the attributes come from XML.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class VrdDataFormat extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Attributes.getValue returns null for an absent attribute, so each field stays null when
		// its attribute is missing.
		this.type = attributes.getValue(ATTR_TYPE);
		this.usedefault = attributes.getValue(ATTR_USEDEFAULT);
		this.includeTime = attributes.getValue(ATTR_INCLUDETIME);
	}
	
	private final static String ATTR_TYPE = "TYPE";
	private final static String ATTR_USEDEFAULT = "USEDEFAULT";
	private final static String ATTR_INCLUDETIME = "INCLUDETIME";
	
	public static Context<VrdDataFormat> pullXML(final Element element,StartEndListener<VrdDataFormat> startEndListener)
	{
		return createContext(VrdDataFormat.class, element, startEndListener);
	}

	/**
	 * attributes
	 */
	public String type;
	public String usedefault;
	public String includeTime;

	/**
	 * children
	 */
	public String format;
	
	public VrdDataFormat(Parcel in)
	{
		// Four entries in writeToParcel's order: type, usedefault, includeTime, format; reordering
		// either side swaps fields.
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.type = (String) objs[0];
		this.usedefault = (String) objs[1];
		this.includeTime = (String) objs[2];
		this.format = (String) objs[3];
	}
	
	public VrdDataFormat()
	{
		
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.type,this.usedefault,this.includeTime,this.format});
	}

	public static final Creator<VrdDataFormat> CREATOR = new Creator<VrdDataFormat>() {

		public VrdDataFormat createFromParcel(Parcel source) {
			return new VrdDataFormat(source);
		}

		public VrdDataFormat[] newArray(int size) {
			return new VrdDataFormat[size];
		}
	};
	
}
