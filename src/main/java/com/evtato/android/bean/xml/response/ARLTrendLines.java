/*
 * Gathers every TRENDLINE element under one parent into a list. pullXML wires the TRENDLINE child
 * to ARLTrendLine.pullXML and appends each finished line to the bean the context is currently
 * building; no attributes are read. The list alone travels through a Parcel in a one-slot Object
 * array. generateXML writes a TRENDLINES element containing each line in list order.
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

public class ARLTrendLines extends XmlBean implements Parcelable {

	public static final String 	TAG_TRENDLINE		= "TRENDLINE";
		
	
	public ArrayList<ARLTrendLine> trendLines;

	
	/**
	 * Left empty because no attribute of this element is kept.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		
	}
	
	public static Context<ARLTrendLines> pullXML(Element element, StartEndListener<ARLTrendLines> listener) {
		final Context<ARLTrendLines> context						= createContext(ARLTrendLines.class, element, listener);
		
		
		Element trendlins												= element.getChild(TAG_TRENDLINE);
		ARLTrendLine.pullXML(trendlins, new StartEndListener<ARLTrendLine>() {
			@Override
			public void end(ARLTrendLine bean) {
				// Appending keeps document order. The list must already exist, which the no-arg
				// constructor ensures.
				context.currentContext().trendLines.add(bean);
			}
		});
		return context;
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLTrendLines> CREATOR = new Parcelable.Creator<ARLTrendLines>() {
		public ARLTrendLines createFromParcel(Parcel in) {
		    return new ARLTrendLines(in); 
		}
		
		public ARLTrendLines[] newArray(int size) {
		    return new ARLTrendLines[size];
		}
    };
	
    public ARLTrendLines(Parcel in) {
    	
    	Object objects[] = in.readArray(getClass().getClassLoader());
    
    	// Only slot 0 is used, matching the single value in writeToParcel. The class loader lets
    	// the nested ARLTrendLine entries be rebuilt.
    	trendLines 		= (ArrayList<ARLTrendLine>) objects[0];
    	
    
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeArray(new Object[]{trendLines});
    }
	
	public ARLTrendLines() {
		trendLines = new ArrayList<ARLTrendLine>();
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <TRENDLINES>
		serializer.startTag(null, "TRENDLINES");

		// tag <TRENDLINE>
		if (trendLines != null) {
			// Each line writes its own complete TRENDLINE element, so the output nests the lines
			// in the order they were parsed or added.
			for (ARLTrendLine trendline : trendLines) {
				trendline.generateXML(serializer);
			}
		}
		// tag </TRENDLINES>
		serializer.endTag(null, "TRENDLINES");
	}
}
