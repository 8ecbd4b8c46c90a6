/*
 * Collects the CONTROL elements under a CONTROLS element into a list of VrdControl, parcels that
 * list, and writes it back out as a CONTROLS element. pullXML hands each CONTROL child to
 * VrdControl.pullXML and appends every finished control to the list in document order, so
 * generateXML reproduces them in the same order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdControls extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
	}
	
	private final static String TAG_CONTROL = "CONTROL";
	
	public static Context<VrdControls> pullXML(final Element element,StartEndListener<VrdControls> startEndListener)
	{
		final Context<VrdControls> context = createContext(VrdControls.class, element, startEndListener);
		// A CONTROL element must be a direct child of this element for its listener to fire;
		// repeated CONTROL elements are each appended, none replaced.
		VrdControl.pullXML(element.getChild(TAG_CONTROL), new StartEndListener<VrdControl>() {
			public void end(VrdControl body) {
				context.currentContext().controlList.add(body);
			}
		});
		return context;
	}

	/**
	 * children
	 */
	private ArrayList<VrdControl> controlList;
	public VrdControls(Parcel in)
	{
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.controlList = (ArrayList<VrdControl>) objs[0];
	}
	
	public VrdControls()
	{
		// Starts with an empty list so appends from pullXML and the generateXML loop have a list
		// to work on; an empty list yields an empty CONTROLS element.
		this.controlList = new ArrayList<VrdControl>();
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.controlList});
	}

	public static final Creator<VrdControls> CREATOR = new Creator<VrdControls>() {

		public VrdControls createFromParcel(Parcel source) {
			return new VrdControls(source);
		}

		public VrdControls[] newArray(int size) {
			return new VrdControls[size];
		}
	};
	
	public void generateXML(XmlSerializer serializer) throws IOException 
	{
		serializer.startTag(null, "CONTROLS");
		for(VrdControl dimension : this.controlList)
			dimension.generateXML(serializer);
		serializer.endTag(null, "CONTROLS");
	}

	public void setControlList(ArrayList<VrdControl> controlList) {
		this.controlList = controlList;
	}

	public ArrayList<VrdControl> getControlList() {
		return controlList;
	}
	
}
