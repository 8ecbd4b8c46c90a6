/*
 * Builds the UPDATE request for the MOBILEFCMTOKEN dataset. The token given to the constructor
 * becomes the payload that generateDataXML writes.
 */
package com.evtato.android.fcm.tokenmanagement;

import android.content.Context;

import com.evtato.android.bean.xml.request.BaseRequestBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class UpdateFCMTokenRequestBean extends BaseRequestBean {

    private String fcmToken;

    public UpdateFCMTokenRequestBean(Context context, String token) {
        super(context);
        fcmToken = token;
    }

    @Override
    public String getDATASETTYPE() {
        return "MOBILEFCMTOKEN";
    }

    @Override
    protected String getOPCODE() {
        return "UPDATE";
    }

    /**
     * Writes one element such as <MOBILEFCMTOKEN TYPE="FCM"><![CDATA[token]]></MOBILEFCMTOKEN>.
     * The CDATA section keeps the token text from being escaped.
     */
    @Override
    protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "MOBILEFCMTOKEN");
        xmlSerializer.attribute(null, "TYPE" , "FCM");
            xmlSerializer.cdsect(fcmToken);
        xmlSerializer.endTag(null, "MOBILEFCMTOKEN");
    }
}
