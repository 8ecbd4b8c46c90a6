/*
 * Holds the attributes of one FIELD element as strings. assignAttributes reads them, and
 * generateXML writes them back under the same attribute names. The name passes through
 * EvtatoUtils.validateSQLColumnName on the way in and through
 * EvtatoUtils.removeDoubleQuotesForDBOperations on the way out. The Parcel format is a ten-slot
 * array whose last three slots the reader treats as optional.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FieldBean extends XmlBean implements Parcelable {

	private static final String CUSTOM_ALIGNMENT = "CUSTOM_ALIGNMENT";
	private static final String CUSTOM_WIDTH = "CUSTOM_WIDTH";
	private static final String DATATYPE = "DATATYPE";
	private static final String DISPLAY_ENABLED = "DISPLAY_ENABLED";
	private static final String DISPLAY_NAME = "DISPLAY_NAME";
	private static final String NAME = "NAME";
	private static final String WIDTH = "WIDTH";
	private static final String BASE_VALUE = "BASE_VALUE";
	private static final String IS_CUSTOM_BASE = "IS_CUSTOM_BASE";
	private static final String RENDER_AS = "RENDER_AS";

	public String baseValue;
	public String customAlignment;
	public String customWidth;
	public String dataType;
	public String displayEnabled;
	public String dispalyName;
	public String isCustumBase;
	public String name;
	public String width;
	public String renderAs;

	@Override
	protected void assignAttributes(Attributes attrs) {
		baseValue = attrs.getValue(BASE_VALUE);
		customAlignment = attrs.getValue(CUSTOM_ALIGNMENT);
		customWidth = attrs.getValue(CUSTOM_WIDTH);
		dataType = attrs.getValue(DATATYPE);
		displayEnabled = attrs.getValue(DISPLAY_ENABLED);
		dispalyName = attrs.getValue(DISPLAY_NAME);
		isCustumBase = attrs.getValue(IS_CUSTOM_BASE);
		name = attrs.getValue(NAME);
		// The stored name is the helper's result, not the raw attribute, so generateXML sees the
		// adjusted value.
		name = EvtatoUtils.validateSQLColumnName(name);
		renderAs = attrs.getValue(RENDER_AS);
		width = attrs.getValue(WIDTH);
	}

	/**
	 * Hands the element and listener to XmlBean.createContext, which supplies the parsing context
	 * for FIELD beans.
	 */
	public static Context<FieldBean> pullXML(Element root,
			StartEndListener<FieldBean> listener) {
		return createContext(FieldBean.class, root, listener);
	}

	public FieldBean() {

	}

	/**
	 * The first seven slots are always read, so a parcel must hold at least seven entries or
	 * indexing fails.
	 */
	public FieldBean(Parcel in) {
		Object[] data = in.readArray(this.getClass().getClassLoader());
		customAlignment = (String) data[0];
		customWidth = (String) data[1];
		dataType = (String) data[2];
		displayEnabled = (String) data[3];
		dispalyName = (String) data[4];
		name = (String) data[5];
		width = (String) data[6];
		// Older parcels may lack the trailing fields
		if(data.length > 7){
			baseValue = (String) data[7];
			if(data.length > 8){
				isCustumBase = (String) data[8];
				if(data.length > 9){
					renderAs = (String) data[9];
				}
			}
		} 
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The seven original fields come first and the later ones are appended, which is what lets
		// the reader accept shorter arrays.
		dest.writeArray(new Object[] { customAlignment, customWidth, dataType,
				displayEnabled, dispalyName, name, width, baseValue,
				isCustumBase, renderAs });
	}

	public static final Creator<FieldBean> CREATOR = new Creator<FieldBean>() {

		@Override
		public FieldBean createFromParcel(Parcel source) {
			return new FieldBean(source);
		}

		@Override
		public FieldBean[] newArray(int size) {
			return new FieldBean[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "FIELD");
		
		addAttribute(serializer, BASE_VALUE, baseValue);
		addAttribute(serializer, CUSTOM_ALIGNMENT, customAlignment);
		addAttribute(serializer, CUSTOM_WIDTH, customWidth);
		addAttribute(serializer, DATATYPE, dataType);
		addAttribute(serializer, DISPLAY_ENABLED, displayEnabled);
		addAttribute(serializer, DISPLAY_NAME, dispalyName);
		addAttribute(serializer, IS_CUSTOM_BASE, isCustumBase);
		// The name is written through EvtatoUtils.removeDoubleQuotesForDBOperations rather than as
		// stored.
		addAttribute(serializer, NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(name));
		addAttribute(serializer, RENDER_AS, renderAs);
		addAttribute(serializer, WIDTH, width);
		serializer.endTag(null, "FIELD");
	}
	
	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case; for example "TRUE" gives
	 * true, while "1", "yes" or null give false.
	 */
	public boolean isFieldVisible(){
		boolean isVisible = false; 
		try {
			isVisible = Boolean.parseBoolean(displayEnabled);
		} catch (Exception e){
			
		}
		return isVisible;
	}

}
