/*
 * Holds the ID, NAME and TYPE attributes of a DATASOURCE element as strings. pullXML hands the
 * class to createContext, and assignAttributes copies the three attributes into the fields; there
 * is no child content. The same three values travel through a Parcel as one Object array, and
 * generateXML writes them back as attributes of an empty DATASOURCE tag.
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

public class IrlDatasource extends XmlBean implements Parcelable {

	// DATASOURCE
	private static final String ATTR_ID = "ID";
	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_TYPE = "TYPE";

	private String id;
	private String name;
	private String type;

	public static final Creator<IrlDatasource> CREATOR = new Creator<IrlDatasource>() {

		@Override
		public IrlDatasource createFromParcel(Parcel source) {
			return new IrlDatasource(source);
		}

		@Override
		public IrlDatasource[] newArray(int size) {
			return new IrlDatasource[size];
		}
	};

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Attributes.getValue returns null for an attribute the element lacks, so a missing
		// attribute leaves its field null rather than empty.
		id = attributes.getValue(ATTR_ID);
		name = attributes.getValue(ATTR_NAME);
		type = attributes.getValue(ATTR_TYPE);
	}

	public static Context<IrlDatasource> pullXML(Element element,
			StartEndListener<IrlDatasource> listener) {
		final Context<IrlDatasource> context = createContext(
				IrlDatasource.class, element, listener);

		return context;
	}

	/*----------- Parcelable ----------*/
	public IrlDatasource(Parcel source) {
		// Indexes must match writeToParcel: 0 is id, 1 is name and 2 is type. Reordering only one
		// side would swap the values.
		Object[] parcelable = source.readArray(getClass().getClassLoader());
		id = (String) parcelable[0];
		name = (String) parcelable[1];
		type = (String) parcelable[2];
	}

	public IrlDatasource() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { id, name, type });
	}

	/*---------- XML -----------*/
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "DATASOURCE");
		// The attribute writes sit directly after startTag because XmlSerializer accepts
		// attributes only before any child content. Values are passed along even when they are
		// null.
		addAttribute(serializer, "ID", id);
		addAttribute(serializer, "NAME", name);
		addAttribute(serializer, "TYPE", type);

		serializer.endTag(null, "DATASOURCE");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
