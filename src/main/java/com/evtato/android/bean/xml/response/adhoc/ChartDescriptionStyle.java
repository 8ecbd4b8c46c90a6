/*
 * Holds a font size read from the element's FONT_SIZE attribute and a font family read from the
 * text of a FONT_FAMILY child. assignAttributes takes the attribute, and pullXML attaches one
 * end-text listener for the child. Both strings are parceled as a two-slot array. generateXML
 * writes them back as a STYLE element, with the size as an attribute and the family as CDATA.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartDescriptionStyle extends XmlBean implements Parcelable {
	private static final String ATTR_FONT_SIZE = "FONT_SIZE";
	private static final String TAG_FONT_FAMILY = "FONT_FAMILY";

	private String fontSize;
	private String fontFamily;

	@Override
	protected void assignAttributes(Attributes attr) {
		// An absent FONT_SIZE leaves fontSize null, since Attributes.getValue returns null for
		// unknown names.
		fontSize = attr.getValue(ATTR_FONT_SIZE);
	}

	public static Context<ChartDescriptionStyle> pullXML(Element e,
			final StartEndListener<ChartDescriptionStyle> l) {
		final Context<ChartDescriptionStyle> context = createContext(
				ChartDescriptionStyle.class, e, l);

		Element sub = e.getChild(TAG_FONT_FAMILY);
		// EndTextElementListener delivers the FONT_FAMILY body once its end tag is seen, and a
		// repeated FONT_FAMILY overwrites the earlier value. For <FONT_FAMILY>Serif</FONT_FAMILY>,
		// fontFamily becomes "Serif".
		sub.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().fontFamily = body;
			}
		});

		return context;
	}

	public ChartDescriptionStyle(Parcel in) {
		ClassLoader clas = getClass().getClassLoader();
		Object[] data = in.readArray(clas);

		fontSize = (String) data[0];
		fontFamily = (String) data[1];
	}

	public ChartDescriptionStyle() {

	}

	public static final Parcelable.Creator<ChartDescriptionStyle> CREATOR = new Parcelable.Creator<ChartDescriptionStyle>() {
		public ChartDescriptionStyle createFromParcel(Parcel in) {
			return new ChartDescriptionStyle(in);
		}

		public ChartDescriptionStyle[] newArray(int size) {
			return new ChartDescriptionStyle[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Index 0 is fontSize and index 1 fontFamily, the order the Parcel constructor reads.
		dest.writeArray(new Object[] { fontSize, fontFamily });
	}

	/**
	 * Generating xml, depending on the POJO. Hierarchy of xml is STYLE -> STYLE-ATTRIBUTES & FONT_FAMILY
	 * */
	@Override
	public void generateXML(XmlSerializer xml) throws IOException {
		xml.startTag(null, "STYLE");

		// The size attribute is written before the FONT_FAMILY content because XmlSerializer
		// accepts attributes only before any content.
		addAttribute(xml, "FONT_SIZE", fontSize);
		// Add FONT_FAMILY CDATA
		addCDATA(xml, "FONT_FAMILY", fontFamily);

		xml.endTag(null, "STYLE");
	}

	// getter setter below

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public String getFontFamily() {
		return fontFamily;
	}
}
