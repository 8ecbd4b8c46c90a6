/*
 * Holds one measure definition from XML. assignAttributes copies fourteen attributes of the
 * measure element. pullXML registers listeners that copy eight text children, plus the USEDEFAULT
 * and QUERY_ID attributes of FORMAT and DATAFIELD, into the measure the shared context currently
 * holds. Every value is kept as a raw string, and the boolean-style getters convert the flag
 * strings on demand. The twenty-four fields are parcelled as one Object array whose index order
 * ties writeToParcel to the Parcel constructor. Equality rests on uniqueName alone.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class COMeasure extends XmlBean implements Parcelable {

	/**
	 * String codes for the SUMMARYFUNCTION text stored in summeryFunction; nothing in this class
	 * compares against them.
	 */
	public static final String SUMMERY_FUNCTION_SUM = "0";
	public static final String SUMMERY_FUNCTION_AVERAGE = "1";
	public static final String SUMMERY_FUNCTION_COUNT = "2";
	public static final String SUMMERY_FUNCTION_MIN = "3";
	public static final String SUMMERY_FUNCTION_MAX = "4";

	/**
	 * Attribute names read inside pullXML from the FORMAT and DATAFIELD children, not from the
	 * measure element itself.
	 */
	private static final String FORMAT_USEDEFAULT = "USEDEFAULT";
	private static final String DATAFIELD_QUERY_ID = "QUERY_ID";

	private static final String ID = "ID";
	private static final String ADJUSTMENT_TYPE = "ADJUSTMENT_TYPE";
	private static final String COLOR = "COLOR";
	private static final String DATATYPE = "DATATYPE";
	private static final String ISADJUSTMENT = "ISADJUSTMENT";
	private static final String ISDEFAULT = "ISDEFAULT";
	private static final String ISVISIBLE = "ISVISIBLE";
	private static final String RESTRICT = "RESTRICT";
	private static final String SOLVE_ORDER = "SOLVE_ORDER";
	private static final String TYPE = "TYPE";

	private static final String ATTR_ISMEASURE = "ISMEASURE";
	private static final String ATTR_ISCOLOR = "ISCOLOR";
	private static final String ATTR_ISSIZE = "ISSIZE";
	private static final String ATTR_ISTOOLTIP = "ISTOOLTIP";

	public static final Parcelable.Creator<COMeasure> CREATOR = new Parcelable.Creator<COMeasure>() {

		@Override
		public COMeasure createFromParcel(Parcel source) {

			return new COMeasure(source);
		}

		@Override
		public COMeasure[] newArray(int size) {
			return new COMeasure[size];
		}
	};

		public String adjustmentType;
		public String color;
		public String dataType;
		public String id;
		public String isAdjustment;
		public String isDefault;
		public String isVisible;
		public String restrict;
		public String solveOrder;
		public String type;
		/**
		 * The four flag fields are private and are read only through isColor(), isMeasure(),
		 * isSize() and isToolTip(), which map missing text to false.
		 */
		private String isColor;
		private String isMeasure;
		private String isSize;
		private String isToolTip;
		public String expression;
		public String uniqueName;
		public String name;
		public String format;
		public String format_useDefault;
		public String formateType;
		public String unit;
		public String dataField;
		public String dataField_queryId;
		public String summeryFunction;

	@Override
	protected void assignAttributes(Attributes attrs) {
		adjustmentType = attrs.getValue(ADJUSTMENT_TYPE);
		color = attrs.getValue(COLOR);
		dataType = attrs.getValue(DATATYPE);
		id = attrs.getValue(ID);
		isAdjustment = attrs.getValue(ISADJUSTMENT);
		isDefault = attrs.getValue(ISDEFAULT);
		isVisible = attrs.getValue(ISVISIBLE);
		restrict = attrs.getValue(RESTRICT);
		solveOrder = attrs.getValue(SOLVE_ORDER);
		type = attrs.getValue(TYPE);
		isColor = (attrs.getValue(ATTR_ISCOLOR));
		isMeasure = (attrs.getValue(ATTR_ISMEASURE));
		isSize = (attrs.getValue(ATTR_ISSIZE));
		isToolTip = (attrs.getValue(ATTR_ISTOOLTIP));
	}

	public static Context<COMeasure> pullXML(Element element,
	
			StartEndListener<COMeasure> listener) {
		final Context<COMeasure> context = createContext(COMeasure.class,
				element, listener);

		// Listeners fire at the end of each matching child and write into
		// context.currentContext(), so values land on the measure being built at that moment.
		element.getChild("UNIQUENAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().uniqueName = body;
					}
				});

		element.getChild("NAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().name = body;
					}
				});

		// TextElementListener handles both ends of FORMAT: start stores its USEDEFAULT attribute
		// and end stores its text body, so one element fills two fields.
		element.getChild("FORMAT").setTextElementListener(
				new TextElementListener() {

					@Override
					public void start(Attributes attributes) {
						context.currentContext().format_useDefault = attributes
								.getValue(FORMAT_USEDEFAULT);
					}

					@Override
					public void end(String body) {
						context.currentContext().format = body;
					}
				});

		element.getChild("FORMATTYPE").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().formateType = body;
					}
				});

		element.getChild("UNIT").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().unit = body;
					}
				});

		// Follows the same two-step pattern as FORMAT: the QUERY_ID attribute arrives at start and
		// the text at end.
		element.getChild("DATAFIELD").setTextElementListener(
				new TextElementListener() {

					@Override
					public void start(Attributes attributes) {
						context.currentContext().dataField_queryId = attributes
								.getValue(DATAFIELD_QUERY_ID);
					}

					@Override
					public void end(String body) {
						context.currentContext().dataField = body;
					}
				});

		element.getChild("SUMMARYFUNCTION").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().summeryFunction = body;
					}
				});

		element.getChild("EXPRESSION").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().expression = body;
					}
				});
		return context;
}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here fixes the indices read back in the Parcel constructor; the four private
		// flags sit last, at 20 to 23.
		Object[] list = new Object[] { adjustmentType, color, dataType, id,
				isAdjustment, isDefault, isVisible, restrict, solveOrder, type,
				uniqueName, name, format, format_useDefault, formateType, unit,
				dataField, dataField_queryId, summeryFunction, expression,
				isColor, isMeasure, isSize, isToolTip };
		dest.writeArray(list);
	}

	public COMeasure(Parcel source) {
		// Must mirror writeToParcel exactly. A shift of one index would, for example, put name
		// into uniqueName and break equals.
		Object[] list = source.readArray(getClass().getClassLoader());
		adjustmentType = (String) list[0];
		color = (String) list[1];
		dataType = (String) list[2];
		id = (String) list[3];
		isAdjustment = (String) list[4];
		isDefault = (String) list[5];
		isVisible = (String) list[6];
		restrict = (String) list[7];
		solveOrder = (String) list[8];
		type = (String) list[9];
		uniqueName = (String) list[10];
		name = (String) list[11];
		format = (String) list[12];
		format_useDefault = (String) list[13];
		formateType = (String) list[14];
		unit = (String) list[15];
		dataField = (String) list[16];
		dataField_queryId = (String) list[17];
		summeryFunction = (String) list[18];
		expression = (String) list[19];
		isColor = (String) list[20];
		isMeasure = (String) list[21];
		isSize = (String) list[22];
		isToolTip = (String) list[23];
	}

	public boolean isColor() {
		// TextUtils.isEmpty catches null and "" first. Otherwise only "true" in any case yields
		// true, so "TRUE" gives true and "1" gives false.
		if(TextUtils.isEmpty(isColor))
			return false;
		return Boolean.valueOf(isColor);
	}

	public boolean isMeasure() {
		if(TextUtils.isEmpty(isMeasure))
			return false;
		return Boolean.valueOf(isMeasure);
	}

	/**
	 * isVisible and isDefault are public fields, yet these getters still apply the same empty
	 * check and parse.
	 */
	public boolean isVisible() {
		if(TextUtils.isEmpty(isVisible))
			return false;
		return Boolean.valueOf(isVisible);
	}
	
	public boolean isDefault() {
		if(TextUtils.isEmpty(isDefault))
			return false;
		return Boolean.valueOf(isDefault);
	}

	public boolean isSize() {
		if(TextUtils.isEmpty(isSize))
			return false;
		return Boolean.valueOf(isSize);
	}

	public boolean isToolTip() {
		if(TextUtils.isEmpty(isToolTip))
			return false;
		return Boolean.valueOf(isToolTip);
	}
	
	/**
	 * Leaves every field null; parsing or the Parcel constructor fills them.
	 */
	public COMeasure() {
	}
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false.
		if (!(o instanceof COMeasure))
			return false;
		COMeasure other = ((COMeasure) o);
		return other.uniqueName.equals(uniqueName);
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals whatever uniqueName holds, at the cost of
		// every measure falling into the same hash bucket.
		return 1;
	}
}
