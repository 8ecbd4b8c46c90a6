/*
 * Holds a legend box's display settings as fifteen raw strings, copied from the attributes of an
 * XML element during SAX parsing and carried between Android components as a Parcelable. pullXML
 * only passes the element and listener to createContext, while assignAttributes copies the
 * attributes into the fields. writeToParcel and the Parcel constructor move the same fields
 * through one Object array, so both must keep one field order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class VrdLegendBox extends XmlBean implements Parcelable {
	
	/**
	 * Every field keeps the attribute's text as sent, with no parsing of numbers, colours or
	 * flags; an attribute absent from the element leaves its field null.
	 */
	public String autosize;
	public String bkcolor;
	public String fontname;
	public String fontsize;
	public String fontbold;
	public String fontitalic;
	public String fontunderline;
	public String fontstrike;
	public String fontweight;
	public String skipempty;
	public String textcolor;
	public String visible;
	public String docked;
	public String width;
	public String height;

	@Override
	protected void assignAttributes(Attributes atts) {
		// Each attribute is read by the upper-case name held in the constants at the end of the
		// class; a later call overwrites every field, setting to null any attribute the new
		// element lacks.
		autosize=atts.getValue(ATTR_AUTOSIZE);
		bkcolor=atts.getValue(ATTR_BKCOLOR);
		fontname=atts.getValue(ATTR_FONTNAME);
		fontsize=atts.getValue(ATTR_FONTSIZE);
		fontbold=atts.getValue(ATTR_FONTBOLD);
		fontitalic=atts.getValue(ATTR_FONTITALIC);
		fontunderline=atts.getValue(ATTR_FONTUNDERLINE);
		fontstrike=atts.getValue(ATTR_FONTSTRIKE);
		fontweight=atts.getValue(ATTR_FONTWEIGHT);
		skipempty=atts.getValue(ATTR_SKIPEMPTY);
		textcolor=atts.getValue(ATTR_TEXTCOLOR);
		visible=atts.getValue(ATTR_VISIBLE);
		docked=atts.getValue(ATTR_DOCKED);
		width=atts.getValue(ATTR_WIDTH);
		height=atts.getValue(ATTR_HEIGHT);
	}
	
	public static Context<VrdLegendBox> pullXML(Element child,
			StartEndListener<VrdLegendBox> listener) {
		return createContext(VrdLegendBox.class, child,listener);
	}
	
	public static final Parcelable.Creator<VrdLegendBox> CREATOR = new Parcelable.Creator<VrdLegendBox>() {
		public VrdLegendBox createFromParcel(Parcel in) {
			return new VrdLegendBox(in);
		}

		public VrdLegendBox[] newArray(int size) {
			return new VrdLegendBox[size];
		}
	};
	
	public VrdLegendBox(Parcel in) {
		// Indices 0 to 14 follow the order writeToParcel writes, so a new field must be appended
		// at the same position in both places; an array shorter than fifteen entries throws
		// ArrayIndexOutOfBoundsException here.
		Object[] arr=in.readArray(getClass().getClassLoader());
		autosize=(String) arr[0];
		bkcolor=(String) arr[1];
		fontname=(String) arr[2];
		fontsize=(String) arr[3];
		fontbold=(String) arr[4];
		fontitalic=(String) arr[5];
		fontunderline=(String) arr[6];
		fontstrike=(String) arr[7];
		fontweight=(String) arr[8];
		skipempty=(String) arr[9];
		textcolor=(String) arr[10];
		visible=(String) arr[11];
		docked=(String) arr[12];
		width=(String) arr[13];
		height=(String) arr[14];
	}
	
	public VrdLegendBox() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as nulls in the array and read back as nulls, so an unset
		// attribute stays unset after the round trip.
		dest.writeArray(new Object[] { autosize,bkcolor,fontname,fontsize,fontbold,fontitalic,fontunderline,fontstrike,fontweight,skipempty,textcolor,visible,docked,width,height });
	}
	
	private static final String ATTR_AUTOSIZE = "AUTOSIZE";
	private static final String ATTR_BKCOLOR = "BKCOLOR";
	private static final String ATTR_FONTNAME = "FONTNAME";
	private static final String ATTR_FONTSIZE = "FONTSIZE";
	private static final String ATTR_FONTBOLD = "FONTBOLD";
	private static final String ATTR_FONTITALIC = "FONTITALIC";
	private static final String ATTR_FONTUNDERLINE = "FONTUNDERLINE";
	private static final String ATTR_FONTSTRIKE = "FONTSTRIKE";
	private static final String ATTR_FONTWEIGHT = "FONTWEIGHT";
	private static final String ATTR_SKIPEMPTY = "SKIPEMPTY";
	private static final String ATTR_TEXTCOLOR = "TEXTCOLOR";
	private static final String ATTR_VISIBLE = "VISIBLE";
	private static final String ATTR_DOCKED = "DOCKED";
	private static final String ATTR_WIDTH = "WIDTH";
	private static final String ATTR_HEIGHT = "HEIGHT";
	

}
