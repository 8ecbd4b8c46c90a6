/*
 * Collects the LEVEL children of a LEVELS element into a list of IrlLevel. pullXML attaches
 * IrlLevel parsing to the LEVEL child and appends each finished level to the current bean's list,
 * which keeps document order. The list is parcelled as the single array entry. generateXML writes
 * one LEVEL per entry inside a LEVELS tag.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IrlLevels extends XmlBean implements Parcelable {

	// LEVELS
	public static final Creator<IrlLevels> CREATOR = new Creator<IrlLevels>() {

		@Override
		public IrlLevels createFromParcel(Parcel source) {
			return new IrlLevels(source);
		}

		@Override
		public IrlLevels[] newArray(int size) {
			return new IrlLevels[size];
		}
	};

	@Override
	protected void assignAttributes(Attributes attributes) {
	}

	private static final String TAG_LEVEL = "LEVEL";

	private ArrayList<IrlLevel> levels;

	public static Context<IrlLevels> pullXML(Element element,
			StartEndListener<IrlLevels> listener) {
		final Context<IrlLevels> context = createContext(IrlLevels.class,
				element, listener);
		IrlLevel.pullXML(element.getChild(TAG_LEVEL),
				new StartEndListener<IrlLevel>() {
					@Override
					public void end(IrlLevel bean) {
						// This adds rather than assigns, so repeated LEVEL children all
						// accumulate. It needs the current bean's list to be non-null.
						context.currentContext().levels.add(bean);
					}
				});

		return context;
	}

	/*----------- Parcelable ----------*/
	public IrlLevels(Parcel source) {
		Object[] parcelable = source.readArray(getClass().getClassLoader());
		levels = (ArrayList<IrlLevel>) parcelable[0];
	}

	public IrlLevels() {
		// Starting with an empty list lets the parse callback add to it, and lets generateXML
		// write an empty LEVELS tag when no level was read.
		levels = new ArrayList<IrlLevel>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { levels });
	}

	/*---------- XML -----------*/
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "LEVELS");
		// levels must be non-null here, so any list passed in through setLevel has to be non-null
		// too.
		for (IrlLevel level : levels) {
			level.generateXML(serializer);
		}

		serializer.endTag(null, "LEVELS");
	}

	public void setLevel(ArrayList<IrlLevel> level) {
		this.levels = level;
	}

	public ArrayList<IrlLevel> getLevel() {
		return levels;
	}

}
