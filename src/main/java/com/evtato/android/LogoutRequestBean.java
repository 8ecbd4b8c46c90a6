/*
 * Request bean for a logout: it holds the target server and an FCM token, and supplies the LOGOUT
 * dataset type and EXEC opcode to the base request bean.
 */
package com.evtato.android;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.request.BaseRequestBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class LogoutRequestBean extends BaseRequestBean {

    /**
     * Kept from the constructor, but generateDataXML writes nothing beyond the base class output.
     */
    private String fcmToken;

    public LogoutRequestBean(Context context,String fcmToken,ServerInfo serverInfo) {
        super(context);
        this.fcmToken=fcmToken;
        setServerInfo(serverInfo);

    }

    @Override
    protected void generateDataXML(XmlSerializer xmlSerializer)throws IOException{
        super.generateDataXML(xmlSerializer);
    }

    @Override
    public String getDATASETTYPE() {
        return "LOGOUT";
    }

    @Override
    protected String getOPCODE() {
        return "EXEC";
    }
}
