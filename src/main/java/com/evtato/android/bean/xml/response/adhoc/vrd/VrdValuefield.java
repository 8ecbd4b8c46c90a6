/*
 * Maps one VALUEFIELD element to a bean with five attribute strings, a field name, a caption and a
 * data format. pullXML attaches Android SAX listeners to the child elements before parsing starts.
 * Each listener then writes into the bean that context.currentContext() returns. generateXML
 * writes the same data back out as XML. writeToParcel and the Parcel constructor move all eight
 * fields through one Object array, and the two must agree on the index of each field.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdValuefield extends XmlBean implements Parcelable {

	private static final String TAG_CAPTION = "CAPTION";
	private static final String TAG_FIELDNAME = "FIELDNAME";
	private static final String TAG_DATAFORMAT = "DATAFORMAT";

	private static final String ATTR_DATATYPE = "DATATYPE";
	private static final String ATTR_IS_COLOR = "IS_COLOR";
	private static final String ATTR_IS_SIZE = "IS_SIZE";
	private static final String ATTR_IS_VALUE = "IS_VALUE";
	private static final String ATTR_SUMMARYFUNCTION = "SUMMARYFUNCTION";

	public static final Parcelable.Creator<VrdValuefield> CREATOR = new Parcelable.Creator<VrdValuefield>() {

		public VrdValuefield createFromParcel(Parcel source) {

			return new VrdValuefield(source);
		}

		public VrdValuefield[] newArray(int size) {
			return new VrdValuefield[size];
		}
	};

	private String datatype;

	private String isColor;

	private String isSize;

	private String isValue;

	private String summaryfunction;

	private VrdFieldname fieldname;

	private String caption;

	private VrdDataformat dataformat;

	/**
	 * Each value is looked up by attribute name, and an attribute missing from the tag leaves its
	 * field null, as SAX Attributes.getValue does for absent names.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		datatype = attributes.getValue(ATTR_DATATYPE);
		isColor = attributes.getValue(ATTR_IS_COLOR);
		isSize = attributes.getValue(ATTR_IS_SIZE);
		isValue = attributes.getValue(ATTR_IS_VALUE);
		summaryfunction = attributes.getValue(ATTR_SUMMARYFUNCTION);
	}

	/**
	 * Listeners are registered once on the element tree and reused for every VALUEFIELD
	 * occurrence, so each callback writes into context.currentContext() rather than a fixed bean.
	 * The returned Context lets a parent such as VrdValuefields collect each finished bean.
	 */
	public static Context<VrdValuefield> pullXML(Element element, final StartEndListener<VrdValuefield> listener) {
		final Context<VrdValuefield> context = createContext(VrdValuefield.class, element, listener);
		Element fieldnameElement = element.getChild(TAG_FIELDNAME);
		VrdFieldname.pullXML(fieldnameElement, new StartEndListener<VrdFieldname>() {
			@Override
			public void end(VrdFieldname fieldname) {
				// Attaches the parsed VrdFieldname object to the bean now being built.
				context.currentContext().fieldname = fieldname;
			}
		});
		fieldnameElement.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				// Dereferences fieldname, so a VrdFieldname must already be assigned to the
				// current bean when the FIELDNAME text arrives; if it is still null this throws
				// NullPointerException.
				context.currentContext().fieldname.setValue(body);
			}
		});
		Element captionElement = element.getChild(TAG_CAPTION);
		captionElement.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				// Caption is stored as plain text only; CAPTION has no child bean.
				context.currentContext().caption = body;
			}
		});
		Element dataformatElement = element.getChild(TAG_DATAFORMAT);
		VrdDataformat.pullXML(dataformatElement, new StartEndListener<VrdDataformat>() {
			@Override
			public void end(VrdDataformat dataformat) {
				context.currentContext().dataformat = dataformat;
			}
		});
		dataformatElement.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				// Same precondition as FIELDNAME: dataformat must be non-null on the current bean
				// before its body text is set.
				context.currentContext().dataformat.setValue(body);
			}
		});
		return context;
	}

	/**
	 * Casts by position: 0–4 are the attribute strings, 5 is fieldname, 6 is caption and 7 is
	 * dataformat. This class's loader is passed so the nested Parcelable types can be rebuilt.
	 */
	public VrdValuefield(Parcel in) {
		Object[] array = in.readArray(getClass().getClassLoader());
		this.datatype = (String) array[0];
		this.isColor = (String) array[1];
		this.isSize = (String) array[2];
		this.isValue = (String) array[3];
		this.summaryfunction = (String) array[4];
		this.fieldname = (VrdFieldname) array[5];
		this.caption = (String) array[6];
		this.dataformat = (VrdDataformat) array[7];
	}

	public VrdValuefield() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any reordering here must be mirrored in the Parcel constructor, or the casts there would
		// fail or put values into the wrong fields.
		dest.writeArray(new Object[] { datatype, isColor, isSize, isValue, summaryfunction, fieldname, caption,
				dataformat });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Attributes must come straight after startTag, because XmlSerializer accepts attributes
		// only before any child content is written. Null children are skipped, and the caption is
		// written last as CDATA.
		serializer.startTag(null, "VALUEFIELD");
		addAttribute(serializer, ATTR_DATATYPE, datatype);
		addAttribute(serializer, ATTR_IS_COLOR, isColor);
		addAttribute(serializer, ATTR_IS_SIZE, isSize);
		addAttribute(serializer, ATTR_IS_VALUE, isValue);
		addAttribute(serializer, ATTR_SUMMARYFUNCTION, summaryfunction);

		if (fieldname != null)
			fieldname.generateXML(serializer);
		if (dataformat != null)
			dataformat.generateXML(serializer);

		addCDATA(serializer, TAG_CAPTION, caption);
		serializer.endTag(null, "VALUEFIELD");
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getDatatype() {
		return this.datatype;
	}

	public void setIsColor(String isColor) {
		this.isColor = isColor;
	}

	public String getIsColor() {
		return this.isColor;
	}

	public void setIsSize(String isSize) {
		this.isSize = isSize;
	}

	public String getIsSize() {
		return this.isSize;
	}

	public void setIsValue(String isValue) {
		this.isValue = isValue;
	}

	public String getIsValue() {
		return this.isValue;
	}

	public void setSummaryfunction(String summaryfunction) {
		this.summaryfunction = summaryfunction;
	}

	public String getSummaryfunction() {
		return this.summaryfunction;
	}

	public void setFieldname(VrdFieldname fieldname) {
		this.fieldname = fieldname;
	}

	public VrdFieldname getFieldname() {
		return this.fieldname;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setDataformat(VrdDataformat dataformat) {
		this.dataformat = dataformat;
	}

	public VrdDataformat getDataformat() {
		return this.dataformat;
	}

	/**
	 * No file descriptors are written into the parcel, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
