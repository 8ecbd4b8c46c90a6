package com.evtato.android.bean.xml.request.view_alerts;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterXmlBean;
import com.evtato.android.bean.xml.request.BaseRequestBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * This bean extends {@link BaseRequestBean} and generates the query XML for the details of one alert.
 */
public class GetAlertDetailsRequestBean extends BaseRequestBean {

    private final String notificationID;

    /**
     * This bean extends {@link BaseRequestBean} and generates the query XML for the details of one alert.
     *
     * @param context         the visible activity cycle context {@link Context}
     * @param server          the facade of the server info.
     * @param notificationID  the {@link String} notification ID to get the alert details for.
     */
    public GetAlertDetailsRequestBean (Context context, ServerInfo server, String notificationID) {
        super(context);
        this.notificationID = notificationID;
        setServerInfo(server);
    }

    @Override
    protected void generateDataXML (XmlSerializer serializer) throws IOException {
        // The QUERY element wraps a single FILTERS element holding one equality filter, so the
        // server returns only the history row whose delivery ID matches.
        serializer.startTag(null, "QUERY");
        {
            serializer.startTag(null, "FILTERS");
            {
                new FilterXmlBean("NOTIFY_DELIVERY_HISTID", "=", notificationID).generateXML(serializer);
            }
            serializer.endTag(null, "FILTERS");
        }
        serializer.endTag(null, "QUERY");
    }

    @Override protected String getOPCODE () {
        return "GET";
    }

    /**
     * Same dataset as the alert list request; only the opcode and the filter differ.
     */
    @Override public String getDATASETTYPE () {
        return "ALERT_HISTORY";
    }
}
