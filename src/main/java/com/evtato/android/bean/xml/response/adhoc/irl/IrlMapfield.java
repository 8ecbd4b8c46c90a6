/*
 * Represents a MAPFIELD element: IS_DESTINATION and IS_SOURCE attributes, a ROLE child parsed into
 * IrlRole, and a FIELDNAME child parsed into IrlFieldname whose text becomes that bean's value.
 * pullXML registers both child handlers plus a text listener on the same FIELDNAME Element. The
 * fieldname bean therefore gets its attributes from IrlFieldname parsing and its text from this
 * class. Values are parcelled as one four-entry array and written back as attributes, followed by
 * the role and fieldname children when present.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IrlMapfield extends XmlBean implements Parcelable {

	// MAPFIELD
	private static final String ATTR_IS_DESTINATION = "IS_DESTINATION";
	private static final String ATTR_IS_SOURCE = "IS_SOURCE";
	private static final String TAG_ROLE = "ROLE";
	private static final String TAG_FIELDNAME = "FIELDNAME";

	/**
	 * These are kept as the raw attribute strings; nothing here converts them to booleans.
	 */
	private String isDestination;
	private String isSource;
	private IrlRole role;

	private IrlFieldname fieldname;

	public static final Creator<IrlMapfield> CREATOR = new Creator<IrlMapfield>() {

		@Override
		public IrlMapfield createFromParcel(Parcel source) {
			return new IrlMapfield(source);
		}

		@Override
		public IrlMapfield[] newArray(int size) {
			return new IrlMapfield[size];
		}
	};

	@Override
	protected void assignAttributes(Attributes attributes) {
		isDestination = attributes.getValue(ATTR_IS_DESTINATION);
		isSource = attributes.getValue(ATTR_IS_SOURCE);
	}

	public static Context<IrlMapfield> pullXML(Element element,
			StartEndListener<IrlMapfield> listener) {
		final Context<IrlMapfield> context = createContext(IrlMapfield.class,
				element, listener);
		IrlRole.pullXML(element.getChild(TAG_ROLE),
				new StartEndListener<IrlRole>() {
					@Override
					public void end(IrlRole bean) {
						context.currentContext().role = bean;
					}
				});

		// The FIELDNAME Element is fetched once and kept, so the same node receives both the
		// IrlFieldname handlers and the text listener below.
		Element fieldNameElement = element.getChild(TAG_FIELDNAME);
		IrlFieldname.pullXML(fieldNameElement,
				new StartEndListener<IrlFieldname>() {
					@Override
					public void end(IrlFieldname bean) {
						context.currentContext().fieldname = bean;
					}
				});

		fieldNameElement
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String value) {
						// This dereferences the current bean's fieldname, so the IrlFieldname end
						// callback above must already have stored a bean when the text end is
						// delivered; otherwise fieldname is null at this point.
						context.currentContext().fieldname.setValue(value);
					}
				});

		return context;
	}

	/*----------- Parcelable ----------*/
	public IrlMapfield(Parcel source) {
		// Order is isDestination, isSource, role, fieldname, matching writeToParcel.
		Object[] parcelable = source.readArray(getClass().getClassLoader());
		isDestination = (String) parcelable[0];
		isSource = (String) parcelable[1];
		role = (IrlRole) parcelable[2];
		fieldname = (IrlFieldname) parcelable[3];
	}

	public IrlMapfield() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { isDestination, isSource, role, fieldname });
	}

	/*---------- XML -----------*/
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "MAPFIELD");
		addAttribute(serializer, "IS_DESTINATION", isDestination);
		addAttribute(serializer, "IS_SOURCE", isSource);

		if (role != null) {
			role.generateXML(serializer);
		}

		// The fieldname writes its own attributes and CDATA value, so the text set during parsing
		// is emitted here.
		if (fieldname != null) {
			fieldname.generateXML(serializer);
		}

		serializer.endTag(null, "MAPFIELD");
	}

	public void setIsDestination(String isDestination) {
		this.isDestination = isDestination;
	}

	public String getIsDestination() {
		return isDestination;
	}

	public void setIsSource(String isSource) {
		this.isSource = isSource;
	}

	public String getIsSource() {
		return isSource;
	}

	public void setRole(IrlRole role) {
		this.role = role;
	}

	public IrlRole getRole() {
		return role;
	}

	public void setFieldname(IrlFieldname fieldname) {
		this.fieldname = fieldname;
	}

	public IrlFieldname getFieldname() {
		return fieldname;
	}

}
