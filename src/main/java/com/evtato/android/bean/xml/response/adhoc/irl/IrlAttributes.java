/*
 * Collects the ATTRIBUTE children of an ATTRIBUTES element into an ordered list of IrlAttribute
 * beans. Each child is parsed by IrlAttribute.pullXML and appended when it ends. generateXML
 * writes the list back in order inside ATTRIBUTES, and the parcel carries the whole list as one
 * array slot.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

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
 * <p>Element : ATTRIBUTES
 */
public class IrlAttributes extends XmlBean implements Parcelable
{
	

	
	/**
	 * Any attributes on the ATTRIBUTES element itself are ignored; its content comes only from its
	 * children.
	 */
	@Override
	protected void assignAttributes(Attributes attributes)
	{
	}
	
	public static Context<IrlAttributes> pullXML(Element element, StartEndListener<IrlAttributes> listener)
	{
		final Context<IrlAttributes> context = createContext(IrlAttributes.class, element, listener);
		
		IrlAttribute.pullXML(element.getChild(TAG_ATTRIBUTE), new StartEndListener<IrlAttribute>(){
			@Override
			public void end(IrlAttribute bean)
			{
				// Appends rather than assigns, so three ATTRIBUTE children give a list of three in
				// document order, and a child with the same content as an earlier one is still
				// added.
				context.currentContext().attributeList.add(bean);
			}
		});

		return context;
	}

	
	/** Parcel constructor */
	public IrlAttributes(Parcel parcel)
	{
		Object[] objects = parcel.readArray(getClass().getClassLoader());
		int i = -1;
		// The whole list sits in slot 0; the cast holds because Parcel rebuilds a written list as
		// an ArrayList, though the types of its elements are not checked.
		attributeList = (ArrayList<IrlAttribute>) objects[++i];
	}

	/** Default constructor */
	public IrlAttributes()
	{
		// Starts as an empty list so the append callback and generateXML's loop both have a list
		// to work on; an ATTRIBUTES element with no children is written back as an empty tag.
		attributeList = new ArrayList<IrlAttribute>();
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
		parcel.writeArray(new Object[] { attributeList });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<IrlAttributes> CREATOR = new Parcelable.Creator<IrlAttributes>()
	{
		public IrlAttributes createFromParcel(Parcel parcel)
		{
			return new IrlAttributes(parcel);
		}

		public IrlAttributes[] newArray(int size)
		{
			return new IrlAttributes[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "ATTRIBUTES");
			for (IrlAttribute irlAttribute : attributeList)
			{
				irlAttribute.generateXML(xmlSerializer);
			}
		xmlSerializer.endTag(null, "ATTRIBUTES");
	}

	
	
	private static final String TAG_ATTRIBUTE = "ATTRIBUTE";
	private ArrayList<IrlAttribute> attributeList;


	public void setAttributeList(ArrayList<IrlAttribute> attributeList) { this.attributeList = attributeList; }
	public ArrayList<IrlAttribute> getAttributeList() { return attributeList; }

}
