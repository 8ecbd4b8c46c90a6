/*
 * Holds the ordered members of one position, built from XML MEMBER children or read from a Parcel.
 * pullXML nests COMember.pullXML so each finished member is appended to the position being built.
 * addMember skips any member that COMember.equals already finds in the list, which compares by
 * unique name. equals compares the two lists element by element in order, and clone copies through
 * a Parcel round trip.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class COPosition extends XmlBean implements Parcelable {

	/**
	 * Read from the STYLE attribute and parcelled as the second array entry.
	 */
	public String style;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	private ArrayList<COMember> coMembers;

	@Override
	protected void assignAttributes(Attributes attributes) {
		style = attributes.getValue("STYLE");
		super.assignAttributes(attributes);
	}

	public static Context<COPosition> pullXML(Element rootElement,
			final StartEndListener<COPosition> startEndListener) {
		Context<COPosition> context = createContext(COPosition.class, rootElement,
				startEndListener);

		Element memebrElement = rootElement.getChild("MEMBER");
		COMember.pullXML(memebrElement,

		new StartEndListener<COMember>() {
			@Override
			public void end(COMember generatedBean) {
				// Appends without the duplicate check that addMember applies, so repeated MEMBER
				// elements are all kept.
				context.currentContext().coMembers.add(generatedBean);
			}
		});
		return context;
	}

	public static final Parcelable.Creator<COPosition> CREATOR = new Parcelable.Creator<COPosition>() {
		public COPosition createFromParcel(Parcel in) {
			return new COPosition(in);
		}

		public COPosition[] newArray(int size) {
			return new COPosition[size];
		}
	};

	/**
	 * The style entry is optional, so an array holding only the member list still loads with a
	 * null style.
	 */
	public COPosition(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		coMembers = (ArrayList<COMember>) arr[0];
		if (arr.length > 1)
			style = (String) arr[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { coMembers, style });

	}

	public COPosition() {
		coMembers = new ArrayList<COMember>();
	}

	
	public void addMember(COMember member) {
		if (coMembers == null)
			coMembers = new ArrayList<COMember>();
		if (coMembers.indexOf(member) == -1)
			coMembers.add(member);
	}
	/**
	 * A null argument is treated as an empty list, so nothing is added; unlike addMember, no
	 * duplicate check is made.
	 */
	public void addAll(ArrayList<COMember> members){
		if(members == null)
			members=new ArrayList<COMember>();
		coMembers.addAll(members);
	}

	public void addMemberAt(int idx, COMember member) {
		if(member != null)
		coMembers.add(idx, member);
	}

	public ArrayList<COMember> getMembers() {

		return coMembers;
	}
	
	public int getMemberCount(){
		return coMembers.size();
	}

	public void setMembers(ArrayList<COMember> members) {
		coMembers = members;
	}
	
	public void clearMembers(){
		if(coMembers != null)
			coMembers.clear();
		else
			coMembers=new ArrayList<COMember>();
	}

	public void removeMember(COMember member) {
		if(coMembers != null)
			coMembers.remove(member);
	}
	
	public void removeMember(int idx) {
		if(coMembers != null)
			coMembers.remove(idx);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public COPosition clone() {
		Parcel parcel = Parcel.obtain();
		parcel.writeValue(this);
		parcel.setDataPosition(0);
		COPosition position = (COPosition)parcel.readValue(COPosition.class.getClassLoader());
		parcel.recycle();
		return position;
	}
	
	/**
	 * Constant hash, as in COMember, so positions that are equal by member contents still share a
	 * hash.
	 */
	@Override
	public int hashCode() {
		return 1;
	}
	
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof COPosition))
			return false;
		COPosition position = (COPosition)o; 
		if(coMembers.size() != position.coMembers.size())
			return false;
		for(int i=0;i<coMembers.size();i++){
			if(!coMembers.get(i).equals(position.coMembers.get(i)))
				return false;
		}
		return true;
	}

}
