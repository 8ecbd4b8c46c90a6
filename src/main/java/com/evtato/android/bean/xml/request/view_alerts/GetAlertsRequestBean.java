package com.evtato.android.bean.xml.request.view_alerts;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterXmlBean;
import com.evtato.android.bean.xml.request.BaseRequestBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * This bean extends {@link BaseRequestBean} and generates the query XML for the alert history list.
 */
public class GetAlertsRequestBean extends BaseRequestBean {

    private final String orgId;
    private final String appID;

    /**
     * This bean extends {@link BaseRequestBean} and generates the query XML for the alert history list.
     *
     * @param context       the visible activity cycle context {@link Context}
     * @param server        the facade of the server info.
     * @param orgId         the {@link String} organization ID to get the alerts for.
     * @param appID         the {@link String} app ID to get the alerts for.
     */
    public GetAlertsRequestBean (Context context, ServerInfo server, String orgId, String appID) {
        super(context);
        this.orgId = orgId;
        this.appID = appID;
        setServerInfo(server);
    }

    @Override
    protected void generateDataXML (XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "QUERY");
        {
            serializer.startTag(null, "FILTERS");
            {
                // Both filters are written in this order inside FILTERS, and the query returns
                // only history rows matching the organization and the app together.
                new FilterXmlBean("ORGID", "=", orgId).generateXML(serializer);
                new FilterXmlBean("APPID", "=", appID).generateXML(serializer);
            }
            serializer.endTag(null, "FILTERS");
        }
        serializer.endTag(null, "QUERY");
    }

    /**
     * GETLIST returns the matching rows, while GET with a delivery ID filter returns the details
     * of one alert.
     */
    @Override protected String getOPCODE () {
        return "GETLIST";
    }

    @Override public String getDATASETTYPE () {
        return "ALERT_HISTORY";
    }
}
