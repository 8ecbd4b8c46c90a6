/*
 * Holds the list of ADHOC_CONDITION entries found under an ADHOC_CONDITIONS element. pullXML
 * connects ARLAdhocCondition parsing to the child element and adds each finished condition to the
 * container being parsed. generateXML writes them back in list order, and the Parcel carries the
 * whole list as a single array entry.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLAdhocConditions extends XmlBean implements Parcelable {

    /**
     * Starts as an empty list in the no-arg constructor; the parcel constructor replaces it with
     * the list that was written.
     */
    public ArrayList<ARLAdhocCondition> arlAdhocConditions;

    @Override protected void assignAttributes (Attributes attributes) {
        // ARLAdhocConditions does not have any attributes.
    }

    public static Context<ARLAdhocConditions> pullXML (Element element, final StartEndListener<ARLAdhocConditions> listener) {
        final Context<ARLAdhocConditions> context = createContext(ARLAdhocConditions.class, element, listener);

        {   // ARLAdhocCondition
            Element arlHightlightElement = element.getChild("ADHOC_CONDITION");
            ARLAdhocCondition.pullXML(arlHightlightElement, new StartEndListener<ARLAdhocCondition>() {
                @Override
                public void end (ARLAdhocCondition arlAdhocCondition) {
                    // Conditions are appended in document order, and repeated or identical entries
                    // are all kept.
                    context.currentContext().arlAdhocConditions.add(arlAdhocCondition);
                }
            });
        }
        return context;

    }

    public static final Parcelable.Creator<ARLAdhocConditions> CREATOR = new Parcelable.Creator<ARLAdhocConditions>() {
        @Override
        public ARLAdhocConditions createFromParcel (Parcel parcel) {
            return new ARLAdhocConditions(parcel);
        }

        @Override
        public ARLAdhocConditions[] newArray (int size) {
            return new ARLAdhocConditions[size];
        }
    };

    /**
     * This constructor reads the {@link Parcel} received to assign values to respective members.
     */
    public ARLAdhocConditions (Parcel parcel) {
        Object[] array = parcel.readArray(getClass().getClassLoader());
        // An unchecked cast: the element type of the parcelled list is not checked here.
        arlAdhocConditions = (ArrayList<ARLAdhocCondition>) array[0];
    }

    @Override
    public void writeToParcel (Parcel parcel, int flags) {
        // A single-entry array whose position must match the read in the parcel constructor.
        parcel.writeArray(new Object[]{arlAdhocConditions});
    }

    public ARLAdhocConditions () {
        super();
        arlAdhocConditions = new ArrayList<ARLAdhocCondition>();
    }

    /**
     * An empty list still writes an empty ADHOC_CONDITIONS element.
     */
    @Override public void generateXML (XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "ADHOC_CONDITIONS");
        {
            for (ARLAdhocCondition arlAdhocCondition : arlAdhocConditions) {
                arlAdhocCondition.generateXML(serializer);
            }
        }
        serializer.endTag(null, "ADHOC_CONDITIONS");
    }

    @Override
    public int describeContents () {
        return 0;
    }
}
