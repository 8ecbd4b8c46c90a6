/*
 * Holds one filter condition (field, operation, data type, first and second values with their
 * display forms, enclosures, parameter references and optional nested value clauses) and moves it
 * between XML, a Parcel and display text. XML attributes are read in assignAttributes, and child
 * text elements are read by the android.sax listeners that pullXML registers, each writing into
 * the bean the shared Context currently holds; generateXML writes the same attribute and element
 * names back out. writeToParcel and the Parcel constructor share one fixed positional array, and
 * clone reuses that round trip to copy a bean. The display-value methods turn stored values into
 * text for a given operation, treating date-type filters separately, while equals and hashCode
 * compare filters by their core values.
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

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FilterBean extends XmlBean implements Parcelable, ARLFilterInterface {
    /**
     * Name of the enclosing element that generateXML opens and closes around every other tag and
     * attribute it writes.
     */
    public static final String TAG_FILTER = "FILTER";
    /**
     * Attribute-name constants serve both assignAttributes and generateXML, so renaming one
     * changes both the parsed and the emitted XML.
     */
    private static final String OPERATION = "OPERATION";
    private static final String TO_PROMPT = "TO_PROMPT";
    /**
     * These public child-element names hold the same strings that pullXML passes as literals to
     * getChild, so a change must be made in both places to keep parsing and writing symmetric.
     */
    public static final String TAG_FIRST_PARAM_NAME = "FIRST_PARAM_NAME";
    public static final String TAG_FIRST_PARAM_ID = "FIRST_PARAM_ID";
    public static final String TAG_SECOND_PARAM_NAME = "SECOND_PARAM_NAME";
    public static final String TAG_SECOND_PARAM_ID = "SECOND_PARAM_ID";
    public static final String TAG_FIRST_VALUE_CLAUSE = "FIRST_VALUE_CLAUSE";
    public static final String TAG_SECOND_VALUE_CLAUSE = "SECOND_VALUE_CLAUSE";
    private static final String RELATION = "RELATION";
    private static final String USE_FIELD = "USE_FIELD";
    private static final String FIELD_NAME = "FIELD_NAME";
    private static final String DATATYPE = "DATATYPE";
    private static final String PARAMETERNAME = "PARAMETERNAME";
    private static final String HAS_PARAMETER = "HAS_PARAMETER";
    /**
     * Set by constructor or setter and carried through the parcel, equals and hashCode; it is
     * never read from or written to XML.
     */
    private boolean isServerFilter = false;
    private FilterBean filterBean;
    /**
     * May carry a prefix separated by "~!~"; getFormattedFieldName strips it, and equals and
     * hashCode compare only the stripped form.
     */
    public String fieldName;
    public String relation;
    public String operation;
    public String dataType;
    /**
     * The raw values and their display counterparts are kept apart; the display methods mostly
     * read the display fields, while equals and hashCode also look at the raw ones.
     */
    public String firstValue;
    public String firstDisplayValue;
    public String secondValue;
    public String secondDisplayValue;
    public String parameterName;
    public String toPrompt;
    public String fieldCaption;
    public String startEnclosure;
    public String delimiter;
    public String endEnclosure;
    public String useField;
    public String hasParameter;
    public String first_param_name;
    public String first_param_id;
    public String second_param_name;
    public String second_param_id;
    /**
     * Nested clauses parsed from FIRST_VALUE_CLAUSE and SECOND_VALUE_CLAUSE;
     * getFilter1DisplayValue reads firstValueClause's caption when useField is "TRUE".
     */
    public ARLConditionValueClause firstValueClause;
    public ARLConditionValueClause secondValueClause;

    public FilterBean() {
    }

    public FilterBean(boolean isServerFilter) {
        this.isServerFilter = isServerFilter;
    }

    /**
     * Reads the positional array written by writeToParcel, so the index of every field here must
     * match its position in that array.
     */
    public FilterBean(Parcel in) {
        Object[] data = in.readArray(getClass().getClassLoader());
        dataType = (String) data[0];
        fieldName = (String) data[1];
        operation = (String) data[2];
        parameterName = (String) data[3];
        toPrompt = (String) data[4];
        firstValue = (String) data[5];
        secondValue = (String) data[6];
        firstDisplayValue = (String) data[7];
        secondDisplayValue = (String) data[8];
        fieldCaption = (String) data[9];
        // Entries from index 10 on are read only while the array is long enough, so a shorter
        // array leaves the remaining fields at their defaults instead of throwing.
        int i = 10;
        if (data.length > i) {
            relation = (String) data[10];
            i++;
        }
        if (data.length > i) {
            useField = (String) data[i];
            i++;
        }
        if (data.length > i) {
            startEnclosure = (String) data[i];
            i++;
        }
        if (data.length > i) {
            delimiter = (String) data[i];
            i++;
        }
        if (data.length > i) {
            endEnclosure = (String) data[i];
            i++;
        }
        if (data.length > i) {
            // The boolean was boxed when written, and this cast unboxes it.
            isServerFilter = (boolean) data[i];
            i++;
        }
        if (data.length > i) {
            hasParameter = (String) data[i];
            i++;
        }
        if (data.length > i) {
            first_param_name = (String) data[i];
            i++;
        }
        if (data.length > i) {
            first_param_id = (String) data[i];
            i++;
        }
        if (data.length > i) {
            second_param_name = (String) data[i];
            i++;
        }
        if (data.length > i) {
            second_param_id = (String) data[i];
            i++;
        }
        if (data.length > i) {
            firstValueClause = (ARLConditionValueClause) data[i];
            i++;
        }
        if (data.length > i) {
            secondValueClause = (ARLConditionValueClause) data[i];
        }

    }

    /**
     * Overwrites all eight attribute-backed fields; per the SAX Attributes contract, any attribute
     * absent from the tag sets its field to null.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        dataType = attributes.getValue(DATATYPE);
        fieldName = attributes.getValue(FIELD_NAME);
        operation = attributes.getValue(OPERATION);
        parameterName = attributes.getValue(PARAMETERNAME);
        toPrompt = attributes.getValue(TO_PROMPT);
        relation = attributes.getValue(RELATION);
        useField = attributes.getValue(USE_FIELD);
        hasParameter = attributes.getValue(HAS_PARAMETER);
    }

    /**
     * Registers listeners on the android.sax element tree rather than parsing anything itself;
     * they fire later, during the parse, and each one writes into context.currentContext(), the
     * bean for the FILTER element being parsed.
     */
    public static Context<FilterBean> pullXML(Element element
            , StartEndListener<FilterBean> filterBeanStartEndListener) {

        final Context<FilterBean> context = createContext(FilterBean.class
                , element, filterBeanStartEndListener);

        // Each end-text listener copies the element's full text body into the matching field when
        // that child element closes.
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
        element.getChild("END_ENCLOSURE").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        context.currentContext().endEnclosure = body;
                    }
                });
        element.getChild("FIRST_PARAM_NAME").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        context.currentContext().first_param_name = body;
                    }
                });
        element.getChild("FIRST_PARAM_ID").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        context.currentContext().first_param_id = body;
                    }
                });
        element.getChild("SECOND_PARAM_NAME").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        context.currentContext().second_param_name = body;
                    }
                });
        element.getChild("SECOND_PARAM_ID").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        context.currentContext().second_param_id = body;
                    }
                });

        // Nested value clauses are parsed by ARLConditionValueClause's own listeners, and the
        // finished clause is attached when its element ends.
        ARLConditionValueClause.pullXML(element.getChild("FIRST_VALUE_CLAUSE"),
                new StartEndListener<ARLConditionValueClause>() {

                    @Override
                    public void end(ARLConditionValueClause body) {
                        context.currentContext().firstValueClause = body;
                    }
                });

        ARLConditionValueClause.pullXML(element.getChild("SECOND_VALUE_CLAUSE"),
                new StartEndListener<ARLConditionValueClause>() {

                    @Override
                    public void end(ARLConditionValueClause body) {
                        context.currentContext().secondValueClause = body;
                    }
                });
        // The caller gets the context so it can reach the beans built while parsing runs.
        return context;

    }

    /**
     * Order is fixed: the first ten entries, then the optional tail that the Parcel constructor
     * reads only while entries remain; the private filterBean field is not included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{dataType, fieldName, operation, parameterName, toPrompt,
                firstValue, secondValue, firstDisplayValue, secondDisplayValue, fieldCaption,
                relation, useField, startEnclosure, delimiter, endEnclosure, isServerFilter, hasParameter,
                first_param_name, first_param_id, second_param_name, second_param_id, firstValueClause, secondValueClause});

    }

    /**
     * Required by Parcelable; builds beans through the Parcel constructor, and clone also uses it.
     */
    public static final Creator<FilterBean> CREATOR = new Creator<FilterBean>() {
        @Override
        public FilterBean createFromParcel(Parcel source) {
            return new FilterBean(source);
        }

        @Override
        public FilterBean[] newArray(int size) {
            return new FilterBean[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the FILTER element with attributes first, then CDATA children, then the optional
     * parameter and clause elements.
     */
    @Override
    public void generateXML(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, TAG_FILTER);
        addAttribute(xmlSerializer, FIELD_NAME, fieldName);
        addAttribute(xmlSerializer, DATATYPE, dataType);
        addAttribute(xmlSerializer, USE_FIELD, useField);
        addAttribute(xmlSerializer, HAS_PARAMETER, hasParameter);
        addAttribute(xmlSerializer, RELATION, relation);
        addAttribute(xmlSerializer, OPERATION, operation);
        addAttribute(xmlSerializer, TO_PROMPT, toPrompt);
        addAttribute(xmlSerializer, PARAMETERNAME, parameterName);
        // All addAttribute calls come before the first child element because XmlSerializer accepts
        // attributes only between startTag and the first content.
        addCDATA(xmlSerializer, "START_ENCLOSURE", startEnclosure);
        addCDATA(xmlSerializer, "DELIMITER", delimiter);
        addCDATA(xmlSerializer, "FIRST_VALUE", firstValue);
        addCDATA(xmlSerializer, "SECOND_VALUE", secondValue);
        addCDATA(xmlSerializer, "FIRST_DISPLAY_VALUE", firstDisplayValue);
        addCDATA(xmlSerializer, "SECOND_DISPLAY_VALUE", secondDisplayValue);
        addCDATA(xmlSerializer, "FIELD_CAPTION", fieldCaption);
        addCDATA(xmlSerializer, "END_ENCLOSURE", endEnclosure);
        // Parameter elements are emitted only for non-null values, unlike the CDATA children
        // above, which are passed to addCDATA whatever their value.
        if (first_param_name != null) {
            addCDATA(xmlSerializer, TAG_FIRST_PARAM_NAME, first_param_name);
        }
        if (first_param_id != null) {
            addCDATA(xmlSerializer, TAG_FIRST_PARAM_ID, first_param_id);
        }
        if (second_param_name != null) {
            addCDATA(xmlSerializer, TAG_SECOND_PARAM_NAME, second_param_name);
        }
        if (second_param_id != null) {
            addCDATA(xmlSerializer, TAG_SECOND_PARAM_ID, second_param_id);
        }
        // The clause's own XML is wrapped in a FIRST_VALUE_CLAUSE element, which matches the child
        // name pullXML expects when reading it back.
        if (firstValueClause != null) {
            xmlSerializer.startTag(null, TAG_FIRST_VALUE_CLAUSE);
            firstValueClause.generateXML(xmlSerializer);
            xmlSerializer.endTag(null, TAG_FIRST_VALUE_CLAUSE);
        }
        if (secondValueClause != null) {
            xmlSerializer.startTag(null, TAG_SECOND_VALUE_CLAUSE);
            secondValueClause.generateXML(xmlSerializer);
            xmlSerializer.endTag(null, TAG_SECOND_VALUE_CLAUSE);
        }
        xmlSerializer.endTag(null, TAG_FILTER);
        // Called after FILTER is closed, so anything the parent writes lands after this element
        // rather than inside it.
        super.generateXML(xmlSerializer);
    }

    /**
     * Returns the text after the first "~!~", for example "grp~!~Amount" gives "Amount" and
     * "a~!~b~!~c" gives "b~!~c"; a name without the separator comes back unchanged, and null gives
     * "".
     */
    @Override
    public String getFormattedFieldName() {
        String formattedFilterName = "";
        if (fieldName != null) {
            if (fieldName.contains("~!~")) {
                int index = fieldName.indexOf("~!~");
                formattedFilterName = fieldName.substring(index + "~!~".length());
            } else {
                return fieldName;
            }
        }
        return formattedFilterName;
    }

    public void setServerFilter(boolean serverFilter) {
        isServerFilter = serverFilter;
    }

    @Override
    public boolean isServerFilter() {
        return isServerFilter;
    }

    /**
     * filterOperation must be non-null, and dataType must be non-null unless the operation is one
     * of the blank checks.
     */
    @Override
    public String getFilter1DisplayValue(String filterOperation) {
        String val1 = "";
        // Blank checks compare ignoring case and take no value, so they return "".
        if (!filterOperation.equalsIgnoreCase("Is Blank") && !filterOperation.equalsIgnoreCase("Is Not Blank")) {
            if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                if (filterOperation.equals("Is In Last") || filterOperation.equals("Is In Next")) {
                    val1 = firstValue;
                } else if (filterOperation.equals("In This")) {
                    // currently to get label corresponding to time period is group by date values.
                    // using criteriaGroupByDate static list.
                    if (!TextUtils.isEmpty(firstValue) && TextUtils.isDigitsOnly(firstValue)) {
                        // Only an all-digit firstValue is mapped to a summary level; an empty or
                        // non-numeric one leaves the result as "".
                        int filterLevel = EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(firstValue);
                        // A level of -1 or one past the end of criteriaGroupByDate falls back to
                        // firstDisplayValue instead of indexing out of range.
                        if (filterLevel != -1 && filterLevel < FieldListBaseAdapter_New.criteriaGroupByDate.size()) {
                            val1 = FieldListBaseAdapter_New.criteriaGroupByDate.get(filterLevel);
                        } else {
                            val1 = firstDisplayValue;
                        }
                    }
                } else {
                    // Other date operations parse the display value as MM/dd/yyyy and format it
                    // again with the same pattern; a parse failure leaves "".
                    if (!TextUtils.isEmpty(firstDisplayValue)) {
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                            val1 = EvtatoUtils.getStringFromDate("MM/dd/yyyy", formatter.parse(firstDisplayValue));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if ("TRUE".equalsIgnoreCase(useField)) {
                // Because the date branch is tested first, a date filter never reaches the
                // useField or hasParameter branches; with useField "TRUE" and no clause, the
                // result stays "".
                if (firstValueClause != null)
                    val1 = firstValueClause.field_caption;
            } else if ("TRUE".equalsIgnoreCase(hasParameter)) {
                // With hasParameter "TRUE", the value is the parameter's name rather than a
                // literal.
                val1 = first_param_name;
            } else {
                val1 = firstDisplayValue;
            }

        }
        return val1;
    }

    /**
     * Returns "" unless the operation takes a second value and secondDisplayValue is non-empty;
     * filterOperation must be non-null, and dataType too once that test passes.
     */
    @Override
    public String getFilter2DisplayValue(String filterOperation) {
        String val2 = "";
        // "Between" and "Is In Last" match ignoring case, while "Is In Next" must match exactly.
        if ((filterOperation.equalsIgnoreCase("Between") ||
                filterOperation.equalsIgnoreCase("Is In Last") || filterOperation.equals("Is In Next"))
                && !TextUtils.isEmpty(secondDisplayValue)) {
            // For date filters, the relative-period operations show the second display value as
            // stored, while "Between" reformats it as a date.
            if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                if (filterOperation.equals("Is In Last") || filterOperation.equals("Is In Next")) {
                    if (!TextUtils.isEmpty(secondDisplayValue)) {
                        val2 = secondDisplayValue;
                    }
                } else if (!TextUtils.isEmpty(secondDisplayValue)) {
                    // Parse failures are printed and leave "", the same as the first-value date
                    // branch.
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                        val2 = EvtatoUtils.getStringFromDate("MM/dd/yyyy", formatter.parse(secondDisplayValue));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                val2 = secondDisplayValue;
            }

        }

        return val2;
    }

    /**
     * Copies by writing this bean to a Parcel and reading it back through CREATOR, so the copy
     * holds exactly the fields writeToParcel emits; it does not call super.clone and so never
     * throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        FilterBean object = FilterBean.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool once the copy has been read out of it.
        parcel.recycle();
        return object;
    }

    /**
     * Treats null and empty strings as equal for each compared field, and ignores relation,
     * useField, hasParameter, the enclosures, the parameter fields and the value clauses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterBean filterBean = (FilterBean) o;

        if (isServerFilter != filterBean.isServerFilter) return false;
        // Pattern for each field: if this side is non-empty, compare with equals; otherwise the
        // other side must also be null or empty.
        if (!TextUtils.isEmpty(dataType) ? !dataType.equals(filterBean.dataType) : !TextUtils.isEmpty(filterBean.dataType))
            return false;
        // Field names are compared in formatted form, so "grp~!~Amount" equals "Amount"; an empty
        // name on this side matches only an empty name on the other.
        if (!TextUtils.isEmpty(fieldName) ? !getFormattedFieldName().equals(filterBean.getFormattedFieldName()) : !TextUtils.isEmpty(filterBean.fieldName))
            return false;
        if (!TextUtils.isEmpty(operation) ? !operation.equals(filterBean.operation) : !TextUtils.isEmpty(filterBean.operation))
            return false;
        if (!TextUtils.isEmpty(firstValue) ? !firstValue.equals(filterBean.firstValue) : !TextUtils.isEmpty(filterBean.firstValue))
            return false;
        if (!TextUtils.isEmpty(secondValue) ? !secondValue.equals(filterBean.secondValue) : !TextUtils.isEmpty(filterBean.secondValue))
            return false;
        if (!TextUtils.isEmpty(firstDisplayValue) ? !firstDisplayValue.equals(filterBean.firstDisplayValue) : !TextUtils.isEmpty(filterBean.firstDisplayValue))
            return false;
        // The display values take part here but not in hashCode, so equal beans still hash alike.
        return !TextUtils.isEmpty(secondDisplayValue) ? secondDisplayValue.equals(filterBean.secondDisplayValue) : TextUtils.isEmpty(filterBean.secondDisplayValue);

    }

    /**
     * Hashes only over fields that equals compares, with fieldName in its formatted form, so two
     * beans that equals treats as equal hash the same. Null and empty strings both hash to 0.
     */
    @Override
    public int hashCode() {
        int result = dataType != null ? dataType.hashCode() : 0;
        // getFormattedFieldName returns "" rather than null, so no null check is needed here.
        result = 31 * result + getFormattedFieldName().hashCode();
        result = 31 * result + (operation != null ? operation.hashCode() : 0);
        result = 31 * result + (firstValue != null ? firstValue.hashCode() : 0);
        result = 31 * result + (secondValue != null ? secondValue.hashCode() : 0);
        result = 31 * result + (isServerFilter ? 1 : 0);
        return result;
    }
}
