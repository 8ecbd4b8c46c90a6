/*
 * Holds one member's unique name and moves it between three forms. In SAX parsing, pullXML
 * registers a listener that copies the UNIQUENAME child's text onto the bean the context currently
 * points to. In XML output, generateXML writes a MEMBER element holding that name. In Android
 * parcels, the name travels as the only entry of an object array. ChartMembers builds its member
 * list through pullXML.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartMember extends XmlBean implements Parcelable {

	private static final String TAG_UNIQUENAME = "UNIQUENAME";

	public static final Parcelable.Creator<ChartMember> CREATOR = new Parcelable.Creator<ChartMember>() {
		@Override
		public ChartMember createFromParcel(Parcel src) {
			return new ChartMember(src);
		}
		@Override
		public ChartMember[] newArray(int size) {
			return new ChartMember[size];
		}
	};
	private String uniquename;


	public static Context<ChartMember> pullXML(Element element, StartEndListener<ChartMember> listener)
	{
		final Context<ChartMember> context = createContext(ChartMember.class, element, listener);
		// UNIQUENAME
		element.getChild(TAG_UNIQUENAME).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// The text goes to whatever bean currentContext() returns when the element ends,
				// not to an instance captured at registration.
				context.currentContext().setUniquename(body);
			}
		});
		return context;
	}

	public ChartMember(Parcel source) {
		Object[] parcelArray = source.readArray(getClass().getClassLoader());
		// Index 0 must match the single-entry array that writeToParcel writes.
		this.uniquename = (String) parcelArray[0];
	}

	public ChartMember() {}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{uniquename});
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void generateXML(XmlSerializer xmlSerializer)throws IOException  {
		//member tag
		xmlSerializer.startTag(null, "MEMBER");

		addCDATA(xmlSerializer, "UNIQUENAME", this.uniquename);

		xmlSerializer.endTag(null, "MEMBER");
	}

	public void setUniquename(String uniquename) {
		this.uniquename = uniquename;
	}
	public String getUniquename() {
		return this.uniquename;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
	}

}
