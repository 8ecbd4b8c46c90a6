/*
 * Represents a HYPERLINK element that carries no data: no attributes are read, generateXML writes
 * an empty HYPERLINK tag, and the parcel holds an empty array.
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
 * <p>Element : HYPERLINK
 */
public class CtrlHyperlink extends XmlBean implements Parcelable
{
	



	/**
	 * Left empty because the bean keeps no attribute state; any attributes present on the element
	 * are ignored.
	 */
	@Override
	protected void assignAttributes(Attributes attributes)
	{
	}
	
	public static Context<CtrlHyperlink> pullXML(Element element, StartEndListener<CtrlHyperlink> listener)
	{
		return createContext(CtrlHyperlink.class, element, listener);
	}

	
	/** Parcel constructor */
	public CtrlHyperlink(Parcel parcel)
	{
		// The returned empty array is discarded, but reading it still consumes what writeToParcel
		// wrote, so later reads from the same parcel stay aligned.
		parcel.readArray(getClass().getClassLoader());
	}

	/** Default constructor */
	public CtrlHyperlink()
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
		// Writes an empty array rather than nothing so that the Parcel constructor's readArray has
		// a matching entry to consume.
		parcel.writeArray(new Object[] {  });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<CtrlHyperlink> CREATOR = new Parcelable.Creator<CtrlHyperlink>()
	{
		public CtrlHyperlink createFromParcel(Parcel parcel)
		{
			return new CtrlHyperlink(parcel);
		}

		public CtrlHyperlink[] newArray(int size)
		{
			return new CtrlHyperlink[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "HYPERLINK");
		xmlSerializer.endTag(null, "HYPERLINK");
	}

	


}
