package com.evtato.android.bean.xml.request.view_alerts;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.request.BaseRequestBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * This bean extends {@link BaseRequestBean} and generates an unfiltered query XML for the subscriptions.
 */
public class GetAlertsCountRequestBean extends BaseRequestBean {

    /**
     * This bean extends {@link BaseRequestBean} and generates an unfiltered query XML for the subscriptions.
     *
     * @param context the visible activity cycle context {@link Context}
     * @param server  the facade of the server info.
     */
    public GetAlertsCountRequestBean (Context context, ServerInfo server) {
        super(context);
        setServerInfo(server);
    }

    @Override
    protected void generateDataXML (XmlSerializer serializer) throws IOException {
        // FILTERS is written but left empty, so the server applies no filter and returns every
        // subscription.
        serializer.startTag(null, "QUERY");
        {
            serializer.startTag(null, "FILTERS");
            serializer.endTag(null, "FILTERS");
        }
        serializer.endTag(null, "QUERY");
    }

    @Override protected String getOPCODE () {
        return "GETLIST";
    }

    /**
     * Despite the class name, this asks for the SUBSCRIPTION dataset with GETLIST, not the alert
     * history.
     */
    @Override public String getDATASETTYPE () {
        return "SUBSCRIPTION";
    }


}
