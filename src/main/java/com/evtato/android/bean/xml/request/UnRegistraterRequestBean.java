/*
 * Builds a MOBILE_DEVICE request whose data XML is a single DEVICE element inside DEVICES. It
 * carries this device's id, the user and organisation of the given server, and an ACTION_TYPE of
 * DELETE. No opcode is overridden, so the base request's opcode applies.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.lib.EvtatoAndroidApp;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class UnRegistraterRequestBean extends BaseRequestBean {

    public UnRegistraterRequestBean(Context context, ServerInfo serverInfo) {
        super(context);
        setServerInfo(serverInfo);
    }

    @Override
    protected void generateDataXML(XmlSerializer xmlSerializer)
            throws IOException {
        xmlSerializer.startTag(null, "DEVICES");

        xmlSerializer.startTag(null, "DEVICE");

        xmlSerializer.attribute(null,
                "DEVICE_ID", EvtatoAndroidApp.getInstance()
                        .getAppLevelInfo().getDeviceId());
        // serverInfo is set in the constructor and must be non-null here, or getUsername throws a
        // NullPointerException.
        xmlSerializer.attribute(null,
                "USERID", serverInfo.getUsername());
        xmlSerializer.attribute(null,
                "ORGID", serverInfo.getOrgId());
        xmlSerializer.attribute(null,
                "ACTION_TYPE",
                "DELETE");

        xmlSerializer.endTag(null, "DEVICE");

        xmlSerializer.endTag(null, "DEVICES");

    }

    @Override
    public String getDATASETTYPE() {
        return "MOBILE_DEVICE";
    }

}
