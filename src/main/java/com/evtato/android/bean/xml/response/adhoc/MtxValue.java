/*
 * Models one VALUE cell with ACTION and WIDTH attributes, a current text value and a list of
 * earlier values. pullXML listens for PREV_VALUE texts under PREV_VALUES and appends each one to
 * prevValue. The value field itself is set by callers such as MtxValues, not here. generateXML
 * writes the value as CDATA directly inside VALUE, followed by a PREV_VALUES block.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class MtxValue extends XmlBean implements Parcelable{

	public static final String ATTR_ACTION = "ACTION";
	public static final String ATTR_WIDTH = "WIDTH";
	
	public String action;
	public String width;
	/**
	 * Starts as the empty string rather than null, so an instance that never receives text still
	 * passes the null check in generateXML.
	 */
	public String value = "";
	public ArrayList<String> prevValue;
	
	public MtxValue(){
		prevValue = new ArrayList<String>();
	}
	
	@Override
	protected void assignAttributes(Attributes attrs) {
		action = attrs.getValue(ATTR_ACTION);
		width = attrs.getValue(ATTR_WIDTH);
	}

	public static Context<MtxValue> pullXML(Element element, StartEndListener<MtxValue> startEndListener) {
		Context<MtxValue> context = createContext(MtxValue.class, element, startEndListener);
		try {
			// Each PREV_VALUE body is appended in document order to the prevValue list of the
			// value currently being filled.
			element.getChild("PREV_VALUES").getChild("PREV_VALUE")
					.setEndTextElementListener(new EndTextElementListener() {
						@Override
						public void end(String body) {
							context.currentContext().prevValue.add(body);
						}
					});
		} catch (Exception e) {
		}
		
		return context;
	}

	public MtxValue(Parcel parcelIn) {
		// Slots follow writeToParcel: action, width, value, then the prevValue list read back as
		// an ArrayList.
		Object[] parts = parcelIn.readArray(getClass().getClassLoader());

		action = (String) parts[0];
		width = (String) parts[1];
		
		value = (String) parts[2];
		prevValue = (ArrayList<String>) parts[3];
	}
	
	/**Parcelable interface methods*/
	@Override
	public void writeToParcel(Parcel p, int flags) {

		Object[] parts = new Object[] { action, width, value, prevValue };

		p.writeArray(parts);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MtxValue> CREATOR = new Creator<MtxValue>() {
		@Override
		public MtxValue createFromParcel(Parcel in) {
			return new MtxValue(in);
		}

		@Override
		public MtxValue[] newArray(int size) {
			return new MtxValue[size];
		}
	};

	public void addPrevValue(String overFlowValue) {
		prevValue.add(overFlowValue);
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "VALUE");
		
		addAttribute(serializer, ATTR_ACTION, action);
		addAttribute(serializer, ATTR_WIDTH, width);
		
		if(value != null)
			serializer.cdsect(value);
		
		// PREV_VALUES is emitted whenever the list exists, so an empty list still produces an
		// empty PREV_VALUES element.
		if(prevValue != null){
			serializer.startTag(null, "PREV_VALUES");
			for (String prev : prevValue) {
				addCDATA(serializer, "PREV_VALUE", prev);
			}
			serializer.endTag(null, "PREV_VALUES");
		}
		
		serializer.endTag(null, "VALUE");
	}
}
