/*
 * Represents a HYPERLINK element that carries no attributes and no children. It writes an empty
 * tag and parcels as an empty array, so it can still travel inside a parent bean's parcel.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdHyperlink extends XmlBean implements Parcelable{
	@Override
	protected void assignAttributes(Attributes attrs) {
	}
	public static Context<VrdHyperlink> 	pullXML(android.sax.Element 							node,
											final StartEndListener<VrdHyperlink> 	listener) {
		
			return createContext(VrdHyperlink.class, node, listener);
	}
			
	public VrdHyperlink(Parcel in) {
		super();
		// The empty array is read and discarded so the parcel position moves past exactly what
		// writeToParcel wrote.
		in.readArray(getClass().getClassLoader());
	}

	public VrdHyperlink() {
		super();
	}

	public static final Parcelable.Creator<VrdHyperlink> CREATOR = new Parcelable.Creator<VrdHyperlink>() {
		public VrdHyperlink createFromParcel(Parcel in) {
			return new VrdHyperlink(in);
		}

		public VrdHyperlink[] newArray(int size) {
			return new VrdHyperlink[size];
		}
	};
	
	public int describeContents(){
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		// An empty array is written rather than nothing, so the Parcel constructor always finds an
		// array to read.
		Object[] objArr=new Object[]{
	};
	dest.writeArray(objArr);
	}

@Override
public void generateXML(XmlSerializer sxml) throws IOException {

	final String ns=null;
	sxml.startTag(ns, "HYPERLINK");
	{
	}
	sxml.endTag(ns, "HYPERLINK");
}


 


}
