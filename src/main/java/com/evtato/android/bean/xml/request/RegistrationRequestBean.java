/*
 * Registers this device for the user in ServerInfo. It sends one MOBILE_DEVICE request holding a
 * single DEVICE element whose attributes give the device, user, organisation and platform.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.util.IALDeviceInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class RegistrationRequestBean extends BaseRequestBean {
    public RegistrationRequestBean(Context context, ServerInfo serverInfo) {
        super(context);
        this.setServerInfo(serverInfo);
    }

    @Override
    public String getDATASETTYPE() {
        return "MOBILE_DEVICE";
    }


    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "DEVICES");

        serializer.startTag(null, "DEVICE");
        // The device id comes from the application-wide singleton, and the type, vendor and OS are
        // read through IALDeviceInfo. ACTION_TYPE is fixed to ADD.
        serializer.attribute(null, "DEVICE_ID", EvtatoAndroidApp.getInstance().getAppLevelInfo().getDeviceId());
        serializer.attribute(null, "USERID", serverInfo.getUsername());
        serializer.attribute(null, "ORGID", serverInfo.getOrgId());
        serializer.attribute(null, "ACTION_TYPE", "ADD");
        serializer.attribute(null, "DEVICE_TYPE", IALDeviceInfo.getDeviceType(context));
        serializer.attribute(null, "VENDOR", IALDeviceInfo.getVendor());
        serializer.attribute(null, "OS", IALDeviceInfo.getOS());

        serializer.endTag(null, "DEVICE");

        serializer.endTag(null, "DEVICES");
    }
}
