/*
 * Groups the PARAM entries of a trend line into a list. pullXML hands the PARAM child to
 * ARLTrendlineParam.pullXML and appends each finished parameter to the bean the context is
 * currently building; this element has no attributes to read. The list alone travels through a
 * Parcel in a one-slot Object array. generateXML writes a PARAMS element with every parameter in
 * list order.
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

public class ARLTrendlineParams extends XmlBean implements Parcelable {

	public static final String	TAG_PARAM		= "PARAM";
		
	/**
	 * The no-arg constructor creates this list empty so parse callbacks can append to it. It may
	 * be null after unparceling a null slot.
	 */
	public ArrayList<ARLTrendlineParam> params;

	@Override
	protected void assignAttributes(Attributes attributes) {
	
	}
	
	public static Context<ARLTrendlineParams> pullXML(Element element, StartEndListener<ARLTrendlineParams> listener) {
		final Context<ARLTrendlineParams> context	= createContext(ARLTrendlineParams.class, element, listener);
		
		Element param								= element.getChild(TAG_PARAM);
		ARLTrendlineParam.pullXML(param, new StartEndListener<ARLTrendlineParam>() {
			@Override
			public void end(ARLTrendlineParam bean) {
				// Every finished PARAM is appended, so entries sharing a NAME are all kept, in
				// document order.
				context.currentContext().params.add(bean);
			}
		});
		
		return context;
	}

	//Parcelable Implementation.
    public static final Parcelable.Creator<ARLTrendlineParams> CREATOR = new Parcelable.Creator<ARLTrendlineParams>() {
		public ARLTrendlineParams createFromParcel(Parcel in) {
		    return new ARLTrendlineParams(in); 
		}
		
		public ARLTrendlineParams[] newArray(int size) {
		    return new ARLTrendlineParams[size];
		}
    };
	
    public ARLTrendlineParams(Parcel in) {
    	
    	Object objects[] = in.readArray(getClass().getClassLoader());
    	
    	// Slot 0 matches the single value in writeToParcel. The class loader passed above lets
    	// readArray rebuild the ARLTrendlineParam items.
    	params 		= (ArrayList<ARLTrendlineParam>) objects[0];
    }
    
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeArray(new Object[]{params});
    }
	
	public ARLTrendlineParams() {
		params = new ArrayList<ARLTrendlineParam>();
	}

	// writer
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// tag <PARAMS>
		serializer.startTag(null, "PARAMS");
		// tag <PARAM>
		if (params != null) {
			// A null list is skipped, while an empty list still yields an empty PARAMS element.
			for (ARLTrendlineParam param : params) {
				param.generateXML(serializer);
			}
		}
		
		// tag </PARAMS>
		serializer.endTag(null, "PARAMS");
	}
}
