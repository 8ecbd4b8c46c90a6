/*
 * Represents a single trend line: a TYPE attribute plus one parsed PARAMS block and one FORECAST
 * block. pullXML delegates those two children to ARLTrendlineParams and ARLTrendlineForecast and
 * stores each finished sub-bean on the line the context currently points at. Parceling packs type,
 * params and forecast into one Object array, relying on both sub-beans being Parcelable.
 * generateXML rebuilds a TRENDLINE element containing whichever nested blocks are present.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLTrendLine extends XmlBean implements Parcelable {

	public static final String 	TAG_PARAMS		= "PARAMS";
	public static final String 	TAG_FORECAST	= "FORECAST";
	
	private static final String	TYPE			= "TYPE";
	
	public ARLTrendlineParams 	params;
	public ARLTrendlineForecast forecast;

	public String 				type;
	

	@Override
	protected void assignAttributes(Attributes attributes) {
		type = attributes.getValue(TYPE);
	}
	
	public static Context<ARLTrendLine> pullXML(Element element, StartEndListener<ARLTrendLine> listener) {
		final Context<ARLTrendLine> context						= createContext(ARLTrendLine.class, element, listener);
		
		Element params											= element.getChild(TAG_PARAMS);
		ARLTrendlineParams.pullXML(params, new StartEndListener<ARLTrendlineParams>() {
			@Override
			public void end(ARLTrendlineParams bean) {
				// This is an assignment, not an append, so if PARAMS appears more than once inside
				// one TRENDLINE only the last block is kept; FORECAST below behaves the same way.
				context.currentContext().params = bean;
			}
		});
		
		Element forecast										= element.getChild(TAG_FORECAST);
		ARLTrendlineForecast.pullXML(forecast, new StartEndListener<ARLTrendlineForecast>() {
			
			@Override
			public void end(ARLTrendlineForecast bean) {
				context.currentContext().forecast = bean;
			}
		});
		
		return context;
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLTrendLine> CREATOR = new Parcelable.Creator<ARLTrendLine>() {
		public ARLTrendLine createFromParcel(Parcel in) {
		    return new ARLTrendLine(in); 
		}
		
		public ARLTrendLine[] newArray(int size) {
		    return new ARLTrendLine[size];
		}
    };
	
    public ARLTrendLine(Parcel in) {
    	
    	// The class's own loader lets readArray locate the nested ARLTrendlineParams and
    	// ARLTrendlineForecast classes. Slots 0 to 2 follow the order used in writeToParcel.
    	Object objects[] = in.readArray(getClass().getClassLoader());
    
    	type 		= (String) objects[0];
    	params  	= (ARLTrendlineParams) objects[1];
    	forecast  	= (ARLTrendlineForecast) objects[2];
    
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeArray(new Object[]{type, params, forecast});
    }
	
	public ARLTrendLine() {
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <TRENDLINE>
		serializer.startTag(null, "TRENDLINE");
		// attribute TYPE
		addAttribute(serializer,TYPE, type);
		// tag <PARAMS>
		if (params != null) {
			// A null sub-bean omits its child element entirely, so a line parsed without PARAMS or
			// FORECAST is written back without it.
			params.generateXML(serializer);
		}
		// tag <FORECAST>
		if (forecast != null) {
			forecast.generateXML(serializer);
		}
		// tag </TRENDLINE>
		serializer.endTag(null, "TRENDLINE");
		
	}
}
