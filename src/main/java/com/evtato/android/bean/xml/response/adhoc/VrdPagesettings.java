/*
 * Represents a PAGESETTINGS element that carries no data: it reads no attributes or children,
 * parcels as an empty array and serialises back as an empty PAGESETTINGS element.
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

public class VrdPagesettings extends XmlBean implements Parcelable {

	public static Context<VrdPagesettings> pullXML(Element child,
			StartEndListener<VrdPagesettings> listener) {
		return createContext(VrdPagesettings.class, child,listener);
	}
	
	public static final Parcelable.Creator<VrdPagesettings> CREATOR = new Parcelable.Creator<VrdPagesettings>() {
		public VrdPagesettings createFromParcel(Parcel in) {
			return new VrdPagesettings(in);
		}

		public VrdPagesettings[] newArray(int size) {
			return new VrdPagesettings[size];
		}
	};
	
	public VrdPagesettings(Parcel in) {
		// The empty array is still read so the parcel's read position moves past what
		// writeToParcel wrote, keeping any later values in the same parcel aligned.
		in.readArray(getClass().getClassLoader());
	}
	
	public VrdPagesettings() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] {  });
	}
	
	@Override
	protected void assignAttributes(Attributes atts) {
		
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Start and end tags are written back to back with a null namespace, giving an element
		// with neither attributes nor body.
		serializer.startTag(null, "PAGESETTINGS");
		serializer.endTag(null, "PAGESETTINGS");
	}
	

}
