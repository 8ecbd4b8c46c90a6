package com.evtato.android.bean.xml.request.view_alerts;

import android.content.Context;

import com.evtato.android.Constants;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.request.BaseRequestBean;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * This bean generates the update XML that marks an alert notification as read.
 */
public class MarkAlertReadRequestBean extends BaseRequestBean {

    private String alertNotificationID;

    /**
     * This constructor extends {@link BaseRequestBean} with the notification to mark as read.
     *
     * @param context the application context, for getting the preferences.
     * @param server {@link ServerInfo} The facade of server information for above particular info.
     * @param alertNotificationID the notification ID of the alert to mark as read.
     */
    public MarkAlertReadRequestBean (Context context, ServerInfo server, String alertNotificationID) {
        super(context);
        setServerInfo(server);
        this.alertNotificationID = alertNotificationID;
    }

    /**
     * @return "ALERT_HISTORY" for Evtato version 20 and above, otherwise "ALERT_HISTORY_FLAGS"
     */
    @Override public String getDATASETTYPE () {
        // The dataset name has to agree with the element layout written by generateDataXML; both
        // read the same version check.
        return GetAlrtAlert.isEvtatoVersionAboveOrGreaterThan(Constants.EVTATO_SERVER_VER_20) ? "ALERT_HISTORY" : "ALERT_HISTORY_FLAGS";
    }

    @Override
    protected void generateDataXML (XmlSerializer serializer) throws IOException {

        // From version 20 the ALERT element must sit inside an ALERTS wrapper; older servers
        // expect a bare ALERT. The opening and closing checks must stay in step or the document is
        // unbalanced.
        if(GetAlrtAlert.isEvtatoVersionAboveOrGreaterThan(Constants.EVTATO_SERVER_VER_20)) {
            serializer.startTag(null, "ALERTS");
        }

        serializer.startTag(null, "ALERT");
        serializer.attribute(null, "NOTIFY_DELIVERY_HISTID", alertNotificationID);
        // READ_FLAG "1" marks the notification as read; only the ID and this flag are sent.
        serializer.attribute(null, "READ_FLAG", "1");
        serializer.endTag(null, "ALERT");

        if(GetAlrtAlert.isEvtatoVersionAboveOrGreaterThan(Constants.EVTATO_SERVER_VER_20)) {
            serializer.endTag(null, "ALERTS");
        }

    }

    /**
     * A fixed response code of "0" is reported for this update.
     */
    @Override public String getResponseCode() {
        return "0";
    }

    @Override
    protected String getOPCODE () { return "UPDATE"; }


}
