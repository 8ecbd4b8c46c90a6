/*
 * Builds the LOGIN request body from the credentials and organisation held in the given
 * ServerInfo, as a QUERY holding one FILTERS list. getOPCODE is not overridden here, so the
 * operation code comes from the base class.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.text.TextUtils;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class LoginRequestBean extends BaseRequestBean {

    public LoginRequestBean(Context context, ServerInfo serverInfo) {
        super(context);
        setServerInfo(serverInfo);
    }

    @Override
    public String getDATASETTYPE() {
        return "LOGIN";
    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException {


        serializer.startTag(null, "QUERY");


        serializer.startTag(null, "FILTERS");
        new FilterXmlBean("USERID", "=", serverInfo.getUsername()).generateXML(serializer);
        new FilterXmlBean("PASSWORD", "=", serverInfo.getPassword()).generateXML(serializer);
        new FilterXmlBean("ORGID", "=", serverInfo.getOrgId()).generateXML(serializer);
        // USERID, PASSWORD and ORGID are always sent; LOCATION and DBNAME are sent only when
        // non-null and non-empty.
        if (!TextUtils.isEmpty(serverInfo.getLocation()))
            new FilterXmlBean("LOCATION", "=", serverInfo.getLocation()).generateXML(serializer);
        if (!TextUtils.isEmpty(serverInfo.getDbName()))
            new FilterXmlBean("DBNAME", "=", serverInfo.getDbName()).generateXML(serializer);
        serializer.endTag(null, "FILTERS");
        serializer.endTag(null, "QUERY");
    }
}
