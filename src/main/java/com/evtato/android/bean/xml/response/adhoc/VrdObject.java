/*
 * Represents one report object: its ID, name, type, data source and response text come from
 * attributes, and its OBJECT_DEF child is parsed into a VrdObjectsDef. pullXML sets up this
 * element and then the OBJECT_DEF child, whose end callback stores the finished definition. The
 * same eight values travel through a Parcel as one Object array in a fixed order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.ARLControlType;

import org.xml.sax.Attributes;

public class VrdObject extends XmlBean implements Parcelable {

	public static final String TAG_OBJECTDEF = "OBJECT_DEF";
	public static final String ATTR_ID = "ID";
	public static final String ATTR_NAME = "NAME";
	public static final String ATTR_TYPE = "TYPE";
	public static final String ATTR_DATA_SRC = "DATA_SRC";
	public static final String ATTR_RESPONSECODE = "RESPONSECODE";
	public static final String ATTR_MESSAGE = "MESSAGE";
	public static final String ATTR_ROOTCAUSE = "ROOTCAUSE";

	public String id;
	public String name;
	/**
	 * Kept as raw text and converted to ARLControlType only when getType is called.
	 */
	private String type;
	public String data_src;
	public String responsecode;
	public String message;
	public String rootcause;
	public VrdObjectsDef objectsDef;

	/**
	 * Returns null for a null or empty TYPE; any other text must match an ARLControlType constant
	 * name exactly, or Enum.valueOf throws IllegalArgumentException, for example on a lower-case
	 * spelling.
	 */
	public ARLControlType getType() {
		if (!TextUtils.isEmpty(type)) {
			return ARLControlType.valueOf(type);
		} else {
			return null;
		}
	}
	
	@Override
	protected void assignAttributes(Attributes atts) {
		id = atts.getValue(ATTR_ID);
		name = atts.getValue(ATTR_NAME);
		type = atts.getValue(ATTR_TYPE);
		data_src = atts.getValue(ATTR_DATA_SRC);
		responsecode = atts.getValue(ATTR_RESPONSECODE);
		message = atts.getValue(ATTR_MESSAGE);
		rootcause = atts.getValue(ATTR_ROOTCAUSE);
	}

	public static Context<VrdObject> pullXML(Element child,
			StartEndListener<VrdObject> listener) {
		final Context<VrdObject> context = createContext(VrdObject.class, child,
				listener);
		Element tempChild = child.getChild(TAG_OBJECTDEF);
		VrdObjectsDef.pullXML(tempChild, new StartEndListener<VrdObjectsDef>() {
			@Override
			public void end(VrdObjectsDef bean) {
				// The definition is attached to whatever object context.currentContext() returns
				// when the OBJECT_DEF element ends.
				context.currentContext().objectsDef = bean;
			}
		});
		return context;
	}

	public static final Parcelable.Creator<VrdObject> CREATOR = new Parcelable.Creator<VrdObject>() {
		public VrdObject createFromParcel(Parcel in) {
			return new VrdObject(in);
		}

		public VrdObject[] newArray(int size) {
			return new VrdObject[size];
		}
	};

	public VrdObject(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		id = (String) arr[0];
		name = (String) arr[1];
		type = (String) arr[2];
		data_src = (String) arr[3];
		responsecode = (String) arr[4];
		message = (String) arr[5];
		rootcause = (String) arr[6];
		// Entry 7 is a nested VrdObjectsDef read back with this class's loader; the order here
		// must match writeToParcel.
		objectsDef = (VrdObjectsDef) arr[7];
	}

	public VrdObject() {

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { id, name, type, data_src, responsecode,
				message, rootcause, objectsDef });
	}

}
