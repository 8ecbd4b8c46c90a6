/*
 * Holds one threshold entry made of a NAME and a COLOR attribute plus the texts of its VALUE1,
 * VALUE2 and LABEL children. pullXML attaches a text listener to each of the three children of the
 * given SAX element. Each closing tag then stores its text on the bean that the shared context is
 * currently filling, while assignAttributes supplies the two attributes. The same five strings
 * travel through a Parcel as one Object array, and generateXML writes them back out as a THRESHOLD
 * element.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLThreshold extends XmlBean implements Parcelable {

	public static final String 	TAG_VALUE1		= "VALUE1";
	public static final String 	TAG_VALUE2		= "VALUE2";
	public static final String 	TAG_LABEL		= "LABEL";
	
	private static final String	ATTR_COLOR		= "COLOR";
	private static final String	ATTR_NAME		= "NAME";
	
	public String 		value1;
	public String 		value2;
	public String 		label;

	public String 		color;
	public String 		name;
	
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		// getValue returns null for an absent attribute, so a missing COLOR or NAME leaves its
		// field null rather than empty.
		color	= attributes.getValue(ATTR_COLOR);
		name	= attributes.getValue(ATTR_NAME);
	}
	
	/**
	 * This only attaches listeners, so it has to run while the handler tree is being built, before
	 * parsing starts. The returned context is what links each child's text to the threshold
	 * currently being filled.
	 */
	public static Context<ARLThreshold> pullXML(Element element, StartEndListener<ARLThreshold> listener) {
		
		final Context<ARLThreshold>	context = createContext(ARLThreshold.class, element, listener);
		
		// The listener fires at every VALUE1 end tag, so if VALUE1 repeats inside one threshold,
		// the last body overwrites the earlier ones.
		element.getChild(TAG_VALUE1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().value1 = body;
				
			}
		});
		
		element.getChild(TAG_VALUE2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().value2 = body;
				
			}
		});
		
		element.getChild(TAG_LABEL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().label = body;
				
			}
		});
		
		
		return context;
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLThreshold> CREATOR = new Parcelable.Creator<ARLThreshold>() {
		public ARLThreshold createFromParcel(Parcel in) {
		    return new ARLThreshold(in); 
		}
		
		public ARLThreshold[] newArray(int size) {
		    return new ARLThreshold[size];
		}
    };
	
    public ARLThreshold(Parcel in) {
    	
    	// The indexes below must match the order in writeToParcel: for example, slot 0 is color
    	// because writeToParcel puts color first. Reordering only one side would silently swap
    	// fields.
    	Object objects[] = in.readArray(getClass().getClassLoader());
    
    	color 		= (String) objects[0];
    	name 		= (String) objects[1];
    	value1  	= (String) objects[2];
    	value2  	= (String) objects[3];
    	label  		= (String) objects[4];
    
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	// This order is the contract with the Parcel constructor: color, name, value1, value2,
    	// label.
    	dest.writeArray(new Object[]{color, name, value1, value2, label});
    }
	
	public ARLThreshold() {
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <THRESHOLD>
		serializer.startTag(null, "THRESHOLD");
		// attribute NAME
		addAttribute(serializer, ATTR_NAME, name);
		// attribute COLOR
		addAttribute(serializer, ATTR_COLOR, color);
		// tag <VALUE1>
		serializer.startTag(null, TAG_VALUE1);
		// A null value still emits an empty VALUE1 element, so a reader always finds the tag.
		if (value1 != null) serializer.text(value1);
		serializer.endTag(null, TAG_VALUE1);
		// tag <VALUE2>
		serializer.startTag(null, TAG_VALUE2);
		if (value2 != null) serializer.text(value2);
		serializer.endTag(null, TAG_VALUE2);
		// tag <LABEL>
		addCDATA(serializer, TAG_LABEL, label);
		// tag </THRESHOLD>
		serializer.endTag(null, "THRESHOLD");		
	}

}
