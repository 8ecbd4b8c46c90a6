/*
 * Holds the layout attributes of a TEXT element (alignment, vertical alignment, top, width,
 * height) and its body text in desc. pullXML registers nothing beyond the context, so this class's
 * parsing fills only the attributes. desc is public and is filled from outside, by
 * ChartDescription's listener on the same element. All six strings are parceled in one array and
 * written back as a TEXT element whose body is a CDATA section.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartDescriptionText extends XmlBean implements Parcelable {
	private static final String ATTR_HEIGHT = "HEIGHT";
	private static final String ATTR_WIDTH = "WIDTH";
	private static final String ATTR_TOP = "TOP";
	private static final String ATTR_VERTICAL_ALIGN = "VERTICAL_ALIGN";
	private static final String ATTR_ALIGN = "ALIGN";

	private String align;
	private String height;
	private String verticalAlign;
	private String width;
	private String top;
	/**
	 * Public and without accessors; ChartDescription writes the element body into it directly.
	 */
	public String desc;

	@Override
	protected void assignAttributes(Attributes attr) {
		// Each absent attribute becomes null, because Attributes.getValue returns null for names
		// that are not present.
		align = attr.getValue(ATTR_ALIGN);
		verticalAlign = attr.getValue(ATTR_VERTICAL_ALIGN);
		top = attr.getValue(ATTR_TOP);
		width = attr.getValue(ATTR_WIDTH);
		height = attr.getValue(ATTR_HEIGHT);
	}

	public static Context<ChartDescriptionText> pullXML(Element e,
			final StartEndListener<ChartDescriptionText> l) {
		final Context<ChartDescriptionText> context = createContext(
				ChartDescriptionText.class, e, l);

		return context;
	}

	public ChartDescriptionText(Parcel in) {
		ClassLoader clas = getClass().getClassLoader();
		// Indices follow writeToParcel: 0 align, 1 verticalAlign, 2 top, 3 width, 4 height, 5
		// desc.
		Object[] data = in.readArray(clas);

		align = (String) data[0];
		verticalAlign = (String) data[1];
		top = (String) data[2];
		width = (String) data[3];
		height = (String) data[4];
		desc = (String) data[5];
	}

	public ChartDescriptionText() {

	}

	public static final Parcelable.Creator<ChartDescriptionText> CREATOR = new Parcelable.Creator<ChartDescriptionText>() {
		public ChartDescriptionText createFromParcel(Parcel in) {
			return new ChartDescriptionText(in);
		}

		public ChartDescriptionText[] newArray(int size) {
			return new ChartDescriptionText[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// desc is last, at index 5; a new field must use the same index on both sides.
		dest.writeArray(new Object[] { align, verticalAlign, top, width, height, desc });
	}

	/**
	 * Generating xml, depending on the POJO. Hierarchy of xml is TEXT -> TEXT-ATTRIBUTES & CDATA
	 * */
	@Override
	public void generateXML(XmlSerializer xml) throws IOException {
		xml.startTag(null, "TEXT");

		// The attributes are written before the CDATA body because XmlSerializer accepts
		// attributes only right after startTag. The body is then added only when desc is non-null,
		// so a null desc gives a TEXT element with no content.
		addAttribute(xml, "ALIGN", align);
		addAttribute(xml, "VERTICAL_ALIGN", verticalAlign);
		addAttribute(xml, "TOP", top);
		addAttribute(xml, "WIDTH", width);
		addAttribute(xml, "HEIGHT", height);
		// Add TEXT CDATA
		if (desc != null)
			xml.cdsect(desc);

		xml.endTag(null, "TEXT");
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getAlign() {
		return align;
	}

	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public String getVerticalAlign() {
		return verticalAlign;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getTop() {
		return top;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidth() {
		return width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {
		return height;
	}
}
