/*
 * Builds a request on the PING dataset from the given server info, with no data body of its own.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;

public class PingRequestBean extends BaseRequestBean {
    public PingRequestBean(Context context, ServerInfo serverInfo) {
        super(context);
        this.setServerInfo(serverInfo);
    }

    @Override
    public String getDATASETTYPE() {
        return "PING";
    }
}
