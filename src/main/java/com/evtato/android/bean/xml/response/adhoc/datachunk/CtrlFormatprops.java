/*
 * Binds a FORMATPROPS element whose only data is its TYPE attribute. The attribute is captured
 * during parsing, emitted again by generateXML, and moved through a Parcel as the single entry of
 * an object array, so parse, serialize and parcel round trips all preserve the same one value.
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
 * <p>Element : FORMATPROPS
 */
public class CtrlFormatprops extends XmlBean implements Parcelable
{
	
	private static final String ATTR_TYPE = "TYPE";
	
	private String type;

	
	@Override
	protected void assignAttributes(Attributes attributes)
	{
		// A FORMATPROPS element without TYPE leaves type as null, because SAX getValue returns
		// null for an absent attribute.
		type = attributes.getValue(ATTR_TYPE);
	}
	
	public static Context<CtrlFormatprops> pullXML(Element element, StartEndListener<CtrlFormatprops> listener)
	{
		return createContext(CtrlFormatprops.class, element, listener);
	}

	
	/** Parcel constructor */
	public CtrlFormatprops(Parcel parcel)
	{
		// The class loader passed here lets the parcel turn each stored entry back into an object
		// of its own type.
		Object[] objects = parcel.readArray(getClass().getClassLoader());
		int i = -1;
		// Index 0, reached by pre-incrementing from -1, is the position writeToParcel gave to
		// type.
		type = (String) objects[++i];
	}

	/** Default constructor */
	public CtrlFormatprops()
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
		// Writing a one-slot array keeps the layout identical to what the Parcel constructor
		// reads.
		parcel.writeArray(new Object[] { type });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<CtrlFormatprops> CREATOR = new Parcelable.Creator<CtrlFormatprops>()
	{
		public CtrlFormatprops createFromParcel(Parcel parcel)
		{
			return new CtrlFormatprops(parcel);
		}

		public CtrlFormatprops[] newArray(int size)
		{
			return new CtrlFormatprops[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "FORMATPROPS");
		addAttribute(xmlSerializer, "TYPE", type);
		xmlSerializer.endTag(null, "FORMATPROPS");
	}

	
	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return this.type;
	}

}
