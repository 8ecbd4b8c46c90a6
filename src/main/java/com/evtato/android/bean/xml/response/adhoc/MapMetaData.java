/*
 * Stands for a MAP element that carries no data: parsing registers only the element itself,
 * parcelling writes an empty array and generateXML emits an empty MAP tag.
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

public class MapMetaData extends XmlBean implements Parcelable{


	@Override
	protected void assignAttributes(Attributes attrs) {
	}

	public static Context<MapMetaData> pullXML(Element element, StartEndListener<MapMetaData> startEndListener) {
		// No child listeners are attached, so nothing inside MAP is captured.
		return createContext(MapMetaData.class, element, startEndListener);
	}

	public MapMetaData(Parcel parcelIn) {
		// The empty array is read and discarded so the parcel position moves past what
		// writeToParcel wrote, keeping later reads from the same parcel aligned.
		parcelIn.readArray(getClass().getClassLoader());

		
	}
	
	public MapMetaData(){
		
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

	public static final Creator<MapMetaData> CREATOR = new Creator<MapMetaData>() {
		@Override
		public MapMetaData createFromParcel(Parcel in) {
			return new MapMetaData(in);
		}

		@Override
		public MapMetaData[] newArray(int size) {
			return new MapMetaData[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "MAP");

		
		serializer.endTag(null, "MAP");
	}
}
