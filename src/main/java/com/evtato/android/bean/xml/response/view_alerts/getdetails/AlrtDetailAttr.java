/*
 * Represents one name/value pair: the name comes from the NAME attribute and the value from the
 * text of a VALUE child. pullXML attaches the VALUE listener to the given element, generateXML
 * writes the pair back as an ATTR element, and the Parcel methods carry both strings in a two-slot
 * array.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailAttr extends XmlBean implements Parcelable {

	private String name;
	private String value;
	
	private static final String ATTR_NAME = "NAME";
	private static final String TAG_VALUE = "VALUE";
	
	/**
	 * Only NAME is an attribute; value arrives later through the VALUE listener, so right after
	 * the start tag value is still null.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		this.name = attributes.getValue(ATTR_NAME);
	}
	
	public static Context<AlrtDetailAttr> pullXML(Element element, StartEndListener<AlrtDetailAttr> listener){
		
		final Context<AlrtDetailAttr> context = createContext(AlrtDetailAttr.class, element, listener);
		
		element.getChild(TAG_VALUE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().value = body;
			}
		});
		return context;
	}
	
	public static final Parcelable.Creator<AlrtDetailAttr> CREATOR = new Parcelable.Creator<AlrtDetailAttr>() {  
        public AlrtDetailAttr createFromParcel(Parcel in) {  
            return new AlrtDetailAttr(in);  
        }  
  
        public AlrtDetailAttr[] newArray(int size) {  
            return new AlrtDetailAttr[size];  
        }  
    };
    
    /**
     * Slot 0 is name and slot 1 is value, matching writeToParcel; swapping them would not fail,
     * since both are String, but would exchange the two.
     */
    public AlrtDetailAttr(Parcel parcel) {
		Object arr[] = parcel.readArray(this.getClass().getClassLoader());
		
		int cnt=0;
		this.name = (String) arr[cnt++];
		this.value = (String) arr[cnt++];
		
	}
    
    public AlrtDetailAttr() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeArray(new Object[]{
				name,
				value
		});
	}

	/**
	 * Mirrors the shape pullXML reads: the NAME attribute right after startTag, then VALUE through
	 * addCDATA.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "ATTR");
		addAttribute(serializer, ATTR_NAME, this.name);
		addCDATA(serializer, TAG_VALUE, this.value);
		serializer.endTag(null, "ATTR");
	}
	
	public void setName(String outParamName) {
		this.name = outParamName;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
