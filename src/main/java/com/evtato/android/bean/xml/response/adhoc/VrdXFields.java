/*
 * Collects the XFIELD children of an element into an ordered list of VrdXField beans and parcels
 * that list as the only slot of an Object array. pullXML hands each child to VrdXField.pullXML and
 * appends the finished field to the list of the container that context.currentContext() returns.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdXFields extends XmlBean implements Parcelable {

    /**
     * Starts empty, holds fields in the order their end callbacks fire, and is the list get
     * indexes into.
     */
    public ArrayList<VrdXField> xFields;

    public static final String TAG_XFIELDS  = "XFIELD";

    public VrdXFields() {
        xFields = new ArrayList<VrdXField>();
    }

    @Override
    protected void assignAttributes(Attributes attrs) {

    }

    public static Context<VrdXFields> pullXML(Element element, final StartEndListener<VrdXFields> data) {
        final Context<VrdXFields> context = createContext(VrdXFields.class, element, data);

        final Element xFieldElement = element.getChild(TAG_XFIELDS);
        VrdXField.pullXML(xFieldElement, new StartEndListener<VrdXField>() {

            @Override
            public void end(VrdXField s) {
                ArrayList<VrdXField> fields = context.currentContext().xFields;
                fields.add(s);
            }
        });

        return context;
    }

    /**
     * Reads slot 0, the list written by writeToParcel; a null list parceled comes back null.
     */
    public VrdXFields(Parcel p) {
        Object[] array = p.readArray(getClass().getClassLoader());
        int i = 0;
        xFields = (ArrayList<VrdXField>) array[i++];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] {xFields});
    }

    public static final Creator<VrdXFields> CREATOR = new Creator<VrdXFields>() {

        @Override
        public VrdXFields[] newArray(int size) {
            return new VrdXFields[size];
        }

        @Override
        public VrdXFields createFromParcel(Parcel source) {
            return new VrdXFields(source);
        }
    };

    /**
     * Positional access in parse order; a pos outside 0 to size minus 1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public VrdXField get(int pos) {
        return xFields.get(pos);
    }
}
