/*
 * Models one named PARAM whose value is the element's own body text rather than a child's. pullXML
 * sets the end-text listener directly on the given element, so the body is stored on the current
 * bean when the tag closes. NAME arrives through assignAttributes. Name and value go through a
 * Parcel in that order, and generateXML writes the value back as a CDATA section.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLTrendlineParam extends XmlBean implements Parcelable {

	private static final String	ATTR_NAME		= "NAME";
	
	public String 	value;
	public String 	name;
	
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		name	= attributes.getValue(ATTR_NAME);
	}
	
	public static Context<ARLTrendlineParam> pullXML(Element element, StartEndListener<ARLTrendlineParam> listener) {
		final Context<ARLTrendlineParam> context = createContext(ARLTrendlineParam.class, element, listener);
		
		// The listener sits on the element itself, not on a child, because the value is the PARAM
		// body.
		element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().value = body;
			}
		});
		
		return context;
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLTrendlineParam> CREATOR = new Parcelable.Creator<ARLTrendlineParam>() {
		public ARLTrendlineParam createFromParcel(Parcel in) {
		    return new ARLTrendlineParam(in); 
		}
		
		public ARLTrendlineParam[] newArray(int size) {
		    return new ARLTrendlineParam[size];
		}
    };
	
    /**
     * Slot 0 is name and slot 1 is value, as written by writeToParcel.
     */
    public ARLTrendlineParam(Parcel in) {
    	
    	Object objects[] = in.readArray(getClass().getClassLoader());
    
    	name 		= (String) objects[0];
    	value  		= (String) objects[1];
    	
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeArray(new Object[]{name, value});
    }
	
	public ARLTrendlineParam() {
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <PARAM>
		serializer.startTag(null, "PARAM");
		// attribute NAME
		addAttribute(serializer, ATTR_NAME, name);
		// TextUtils.isEmpty is true for both null and "", so either case produces a PARAM tag with
		// only its NAME attribute and no CDATA section.
		if(!TextUtils.isEmpty(value)){
			serializer.cdsect(value);
		}
		// tag </PARAM>
		serializer.endTag(null, "PARAM");
	}
}
