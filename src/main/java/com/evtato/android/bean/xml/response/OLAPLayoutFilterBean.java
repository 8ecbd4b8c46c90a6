/*
 * Holds one layout filter condition and moves it between three forms: XML, a Parcel, and a display
 * string. XML is read in two ways: the element's attributes come in through assignAttributes, and
 * child-element text comes in through the listeners that pullXML registers. generateXML writes the
 * bean back as a FILTER element. The Parcel form is a single Object array, so the slot order in
 * writeToParcel and in the Parcel constructor must stay identical. clone copies the bean through
 * that same Parcel form. Equality and hashing consider parameterId alone.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.COFilterOperations;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class OLAPLayoutFilterBean extends XmlBean implements Parcelable ,Cloneable{

	/**
	 * Fields start as empty strings, but assignAttributes overwrites the attribute-backed ones
	 * with whatever Attributes.getValue returns, which is null when the attribute is absent;
	 * generateXML guards several of them with null checks for that reason.
	 */
	public String dataType = "";
	public String displayFieldDataType = "";
	public String fieldName = "";
	public String displayFieldfieldName = "";
	public String operation = "";
	public String parameterName = "";
	public String parameterId = "";
	public String toPrompt = "";
	public String relation = "";
	public String useField = "";
	public String firstValue = "";
	public String secondValue = "";
	public String firstDisplayValue = "";
	public String secondDisplayValue = "";
	public String fieldCaption = "";
	public String startEnclosure = "";
	public String delimiter = "";
	public String firstValueLevelIndex="";
	public String endEnclosure = "";
	public String qualifierName = "";
	public String parent_Ids = "";
	/**
	 * Neither flag is read from or written to XML; they travel only through the Parcel, and
	 * OLAPLayoutFilterListBean.hasLocalFilter tests them.
	 */
	public boolean modified = false;
	public boolean selectionFilter = false;

	/**
	 * Filled from the RELATIVE_DATE_FILTER child during parsing, and written inside FILTER by
	 * either branch of generateXML.
	 */
	public XTDFilterBean xtdFilterBean;

	public OLAPLayoutFilterBean() {
	}

	@Override
	protected void assignAttributes(Attributes localName) {
		// displayFieldDataType, displayFieldfieldName, parameterId and useField are read here but
		// are not among the attributes generateXML emits.
		dataType = localName.getValue(DATATYPE);
		displayFieldDataType = localName.getValue(DISPLAY_FIELD_DATATYPE);
		fieldName = localName.getValue(FIELD_NAME);
		displayFieldfieldName = localName.getValue(DISPLAY_FIELD_NAME);
		operation = localName.getValue(OPERATION);
		parameterName = localName.getValue(PARAMETERNAME);
		parameterId = localName.getValue(PARAMETERID);
		toPrompt = localName.getValue(TO_PROMPT);
		relation = localName.getValue(RELATION);
		useField = localName.getValue(USE_FIELD);
	}

	public OLAPLayoutFilterBean(Parcel parcel) {

		// All fields come from one Object array whose slots 0 to 19 follow the exact order
		// writeToParcel uses; each cast assumes that order.
		Object[] array= parcel.readArray(this.getClass().getClassLoader());
		dataType = (String)array[0];
		displayFieldDataType = (String)array[1];
		fieldName = (String)array[2];
		displayFieldfieldName = (String)array[3];
		operation = (String)array[4];
		parameterName = (String)array[5];
		parameterId = (String)array[6];
		toPrompt = (String)array[7];
		relation = (String)array[8];
		useField = (String)array[9];
		firstValue = (String)array[10];
		secondValue = (String)array[11];
		firstDisplayValue = (String)array[12];
		secondDisplayValue = (String)array[13];
		fieldCaption = (String)array[14];
		startEnclosure = (String)array[15];
		delimiter = (String)array[16];
		firstValueLevelIndex =  (String)array[17];
		endEnclosure = (String)array[18];
		qualifierName = (String)array[19];
		// Trailing fields are optional in older parcels
		int index =20;
		// Each trailing slot is read only if the array reaches it. For example, an array of length
		// 22 fills modified and selectionFilter, while parent_Ids keeps "" and xtdFilterBean stays
		// null.
		if(array.length > index){
			modified = (Boolean)array[index++];
		}
		if(array.length > index){
			selectionFilter = (Boolean)array[index++];
		}
		if(array.length > index){
			parent_Ids = (String)array[index++];
		}
		if(array.length > index){
			xtdFilterBean = (XTDFilterBean)array[index++];
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// New fields must be appended after xtdFilterBean, so that the constructor's
		// length-guarded reads still work; the two booleans are boxed to Boolean here and cast
		// back on read.
		dest.writeArray(new Object[] { dataType, displayFieldDataType,
				fieldName, displayFieldfieldName, operation, parameterName,
				parameterId, toPrompt, relation, useField, firstValue,
				secondValue, firstDisplayValue, secondDisplayValue,
				fieldCaption, startEnclosure, delimiter,
				firstValueLevelIndex, endEnclosure, qualifierName, modified,selectionFilter,parent_Ids,
				xtdFilterBean
		});
	}


	/**
	 * Parcel.readValue looks up this creator, which is how clone and the list bean's Parcel
	 * constructor rebuild filters.
	 */
	public static final Parcelable.Creator<OLAPLayoutFilterBean> CREATOR = new Parcelable.Creator<OLAPLayoutFilterBean>() {
		public OLAPLayoutFilterBean createFromParcel(Parcel in) {
			return new OLAPLayoutFilterBean(in);
		}

		public OLAPLayoutFilterBean[] newArray(int size) {
			return new OLAPLayoutFilterBean[size];
		}
	};
	public String getParent_Ids() {
		return parent_Ids;
	}
	public void setParent_Ids(String parent_Ids) {
		this.parent_Ids = parent_Ids;
	}
	public static Context<OLAPLayoutFilterBean> pullXML(Element element,
			StartEndListener<OLAPLayoutFilterBean> endListener) {
		// Every listener below writes into context.currentContext(), so all text of one FILTER
		// element lands on the same bean; the listeners have to be registered before the parse
		// begins.
		final Context<OLAPLayoutFilterBean> context = createContext(OLAPLayoutFilterBean.class, element, endListener);
		element.getChild("START_ENCLOSURE").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().startEnclosure = body;

					}
				});
		element.getChild("DELIMITER").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().delimiter = body;

					}
				});
		element.getChild("FIRST_VALUE").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().firstValue = body;

					}
				});
		element.getChild("SECOND_VALUE").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().secondValue = body;

					}
				});
		element.getChild("FIRST_VALUE_LEVEL_INDEX").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().firstValueLevelIndex = body;

					}
				});
		element.getChild("FIRST_DISPLAY_VALUE").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().firstDisplayValue = body;

					}
				});
		element.getChild("SECOND_DISPLAY_VALUE").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().secondDisplayValue = body;

					}
				});
		element.getChild("FIELD_CAPTION").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().fieldCaption = body;

					}
				});
		element.getChild(PARENT_IDS).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().parent_Ids = body;
					}
				});
		// Set start and End event listener for the XTDFilterBeans
		XTDFilterBean.pullXML(element.getChild(RELATIVE_DATE_FILTER), new StartEndListener<XTDFilterBean>() {
			@Override
			public void end(XTDFilterBean body) {
				context.currentContext().xtdFilterBean = body;
			}
		});

		element.getChild("END_ENCLOSURE").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().endEnclosure = body;

					}
				});
		// Only the NAME child nested under QUALIFIER is captured; any other QUALIFIER content is
		// ignored.
		element.getChild("QUALIFIER").getChild("NAME")
				.setEndTextElementListener(new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().qualifierName = body;

					}
				});

		return context;
	}

	@Override
	public void generateXML(XmlSerializer xmlSerializer) throws IOException {


		// An XTD filter is written even when it has no first value.
		if(TextUtils.isEmpty(firstValue) && !operation.equals(XTD))return;

		// Both branches write the same attributes and enclosures, but they differ in content. The
		// non-XTD branch writes the real values plus FIRST_VALUE_LEVEL_INDEX and PARENT_IDS. The
		// XTD branch writes empty CDATA for the four value elements and omits those two tags. If
		// operation is not XTD and firstValue is "", the early return above writes nothing at all.
		if (!operation.equals(XTD)) {
			xmlSerializer.startTag(null, FILTER);
			// XmlSerializer only accepts attributes between startTag and the first child tag, so
			// every attribute is emitted before START_ENCLOSURE.
			if (fieldName != null) xmlSerializer.attribute(null, FIELD_NAME, fieldName);
			if (dataType != null) xmlSerializer.attribute(null, DATATYPE, dataType);
			xmlSerializer.attribute(null, OPERATION, operation);
			if (toPrompt != null) xmlSerializer.attribute(null, TO_PROMPT, toPrompt);
			if (parameterName != null) xmlSerializer.attribute(null, PARAMETERNAME, parameterName);
			if (relation != null) xmlSerializer.attribute(null, RELATION, relation);
			if (startEnclosure != null) {
				xmlSerializer.startTag(null, START_ENCLOSURE);
				xmlSerializer.cdsect(startEnclosure);
				xmlSerializer.endTag(null, START_ENCLOSURE);
			}
			if (delimiter != null) {
				xmlSerializer.startTag(null, DELIMITER);
				xmlSerializer.cdsect(delimiter);
				xmlSerializer.endTag(null, DELIMITER);
			}
			// firstValue is non-empty at this point because of the early return; the other CDATA
			// fields are assigned only from element text or from the Parcel.
			xmlSerializer.startTag(null, FIRST_VALUE);
			xmlSerializer.cdsect(firstValue);
			xmlSerializer.endTag(null, FIRST_VALUE);
			xmlSerializer.startTag(null, FIRST_VALUE_LEVEL_INDEX);
			xmlSerializer.cdsect(firstValueLevelIndex);
			xmlSerializer.endTag(null, FIRST_VALUE_LEVEL_INDEX);
			xmlSerializer.startTag(null, SECOND_VALUE);
			xmlSerializer.cdsect(secondValue);
			xmlSerializer.endTag(null, SECOND_VALUE);
			xmlSerializer.startTag(null, FIRST_DISPLAY_VALUE);
			xmlSerializer.cdsect(firstDisplayValue);
			xmlSerializer.endTag(null, FIRST_DISPLAY_VALUE);
			xmlSerializer.startTag(null, SECOND_DISPLAY_VALUE);
			xmlSerializer.cdsect(secondDisplayValue);
			xmlSerializer.endTag(null, SECOND_DISPLAY_VALUE);
			xmlSerializer.startTag(null, FIELD_CAPTION);
			xmlSerializer.cdsect(fieldCaption);
			xmlSerializer.endTag(null, FIELD_CAPTION);
			xmlSerializer.startTag(null, PARENT_IDS);
			xmlSerializer.cdsect(parent_Ids);
			xmlSerializer.endTag(null, PARENT_IDS);
			if (endEnclosure != null) {
				xmlSerializer.startTag(null, END_ENCLOSURE);
				xmlSerializer.cdsect(endEnclosure);
				xmlSerializer.endTag(null, END_ENCLOSURE);
			}

			// Written before endTag, so the relative-date element ends up nested inside FILTER.
			if (xtdFilterBean != null) {
				xtdFilterBean.generateXML(xmlSerializer);
			}

			xmlSerializer.endTag(null, FILTER);
		} else {
			xmlSerializer.startTag(null, FILTER);
			if (fieldName != null) xmlSerializer.attribute(null, FIELD_NAME, fieldName);
			if (dataType != null) xmlSerializer.attribute(null, DATATYPE, dataType);
			xmlSerializer.attribute(null, OPERATION, operation);
			if (toPrompt != null) xmlSerializer.attribute(null, TO_PROMPT, toPrompt);
			if (parameterName != null) xmlSerializer.attribute(null, PARAMETERNAME, parameterName);
			if (relation != null) xmlSerializer.attribute(null, RELATION, relation);
			if (startEnclosure != null) {
				xmlSerializer.startTag(null, START_ENCLOSURE);
				xmlSerializer.cdsect(startEnclosure);
				xmlSerializer.endTag(null, START_ENCLOSURE);
			}
			if (delimiter != null) {
				xmlSerializer.startTag(null, DELIMITER);
				xmlSerializer.cdsect(delimiter);
				xmlSerializer.endTag(null, DELIMITER);
			}
			xmlSerializer.startTag(null, FIRST_VALUE);
			// The XTD branch writes these value tags with empty content regardless of the field
			// values.
			xmlSerializer.cdsect("");
			xmlSerializer.endTag(null, FIRST_VALUE);
			xmlSerializer.startTag(null, SECOND_VALUE);
			xmlSerializer.cdsect("");
			xmlSerializer.endTag(null, SECOND_VALUE);
			xmlSerializer.startTag(null, FIRST_DISPLAY_VALUE);
			xmlSerializer.cdsect("");
			xmlSerializer.endTag(null, FIRST_DISPLAY_VALUE);
			xmlSerializer.startTag(null, SECOND_DISPLAY_VALUE);
			xmlSerializer.cdsect("");
			xmlSerializer.endTag(null, SECOND_DISPLAY_VALUE);
			xmlSerializer.startTag(null, FIELD_CAPTION);
			xmlSerializer.cdsect(fieldCaption);
			xmlSerializer.endTag(null, FIELD_CAPTION);
			if (endEnclosure != null) {
				xmlSerializer.startTag(null, END_ENCLOSURE);
				xmlSerializer.cdsect(endEnclosure);
				xmlSerializer.endTag(null, END_ENCLOSURE);
			}

			if (xtdFilterBean != null) {
				xtdFilterBean.generateXML(xmlSerializer);
			}

			xmlSerializer.endTag(null, FILTER);
		}


		// This runs after FILTER is closed, so anything the base class writes follows the element
		// rather than sitting inside it; it is skipped entirely on the early return.
		super.generateXML(xmlSerializer);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public String getDispayString() {
		// The result is caption, a space, the operation's criteria name, a space, then the value,
		// e.g. caption "Region" and display value "North;South" with delimiter ";" give "Region
		// <name> North,South".
		return getDisplayFiledCaption() + " " + getDisplayOperation() + " "
				+ getDisplayValue();
	}

	private String getDisplayValue() {
		// Without a display value, the raw firstValue is returned without going through
		// restoreXML; otherwise each delimiter occurrence becomes a comma before restoreXML runs.
		if (TextUtils.isEmpty(firstDisplayValue)) {
			return firstValue;
		} else {
			return EvtatoUtils.restoreXML(TextUtils.isEmpty(delimiter) ? firstDisplayValue : firstDisplayValue.replace(delimiter, ","));
		}
	}

	public String getDispayString(int i) {
		// Returns only the caption and operation, with no value part.
		return getDisplayFiledCaption() + " " + getDisplayOperation();
	}

	private String getDisplayOperation() {
		return EvtatoUtils.getFilterCriteriaName(operation);

	}

	private String getDisplayFiledCaption() {
		return fieldCaption;

	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean b) {
		modified = b;

	}

	public boolean isSelectionFilter() {
		return selectionFilter;
	}

	public void setSelectionFilter(boolean selectionFilter) {
		this.selectionFilter = selectionFilter;
	}

	public COFilterOperations getOperation() {
		// Enum.valueOf throws IllegalArgumentException when operation is not a constant name
		// (including the default ""), and NullPointerException when it is null.
		return COFilterOperations.valueOf(operation);
	}


	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, which compares only parameterId; as a
		// result, all beans share one bucket in hashed collections.
		return 1;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof OLAPLayoutFilterBean)) {
			return false;
		}
		OLAPLayoutFilterBean that = (OLAPLayoutFilterBean) o;
		// TextUtils.equals treats two nulls as equal, so two beans without a parameterId match;
		// every other field is ignored by contains, remove and indexOf on lists.
		return TextUtils.equals(parameterId, that.parameterId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Deep copy through a Parcel round trip
	@Override
	public OLAPLayoutFilterBean clone() {
		Parcel filterBeanParcel = Parcel.obtain();
		// writeValue records the class and then calls writeToParcel; setDataPosition(0) rewinds
		// the parcel so that readValue starts at that record and rebuilds the bean through
		// CREATOR.
		filterBeanParcel.writeValue(this);
		filterBeanParcel.setDataPosition(0);
		OLAPLayoutFilterBean filterBean = (OLAPLayoutFilterBean) filterBeanParcel.
				readValue(OLAPLayoutFilterBean.class.getClassLoader());
		// Recycling has to wait until the read is finished, since it returns the parcel to the
		// pool.
		filterBeanParcel.recycle();
		return filterBean;
	}

	/**
	 * Tag and attribute names shared by parsing and generating; pullXML spells some of the same
	 * names as string literals, so a rename must change both places.
	 */
	private static final String FILTER = "FILTER";
	private static final String DATATYPE = "DATATYPE";
	private static final String DISPLAY_FIELD_DATATYPE = "DISPLAY_FIELD_DATATYPE";
	private static final String FIELD_NAME = "FIELD_NAME";
	private static final String DISPLAY_FIELD_NAME = "DISPLAY_FIELD_NAME";
	private static final String OPERATION = "OPERATION";
	private static final String PARAMETERNAME = "PARAMETERNAME";
	private static final String PARAMETERID = "PARAMETERID";
	private static final String TO_PROMPT = "TO_PROMPT";
	private static final String RELATION = "RELATION";
	private static final String USE_FIELD = "USE_FIELD";
	private static final String PARENT_IDS="PARENT_IDS";

	private static final String FIRST_VALUE = "FIRST_VALUE";
	private static final String SECOND_VALUE = "SECOND_VALUE";
	private static final String FIRST_DISPLAY_VALUE = "FIRST_DISPLAY_VALUE";
	private static final String SECOND_DISPLAY_VALUE = "SECOND_DISPLAY_VALUE";
	private static final String FIELD_CAPTION = "FIELD_CAPTION";
	private static final String START_ENCLOSURE = "START_ENCLOSURE";

	private static final String DELIMITER = "DELIMITER";
	private static final String FIRST_VALUE_LEVEL_INDEX = "FIRST_VALUE_LEVEL_INDEX";
	private static final String END_ENCLOSURE = "END_ENCLOSURE";

	/**
	 * The operation value that sends generateXML into its relative-date branch and exempts the
	 * filter from the empty-firstValue skip.
	 */
	private static final String XTD = "XTD";
	private static final String RELATIVE_DATE_FILTER = "RELATIVE_DATE_FILTER";

}
