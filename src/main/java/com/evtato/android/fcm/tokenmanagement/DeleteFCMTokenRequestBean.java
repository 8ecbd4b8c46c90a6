/*
 * Describes a request that uses opcode DELETE on the MOBILEFCMTOKEN dataset and supplies no data
 * section of its own.
 */
package com.evtato.android.fcm.tokenmanagement;

import android.content.Context;

import com.evtato.android.bean.xml.request.BaseRequestBean;

public class DeleteFCMTokenRequestBean extends BaseRequestBean {
    public DeleteFCMTokenRequestBean(Context context) {
        super(context);
    }

    @Override
    protected String getOPCODE() {
        return "DELETE";
    }

    @Override
    public String getDATASETTYPE() {
        return "MOBILEFCMTOKEN";
    }
}
