/*
 * Collects the ALERT children of an ALERTS element into a list. pullXML passes each ALERT to
 * GetAlrtAlert.pullXML and appends every finished alert to the current instance's list in document
 * order. The list is parceled as the single slot of an array. generateXML wraps each alert's
 * output in an ALERTS element.
 */
package com.evtato.android.bean.xml.response.view_alerts.getlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetAlrtAlerts extends XmlBean implements Parcelable {

    private static final String TAG_ALERT = "ALERT";

    private ArrayList<GetAlrtAlert> alertList;

    @Override
    protected void assignAttributes(Attributes attributes) {

    }

    public static Context<GetAlrtAlerts> pullXML(Element parent, final StartEndListener<GetAlrtAlerts> startEndListener) {
        final Context<GetAlrtAlerts> context = createContext(GetAlrtAlerts.class, parent, startEndListener);

        Element element = parent.getChild(TAG_ALERT);
        GetAlrtAlert.pullXML(element, new StartEndListener<GetAlrtAlert>() {
            @Override
            public void end(GetAlrtAlert result) {
                // Requires alertList to be non-null; the no-argument constructor starts it empty.
                // Duplicate alerts are appended as separate entries.
                context.currentContext().alertList.add(result);
            }
        });

        return context;
    }

    public GetAlrtAlerts(Parcel parcel) {
        Object[] parcelArray = parcel.readArray(getClass().getClassLoader());
        // Unchecked cast of the single slot written by writeToParcel; each element is rebuilt
        // through GetAlrtAlert.CREATOR using the class loader.
        alertList = (ArrayList<GetAlrtAlert>) parcelArray[0];
    }

    public GetAlrtAlerts() {
        // default constructor
        alertList = new ArrayList<GetAlrtAlert>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{alertList});
    }

    public static final Creator<GetAlrtAlerts> CREATOR = new Creator<GetAlrtAlerts>() {
        @Override
        public GetAlrtAlerts createFromParcel(Parcel source) {
            return new GetAlrtAlerts(source);
        }

        @Override
        public GetAlrtAlerts[] newArray(int size) {
            return new GetAlrtAlerts[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "ALERTS");

        // GetAlrtAlert.generateXML writes nothing, so the result is an ALERTS element with no
        // children however many alerts the list holds.
        for (GetAlrtAlert e : alertList) {
            e.generateXML(serializer);
        }

        serializer.endTag(null, "ALERTS");
    }

    public void setAlertList(ArrayList<GetAlrtAlert> alertList) {
        this.alertList = alertList;
    }

    public ArrayList<GetAlrtAlert> getAlertList() {
        return alertList;
    }

}
