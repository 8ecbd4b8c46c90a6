/*
 * Describes a GET request for the SECURITYMODE dataset on the given server, overriding only the
 * dataset type and opcode of the base request.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;

public class SecurityModeRequestBean extends BaseRequestBean {

	public SecurityModeRequestBean(Context context, ServerInfo serverInfo) {
		super(context);
		setServerInfo(serverInfo);
	}

	@Override
	public String getDATASETTYPE() {
		return "SECURITYMODE";
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}
}
