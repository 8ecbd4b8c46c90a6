/*
 * Holds the LEVEL and SUMMARY_FUNCTION attributes plus the FIELD_NAME and optional FIELD_CAPTION
 * text of a value clause nested in ARLClause. pullXML attaches text listeners for the two
 * children. generateXML writes only attributes and children, with no enclosing tag. A caller such
 * as ARLClause must therefore open FIRST_VALUE_CLAUSE or SECOND_VALUE_CLAUSE before calling it and
 * close the tag afterwards.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Bean class for ARL ConditionValueClause( FIRST_VALUE_CLAUSE, SECOND_VALUE_CLAUSE,).
 */
public class ARLConditionValueClause extends XmlBean implements Parcelable {

	public String level;
	public String summaryFunction;
	public String fieldName;

	public static final String TAG_FIELD_NAME = "FIELD_NAME";
	public static final String TAG_FIELD_CAPTION = "FIELD_CAPTION";

	public String field_caption;
	private static final String LEVEL = "LEVEL";
	private static final String SUMMARY_FUNCTION = "SUMMARY_FUNCTION";

	@Override
	protected void assignAttributes(Attributes attr) {
		level = attr.getValue(LEVEL);
		summaryFunction = attr.getValue(SUMMARY_FUNCTION);
	}

	public static Context<ARLConditionValueClause> pullXML(Element CLAUSEElement,
			final StartEndListener<ARLConditionValueClause> startEndListener) {

		final Context<ARLConditionValueClause> context = createContext(
						ARLConditionValueClause.class, CLAUSEElement,
						startEndListener);

		CLAUSEElement.getChild(TAG_FIELD_NAME).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						// Same conversion as ARLClause's FIELD_NAME: the stored value is the
						// output of validateSQLColumnName.
						body = EvtatoUtils.validateSQLColumnName(body);
						context.currentContext().fieldName = body;
					}
				});

		CLAUSEElement.getChild(TAG_FIELD_CAPTION).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						// The caption is kept as raw text, with no conversion.
						context.currentContext().field_caption = body;
					}
				});

		return context;
	}

	/************************************************************************/
	/*************************** Parcelable *********************************/
	/************************************************************************/

	public static final Parcelable.Creator<ARLConditionValueClause> CREATOR = new Creator<ARLConditionValueClause>() {

		@Override
		public ARLConditionValueClause createFromParcel(Parcel source) {
			return new ARLConditionValueClause(source);
		}

		@Override
		public ARLConditionValueClause[] newArray(int size) {
			return new ARLConditionValueClause[size];
		}
	};

	/**
	 * Indexes 0 to 2 are required. The caption at index 3 is read only when present, so a
	 * three-entry array leaves field_caption null.
	 */
	public ARLConditionValueClause(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		level = (String) arr[0];
		summaryFunction = (String) arr[1];
		fieldName = (String) arr[2];
		if (arr.length > 3) {
			field_caption = (String) arr[3];
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The caption is written last so that the length check in the parcel constructor can treat
		// it as optional.
		out.writeArray(new Object[] { level, summaryFunction, fieldName, field_caption });
	}

	public ARLConditionValueClause() {
		
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Must run right after the caller's startTag so that these attributes attach to the
		// wrapper element.
		addAttribute(serializer, LEVEL, level);
		addAttribute(serializer, SUMMARY_FUNCTION, summaryFunction);
		addCDATA(serializer, ARLConditionValueClause.TAG_FIELD_NAME,
				EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
		// The caption child is left out entirely when it is null or empty, whereas FIELD_NAME is
		// always passed to addCDATA.
		if (!TextUtils.isEmpty(field_caption)) {
			addCDATA(serializer, ARLConditionValueClause.TAG_FIELD_CAPTION, field_caption);
		}
	}
}
