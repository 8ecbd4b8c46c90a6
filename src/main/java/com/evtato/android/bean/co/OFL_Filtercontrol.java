/*
 * Represents one FILTERCONTROL element: its COLLAPSED, POSITION and TYPE attributes plus the text
 * of a NAME child. pullXML registers the element and a text listener on NAME. Parsing then fills
 * the attributes through assignAttributes at the start tag and sets the name when NAME closes.
 * generateXML writes the same shape back, and the parcel constructor and writeToParcel share a
 * four-slot string array.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class OFL_Filtercontrol extends XmlBean implements Parcelable{

	private static final String TAG_NAME = "NAME";
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_POSITION = "POSITION";
	private static final String ATTR_COLLAPSED = "COLLAPSED";
	
	/**
	 * All values stay as raw attribute text; nothing here parses them into numbers or booleans.
	 */
	private String collapsed;
	private String position;
	private String type;
	private String name;
	
	/**
	 * Reads collapsed, position, type and name in the order writeToParcel writes them.
	 */
	public OFL_Filtercontrol(Parcel source) {
		super();
		Object[] ar = source.readArray(this.getClass().getClassLoader());
		collapsed = (String) ar[0];
		position = (String) ar[1];
		type = (String) ar[2];
		name = (String) ar[3];
		
	}
	
	public OFL_Filtercontrol()	{
		
	}

	
	public static Context<OFL_Filtercontrol> pullXML(Element element, StartEndListener<OFL_Filtercontrol> li)	{
		final Context<OFL_Filtercontrol> context = createContext(
				OFL_Filtercontrol.class, element, li);
		
		Element name_element = element.getChild(TAG_NAME);
		name_element.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// Sets the name on the control currently being built, so a later NAME child in the
				// same control overwrites an earlier one.
				context.currentContext().name = body;
			}
		});
		
		return context;
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		/*Attributes of the "FILTERCONTROL" tag.*/
		collapsed = attributes.getValue(ATTR_COLLAPSED);
		position = attributes.getValue(ATTR_POSITION);
		type = attributes.getValue(ATTR_TYPE);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{collapsed, position, type, name});
	}
	
	public static final Parcelable.Creator<OFL_Filtercontrol> CREATOR = new Creator<OFL_Filtercontrol>() {
		
		@Override
		public OFL_Filtercontrol createFromParcel(Parcel source) {
			return new OFL_Filtercontrol(source);
		}
		
		@Override
		public OFL_Filtercontrol[] newArray(int size) {
			return new OFL_Filtercontrol[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, "FILTERCONTROL");
		// Attributes go out before the NAME content because XmlSerializer accepts attributes only
		// directly after startTag.
		addAttribute(xmlSerializer, ATTR_COLLAPSED, collapsed);
		addAttribute(xmlSerializer, ATTR_POSITION, position);
		addAttribute(xmlSerializer, ATTR_TYPE, type);
		
		// Uses the same NAME tag that pullXML listens on.
		addCDATA(xmlSerializer, TAG_NAME, name);
		
		xmlSerializer.endTag(null, "FILTERCONTROL");
	}
	
	public String getCollapsed() {
		return collapsed;
	}

	public void setCollapsed(String collapsed) {
		this.collapsed = collapsed;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
}
