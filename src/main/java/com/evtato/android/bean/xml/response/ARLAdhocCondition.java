/*
 * Holds one ADHOC_CONDITION element: its ALERT and ID attributes plus an optional HIGHLIGHT child
 * and an optional CLAUSES child. pullXML attaches child handlers to an android.sax Element, so
 * each finished child is stored on the condition being parsed. generateXML writes the same
 * structure back. The object also travels through a Parcel as an Object array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLAdhocCondition extends XmlBean implements Parcelable {

    private static final String ATTR_ALERT = "ALERT";
    private static final String ATTR_ID = "ID";
    public static final String TAG_HIGHLIGHT = "HIGHLIGHT";
    public static final String TAG_CLAUSES = "CLAUSES";

    /**
     * Holds the value of the ALERT attribute.
     */
    public String alart;
    public String id;
    public ARLHighlight arlHighlight;
    public ARLClauses arlClauses;

    /**
     * Attributes.getValue returns null for an absent attribute, so a missing ALERT or ID leaves
     * the field null.
     */
    @Override protected void assignAttributes (Attributes attributes) {
        alart = attributes.getValue(ATTR_ALERT);
        id = attributes.getValue(ATTR_ID);
    }

    /**
     * Handlers are registered on the element tree here, so this must run before parsing starts;
     * the returned context gives each end callback the instance currently being built.
     */
    public static Context<ARLAdhocCondition> pullXML (Element element, final StartEndListener<ARLAdhocCondition> listener) {
        final Context<ARLAdhocCondition> context = createContext(ARLAdhocCondition.class, element, listener);

        {   // ARLHighlight
            Element arlHightlightElement = element.getChild(TAG_HIGHLIGHT);
            ARLHighlight.pullXML(arlHightlightElement, new StartEndListener<ARLHighlight>() {
                @Override
                public void end (ARLHighlight arlHighlight) {
                    // Stores the child on the enclosing condition; if a second HIGHLIGHT appears,
                    // it replaces the first.
                    context.currentContext().arlHighlight = arlHighlight;
                }
            });
        }

        {   // ARLClauses
            Element arlClausesElement = element.getChild(TAG_CLAUSES);
            ARLClauses.pullXML(arlClausesElement, new StartEndListener<ARLClauses>() {
                @Override
                public void end (ARLClauses arlClauses) {
                    context.currentContext().arlClauses = arlClauses;
                }
            });
        }

        return context;

    }

    public static final Parcelable.Creator<ARLAdhocCondition> CREATOR = new Parcelable.Creator<ARLAdhocCondition>() {
        @Override
        public ARLAdhocCondition createFromParcel (Parcel parcel) {
            return new ARLAdhocCondition(parcel);
        }

        @Override
        public ARLAdhocCondition[] newArray (int size) {
            return new ARLAdhocCondition[size];
        }
    };

    /**
     * This constructor reads the {@link Parcel} received to assign values to respective members.
     */
    public ARLAdhocCondition (Parcel parcel) {
        // Entries are read by position and must follow the order used in writeToParcel: alert,
        // highlight, clauses, id.
        Object[] array = parcel.readArray(getClass().getClassLoader());
        alart = (String) array[0];
        arlHighlight = (ARLHighlight) array[1];
        arlClauses = (ARLClauses) array[2];
        // A three-entry array is accepted and leaves id null.
        if (array.length > 3)
            id = (String) array[3];
    }

    @Override
    public void writeToParcel (Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{
                alart,
                arlHighlight,
                arlClauses,
                id
        });
    }

    public ARLAdhocCondition () {
        super();
    }

    @Override public void generateXML (XmlSerializer serializer) throws IOException {

        serializer.startTag(null, "ADHOC_CONDITION");
        {
            // Attributes are added before any child tag because XmlSerializer only takes
            // attributes right after startTag.
            addAttribute(serializer, ATTR_ALERT, alart);
            addAttribute(serializer, ATTR_ID, id);
            // Null children are left out, so a condition with neither child writes an element with
            // attributes only.
            if (arlHighlight != null)
                arlHighlight.generateXML(serializer);
            if (arlClauses != null)
                arlClauses.generateXML(serializer);
        }
        serializer.endTag(null, "ADHOC_CONDITION");

    }

    @Override
    public int describeContents () {
        return 0;
    }
}
