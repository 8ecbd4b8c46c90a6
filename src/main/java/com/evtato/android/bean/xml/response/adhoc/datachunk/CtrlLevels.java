/*
 * Collects the repeated LEVEL children of a LEVELS element into an ordered list of CtrlLevel
 * beans. pullXML hands the LEVEL child to CtrlLevel's own parsing and appends each finished level
 * to the current LEVELS bean, so the list follows document order. generateXML writes the levels
 * back inside LEVELS in list order.
 */
package com.evtato.android.bean.xml.response.adhoc.datachunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * <p>Element : LEVELS
 */
public class CtrlLevels extends XmlBean implements Parcelable
{
	

	
	@Override
	protected void assignAttributes(Attributes attributes)
	{
	}
	
	public static Context<CtrlLevels> pullXML(Element element, StartEndListener<CtrlLevels> listener)
	{
		final Context<CtrlLevels> context = createContext(CtrlLevels.class, element, listener);
		
		CtrlLevel.pullXML(element.getChild(TAG_LEVEL), new StartEndListener<CtrlLevel>(){
			@Override
			public void end(CtrlLevel bean)
			{
				// Appends instead of assigning: a LEVELS element holding LEVEL ID="a" and then
				// LEVEL ID="b" ends with a levelList of [a, b].
				context.currentContext().levelList.add(bean);
			}
		});

		return context;
	}

	
	/** Parcel constructor */
	public CtrlLevels(Parcel parcel)
	{
		Object[] objects = parcel.readArray(getClass().getClassLoader());
		int i = -1;
		// The cast holds because Parcel rebuilds a written list as an ArrayList; the types of the
		// elements are not checked.
		levelList = (ArrayList<CtrlLevel>) objects[++i];
	}

	/** Default constructor */
	public CtrlLevels()
	{
		// The list must exist before parsing because the LEVEL end callback appends to it and
		// generateXML iterates over it; a null list would throw in either place.
		levelList = new ArrayList<CtrlLevel>();
	}

	
	/**
	 * Implement the Parcelable interface
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Implement the Parcelable interface
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeArray(new Object[] { levelList });
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<CtrlLevels> CREATOR = new Parcelable.Creator<CtrlLevels>()
	{
		public CtrlLevels createFromParcel(Parcel parcel)
		{
			return new CtrlLevels(parcel);
		}

		public CtrlLevels[] newArray(int size)
		{
			return new CtrlLevels[size];
		}
	};

	
	public void generateXML(XmlSerializer xmlSerializer) throws IOException
	{
		xmlSerializer.startTag(null, "LEVELS");
			// An empty list produces an empty LEVELS element.
			for (CtrlLevel ctrlLevel : levelList)
			{
				ctrlLevel.generateXML(xmlSerializer);
			}
		xmlSerializer.endTag(null, "LEVELS");
	}

	
	
	private static final String TAG_LEVEL = "LEVEL";
	private ArrayList<CtrlLevel> levelList;


	public void setLevelList(ArrayList<CtrlLevel> levelList) { this.levelList = levelList; }
	public ArrayList<CtrlLevel> getLevelList() { return levelList; }

}
