/*
 * Models one filter condition (field, operator, one or two values and a data type) that is written
 * out as a FILTER element and shown as readable text. The constructors store the values, and
 * generateXML serializes them with the values in CDATA sections. toString builds a label from
 * getDisplayName and the operator text from EvtatoUtils. The Parcelable form writes the six
 * strings one by one, displayName included, and reads them back in the same order.
 */
package com.evtato.android.bean.xml;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class FilterV2XmlBean extends XmlBean implements Parcelable {

    private String name;
    private String displayName;
    private String operator;
    private String firstValue;
    private String secondValue;
    private String dataType;
    private static final String TAG_FILTER="FILTER";
    private static final String TAG_NAME="FIELD_NAME";
    private static final String TAG_OPERATOR="OPERATION";
    private static final String TAG_DATATYPE="DATATYPE";
    private static final String TAG_FIRST_VALUE="FIRST_VALUE";
    private static final String TAG_SECOND_VALUE="SECOND_VALUE";

    /**
     * Single-value form: it delegates with an empty second value, which generateXML writes only
     * when the operator is "Between".
     */
    public FilterV2XmlBean(String colName, String operation, String firstVal,String dataType){
        this(colName, operation, firstVal, "",dataType);
    }
    public FilterV2XmlBean(String colName, String operation, String firstVal, String secVal,String dataType){
        // Only the column name goes through EvtatoUtils.removeDoubleQuotesForDBOperations; the
        // other arguments are stored as passed.
        this.name = EvtatoUtils.removeDoubleQuotesForDBOperations(colName);
        this.operator = operation;
        this.firstValue = firstVal;
        this.secondValue = secVal;
        this.dataType = dataType;
    }
    /**
     * Reads the strings in the exact order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    protected FilterV2XmlBean(Parcel in) {
        name = in.readString();
        displayName = in.readString();
        operator = in.readString();
        firstValue = in.readString();
        secondValue = in.readString();
        dataType = in.readString();

    }

    public static final Creator<FilterV2XmlBean> CREATOR = new Creator<FilterV2XmlBean>() {
        @Override
        public FilterV2XmlBean createFromParcel(Parcel in) {
            return new FilterV2XmlBean(in);
        }

        @Override
        public FilterV2XmlBean[] newArray(int size) {
            return new FilterV2XmlBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(operator);
        dest.writeString(firstValue);
        dest.writeString(secondValue);
        dest.writeString(dataType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null,TAG_FILTER);
        xmlSerializer.attribute(null,TAG_NAME,name);
        xmlSerializer.attribute(null,TAG_OPERATOR,operator);
        xmlSerializer.attribute(null,TAG_DATATYPE,dataType);

        //FIRST_VALUE tag
        xmlSerializer.startTag(null,TAG_FIRST_VALUE);
        xmlSerializer.cdsect(firstValue);
        xmlSerializer.endTag(null,TAG_FIRST_VALUE);


        //Add SECOND_VALUE only if Operator is between
        if(operator.equals("Between")){
            xmlSerializer.startTag(null,TAG_SECOND_VALUE);
            xmlSerializer.cdsect(secondValue);
            xmlSerializer.endTag(null,TAG_SECOND_VALUE);
        }
        xmlSerializer.endTag(null,TAG_FILTER);
    }
    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }
    public String getDisplayName(){
        // Falls back to the stored column name until setDisplayName supplies a non-null label.
        return displayName == null ? name : displayName;
    }
    public String getOperatorDisplayText(){
        return EvtatoUtils.getFilterCriteriaName(operator);
    }

    @Override
    public String toString() {
        String operationName = getOperatorDisplayText();
        // An operator whose display text is "Is" in any case gives the short form: name "Region"
        // with value "East" gives "Region : East". Any other gives "label operatorText
        // firstValue", and "Between" also appends " and " plus the second value, for example "...
        // 10 and 20".
        if(operationName.equalsIgnoreCase("Is")) {
            return getDisplayName() + " : " + firstValue;
        } else {
            String filterText = getDisplayName() + " " + operationName + " " + firstValue ;
            if(operator.equals("Between")){
                filterText += " and "+secondValue;
            }
            return filterText;
        }
    }
}
