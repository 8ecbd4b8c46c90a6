/*
 * Describes one column of an XML result as raw strings, with nothing here parsing widths,
 * precisions or flags. Sixteen values come from attributes of the column element in
 * assignAttributes. Nine more come from eight child elements whose text, or in one case an
 * attribute, pullXML routes into the bean at the front of the Context. All twenty-five strings are
 * flattened into one Object array for Parcelable transport, so the index order in writeToParcel
 * and in the Parcel constructor forms a single contract.
 */
package com.evtato.android.bean.xml;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public class ColumnBean extends XmlBean implements Parcelable {

	/** ALIGNMENT */
	public String alignment;

	/** CAPTION */
	public String caption;

	/** DATATYPENAME */
	public String dataTypeName;

	/** FETCH_TYPE */
	public String fetchType;

	/** FIELDTYPE */
	public String fieldType;

	/** HIDDEN */
	public String hidden;

	/** MAX_FETCH_DATA_VALUE_EXCEEDED */
	public String maxFetchDataValueExceeded;

	/** PRECISION */
	public String precision;

	/** PRIVILEGE */
	public String privilege;

	/** SCALE */
	public String scale;

	/** TO_FETCH_VALUES */
	public String toFetchValues;

	/** VISIBLE_TO */
	public String visibleTo;

	/** WIDTH */
	public String width;
	
	/** ASK_TZ_AT_RUNTIME */
	public String askTzAtRuntime;
	
	/** NAME */
	public String name;
	
	/** KEYFIELD */
	public String keyField;
	
	/** FORMAT USEDEFAULT */
	public String formatDefault;
	
	/** FORMAT */
	public String format;
	
	/** INPUTFORMAT */
	public String inputFormat;
	
	/** FIELDFORMAT */
	public String fieldFormat;
	
	/** DATAFORMATTYPE */
	public String dataFormatType;
	
	/** INPUTDATAFORMATTYPE */
	public String inputDataFormateType;
	
	/** HYPERLINK */
	public String hyperLink;

	/** ISFILTERABLE */
	public String isFilterable;

	/** IS_GIS_ENABLED */
	public String isGisEnabled;
	
	/**
	 * Attribute names read in assignAttributes; note that the value of IS_FILTERABLE is
	 * "ISFILTERABLE", with no underscore.
	 */
	private static final String ALIGNMENT = "ALIGNMENT";
	private static final String CAPTION = "CAPTION";
	private static final String DATATYPENAME = "DATATYPENAME";
	private static final String FETCH_TYPE = "FETCH_TYPE";
	private static final String FIELDTYPE = "FIELDTYPE";
	private static final String HIDDEN = "HIDDEN";
	private static final String MAX_FETCH_DATA_VALUE_EXCEEDED = "MAX_FETCH_DATA_VALUE_EXCEEDED";
	private static final String PRECISION = "PRECISION";
	private static final String PRIVILEGE = "PRIVILEGE";
	private static final String SCALE = "SCALE";
	private static final String TO_FETCH_VALUES = "TO_FETCH_VALUES";
	private static final String VISIBLE_TO = "VISIBLE_TO";
	private static final String WIDTH = "WIDTH";
	private static final String ASK_TZ_AT_RUNTIME = "ASK_TZ_AT_RUNTIME";
	private static final String IS_FILTERABLE = "ISFILTERABLE";
	private static final String IS_GIS_ENABLED = "IS_GIS_ENABLED";

	/**
	 * SAX getValue returns null for an absent attribute, so a missing attribute leaves its field
	 * null and overwrites any value set before.
	 */
	@Override
	protected void assignAttributes(Attributes attrs) {
		alignment = attrs.getValue(ALIGNMENT);
		caption = attrs.getValue(CAPTION);
		dataTypeName = attrs.getValue(DATATYPENAME);
		fetchType = attrs.getValue(FETCH_TYPE);
		fieldType = attrs.getValue(FIELDTYPE);
		hidden = attrs.getValue(HIDDEN);
		maxFetchDataValueExceeded = attrs.getValue(MAX_FETCH_DATA_VALUE_EXCEEDED);
		precision = attrs.getValue(PRECISION);
		privilege = attrs.getValue(PRIVILEGE);
		scale = attrs.getValue(SCALE);
		toFetchValues = attrs.getValue(TO_FETCH_VALUES);
		visibleTo = attrs.getValue(VISIBLE_TO);
		isGisEnabled = attrs.getValue(IS_GIS_ENABLED);
		width = attrs.getValue(WIDTH);
		askTzAtRuntime = attrs.getValue(ASK_TZ_AT_RUNTIME);
		isFilterable = attrs.getValue(IS_FILTERABLE);
	}
	
	/**
	 * Each listener looks up the bean with currentContext() at the moment its child element ends,
	 * so the column's bean must already be at index 0; an empty context makes get(0) throw.
	 */
	public static Context<ColumnBean> pullXML(Element element,
			final StartEndListener<ColumnBean> listener) {
		final Context<ColumnBean> context = createContext(ColumnBean.class, element, listener);
		
		element.getChild("NAME").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().name = body;
			}
		});

		element.getChild("KEYFIELD").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().keyField = body;
			}
		});
		
		// FORMAT supplies two values: its USEDEFAULT attribute when the tag opens and its text
		// when it closes, so one Element object carries both listeners.
		Element formatElem = element.getChild("FORMAT");
		formatElem.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				context.currentContext().formatDefault = attributes.getValue("USEDEFAULT");
			}
		});
		
		formatElem.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().format = body;
			}
		});
		
		
		element.getChild("INPUTFORMAT").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().inputFormat = body;
			}
		});
		
		element.getChild("FIELDFORMAT").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().fieldFormat = body;
			}
		});
		
		element.getChild("DATAFORMATTYPE").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().dataFormatType = body;
			}
		});
		
		// The text is stored in inputDataFormateType, spelled exactly as the field is declared.
		element.getChild("INPUTDATAFORMATTYPE").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().inputDataFormateType = body;
			}
		});
		
		element.getChild("HYPERLINK").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				context.currentContext().hyperLink = body;
			}
		});

		return context;
	}
	
	public ColumnBean() {
	}
	
	public static final Parcelable.Creator<ColumnBean> CREATOR
    = new Parcelable.Creator<ColumnBean>() {
		public ColumnBean createFromParcel(Parcel in) {
			return new ColumnBean(in);
		}

		public ColumnBean[] newArray(int size) {
			return new ColumnBean[size];
		}
	};
	
	/**
	 * Reads the array from writeToParcel by position; indexes 0 to 23 must be present, or the
	 * access throws ArrayIndexOutOfBoundsException.
	 */
	public ColumnBean(Parcel parcel){
		Object[] genericArg = parcel.readArray(getClass().getClassLoader());
		alignment = (String)genericArg[0];
		caption = (String)genericArg[1];
		dataTypeName = (String)genericArg[2];
		fetchType = (String)genericArg[3];
		fieldType = (String)genericArg[4];
		hidden = (String)genericArg[5];
		maxFetchDataValueExceeded = (String)genericArg[6];
		precision = (String)genericArg[7];
		privilege = (String)genericArg[8];
		scale = (String)genericArg[9];
		toFetchValues = (String)genericArg[10];
		visibleTo = (String)genericArg[11];
		width = (String)genericArg[12];
		askTzAtRuntime = (String)genericArg[13];
		name = (String)genericArg[14];
		keyField = (String)genericArg[15];
		formatDefault = (String)genericArg[16];
		format = (String)genericArg[17];
		inputFormat = (String)genericArg[18];
		fieldFormat = (String)genericArg[19];
		dataFormatType = (String)genericArg[20];
		inputDataFormateType = (String)genericArg[21];
		hyperLink = (String)genericArg[22];
		isFilterable = (String)genericArg[23];
		// Index 24 is read only when present. A 25-entry array takes this branch, while a 24-entry
		// array skips it and leaves isGisEnabled null.
		if(24 < genericArg.length){
			isGisEnabled = (String)genericArg[24];
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 25 entries in the order the Parcel constructor reads them; a new value has to go
		// at the same index in both places.
		dest.writeArray(new Object[]{alignment, caption, dataTypeName, fetchType, fieldType, hidden, maxFetchDataValueExceeded, precision, privilege, scale, toFetchValues, visibleTo, width, askTzAtRuntime, name, keyField, formatDefault, format, inputFormat, fieldFormat, dataFormatType, inputDataFormateType, hyperLink, isFilterable, isGisEnabled});
	}
}
