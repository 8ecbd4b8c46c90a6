/*
 * Maps a DRILLDOWN element with a single LEVEL attribute onto a bean. assignAttributes fills level
 * while parsing, generateXML writes it back as the same element, and the Parcel constructor and
 * writeToParcel carry it between components as a one-element array.
 */
package com.evtato.android.bean.xml.response.adhoc.datachunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * <p>Element : DRILLDOWN
 */
public class CtrlDrilldown extends XmlBean implements Parcelable
{
	
	private static final String ATTR_LEVEL = "LEVEL";
	
	private String level;

	
	@Override
	protected void assignAttributes(Attributes attributes)
	{
		// getValue returns null when the element has no LEVEL attribute, so level stays null for
		// such elements.
		level = attributes.getValue(ATTR_LEVEL);
	}
	
	public static Context<CtrlDrilldown> pullXML(Element element, StartEndListener<CtrlDrilldown> listener)
	{
		return createContext(CtrlDrilldown.class, element, listener);
	}

	
	/** Parcel constructor */
	public CtrlDrilldown(Parcel parcel)
	{
		// Reads back the array that writeToParcel wrote; the class loader lets the parcel resolve
		// the types of the array's elements.
		Object[] objects = parcel.readArray(getClass().getClassLoader());
		int i = -1;
		// i starts at -1 so the first ++i yields index 0, the slot that writeToParcel filled with
		// level.
		level = (String) objects[++i];
	}

	/** Default constructor */
	public CtrlDrilldown()
	{
		
	}

	
	/**
	 * Implement the Parcelable interface
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Implement the Parcelable interface
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		// The order of this array must match the reads in the Parcel constructor.
		parcel.writeArray(new Object[] { level });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<CtrlDrilldown> CREATOR = new Parcelable.Creator<CtrlDrilldown>()
	{
		public CtrlDrilldown createFromParcel(Parcel parcel)
		{
			return new CtrlDrilldown(parcel);
		}

		public CtrlDrilldown[] newArray(int size)
		{
			return new CtrlDrilldown[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "DRILLDOWN");
		addAttribute(xmlSerializer, "LEVEL", level);
		xmlSerializer.endTag(null, "DRILLDOWN");
	}

	
	public void setLevel(String level)
	{
		this.level = level;
	}

	public String getLevel()
	{
		return this.level;
	}

}
