/*
 * Holds the list of FILTERCONTROL children of a FILTERCONTROLS element. pullXML hands the child
 * element to OFL_Filtercontrol.pullXML with a callback that appends each finished control to the
 * list of the object being built. generateXML writes the list back, in order, inside
 * FILTERCONTROLS.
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

public class OFL_Filtercontrols extends XmlBean implements Parcelable
{
	private static final String TAG_FILTERCONTROL = "FILTERCONTROL";
	
	/**
	 * Must be non-null when generateXML runs, since it iterates the list without a check; the
	 * no-argument constructor starts it empty.
	 */
	private ArrayList<OFL_Filtercontrol> filtercontrolList;

	public OFL_Filtercontrols(Parcel source) {
		super();
		Object[] ar = source.readArray(this.getClass().getClassLoader());
		// The ArrayList was written as a single value, so it is read back whole from slot 0, with
		// each control rebuilt by OFL_Filtercontrol.CREATOR.
		filtercontrolList = (ArrayList<OFL_Filtercontrol>) ar[0];
	}
	
	public OFL_Filtercontrols()	{
		this.filtercontrolList = new ArrayList<OFL_Filtercontrol>();
	}
	
	public static Context<OFL_Filtercontrols> pullXML(Element element, StartEndListener<OFL_Filtercontrols> li)	{
		final Context<OFL_Filtercontrols> context = createContext(
				OFL_Filtercontrols.class, element, li);
		
		OFL_Filtercontrol.pullXML(
				element.getChild(TAG_FILTERCONTROL), new StartEndListener<OFL_Filtercontrol>() {
					public void end(OFL_Filtercontrol body) {
						// Called at each FILTERCONTROL end tag, so the list keeps document order.
						context.currentContext().filtercontrolList.add(body);
					}	
				});
		
		return context;
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) {}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{filtercontrolList});
	}
	
	public static final Parcelable.Creator<OFL_Filtercontrols> CREATOR = new Creator<OFL_Filtercontrols>() {
		
		@Override
		public OFL_Filtercontrols createFromParcel(Parcel source) {
			return new OFL_Filtercontrols(source);
		}
		
		@Override
		public OFL_Filtercontrols[] newArray(int size) {
			return new OFL_Filtercontrols[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {
		
		xmlSerializer.startTag(null, "FILTERCONTROLS");
		// An empty list yields an empty FILTERCONTROLS element.
		for (OFL_Filtercontrol eachControl : filtercontrolList)	{
			eachControl.generateXML(xmlSerializer);
		}
		xmlSerializer.endTag(null, "FILTERCONTROLS");
	}
	
	public ArrayList<OFL_Filtercontrol> getFiltercontrolList() {
		return filtercontrolList;
	}

	public void setFiltercontrolList(
			ArrayList<OFL_Filtercontrol> filtercontrolList) {
		this.filtercontrolList = filtercontrolList;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
}
