/*
 * Holds the list of FILTERPANE children of a FILTERPANES element. pullXML passes the child element
 * to OFL_Filterpane.pullXML, and each finished pane is appended to the list of the object being
 * built. generateXML writes the panes back in list order inside FILTERPANES.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class OFL_Filterpanes extends XmlBean implements Parcelable
{
	private static final String TAG_FILTERPANE = "FILTERPANE";
	
	/**
	 * Must be non-null when the pullXML callback or generateXML runs; the no-argument constructor
	 * starts it empty.
	 */
	private ArrayList<OFL_Filterpane> filterpaneList;

	public OFL_Filterpanes(Parcel source) {
		super();
		Object[] ar = source.readArray(this.getClass().getClassLoader());
		// Read whole from slot 0, with each pane rebuilt through OFL_Filterpane.CREATOR.
		filterpaneList = (ArrayList<OFL_Filterpane>) ar[0];
	}
	
	public OFL_Filterpanes() {
		filterpaneList = new ArrayList<OFL_Filterpane>();
	}
	
	public static Context<OFL_Filterpanes> pullXML(Element element,StartEndListener<OFL_Filterpanes> li)	{
		final Context<OFL_Filterpanes> context = createContext(
				OFL_Filterpanes.class, element, li);
		
		OFL_Filterpane.pullXML(element.getChild(TAG_FILTERPANE), 
				new StartEndListener<OFL_Filterpane>() {
					public void end(OFL_Filterpane body) {
						// Fires once per FILTERPANE end tag, so the panes keep document order.
						context.currentContext().filterpaneList.add(body);
					}
				});
		
		return context;
	}
	
	@Override
	protected void assignAttributes(Attributes attributesparam) {
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{filterpaneList});
	}
	
	public static final Parcelable.Creator<OFL_Filterpanes> CREATOR = new Creator<OFL_Filterpanes>() {
		
		@Override
		public OFL_Filterpanes createFromParcel(Parcel source) {
			return new OFL_Filterpanes(source);
		}
		
		@Override
		public OFL_Filterpanes[] newArray(int size) {
			return new OFL_Filterpanes[size];
		}
	};
	
	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, "FILTERPANES");
		// Each pane writes its own FILTERPANE element, so two panes give two sibling elements and
		// an empty list gives an empty FILTERPANES element.
		for (OFL_Filterpane eachPane : filterpaneList)	{
			eachPane.generateXML(xmlSerializer);
		}
		xmlSerializer.endTag(null, "FILTERPANES");
	}
	
	public ArrayList<OFL_Filterpane> getFilterpaneList() {
		return filterpaneList;
	}

	public void setFilterpaneList(ArrayList<OFL_Filterpane> filterpaneList) {
		this.filterpaneList = filterpaneList;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
}
