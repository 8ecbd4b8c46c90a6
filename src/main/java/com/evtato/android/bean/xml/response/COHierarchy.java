/*
 * Models a hierarchy element: the HASALL and ISDEFAULT attributes, four name texts, and a list of
 * levels parsed one LEVELS/LEVEL at a time by CODLevel.pullXML. Listeners registered in pullXML
 * write into whichever COHierarchy the shared context currently holds. equals and hashCode rest
 * solely on uniqueName. All seven fields are parcelled as one ordered Object array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class COHierarchy extends XmlBean implements Parcelable {

	private static final String HASALL = "HASALL";
	private static final String ISDEFAULT = "ISDEFAULT";

	public static final Creator<COHierarchy> CREATOR = new Creator<COHierarchy>() {

		@Override
		public COHierarchy createFromParcel(Parcel source) {
			return new COHierarchy(source);
		}

		@Override
		public COHierarchy[] newArray(int size) {
			return new COHierarchy[size];
		}
	};

	/**
	 * Kept as raw attribute text; isDefault() turns it into a boolean.
	 */
	public String isDefault;
	public String hasall;
	public String uniqueName;
	public String name;
	public String defaultMemberUniqueName;
	public String allMemberUniqueName;

	public ArrayList<CODLevel> mLevelList;

	@Override
	protected void assignAttributes(Attributes attrs) {
		hasall = attrs.getValue(HASALL);
		isDefault = attrs.getValue(ISDEFAULT);
	}

	public static Context<COHierarchy> pullXML(Element element,
			StartEndListener<COHierarchy> listener) {

		final Context<COHierarchy> context = createContext(COHierarchy.class,
				element, listener);

		element.getChild("UNIQUENAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().uniqueName = body;

					}
				});
		
		element.getChild("NAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().name = body;

					}
				});
		
		element.getChild("DEFAULTMEMBERUNIQUENAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().defaultMemberUniqueName = body;

					}
				});
		
		element.getChild("ALLMEMBERUNIQUENAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().allMemberUniqueName = body;

					}
				});
		// Each LEVEL element yields a CODLevel appended to mLevelList in document order. The list
		// comes from the no-argument constructor, so it must not be null when parsing reaches the
		// levels.
		Element leverElement = element.getChild("LEVELS").getChild("LEVEL");

		CODLevel.pullXML(leverElement, new StartEndListener<CODLevel>() {

			@Override
			public void end(CODLevel value) {
				context.currentContext().mLevelList.add(value);
			}
		});

		return context;
	}
	

	// /////////////////////////////Parcelable Implementation///////////////
	public COHierarchy(Parcel source) {
		// Order is 0 isDefault, 1 hasall, 2 uniqueName, 3 name, 4 defaultMemberUniqueName, 5
		// allMemberUniqueName, 6 mLevelList. Any change must be mirrored in writeToParcel.
		Object[] data = source.readArray(getClass().getClassLoader());
		isDefault = (String) data[0];
		hasall = (String) data[1];
		uniqueName = (String) data[2];
		name = (String) data[3];
		defaultMemberUniqueName = (String) data[4];
		allMemberUniqueName = (String) data[5];
		mLevelList = (ArrayList<CODLevel>) data[6];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		COHierarchy that = (COHierarchy) o;
		// Two hierarchies with the same uniqueName are equal even if every other field differs.
		// Two null uniqueNames also count as equal.
		return uniqueName != null ? uniqueName.equals(that.uniqueName)
				: that.uniqueName == null;
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, so equal objects hash alike; a null uniqueName
		// hashes to 0.
		return uniqueName != null ? uniqueName.hashCode() : 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] data = new Object[] { isDefault, hasall, uniqueName, name,
				defaultMemberUniqueName, allMemberUniqueName, mLevelList };
		dest.writeArray(data);
	}

	public COHierarchy() {
		mLevelList = new ArrayList<CODLevel>();
	}
	
	public boolean isDefault() {
		try{
			// Boolean.valueOf(String) is true only for "true" in any letter case. Null, "1" or
			// "yes" all give false.
			return Boolean.valueOf(isDefault);
		}catch(Exception e){
			return false;
		}
	}
}
