/*
 * Holds one report filter condition and moves it between three forms: XML read with Android SAX
 * listeners, XML written with an XmlSerializer, and an Android Parcel. pullXML wires a listener
 * for each child element of FILTER, and assignAttributes copies the element's attributes into the
 * public fields. writeToParcel and the Parcel constructor share one fixed positional layout. clone
 * uses that same layout for its copy. The display getters turn the stored values into caption
 * text, picking a path from the operator and the data type. equals and hashCode compare a chosen
 * subset of fields.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.adapter.FieldListBaseAdapter_New;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.paramview.ARLFilterInterface;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * This class is POJO class for Filter.
 * 
 */

@SuppressWarnings("serial")
public class PFFilter extends XmlBean implements Parcelable, ARLFilterInterface

{

	public String dataType;
	/**
	 * May hold a prefix and a "~!~" separator before the field name proper; getFormattedFieldName,
	 * equals and hashCode use only the text after the first separator.
	 */
	public String fieldName;
	public String operation;
	public String parameterName;
	public String toPrompt;
	public String firstValue;
	public String secondValue;
	public String firstDisplayValue;
	public String secondDisplayValue;
	public String fieldCaption; // field_caption
	public String relation;
	public String useField;
	public String startEnclosure;
	public String delimiter;
	public String endEnclosure;
	public String hasParameter;
	public String first_param_name;
	public String first_param_id;
	public String second_param_name;
	public String second_param_id;
	public String displayFieldDataType;
	public String displayFieldName;

	/**
	 * Filled from the FIRST_VALUE_CLAUSE child element; its field_caption becomes the first
	 * display value when useField is "TRUE".
	 */
	public ARLConditionValueClause firstValueClause;

	public ARLConditionValueClause secondValueClause;
	
	/**
	 * Attribute names on the FILTER element, read by assignAttributes; generateXML writes all of
	 * them except the two DISPLAY_FIELD names.
	 */
	private static final String DATATYPE = "DATATYPE";
	private static final String DISPLAY_FIELD_DATATYPE = "DISPLAY_FIELD_DATATYPE";
	private static final String DISPLAY_FIELD_NAME = "DISPLAY_FIELD_NAME";
	private static final String FIELD_NAME = "FIELD_NAME";
	private static final String OPERATION = "OPERATION";
	private static final String PARAMETERNAME = "PARAMETERNAME";
	private static final String TO_PROMPT = "TO_PROMPT";
	private static final String RELATION = "RELATION";
	private static final String USE_FIELD = "USE_FIELD";
	private static final String HAS_PARAMETER = "HAS_PARAMETER";
	
	public static final String TAG_FILTER = "FILTER";
	
	public static final String	TAG_FIRST_PARAM_NAME	= "FIRST_PARAM_NAME";
	public static final String	TAG_FIRST_PARAM_ID		= "FIRST_PARAM_ID";
	public static final String	TAG_SECOND_PARAM_NAME	= "SECOND_PARAM_NAME";
	public static final String	TAG_SECOND_PARAM_ID		= "SECOND_PARAM_ID";
	
	public static final String	TAG_FIRST_VALUE_CLAUSE	= "FIRST_VALUE_CLAUSE";
	public static final String	TAG_SECOND_VALUE_CLAUSE	= "SECOND_VALUE_CLAUSE";
	
	
	/**
	 * Set only by the constructors and the setter, never by XML; it travels through the parcel and
	 * takes part in equals and hashCode.
	 */
	private boolean isServerFilter = false;

	/**
	 * Parcel Constructor
	 * @param parcel
	 */
	public PFFilter(Parcel parcel)
	{
		// Entries are read by position, in the exact order writeToParcel stores them. The first
		// ten are read without a length check, so any parcel must carry at least ten entries.
		Object objArray[] = parcel.readArray(getClass().getClassLoader());
		int index = 0;
		this.dataType = (String) objArray[index++];
		this.fieldName = (String) objArray[index++];
		this.operation = (String) objArray[index++];
		this.parameterName = (String) objArray[index++];
		this.toPrompt = (String) objArray[index++];
		this.firstValue = (String) objArray[index++];
		this.secondValue = (String) objArray[index++];
		this.firstDisplayValue = (String) objArray[index++];
		this.secondDisplayValue = (String) objArray[index++];
		this.fieldCaption = (String) objArray[index++];

		// Later fields are optional so shorter parcels can still be read
		if (objArray.length > index)
		{
			relation = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			useField = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			startEnclosure = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			delimiter = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			endEnclosure = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			// Entry 15 is written as a boxed boolean by writeToParcel, so the cast and unboxing
			// match that layout.
			isServerFilter = (Boolean) objArray[index++] ;
		}
		if (objArray.length > index)
		{
			hasParameter = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			first_param_name = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			first_param_id = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			second_param_name = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			second_param_id = (String) objArray[index++];
		}
		if (objArray.length > index)
		{
			firstValueClause = (ARLConditionValueClause) objArray[index++];
		}
		if (objArray.length > index)
		{
			secondValueClause = (ARLConditionValueClause) objArray[index++];
		}
		
		if(objArray.length > index) {
			displayFieldDataType = (String) objArray[index++];
		}
		
		if(objArray.length > index) {
			// This is the last entry (position 24), so index is not advanced.
			displayFieldName = (String) objArray[index];
		}
		
		
	}

	public static final Parcelable.Creator<PFFilter> CREATOR = new Parcelable.Creator<PFFilter>()
	{
		public PFFilter createFromParcel(Parcel in)
		{
			return new PFFilter(in);
		}

		public PFFilter[] newArray(int size)
		{
			return new PFFilter[size];
		}
	};
	
	
	public PFFilter() 
	{
		
	}
	
	/**
	 * Constructor to create new filter object
	 * @param isServerFilter 
	 */
	public PFFilter(boolean isServerFilter)
	{
		// Every other field stays null until it is parsed, set or read from a parcel.
		this.isServerFilter	= isServerFilter;
	}

	@Override
	protected void assignAttributes(Attributes attributes)
	{
		// SAX getValue returns null for an absent attribute, so a missing attribute sets its field
		// to null.
		this.dataType = attributes.getValue(DATATYPE);
		this.displayFieldDataType = attributes.getValue(DISPLAY_FIELD_DATATYPE);
		this.displayFieldName = attributes.getValue(DISPLAY_FIELD_NAME);
		this.fieldName = attributes.getValue(FIELD_NAME);
		this.operation = attributes.getValue(OPERATION);
		this.parameterName = attributes.getValue(PARAMETERNAME);
		this.toPrompt = attributes.getValue(TO_PROMPT);
		this.relation = attributes.getValue(RELATION);
		this.useField = attributes.getValue(USE_FIELD);
		this.hasParameter = attributes.getValue(HAS_PARAMETER);
	}

	/**
	 * Registers an end-of-text listener on each child element. Each one stores the element body
	 * into the filter returned by context.currentContext(), which is the FILTER element being
	 * parsed.
	 */
	public static Context<PFFilter> pullXML(Element parent, final StartEndListener<PFFilter> listener)
	{
		final Context<PFFilter> context = createContext(PFFilter.class, parent, listener);
		parent.getChild("FIRST_VALUE").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().firstValue = body;
			}
		});
		parent.getChild("SECOND_VALUE").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().secondValue = body;
			}
		});
		parent.getChild("FIRST_DISPLAY_VALUE").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().firstDisplayValue = body;
			}
		});
		parent.getChild("SECOND_DISPLAY_VALUE").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().secondDisplayValue = body;
			}
		});
		parent.getChild("FIELD_CAPTION").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().fieldCaption = body;
			}
		});
		parent.getChild("START_ENCLOSURE").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().startEnclosure = body;
			}
		});
		parent.getChild("DELIMITER").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().delimiter = body;
			}
		});
		parent.getChild("END_ENCLOSURE").setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().endEnclosure = body;
			}
		});
		parent.getChild(TAG_FIRST_PARAM_NAME).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().first_param_name = body;
			}
		});
		parent.getChild(TAG_FIRST_PARAM_ID).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().first_param_id = body;
			}
		});
		parent.getChild(TAG_SECOND_PARAM_NAME).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().second_param_name = body;
			}
		});
		parent.getChild(TAG_SECOND_PARAM_ID).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				context.currentContext().second_param_id = body;
			}
		});

		// The two value clauses are parsed by ARLConditionValueClause's own pullXML. Each parsed
		// clause is handed back and attached to the current filter.
		ARLConditionValueClause.pullXML(parent.getChild(TAG_FIRST_VALUE_CLAUSE), new StartEndListener<ARLConditionValueClause>()
		{
			@Override
			public void end(ARLConditionValueClause body)
			{
				context.currentContext().firstValueClause = body;
			}
		});
		ARLConditionValueClause.pullXML(parent.getChild(TAG_SECOND_VALUE_CLAUSE), new StartEndListener<ARLConditionValueClause>()
		{
			@Override
			public void end(ARLConditionValueClause body)
			{
				context.currentContext().secondValueClause = body;
			}
		});
		return context;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This holds 25 entries, and their order must match the Parcel constructor. A new field
		// has to be appended at the end and read there behind a length check; otherwise older,
		// shorter parcels would be read with their values shifted.
		Object objArray[] = new Object[] { this.dataType, fieldName, operation, parameterName, this.toPrompt, this.firstValue, this.secondValue, this.firstDisplayValue,
				this.secondDisplayValue, this.fieldCaption, this.relation, this.useField, this.startEnclosure, this.delimiter, this.endEnclosure, this.isServerFilter,
				this.hasParameter, this.first_param_name, this.first_param_id, this.second_param_name, this.second_param_id, this.firstValueClause, this.secondValueClause,
				this.displayFieldDataType, this.displayFieldName };

		dest.writeArray(objArray);
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException
	{
		String	tagName	= "FILTER";
		// All attribute writes come before the CDATA children, because XmlSerializer accepts
		// attributes only directly after startTag and before any content.
		serializer.startTag(null, tagName);
		addAttribute(serializer, FIELD_NAME, fieldName);
		addAttribute(serializer, DATATYPE, dataType);
		addAttribute(serializer, USE_FIELD, useField);
		addAttribute(serializer, HAS_PARAMETER, hasParameter);
		addAttribute(serializer, RELATION, relation);
		addAttribute(serializer, OPERATION, operation);
		addAttribute(serializer, TO_PROMPT, toPrompt);
		addAttribute(serializer, PARAMETERNAME, parameterName);
		addCDATA(serializer, "START_ENCLOSURE", startEnclosure);
		addCDATA(serializer, "DELIMITER", delimiter);
		addCDATA(serializer, "FIRST_VALUE", firstValue);
		addCDATA(serializer, "SECOND_VALUE", secondValue);
		addCDATA(serializer, "FIRST_DISPLAY_VALUE", firstDisplayValue);
		addCDATA(serializer, "SECOND_DISPLAY_VALUE", secondDisplayValue);
		addCDATA(serializer, "FIELD_CAPTION", this.fieldCaption);
		addCDATA(serializer, "END_ENCLOSURE", endEnclosure);
		// The parameter tags and value clauses are written only when they are non-null, so a
		// filter without parameters produces no empty elements for them.
		if (first_param_name != null)
		{
			addCDATA(serializer, TAG_FIRST_PARAM_NAME, first_param_name);
		}
		if (first_param_id != null)
		{
			addCDATA(serializer, TAG_FIRST_PARAM_ID, first_param_id);
		}
		if (second_param_name != null)
		{
			addCDATA(serializer, TAG_SECOND_PARAM_NAME, second_param_name);
		}
		if (second_param_id != null)
		{
			addCDATA(serializer, TAG_SECOND_PARAM_ID, second_param_id);
		}
		// Each clause is wrapped in its own tag, which pullXML listens for on the way back in.
		if (firstValueClause != null)
		{
			serializer.startTag(null, TAG_FIRST_VALUE_CLAUSE);
			firstValueClause.generateXML(serializer);
			serializer.endTag(null, TAG_FIRST_VALUE_CLAUSE);
		}
		if (secondValueClause != null)
		{
			serializer.startTag(null, TAG_SECOND_VALUE_CLAUSE);
			secondValueClause.generateXML(serializer);
			serializer.endTag(null, TAG_SECOND_VALUE_CLAUSE);
		}
		serializer.endTag(null, tagName);
		super.generateXML(serializer);
	}
	
	@Override
	public String getFormattedFieldName()
	{
		if (fieldName != null)
		{
			// Example: "Sales~!~Amount" yields "Amount", and "a~!~b~!~c" yields "b~!~c", because
			// only the first separator is cut.
			if (fieldName.contains("~!~"))
			{
				// Everything after the first "~!~" separator
				return fieldName.substring(fieldName.indexOf("~!~") + 3);
			}
			else
			{
				return fieldName;
			}
		}
		else
		{
			// Returns "" rather than null, so equals and hashCode can call methods on the result
			// without a null check.
			return "";
		}
	}
	
	/**
	 * Set server filter
	 * @param isServerFilter
	 */
	public void setServerFilter(boolean isServerFilter) {
		this.isServerFilter = isServerFilter;
	}
	
	/**
	 * Return whether the filter is a server filter
	 * @return
	 */
	@Override
	public boolean isServerFilter()
	{
		return isServerFilter;
	}

	@Override
	public String getFilter1DisplayValue(String operator)
	{
		// Stays "" whenever no branch below assigns a value, for example when a date parse fails.
		String vValue = "";
		// The blank checks ignore case. The date operators below use equals and are
		// case-sensitive, so "is in last" would fall through to the date reformatting branch.
		if (operator.equalsIgnoreCase("Is Blank") || operator.equalsIgnoreCase("Is Not Blank"))
		{
			vValue = "";
		}
		else
		if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name()))
		{
			// For the relative date operators, the stored firstValue is shown as it is, not
			// firstDisplayValue.
			if (operator.equals("Is In Last") || operator.equals("Is In Next"))
			{
				vValue = this.firstValue;
			}
			else if (operator.equals("In This"))
			{
				// "In This" expects a digit-only code. Any other value, including an empty one,
				// leaves the result "".
				if (!TextUtils.isEmpty(firstValue) && TextUtils.isDigitsOnly(firstValue))
				{
					int indexToSummaryLevelMap = EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(firstValue);
					// The code is mapped to a summary level index. An index of -1, or one past the
					// end of criteriaGroupByDate, falls back to firstDisplayValue.
					if (indexToSummaryLevelMap != -1 && indexToSummaryLevelMap < FieldListBaseAdapter_New.criteriaGroupByDate.size())
					{
						vValue = FieldListBaseAdapter_New.criteriaGroupByDate.get(indexToSummaryLevelMap);
					}
					else
					{
						vValue = this.firstDisplayValue;
					}
				}
			}
			else
			{
				if (!TextUtils.isEmpty(firstDisplayValue))
				{
					try
					{
						// The stored display date is parsed and reformatted with the same pattern.
						// On a ParseException the result stays "".
						java.text.DateFormat dateFromatFrom = new SimpleDateFormat("MM/dd/yyyy");
						Date date = dateFromatFrom.parse(this.firstDisplayValue.toString());
						vValue = EvtatoUtils.getStringFromDate("MM/dd/yyyy", date);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else if ("TRUE".equalsIgnoreCase(this.useField))
		{
			// A field reference is shown by its caption, or "" if no first clause was parsed.
			vValue = firstValueClause != null ? firstValueClause.field_caption : "";
		}
		else
		{
			// Parameterised filters show the parameter name; all others show the first display
			// value.
			vValue = ("TRUE".equalsIgnoreCase(this.hasParameter)) ? this.first_param_name : this.firstDisplayValue;
		}
		return vValue;
	}

	@Override
	public String getFilter2DisplayValue(String operator)
	{
		String vValue = "";
		// Only the two-value operators have a second value; every other operator returns "". Here
		// "Between" and "Is In Last" ignore case, but "Is In Next" does not.
		if (operator.equalsIgnoreCase("Between") || operator.equalsIgnoreCase("Is In Last") || operator.equals("Is In Next"))
		{
			if (!TextUtils.isEmpty(secondDisplayValue))
			{
				if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name()))
				{
					
					// Unlike getFilter1DisplayValue, the relative operators here show
					// secondDisplayValue, not secondValue.
					if (operator.equals("Is In Last") || operator.equals("Is In Next"))
					{
						if (!TextUtils.isEmpty(secondDisplayValue))
						{
							vValue = this.secondDisplayValue;
						}
					}
					else 
					{
						if (!TextUtils.isEmpty(secondDisplayValue))
						{
							try
							{
								java.text.DateFormat dateFromatFrom = new SimpleDateFormat("MM/dd/yyyy");
								Date date = dateFromatFrom.parse(this.secondDisplayValue.toString());
								vValue = EvtatoUtils.getStringFromDate("MM/dd/yyyy", date);
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
						}
					}
					
				}
				else
				{
					vValue = this.secondDisplayValue;
				}
			}
		}
		
		return vValue;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Copies by writing every parceled field and reading them back through CREATOR. The copy
		// therefore holds the same 25 values, with the clauses passing through the parcel as well.
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		// The read must start from the beginning of what was just written.
		parcel.setDataPosition(0);
		PFFilter newFilter = PFFilter.CREATOR.createFromParcel(parcel);
		// The parcel goes back to the pool and must not be touched after this.
		parcel.recycle();
	return newFilter;
	}

	@Override
	public boolean equals(Object o)
	{
		// Null and empty strings count as equal here. Field names are compared by their formatted
		// part only, and relation, useField, the enclosures, the parameter fields and the clauses
		// are ignored.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PFFilter pfFilter = (PFFilter) o;
		if (isServerFilter != pfFilter.isServerFilter) return false;
		if (!TextUtils.isEmpty(dataType) ? !dataType.equals(pfFilter.dataType) : !TextUtils.isEmpty(pfFilter.dataType)) return false;
		// Example: "A~!~Name" and "B~!~Name" compare as equal, because both format to "Name".
		if (!TextUtils.isEmpty(fieldName) ? !getFormattedFieldName().equals(pfFilter.getFormattedFieldName()) : !TextUtils.isEmpty(pfFilter.fieldName)) return false;
		if (!TextUtils.isEmpty(operation) ? !operation.equals(pfFilter.operation) : !TextUtils.isEmpty(pfFilter.operation)) return false;
		if (!TextUtils.isEmpty(firstValue) ? !firstValue.equals(pfFilter.firstValue) : !TextUtils.isEmpty(pfFilter.firstValue)) return false;
		if (!TextUtils.isEmpty(secondValue) ? !secondValue.equals(pfFilter.secondValue) : !TextUtils.isEmpty(pfFilter.secondValue)) return false;
		if (!TextUtils.isEmpty(firstDisplayValue) ? !firstDisplayValue.equals(pfFilter.firstDisplayValue) : !TextUtils.isEmpty(pfFilter.firstDisplayValue)) return false;
		return !(!TextUtils.isEmpty(secondDisplayValue) ? !secondDisplayValue.equals(pfFilter.secondDisplayValue)
		                                                : !TextUtils.isEmpty(pfFilter.secondDisplayValue));
	}

	@Override
	public int hashCode()
	{
		// This uses the same field set as equals; null and "" both hash to 0.
		int result = dataType != null ? dataType.hashCode() : 0;
		// Hashing the formatted name, not fieldName, keeps this consistent with the field
		// comparison in equals.
		result = 31 * result + getFormattedFieldName().hashCode();
		result = 31 * result + (operation != null ? operation.hashCode() : 0);
		result = 31 * result + (firstDisplayValue != null ? firstDisplayValue.hashCode() : 0);
		result = 31 * result + (secondDisplayValue != null ? secondDisplayValue.hashCode() : 0);
		result = 31 * result + (firstValue != null ? firstValue.hashCode() : 0);
		result = 31 * result + (secondValue != null ? secondValue.hashCode() : 0);
		result = 31 * result + (isServerFilter ? 1 : 0);
		return result;
	}
}
