/*
 * Holds a chart title's color and font attributes plus its text, parsed from XML and passed
 * between Android components as a Parcelable. assignAttributes reads the attributes as raw
 * strings, and pullXML adds a listener that stores the TITLE child's text on the title currently
 * being built. The parcel methods exchange all nine fields as one array in a fixed order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class VrdChartTitle extends XmlBean implements Parcelable {
	private static final String ATTR_COLOR = "COLOR";
	private static final String ATTR_FONTBOLD = "FONTBOLD";
	private static final String ATTR_FONTITALIC = "FONTITALIC";
	private static final String ATTR_FONTNAME = "FONTNAME";
	private static final String ATTR_FONTSIZE = "FONTSIZE";
	private static final String ATTR_FONTSTRIKE = "FONTSTRIKE";
	private static final String ATTR_FONTUNDERLINE = "FONTUNDERLINE";
	private static final String ATTR_FONTWEIGHT = "FONTWEIGHT";
	public final static String TAG_TITLE = "TITLE";

	private String color;
	private String fontname;
	private String fontsize;
	private String fontbold;
	private String fontitalic;
	private String fontstrike;
	private String fontunderline;
	private String fontweight;
	/**
	 * Filled from the TITLE child's text, not from an attribute, so it stays null when that child
	 * is absent.
	 */
	private String title;

	public static final Creator<VrdChartTitle> CREATOR = new Creator<VrdChartTitle>() {

		public VrdChartTitle createFromParcel(Parcel in) {
			return new VrdChartTitle(in);
		}

		public VrdChartTitle[] newArray(int size) {
			return new VrdChartTitle[size];
		}
	};

	/**
	 * Absent attributes come back null from Attributes.getValue and leave their fields null.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		color = attributes.getValue(ATTR_COLOR);
		fontname = attributes.getValue(ATTR_FONTNAME);
		fontsize = attributes.getValue(ATTR_FONTSIZE);
		fontbold = attributes.getValue(ATTR_FONTBOLD);
		fontitalic = attributes.getValue(ATTR_FONTITALIC);
		fontstrike = attributes.getValue(ATTR_FONTSTRIKE);
		fontunderline = attributes.getValue(ATTR_FONTUNDERLINE);
		fontweight = attributes.getValue(ATTR_FONTWEIGHT);

	}

	/**
	 * The listener writes into context.currentContext(), so the text goes to whichever title is
	 * current when TITLE ends.
	 */
	public static Context<VrdChartTitle> pullXML(Element e, StartEndListener<VrdChartTitle> l) {
		final Context<VrdChartTitle> context = createContext(VrdChartTitle.class, e, l);
		Element title = e.getChild(TAG_TITLE);
		title.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String text) {
				context.currentContext().title = text;
			}
		});
		return context;
	}

	/**
	 * Indices 0 to 8 must follow the order used in writeToParcel; title is read last because it is
	 * written last.
	 */
	public VrdChartTitle(Parcel in) {
		Object[] temp = in.readArray(getClass().getClassLoader());
		color = (String) temp[0];
		fontname = (String) temp[1];
		fontsize = (String) temp[2];
		fontbold = (String) temp[3];
		fontitalic = (String) temp[4];
		fontstrike = (String) temp[5];
		fontunderline = (String) temp[6];
		fontweight = (String) temp[7];
		title = (String) temp[8];
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { color, fontname, fontsize, fontbold, fontitalic, fontstrike,
				fontunderline, fontweight, title });
	}

	public int describeContents() {
		return 0;
	}

	public VrdChartTitle() {
	}
}
