/*
 * Holds the forecast settings of a trend line, which come only from the FORWARD_PERIODS and
 * BACKWARD_PERIODS attributes of its element. No child element is tracked, so pullXML only creates
 * the context and leaves the fields to assignAttributes. Both values stay raw strings and go
 * through a Parcel with backward first. generateXML writes them back as attributes of a FORECAST
 * element with no body.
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

public class ARLTrendlineForecast extends XmlBean implements Parcelable {

	private static final String	ATTR_FORWARD_PERIODS		= "FORWARD_PERIODS";
	private static final String	ATTR_BACKWARD_PERIODS		= "BACKWARD_PERIODS";
	
	public String 	backwardPeriods;
	/**
	 * The field is spelled farwardPeriods but is filled from FORWARD_PERIODS, so other code must
	 * read it under this name.
	 */
	public String 	farwardPeriods;

	
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		backwardPeriods		= attributes.getValue(ATTR_BACKWARD_PERIODS);
		farwardPeriods		= attributes.getValue(ATTR_FORWARD_PERIODS);
	}
	
	public static Context<ARLTrendlineForecast> pullXML(Element element, StartEndListener<ARLTrendlineForecast> listener) {
		// No listeners are attached, so the bean is complete once its attributes have been
		// assigned.
		return createContext(ARLTrendlineForecast.class, element, listener);
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLTrendlineForecast> CREATOR = new Parcelable.Creator<ARLTrendlineForecast>() {
		public ARLTrendlineForecast createFromParcel(Parcel in) {
		    return new ARLTrendlineForecast(in); 
		}
		
		public ARLTrendlineForecast[] newArray(int size) {
		    return new ARLTrendlineForecast[size];
		}
    };
	
    public ARLTrendlineForecast(Parcel in) {
    	
    	Object objects[] = in.readArray(getClass().getClassLoader());
    
    	// Slot 0 is backward and slot 1 is forward, the same order writeToParcel uses. Changing
    	// the order on only one side would exchange the two values.
    	backwardPeriods = (String) objects[0];
    	farwardPeriods  = (String) objects[1];
    
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeArray(new Object[]{backwardPeriods, farwardPeriods});
    }
	
	public ARLTrendlineForecast() {
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <FORECAST>
		serializer.startTag(null, "FORECAST");
		// attribute FORWARD_PERIODS
		addAttribute(serializer, ATTR_FORWARD_PERIODS, farwardPeriods);
		// attribute BACKWARD_PERIODS
		addAttribute(serializer, ATTR_BACKWARD_PERIODS, backwardPeriods);
		// tag </FORECAST>
		serializer.endTag(null, "FORECAST");
	}
}
