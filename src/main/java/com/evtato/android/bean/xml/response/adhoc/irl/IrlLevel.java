/*
 * Maps a LEVEL element: its ID, MAPTYPE and NAME attributes plus one nested AREA child held as an
 * IrlArea. pullXML creates the context for LEVEL and hooks IrlArea parsing onto the AREA child, so
 * when an AREA ends the finished bean is stored on the level being built. The four values go
 * through a Parcel as one array. generateXML writes the attributes and then the area, if there is
 * one.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IrlLevel extends XmlBean implements Parcelable {

	// LEVEL
	private static final String ATTR_ID = "ID";
	private static final String ATTR_MAPTYPE = "MAPTYPE";
	private static final String ATTR_NAME = "NAME";
	private static final String TAG_AREA = "AREA";

	private String id;
	private String maptype;
	private String name;
	private IrlArea area;

	public static final Creator<IrlLevel> CREATOR = new Creator<IrlLevel>() {

		@Override
		public IrlLevel createFromParcel(Parcel source) {
			return new IrlLevel(source);
		}

		@Override
		public IrlLevel[] newArray(int size) {
			return new IrlLevel[size];
		}
	};

	@Override
	protected void assignAttributes(Attributes attributes) {
		id = attributes.getValue(ATTR_ID);
		maptype = attributes.getValue(ATTR_MAPTYPE);
		name = attributes.getValue(ATTR_NAME);
	}

	public static Context<IrlLevel> pullXML(Element element,
			StartEndListener<IrlLevel> listener) {
		final Context<IrlLevel> context = createContext(IrlLevel.class, element,
				listener);

		// The AREA handler is attached to the child Element, so it has to be registered before
		// parsing starts. The callback looks up context.currentContext() at the moment the AREA
		// ends instead of holding a single bean, so it stores into whichever level the context
		// reports at that time.
		IrlArea.pullXML(element.getChild(TAG_AREA),
				new StartEndListener<IrlArea>() {
					@Override
					public void end(IrlArea bean) {
						context.currentContext().area = bean;
					}
				});

		return context;
	}

	/*----------- Parcelable ----------*/
	public IrlLevel(Parcel source) {
		// Slots 0 to 2 are id, maptype and name, and slot 3 is the IrlArea, the same order
		// writeToParcel uses. A null area reads back as null.
		Object[] parcelable = source.readArray(getClass().getClassLoader());
		id = (String) parcelable[0];
		maptype = (String) parcelable[1];
		name = (String) parcelable[2];
		area = (IrlArea) parcelable[3];
	}

	public IrlLevel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { id, maptype, name, area });
	}

	/*---------- XML -----------*/
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "LEVEL");
		addAttribute(serializer, "ID", id);
		addAttribute(serializer, "MAPTYPE", maptype);
		addAttribute(serializer, "NAME", name);

		// A level without an area produces only the LEVEL tag and its attributes.
		if (area != null) {
			area.generateXML(serializer);
		}

		serializer.endTag(null, "LEVEL");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setMaptype(String maptype) {
		this.maptype = maptype;
	}

	public String getMaptype() {
		return maptype;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setArea(IrlArea area) {
		this.area = area;
	}

	public IrlArea getArea() {
		return area;
	}

}
