/*
 * Keeps the SummaryBean entries parsed from SUMMARY children, writes them back inside a SUMMARIES
 * tag and carries the list through a Parcel. pullXML registers a listener on the SUMMARY child
 * whose end callback appends each finished SummaryBean to the bean that the returned context
 * currently holds, so summaries keep document order.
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

public class ARLSummaries extends XmlBean implements Parcelable {

    public static final Parcelable.Creator<ARLSummaries> CREATOR = new Parcelable.Creator<ARLSummaries>() {
        @Override
        public ARLSummaries createFromParcel(Parcel parcel) {
            return new ARLSummaries(parcel);
        }

        @Override
        public ARLSummaries[] newArray(int i) {
            return new ARLSummaries[i];
        }
    };
    /**
     * The default constructor starts it empty so appends need no null check. The Parcel
     * constructor restores whatever list writeToParcel stored.
     */
    public ArrayList<SummaryBean> summaries;

    public ARLSummaries() {
        summaries = new ArrayList<>();
    }

    public ARLSummaries(Parcel in) {
        // Index 0 matches the single-entry array that writeToParcel writes.
        summaries = (ArrayList<SummaryBean>) in.readArray(getClass().getClassLoader())[0];

    }

    public static Context<ARLSummaries> pullXML(Element element, StartEndListener<ARLSummaries> startEndListener) {
        final Context<ARLSummaries> context = createContext(ARLSummaries.class, element, startEndListener);

        SummaryBean.pullXML(element.getChild("SUMMARY"), new StartEndListener<SummaryBean>() {
            @Override
            public void end(SummaryBean body) {
                context.currentContext().summaries.add(body);
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "SUMMARIES";
        serializer.startTag(null, root);
        for (SummaryBean sum : summaries) {
            sum.generateXML(serializer);
        }
        serializer.endTag(null, root);
    }

    @Override
    protected void assignAttributes(Attributes atts) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{summaries});
    }
}
