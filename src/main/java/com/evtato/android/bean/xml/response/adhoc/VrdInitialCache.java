/*
 * Represents an INITIAL_CACHE element through its STATUS and SIZE attributes, stored as text.
 * pullXML adds no child handlers, so assignAttributes is the only source of parsed data. The
 * parcel array and generateXML use the same two fields, and the parcel keeps them in status, size
 * order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdInitialCache extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
		this.status = attributes.getValue(ATTR_STATUS);
		// Either field is null when its attribute is absent; SIZE is not checked or converted, so
		// whatever text the XML holds is kept.
		this.size = attributes.getValue(ATTR_SIZE);
	}
	
	private final static String ATTR_STATUS = "STATUS";
	private final static String ATTR_SIZE = "SIZE";
	
	public static Context<VrdInitialCache> pullXML(final Element element,StartEndListener<VrdInitialCache> startEndListener)
	{
		return createContext(VrdInitialCache.class, element, startEndListener);
	}

	/**
	 * attributes
	 */
	private String status, size;

	public VrdInitialCache(Parcel in)
	{
		// Two entries, read in the order writeToParcel writes them; changing the order on one side
		// only would exchange status and size.
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.status = (String) objs[0];
		this.size = (String) objs[1];
	}
	
	public VrdInitialCache()
	{
		
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.status,this.size});
	}

	public static final Creator<VrdInitialCache> CREATOR = new Creator<VrdInitialCache>() {

		public VrdInitialCache createFromParcel(Parcel source) {
			return new VrdInitialCache(source);
		}

		public VrdInitialCache[] newArray(int size) {
			return new VrdInitialCache[size];
		}
	};
	
	public void generateXML(XmlSerializer serializer) throws IOException 
	{
		// Writes the same attribute names that assignAttributes reads, so a parsed instance
		// written out and parsed again keeps its values.
		serializer.startTag(null, "INITIAL_CACHE");
		addAttribute(serializer, ATTR_STATUS, this.status);
		addAttribute(serializer, ATTR_SIZE, this.size);
		serializer.endTag(null, "INITIAL_CACHE");
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}
}
