/*
 * Collects the COLUMN children of an XML element into a list of VrdColumn objects and carries that
 * list as a Parcelable. pullXML hooks VrdColumn.pullXML onto the COLUMN child, so each finished
 * column is appended, in document order, to the list of the container currently being built.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdColumns extends XmlBean implements Parcelable {
    public static final String TAG_COLUMN = "COLUMN";
    public ArrayList<VrdColumn> columns;

    public static final Creator<VrdColumns> CREATOR = new Creator<VrdColumns>() {

        public VrdColumns createFromParcel(Parcel in) {
            return new VrdColumns(in);
        }

        public VrdColumns[] newArray(int size) {
            return new VrdColumns[size];
        }
    };

    /**
     * No attributes are read; only the COLUMN children are used.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {

    }

    public static Context<VrdColumns> pullXML(Element e, StartEndListener<VrdColumns> l) {
        final Context<VrdColumns> context = createContext(VrdColumns.class, e, l);
        Element column = e.getChild(TAG_COLUMN);
        VrdColumn.pullXML(column, new StartEndListener<VrdColumn>() {
            public void end(VrdColumn cd) {
                context.currentContext().columns.add(cd);
            }
        });

        return context;
    }

    /**
     * A list written as one array element comes back from Parcel as an ArrayList, so the unchecked
     * cast holds.
     */
    public VrdColumns(Parcel in) {
        Object[] temp = in.readArray(getClass().getClassLoader());
        columns = (ArrayList<VrdColumn>) temp[0];
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[]{columns});
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Creates the empty list that the COLUMN end callback appends to; appending to a container
     * whose list is null would throw NullPointerException.
     */
    public VrdColumns() {
        columns = new ArrayList<VrdColumn>();
    }

    public ArrayList<VrdColumn> getColumns() {
        return columns;
    }

    /**
     * Delegates to ArrayList.get, so an index outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public VrdColumn get(int i) {
        return columns.get(i);
    }
}
