/*
 * Describes one CONTROL element by its ID, TYPE and the geometry attributes HEIGHT, WIDTH, X and
 * Y, all kept as strings exactly as read. It has no child elements, so pullXML only registers the
 * element. Besides the parcel and XML round trips, getType maps the raw type text to an
 * ARLControlType, and equality depends only on the id.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.ARLControlType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * CONTROL has tuple or row of parameters
 */
public class ARLControl extends XmlBean implements Parcelable {

	private static final String ATTR_HEIGHT = "HEIGHT";
	private static final String ATTR_ID = "ID";
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_WIDTH = "WIDTH";
	private static final String ATTR_X = "X";
	private static final String ATTR_Y = "Y";

	public String height;
	public String id;
	public String type;
	public String width;
	/**
	 * Position taken from the X and Y attributes, left unparsed.
	 */
	public String xPos;
	public String yPos;

	@Override
	protected void assignAttributes(Attributes attr) {
		height = attr.getValue(ATTR_HEIGHT);
		id = attr.getValue(ATTR_ID);
		type = attr.getValue(ATTR_TYPE);
		width = attr.getValue(ATTR_WIDTH);
		xPos = attr.getValue(ATTR_X);
		yPos = attr.getValue(ATTR_Y);
	}

	public static Context<ARLControl> pullXML(final Element element,
			final StartEndListener<ARLControl> startEndListener) {

		final Context<ARLControl> context = createContext(
				ARLControl.class, element, startEndListener);

		return context;
	}

	/************************************************************************/
	/*************************** Parcelable *********************************/
	/************************************************************************/

	public static final Parcelable.Creator<ARLControl> CREATOR = new Creator<ARLControl>() {

		@Override
		public ARLControl createFromParcel(Parcel source) {
			return new ARLControl(source);
		}

		@Override
		public ARLControl[] newArray(int size) {
			return new ARLControl[size];
		}
	};

	/**
	 * Reads six strings in writeToParcel's order: height, id, type, width, x, y.
	 */
	public ARLControl(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		height = (String) arr[0];
		id = (String) arr[1];
		type = (String) arr[2];
		width = (String) arr[3];
		xPos = (String) arr[4];
		yPos = (String) arr[5];
	}

	public ARLControl() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] {
				height,
				id,
				type,
				width,
				xPos,
				yPos });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Writes all six values as attributes of an empty CONTROL element.
		serializer.startTag(null, "CONTROL");
		addAttribute(serializer, ATTR_HEIGHT, height);
		addAttribute(serializer, ATTR_ID, id);
		addAttribute(serializer, ATTR_TYPE, type);
		addAttribute(serializer, ATTR_WIDTH, width);
		addAttribute(serializer, ATTR_X, xPos);
		addAttribute(serializer, ATTR_Y, yPos);
		serializer.endTag(null, "CONTROL");
	}

	/**
	 * Returns null without calling fromValue when type is null or empty. Otherwise the result is
	 * whatever ARLControlType.fromValue gives for the text.
	 */
	public ARLControlType getType() {
		if (!TextUtils.isEmpty(type))
			return ARLControlType.fromValue(type);
		else
			return null;
	}

	@Override
	public int hashCode() {
		// Starts from the inherited hash and adds the id's hash; a null id leaves the inherited
		// value unchanged.
		int hash = super.hashCode();
		
		if (id != null) {
			hash += id.hashCode();
		}

		return hash;
	}

	@Override
	public boolean equals(Object o) {
		// Null or any object that is not an ARLControl is unequal. Otherwise two controls match
		// when their ids are equal, and TextUtils.equals also treats two null ids as equal.
		if (!(o instanceof ARLControl))
			return false;

		return TextUtils.equals(((ARLControl) o).id, id);
	}
}
