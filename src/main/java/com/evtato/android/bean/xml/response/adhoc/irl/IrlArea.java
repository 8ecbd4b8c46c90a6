/*
 * Binds an AREA element that holds up to five distinct child sections (MAPFIELDS, VALUEFIELDS,
 * SIZEFIELD, ATTRIBUTES, CONDITIONS), each parsed by its own bean type. pullXML hands each child
 * to that type's pullXML and, through the child's end callback, stores the finished section on the
 * current AREA bean. generateXML writes back only the sections that are set, in that fixed order.
 * The parcel carries the same five references in the same order.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * <p>Element : AREA
 */
public class IrlArea extends XmlBean implements Parcelable
{
	

	
	@Override
	protected void assignAttributes(Attributes attributes)
	{
	}
	
	public static Context<IrlArea> pullXML(Element element, StartEndListener<IrlArea> listener)
	{
		// Declared final because the five callbacks below capture it; they read the current bean
		// from it only when a child element ends, during parsing, after this method has returned.
		final Context<IrlArea> context = createContext(IrlArea.class, element, listener);
		
		IrlMapfields.pullXML(element.getChild(TAG_MAPFIELDS), new StartEndListener<IrlMapfields>(){
			@Override
			public void end(IrlMapfields bean)
			{
				// Each section is a single field rather than a list, so a second MAPFIELDS child
				// inside one AREA replaces the first.
				context.currentContext().mapfields = bean;
			}
		});
		IrlValuefields.pullXML(element.getChild(TAG_VALUEFIELDS), new StartEndListener<IrlValuefields>(){
			@Override
			public void end(IrlValuefields bean)
			{
				context.currentContext().valuefields = bean;
			}
		});
		IrlSizefield.pullXML(element.getChild(TAG_SIZEFIELD), new StartEndListener<IrlSizefield>(){
			@Override
			public void end(IrlSizefield bean)
			{
				context.currentContext().sizefield = bean;
			}
		});
		IrlAttributes.pullXML(element.getChild(TAG_ATTRIBUTES), new StartEndListener<IrlAttributes>(){
			@Override
			public void end(IrlAttributes bean)
			{
				context.currentContext().attributes = bean;
			}
		});
		IrlConditions.pullXML(element.getChild(TAG_CONDITIONS), new StartEndListener<IrlConditions>(){
			@Override
			public void end(IrlConditions bean)
			{
				context.currentContext().conditions = bean;
			}
		});

		return context;
	}

	
	/** Parcel constructor */
	public IrlArea(Parcel parcel)
	{
		// The reads must follow the write order in writeToParcel exactly, from mapfields at slot 0
		// to conditions at slot 4.
		Object[] objects = parcel.readArray(getClass().getClassLoader());
		int i = -1;
		mapfields = (IrlMapfields) objects[++i];
		valuefields = (IrlValuefields) objects[++i];
		sizefield = (IrlSizefield) objects[++i];
		attributes = (IrlAttributes) objects[++i];
		conditions = (IrlConditions) objects[++i];
	}

	/** Default constructor */
	public IrlArea()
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
		// Null sections are written too, which keeps all five slots in place so a missing section
		// reads back as null at its own index.
		parcel.writeArray(new Object[] { mapfields,valuefields,sizefield,attributes,conditions });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<IrlArea> CREATOR = new Parcelable.Creator<IrlArea>()
	{
		public IrlArea createFromParcel(Parcel parcel)
		{
			return new IrlArea(parcel);
		}

		public IrlArea[] newArray(int size)
		{
			return new IrlArea[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		// The output order is fixed by this method, not by the input: an AREA read as CONDITIONS
		// then MAPFIELDS is written as MAPFIELDS then CONDITIONS.
		xmlSerializer.startTag(null, "AREA");
		if(mapfields != null)
			mapfields.generateXML(xmlSerializer);
		if(valuefields != null)
			valuefields.generateXML(xmlSerializer);
		if(sizefield != null)
			sizefield.generateXML(xmlSerializer);
		if(attributes != null)
			attributes.generateXML(xmlSerializer);
		if(conditions != null)
			conditions.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "AREA");
	}

	
	public void setMapfields(IrlMapfields mapfields)
	{
		this.mapfields = mapfields;
	}

	public IrlMapfields getMapfields()
	{
		return this.mapfields;
	}

	public void setValuefields(IrlValuefields valuefields)
	{
		this.valuefields = valuefields;
	}

	public IrlValuefields getValuefields()
	{
		return this.valuefields;
	}

	public void setSizefield(IrlSizefield sizefield)
	{
		this.sizefield = sizefield;
	}

	public IrlSizefield getSizefield()
	{
		return this.sizefield;
	}

	public void setAttributes(IrlAttributes attributes)
	{
		this.attributes = attributes;
	}

	public IrlAttributes getAttributes()
	{
		return this.attributes;
	}

	public void setConditions(IrlConditions conditions)
	{
		this.conditions = conditions;
	}

	public IrlConditions getConditions()
	{
		return this.conditions;
	}

	 /**
	  * Each tag constant sits beside the field it fills; pullXML uses these constants only to look
	  * up child elements by name.
	  */
	 private static final String TAG_MAPFIELDS = "MAPFIELDS";
	 private IrlMapfields mapfields;

	 private static final String TAG_VALUEFIELDS = "VALUEFIELDS";
	 private IrlValuefields valuefields;

	 private static final String TAG_SIZEFIELD = "SIZEFIELD";
	 private IrlSizefield sizefield;

	 private static final String TAG_ATTRIBUTES = "ATTRIBUTES";
	 private IrlAttributes attributes;

	 private static final String TAG_CONDITIONS = "CONDITIONS";
	 private IrlConditions conditions;


}
