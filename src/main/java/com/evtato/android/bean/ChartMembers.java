/*
 * Holds a list of ChartMember beans for a MEMBERS element. pullXML hands the MEMBER child to
 * ChartMember.pullXML and appends each member it finishes to the list of the ChartMembers bean the
 * context currently holds. generateXML writes the list back in list order as MEMBER elements
 * inside MEMBERS. Across parcels the whole list travels as entry 0 of an object array.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartMembers extends XmlBean implements Parcelable {

	private static final String TAG_MEMBER = "MEMBER";

	public static final Parcelable.Creator<ChartMembers> CREATOR = new Parcelable.Creator<ChartMembers>() {
		@Override
		public ChartMembers createFromParcel(Parcel src) {
			return new ChartMembers(src);
		}
		@Override
		public ChartMembers[] newArray(int size) {
			return new ChartMembers[size];
		}
	};
	private ArrayList<ChartMember> memberList;

	public static Context<ChartMembers> pullXML(Element element, StartEndListener<ChartMembers> listener)
	{
		final Context<ChartMembers> context = createContext(ChartMembers.class, element, listener);
		// Member
		ChartMember.pullXML(element.getChild(TAG_MEMBER), new StartEndListener<ChartMember>() {
			@Override
			public void end(ChartMember body) {
				// Adds to the field directly rather than through addMember, so memberList must
				// already be non-null, as the no-argument constructor leaves it.
				context.currentContext().memberList.add(body);
			}
		});
		return context;
	}

	public ChartMembers(Parcel source) {
		Object parcelArray[] = source.readArray(getClass().getClassLoader());
		// The class loader passed to readArray lets the ChartMember entries be rebuilt, and the
		// cast expects entry 0 to come back as an ArrayList.
		this.memberList = (ArrayList<ChartMember>) parcelArray[0];
	}

	public ChartMembers() {
		memberList = new ArrayList<ChartMember>();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{memberList});
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void generateXML(XmlSerializer xmlSerializer)throws IOException  {
		//Members tag
		xmlSerializer.startTag(null, "MEMBERS");
		// A null list, which setMemberList(null) can leave, throws NullPointerException here.
		for (ChartMember member : this.memberList) {
			member.generateXML(xmlSerializer);
		}
		xmlSerializer.endTag(null, "MEMBERS");
	}

	public void setMemberList(ArrayList<ChartMember> memberList) {
		this.memberList = memberList;
	}

	public ArrayList<ChartMember> getMemberList() {
		return memberList;
	}

	public void addMember(ChartMember member) {
		if (this.memberList == null) {
			this.memberList = new ArrayList<ChartMember>();
		}
		this.memberList.add(member);
	}

	@Override
	protected void assignAttributes(Attributes attributes) { }
}
