/*
 * Holds one parsed field description: its name text and attributes for data type, fetching,
 * filtering, sorting and time zones. pullXML puts the trimmed NAME text into displayName and the
 * result of EvtatoUtils.validateSQLColumnName on it into name, while assignAttributes copies the
 * raw attribute strings. The accessors turn those strings into typed values, and the bean goes
 * through a Parcel as a nine-element positional array.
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

import org.xml.sax.Attributes;

public class PFFieldBean extends XmlBean implements Parcelable {

    /**
     * Attribute fields hold raw strings, or null when the attribute is missing; the boolean and
     * enum getters below interpret them.
     */
    public String name;
    public String displayName;
    public String askAtRunTime;
    public String dataType;
    public String fatchData;
    public String filterable;
    public String soartable;
    public String userTimezone;
    public String databaseTimeZone;

    private static final String USER_TIMEZONE = "USER_TIMEZONE";
    private static final String DATABASE_TIMEZONE = "DATABASE_TIMEZONE";
    private static final String ISSORTABLE = "ISSORTABLE";
    private static final String ISFILTERABLE = "ISFILTERABLE";
    private static final String DATATYPE = "DATATYPE";
    private static final String ASK_TZ_AT_RUNTIME = "ASK_TZ_AT_RUNTIME";
    private static final String FETCHDATA = "FETCHDATA";

    @Override
    protected void assignAttributes(Attributes attributes) {
        askAtRunTime = attributes.getValue(ASK_TZ_AT_RUNTIME);
        dataType = attributes.getValue(DATATYPE);
        fatchData = attributes.getValue(FETCHDATA);
        filterable = attributes.getValue(ISFILTERABLE);
        soartable = attributes.getValue(ISSORTABLE);
        userTimezone = attributes.getValue(USER_TIMEZONE);
        databaseTimeZone = attributes.getValue(DATABASE_TIMEZONE);
    }

    public static Context<PFFieldBean> pullXML(Element element, final StartEndListener<PFFieldBean> startEndListener) {
        final Context<PFFieldBean> context = createContext(PFFieldBean.class, element, startEndListener);
        Element child = element.getChild("NAME");

        child.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Trimming happens before validation, so name and displayName start from the same
                // text; for example " Amount " gives displayName "Amount".
                String displayName = body.trim();
                context.currentContext().displayName = displayName;
                context.currentContext().name = EvtatoUtils.validateSQLColumnName(displayName);
            }
        });
        return context;
    }

    // -------------------------------------PARCELABLE----------------------------------------------------------- //
    public static final Creator<PFFieldBean> CREATOR = new Creator<PFFieldBean>() {

        @Override
        public PFFieldBean[] newArray(int size) {
            return new PFFieldBean[size];
        }

        @Override
        public PFFieldBean createFromParcel(Parcel source) {
            return new PFFieldBean(source);
        }
    };

    public PFFieldBean(Parcel in) {
        // Reads back in the exact order writeToParcel writes: the seven attributes, then name,
        // then displayName.
        Object[] objs = in.readArray(this.getClass().getClassLoader());
        askAtRunTime = (String) objs[0];
        dataType = (String) objs[1];
        fatchData = (String) objs[2];
        filterable = (String) objs[3];
        soartable = (String) objs[4];
        userTimezone = (String) objs[5];
        databaseTimeZone = (String) objs[6];
        name = (String) objs[7];
        if (objs.length > 1)
            displayName = (String) objs[8];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { askAtRunTime, dataType, fatchData, filterable, soartable, userTimezone, databaseTimeZone, name, displayName });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // -------------------------------------PARCELABLE----------------------------------------------------------- //

    public PFFieldBean() {

    }

    public String getDataType() {
        return dataType;
    }

    public EvtatoUtils.DataType getColumnDataType() {
        try {
            // valueOf throws for a null or unknown string, and the catch maps that case to
            // DataType.None.
            return EvtatoUtils.DataType.valueOf(dataType);

        } catch (Exception e) {
            return EvtatoUtils.DataType.None;
        }

    }

    public boolean isFilterable() {
        // Calling equalsIgnoreCase on the literal avoids a null check; a missing attribute reads
        // as false, and "true" in any case counts as true.
        return "TRUE".equalsIgnoreCase(filterable);
    }

    public boolean isSortable() {
        return "TRUE".equalsIgnoreCase(soartable);
    }

    public String getDisplayName() {
        // Falls back to name when displayName is null or empty.
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

}
