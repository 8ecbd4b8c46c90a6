/*
 * Represents one level parsed from XML. Its DATATYPE, ISALL, MAPTYPE and SHOW_VALUES come from
 * attributes. UNIQUENAME, NAME, DATELEVEL and LEVELFORMAT come from child text, and DATAFIELD and
 * DISPLAYFIELD from their QUERY_ID attributes. pullXML attaches these child listeners, and each
 * writes into the bean the context holds at that moment. Two levels are equal when uniqueName and
 * name match. The Parcel holds ten strings in a fixed order, and the last two may be absent when
 * reading.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class CODLevel extends XmlBean implements Parcelable {

    private static final String ISALL = "ISALL";
    private static final String DATATYPE = "DATATYPE";
    private static final String MAPTYPE = "MAPTYPE";
    private static final String SHOW_VALUES = "SHOW_VALUES";
    private static final String DATELEVEL = "DATELEVEL";
    /**
     * The child element read for the format is LEVELFORMAT.
     */
    private static final String DATELEVELFORMAT = "LEVELFORMAT";
    public String isAll;
    public String dataType;
    public String mapType;
    public String showValues;
    public String uniqueName;
    public String name;
    public String dataField;
    public String displayField;
    public String dateLevel;
    public String dateLevelFormat;


    /**
     * Compares only uniqueName and name, where two nulls count as equal. For example, two levels
     * with the same names but different dataType are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CODLevel codLevel = (CODLevel) o;

        if (uniqueName != null ? !uniqueName.equals(codLevel.uniqueName) : codLevel.uniqueName != null)
            return false;
        return !(name != null ? !name.equals(codLevel.name) : codLevel.name != null);

    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal levels hash alike; for example, a
        // null uniqueName contributes 0 before the multiply by 31.
        int result = uniqueName != null ? uniqueName.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * Only these four values are attributes; the other fields come from child elements in pullXML.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        this.dataType = attributes.getValue(DATATYPE);
        this.isAll = attributes.getValue(ISALL);
        this.mapType = attributes.getValue(MAPTYPE);
        this.showValues = attributes.getValue(SHOW_VALUES);
    }

    public static Context<CODLevel> pullXML(Element level,
                                            StartEndListener<CODLevel> startEndListener) {

        final Context<CODLevel> context = createContext(CODLevel.class, level, startEndListener);

        // pull unique name
        level.getChild("UNIQUENAME").setEndTextElementListener(
                new EndTextElementListener() {

                    public void end(String body) {
                        context.currentContext().uniqueName = body;

                    }
                });

        // pull name
        level.getChild("NAME").setEndTextElementListener(
                new EndTextElementListener() {

                    public void end(String body) {
                        context.currentContext().name = body;
                    }
                });

        // For DATAFIELD only the start tag's QUERY_ID attribute is kept; the element's text is not
        // read.
        level.getChild("DATAFIELD").setStartElementListener(
                new StartElementListener() {

                    public void start(Attributes attributes) {
                        context.currentContext().dataField = attributes.getValue("QUERY_ID");
                    }
                });

        // DISPLAYFIELD is handled the same way as DATAFIELD.
        level.getChild("DISPLAYFIELD").setStartElementListener(
                new StartElementListener() {

                    public void start(Attributes attributes) {
                        context.currentContext().displayField = attributes.getValue("QUERY_ID");
                    }
                });
        level.getChild("DATELEVEL").setEndTextElementListener(
                new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        context.currentContext().dateLevel = body;
                    }
                });

        level.getChild(DATELEVELFORMAT).setEndTextElementListener(
                new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        context.currentContext().dateLevelFormat = body;
                    }
                });

        return context;
    }

    public static final Parcelable.Creator<CODLevel> CREATOR = new Parcelable.Creator<CODLevel>() {
        public CODLevel createFromParcel(Parcel source) {
            return new CODLevel(source);
        }

        public CODLevel[] newArray(int size) {
            return new CODLevel[size];
        }
    };

    /**
     * Indices 0 to 7 must be present; the two date fields are read only if the array is long
     * enough.
     */
    public CODLevel(Parcel source) {
        final Object[] data = source.readArray(this.getClass().getClassLoader());
        this.isAll = (String) data[0];
        this.dataType = (String) data[1];
        this.mapType = (String) data[2];
        this.showValues = (String) data[3];
        this.uniqueName = (String) data[4];
        this.name = (String) data[5];
        this.dataField = (String) data[6];
        this.displayField = (String) data[7];
        // The index advances past each optional entry, so an eight-entry array leaves both
        // dateLevel and dateLevelFormat null.
        int i = 8;
        if (i < data.length)
            this.dateLevel = (String) data[i++];
        if (i < data.length)
            this.dateLevelFormat = (String) data[i++];
    }

    public CODLevel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Always writes all ten entries, nulls included, in the order the Parcel constructor
        // expects.
        dest.writeArray(new Object[]{this.isAll,
                this.dataType,
                this.mapType,
                this.showValues,
                this.uniqueName,
                this.name,
                this.dataField,
                this.displayField,
                this.dateLevel,
                this.dateLevelFormat});

    }

    /**
     * Boolean.valueOf(String) is true only for "true" in any letter case. For example, "TRUE"
     * gives true, while "1" or null gives false.
     */
    public boolean isAllLevel() {
        try {
            return Boolean.valueOf(isAll);

        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
