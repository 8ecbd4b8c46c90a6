/*
 * Models a FULL_CACHE element by its STATUS and SIZE attributes, both kept as strings. pullXML
 * registers no children, so parsing sets these fields through assignAttributes alone. The Parcel
 * constructor and writeToParcel keep them in status, size order, and generateXML writes them back
 * as attributes of FULL_CACHE.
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

public class VrdFullCache extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
		this.status = attributes.getValue(ATTR_STATUS);
		// A missing SIZE or STATUS leaves its field null; no number parsing happens, so
		// non-numeric sizes pass through.
		this.size = attributes.getValue(ATTR_SIZE);
	}
	
	private final static String ATTR_STATUS = "STATUS";
	private final static String ATTR_SIZE = "SIZE";
	
	public static Context<VrdFullCache> pullXML(final Element element,StartEndListener<VrdFullCache> startEndListener)
	{
		return createContext(VrdFullCache.class, element, startEndListener);
	}

	/**
	 * attributes
	 */
	private String status, size;

	public VrdFullCache(Parcel in)
	{
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.status = (String) objs[0];
		this.size = (String) objs[1];
	}
	
	public VrdFullCache()
	{
		
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.status,this.size});
	}

	public static final Creator<VrdFullCache> CREATOR = new Creator<VrdFullCache>() {

		public VrdFullCache createFromParcel(Parcel source) {
			return new VrdFullCache(source);
		}

		public VrdFullCache[] newArray(int size) {
			return new VrdFullCache[size];
		}
	};
	
	public void generateXML(XmlSerializer serializer) throws IOException 
	{
		// The attribute names match what assignAttributes reads, so the output parses back into
		// equal field values.
		serializer.startTag(null, "FULL_CACHE");
		addAttribute(serializer, ATTR_STATUS, this.status);
		addAttribute(serializer, ATTR_SIZE, this.size);
		serializer.endTag(null, "FULL_CACHE");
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
