/*
 * Holds the STATUS and SIZE attributes of a DISTRIBUTED_CACHE element as raw strings. pullXML only
 * creates the context, so assignAttributes supplies all parsed data. The parcel round trip and
 * generateXML carry the same two values, which lets a parsed instance be written back out under
 * the same attribute names.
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

public class VrdDistributedCache extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
		this.status = attributes.getValue(ATTR_STATUS);
		// SIZE is kept as text and not parsed as a number, so any value the XML holds passes
		// through unchanged; an absent attribute leaves null.
		this.size = attributes.getValue(ATTR_SIZE);
	}
	
	private final static String ATTR_STATUS = "STATUS";
	private final static String ATTR_SIZE = "SIZE";
	
	public static Context<VrdDistributedCache> pullXML(final Element element,StartEndListener<VrdDistributedCache> startEndListener)
	{
		return createContext(VrdDistributedCache.class, element, startEndListener);
	}

	/**
	 * attributes
	 */
	private String status, size;

	public VrdDistributedCache(Parcel in)
	{
		// Reads status then size, the order writeToParcel writes them.
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.status = (String) objs[0];
		this.size = (String) objs[1];
	}
	
	public VrdDistributedCache()
	{
		
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.status,this.size});
	}

	public static final Creator<VrdDistributedCache> CREATOR = new Creator<VrdDistributedCache>() {

		public VrdDistributedCache createFromParcel(Parcel source) {
			return new VrdDistributedCache(source);
		}

		public VrdDistributedCache[] newArray(int size) {
			return new VrdDistributedCache[size];
		}
	};
	
	public void generateXML(XmlSerializer serializer) throws IOException 
	{
		// Uses the same ATTR_ names that assignAttributes reads, so output parsed again gives the
		// same values.
		serializer.startTag(null, "DISTRIBUTED_CACHE");
		addAttribute(serializer, ATTR_STATUS, this.status);
		addAttribute(serializer, ATTR_SIZE, this.size);
		serializer.endTag(null, "DISTRIBUTED_CACHE");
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
