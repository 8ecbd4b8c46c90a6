/*
 * Collects the THRESHOLD entries under one parent element, together with that element's TYPE
 * attribute. pullXML hands the THRESHOLD child to ARLThreshold.pullXML and appends each finished
 * threshold to the list of the bean the context is currently building. The type and the list go
 * through a Parcel as a two-slot Object array. generateXML writes a THRESHOLDS element with the
 * thresholds nested in list order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLThresholds extends XmlBean implements Parcelable {

	public static final String 	TAG_THRESHOLD	= "THRESHOLD";
	public static final String 	TAG_TYPE		= "TYPE";
	
	/**
	 * The no-arg constructor creates this list empty so the parse callback can append to it
	 * directly. After unparceling, it is whatever the Parcel held.
	 */
	public ArrayList<ARLThreshold> thresholds;
	public String 		type;
	

	@Override
	protected void assignAttributes(Attributes attributes) {
		type	= attributes.getValue(TAG_TYPE);
	}

	public static Context<ARLThresholds> pullXML(Element element, StartEndListener<ARLThresholds> listener) {
		
		final Context<ARLThresholds> context = createContext(ARLThresholds.class, element, listener);
		
		Element threshold			= element.getChild(TAG_THRESHOLD);
		ARLThreshold.pullXML(threshold, new StartEndListener<ARLThreshold>() {
			@Override
			public void end(ARLThreshold bean) {
				// This relies on thresholds being non-null, which holds for beans made by the
				// no-arg constructor.
				context.currentContext().thresholds.add(bean);
			}
		});
		return context;
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLThresholds> CREATOR = new Parcelable.Creator<ARLThresholds>() {
		public ARLThresholds createFromParcel(Parcel in) {
		    return new ARLThresholds(in); 
		}
		
		public ARLThresholds[] newArray(int size) {
		    return new ARLThresholds[size];
		}
    };
	
    public ARLThresholds(Parcel in) {
    	
    	// Slot 0 is type and slot 1 is the list, matching writeToParcel. The class loader lets
    	// readArray recreate the nested ARLThreshold entries.
    	Object objects[] = in.readArray(getClass().getClassLoader());
    
    	type 		= (String) objects[0];
    	thresholds  = (ArrayList<ARLThreshold>) objects[1];
    
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeArray(new Object[]{type, thresholds});
    }
	
	public ARLThresholds() {
		thresholds = new ArrayList<ARLThreshold>();
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <THRESHOLDS>
		serializer.startTag(null, "THRESHOLDS");
		// attribute TYPE
		addAttribute(serializer, TAG_TYPE, type);
		// tag <THRESHOLD>
		if (thresholds != null) {
			// An empty list still yields an empty THRESHOLDS element carrying only its TYPE
			// attribute. A null list, for example one read back from a null Parcel slot, is
			// skipped by the check above.
			for (ARLThreshold dimention : thresholds) {
				dimention.generateXML(serializer);
			}
		}
		// tag </THRESHOLDS>
		serializer.endTag(null, "THRESHOLDS");
	}
}
