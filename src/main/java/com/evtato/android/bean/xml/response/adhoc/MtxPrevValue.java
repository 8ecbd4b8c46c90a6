/*
 * Represents a PREV_VALUES element with no stored content: pullXML attaches nothing beyond the
 * element's own context, the parcel form is an empty array, and generateXML writes an empty
 * PREV_VALUES tag. The text of previous values is captured in MtxValue instead.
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

public class MtxPrevValue extends XmlBean implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attrs) {
	}

	public static Context<MtxPrevValue> pullXML(Element element, StartEndListener<MtxPrevValue> startEndListener) {
		// The context is returned as created; no child listeners are set.
		Context<MtxPrevValue> context = createContext(MtxPrevValue.class, element, startEndListener);
		
		
		return context;
	}

	public MtxPrevValue(Parcel parcelIn) {
		// Reading the empty array consumes exactly what writeToParcel wrote, so the parcel stays
		// positioned correctly for whatever follows.
		parcelIn.readArray(getClass().getClassLoader());

	}
	
	public MtxPrevValue(){
		
	}

	

	/**Parcelable interface methods*/
	@Override
	public void writeToParcel(Parcel p, int flags) {

		Object[] parts = new Object[] {  };

		p.writeArray(parts);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MtxPrevValue> CREATOR = new Creator<MtxPrevValue>() {
		@Override
		public MtxPrevValue createFromParcel(Parcel in) {
			return new MtxPrevValue(in);
		}

		@Override
		public MtxPrevValue[] newArray(int size) {
			return new MtxPrevValue[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "PREV_VALUES");
		
		serializer.endTag(null, "PREV_VALUES");
	}
}
