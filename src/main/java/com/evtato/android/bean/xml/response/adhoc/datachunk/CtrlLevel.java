/*
 * Binds a LEVEL element that has three attributes (ID, MAPTYPE, NAME) and an optional AREAS child
 * held as a CtrlAreas bean. pullXML registers handlers on the android.sax element tree for both
 * the LEVEL element and its AREAS child, and the child's end callback attaches the finished
 * CtrlAreas to the current LEVEL bean. generateXML writes the attributes first and then the child,
 * and the parcel carries the four values in a fixed order.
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
 * <p>Element : LEVEL
 */
public class CtrlLevel extends XmlBean implements Parcelable
{
	private static final String ATTR_ID = "ID";
	private static final String ATTR_MAPTYPE = "MAPTYPE";
	private static final String ATTR_NAME = "NAME";
	
	private String id;
	
	private String maptype;
	
	private String name;
	
	private static final String TAG_AREAS = "AREAS";
	private CtrlAreas areas;
	
	@Override
	protected void assignAttributes(Attributes attributes)
	{
		// Each attribute that is missing yields null from getValue.
		id = attributes.getValue(ATTR_ID);
		maptype = attributes.getValue(ATTR_MAPTYPE);
		name = attributes.getValue(ATTR_NAME);
	}
	
	public static Context<CtrlLevel> pullXML(Element element, StartEndListener<CtrlLevel> listener)
	{
		final Context<CtrlLevel> context = createContext(CtrlLevel.class, element, listener);
		
		// The handlers attach to the AREAS child element, so they must be registered before
		// parsing starts.
		CtrlAreas.pullXML(element.getChild(TAG_AREAS), new StartEndListener<CtrlAreas>(){
			@Override
			public void end(CtrlAreas bean)
			{
				// If one LEVEL holds several AREAS children, each end callback overwrites areas,
				// so the last one wins.
				context.currentContext().areas = bean;
			}
		});

		return context;
	}

	
	/** Parcel constructor */
	public CtrlLevel(Parcel parcel)
	{
		Object[] objects = parcel.readArray(getClass().getClassLoader());
		int i = -1;
		id = (String) objects[++i];
		maptype = (String) objects[++i];
		name = (String) objects[++i];
		// Index 3 matches areas as the fourth entry in writeToParcel; a new field must be added at
		// the same index in both places.
		areas = (CtrlAreas) objects[++i];
	}

	/** Default constructor */
	public CtrlLevel()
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
		parcel.writeArray(new Object[] { id,maptype,name,areas });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<CtrlLevel> CREATOR = new Parcelable.Creator<CtrlLevel>()
	{
		public CtrlLevel createFromParcel(Parcel parcel)
		{
			return new CtrlLevel(parcel);
		}

		public CtrlLevel[] newArray(int size)
		{
			return new CtrlLevel[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "LEVEL");
		addAttribute(xmlSerializer, "ID", id);
		addAttribute(xmlSerializer, "MAPTYPE", maptype);
		addAttribute(xmlSerializer, "NAME", name);
		// AREAS is written only when it is set, so a LEVEL parsed without that child is written
		// back without it.
		if(areas != null)
			areas.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "LEVEL");
	}

	
	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return this.id;
	}

	
	public void setMaptype(String maptype)
	{
		this.maptype = maptype;
	}

	public String getMaptype()
	{
		return this.maptype;
	}

	
	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void setAreas(CtrlAreas areas)
	{
		this.areas = areas;
	}

	public CtrlAreas getAreas()
	{
		return this.areas;
	}

}
