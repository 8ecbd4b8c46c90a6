/*
 * Represents one CLAUSE element of a condition: eight attributes such as RELATION and OPERATION,
 * six text children kept as plain strings, and up to two nested value clauses. pullXML registers a
 * text listener for each child tag. It also runs a nested ARLConditionValueClause parse for
 * FIRST_VALUE_CLAUSE and SECOND_VALUE_CLAUSE. Each of these writes into the bean given by
 * context.currentContext() when its child ends. Both the parcel form and the generated XML put the
 * attributes first and then the children in one fixed order, and the parcel constructor must stay
 * in step with writeToParcel.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Bean class for ARL Clause
 */
public class ARLClause extends XmlBean implements Parcelable {

	public static final String TAG_FIELD_NAME = "FIELD_NAME";
	public static final String TAG_FIRST_VALUE = "FIRST_VALUE";
	public static final String TAG_SECOND_VALUE = "SECOND_VALUE";
	public static final String TAG_START_ENCLOSURE = "START_ENCLOSURE";
	public static final String TAG_GRP_FIELD_NAME = "GRP_FIELD_NAME";
	public static final String TAG_END_ENCLOSURE = "END_ENCLOSURE";

	private static final String ATTR_RELATION = "RELATION";
	private static final String ATTR_LEVEL = "LEVEL";
	private static final String ATTR_SUMMARY_FUNCTION = "SUMMARY_FUNCTION";
	private static final String ATTR_USE_FIELD = "USE_FIELD";
	private static final String ATTR_DATATYPE = "DATATYPE";
	private static final String ATTR_CALCULATE_OVER = "CALCULATE_OVER";
	private static final String ATTR_OPERATION = "OPERATION";
	private static final String ATTR_EXTENDED_FUNCTION = "EXTENDED_FUNCTION";

	/**
	 * Each text child is set when its element ends; a child absent from the XML leaves its field
	 * null.
	 */
	public String startEnclosure;
	public String fieldName;
	public String firstValue;
	public String secondValue;
	public String grpFieldName;
	public String endEnclosure;

	/**
	 * Nested clauses parsed from FIRST_VALUE_CLAUSE and SECOND_VALUE_CLAUSE; each stays null when
	 * its element is absent.
	 */
	public ARLConditionValueClause firstValueClause;
	public ARLConditionValueClause secondValueClause;

	/**
	 * Raw attribute strings taken from the CLAUSE start tag; an attribute that is not present
	 * gives null.
	 */
	public String relation;
	public String level;
	public String summaryFunction;
	public String useField;
	public String datatype;
	public String calculateOver;
	public String operation;
	public String extendedFunction;

	@Override
	protected void assignAttributes(Attributes attr) {
		calculateOver = attr.getValue(ATTR_CALCULATE_OVER);
		datatype = attr.getValue(ATTR_DATATYPE);
		extendedFunction = attr.getValue(ATTR_EXTENDED_FUNCTION);
		level = attr.getValue(ATTR_LEVEL);
		operation = attr.getValue(ATTR_OPERATION);
		relation = attr.getValue(ATTR_RELATION);
		summaryFunction = attr.getValue(ATTR_SUMMARY_FUNCTION);
		useField = attr.getValue(ATTR_USE_FIELD);
	}

	public static Context<ARLClause> pullXML(Element CLAUSEElement,
			final StartEndListener<ARLClause> startEndListener) {

		final Context<ARLClause> context = createContext(
				ARLClause.class, CLAUSEElement, startEndListener);

		CLAUSEElement.getChild(TAG_START_ENCLOSURE).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().startEnclosure = body;
					}
				});

		CLAUSEElement.getChild(TAG_FIELD_NAME).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						// The stored field name is the output of validateSQLColumnName rather than
						// the raw text, and generateXML passes it through
						// removeDoubleQuotesForDBOperations before writing it.
						body = EvtatoUtils.validateSQLColumnName(body);
						context.currentContext().fieldName = body;
					}
				});

		CLAUSEElement.getChild(TAG_FIRST_VALUE).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().firstValue = body;
					}
				});

		CLAUSEElement.getChild(TAG_SECOND_VALUE).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().secondValue = body;
					}
				});

		CLAUSEElement.getChild(TAG_GRP_FIELD_NAME)
				.setEndTextElementListener(new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().grpFieldName = body;
					}
				});

		CLAUSEElement.getChild(TAG_END_ENCLOSURE).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().endEnclosure = body;
					}
				});

		// The FIRST_VALUE_CLAUSE element is itself parsed as the value clause, so its own LEVEL
		// and SUMMARY_FUNCTION attributes fill that clause.
		ARLConditionValueClause.pullXML(
				CLAUSEElement.getChild("FIRST_VALUE_CLAUSE"),
				new StartEndListener<ARLConditionValueClause>() {

					@Override
					public void end(ARLConditionValueClause valueClause) {
						context.currentContext().firstValueClause = valueClause;
					}
				});

		ARLConditionValueClause.pullXML(
				CLAUSEElement.getChild("SECOND_VALUE_CLAUSE"),
				new StartEndListener<ARLConditionValueClause>() {

					@Override
					public void end(ARLConditionValueClause valueClause) {
						context.currentContext().secondValueClause = valueClause;
					}
				});

		return context;
	}

	/************************************************************************/
	/*************************** Parcelable *********************************/
	/************************************************************************/

	public static final Parcelable.Creator<ARLClause> CREATOR = new Creator<ARLClause>() {

		@Override
		public ARLClause createFromParcel(Parcel source) {
			return new ARLClause(source);
		}

		@Override
		public ARLClause[] newArray(int size) {
			return new ARLClause[size];
		}
	};

	/**
	 * Indexes 0 to 13 are always read, in writeToParcel's order. The two value clauses at 14 and
	 * 15 are read only when the array is long enough: a 14-entry array leaves both null, and a
	 * 15-entry one sets only firstValueClause.
	 */
	public ARLClause(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		int i = 0;
		calculateOver = (String) arr[i++];
		datatype = (String) arr[i++];
		extendedFunction = (String) arr[i++];
		level = (String) arr[i++];
		operation = (String) arr[i++];
		relation = (String) arr[i++];
		summaryFunction = (String) arr[i++];
		useField = (String) arr[i++];
		startEnclosure = (String) arr[i++];
		fieldName = (String) arr[i++];
		firstValue = (String) arr[i++];
		secondValue = (String) arr[i++];
		grpFieldName = (String) arr[i++];
		endEnclosure = (String) arr[i++];
		if (arr.length > i)
			firstValueClause = (ARLConditionValueClause) arr[i++];

		if (arr.length > i)
			secondValueClause = (ARLConditionValueClause) arr[i++];
	}

	public ARLClause() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order fixes the index of each field in the parcel constructor. The two value
		// clauses come last, matching its length checks; null entries are written as they are.
		out.writeArray(new Object[] {
				calculateOver,
				datatype,
				extendedFunction,
				level,
				operation,
				relation,
				summaryFunction,
				useField,
				startEnclosure,
				fieldName,
				firstValue,
				secondValue,
				grpFieldName,
				endEnclosure,
				firstValueClause,
				secondValueClause });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "CLAUSE");

		// Every attribute is written before any child content, as XmlSerializer requires.
		addAttribute(serializer, ATTR_CALCULATE_OVER, calculateOver);
		addAttribute(serializer, ATTR_DATATYPE, datatype);
		addAttribute(serializer, ATTR_EXTENDED_FUNCTION, extendedFunction);
		addAttribute(serializer, ATTR_LEVEL, level);
		addAttribute(serializer, ATTR_OPERATION, operation);
		addAttribute(serializer, ATTR_RELATION, relation);
		addAttribute(serializer, ATTR_SUMMARY_FUNCTION, summaryFunction);
		addAttribute(serializer, ATTR_USE_FIELD, useField);
		addCDATA(serializer, TAG_START_ENCLOSURE, startEnclosure);
		// The field name is converted here, so the written FIELD_NAME can differ from the stored
		// value.
		addCDATA(serializer, TAG_FIELD_NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
		addCDATA(serializer, TAG_FIRST_VALUE, firstValue);
		addCDATA(serializer, TAG_SECOND_VALUE, secondValue);
		addCDATA(serializer, TAG_GRP_FIELD_NAME, grpFieldName);
		addCDATA(serializer, TAG_END_ENCLOSURE, endEnclosure);

		// ARLConditionValueClause.generateXML writes no tag of its own. The wrapper element is
		// therefore opened and closed here, and the value clause's attributes land on that
		// wrapper.
		if (firstValueClause != null) {
			serializer.startTag(null, "FIRST_VALUE_CLAUSE");
			firstValueClause.generateXML(serializer);
			serializer.endTag(null, "FIRST_VALUE_CLAUSE");
		}

		if (secondValueClause != null) {
			serializer.startTag(null, "SECOND_VALUE_CLAUSE");
			secondValueClause.generateXML(serializer);
			serializer.endTag(null, "SECOND_VALUE_CLAUSE");
		}

		serializer.endTag(null, "CLAUSE");
	}
}
