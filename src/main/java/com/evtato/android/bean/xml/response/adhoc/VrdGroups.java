/*
 * Gathers the GROUP elements of a GROUPS element into a list of VrdGroup, in document order, and
 * passes that list through a parcel. pullXML hands each GROUP child to VrdGroup.pullXML and
 * appends each finished group.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdGroups extends XmlBean  implements Parcelable{
	public VrdGroups(Parcel in)
	{
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		// Replaces the empty-list setup of the no-arg constructor with the list read from index 0.
		this.groups = (ArrayList<VrdGroup>) objs[0];
	}
	
	public VrdGroups()
	{
		// An empty list here lets pullXML's listener append without a null check.
		this.groups = new ArrayList<VrdGroup>();
	}
	@Override
	protected void assignAttributes(Attributes attributes) {
	}
	
	public final static String TAG_GROUP = "GROUP";
	
	
	public static Context<VrdGroups> pullXML(final Element element,StartEndListener<VrdGroups> startEndListener)
	{
		final Context<VrdGroups> context = createContext(VrdGroups.class, element, startEndListener);
		VrdGroup.pullXML(element.getChild(TAG_GROUP), new StartEndListener<VrdGroup>() {
			public void end(VrdGroup body) {
				context.currentContext().groups.add(body);
			}
		});
		return context;
	}

	/**
	 * children
	 */
	public ArrayList<VrdGroup> groups;
	
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeArray(new Object[]{this.groups});
	}

	public static final Creator<VrdGroups> CREATOR = new Creator<VrdGroups>() {

		public VrdGroups createFromParcel(Parcel source) {
			return new VrdGroups(source);
		}

		public VrdGroups[] newArray(int size) {
			return new VrdGroups[size];
		}
	};
	
}
