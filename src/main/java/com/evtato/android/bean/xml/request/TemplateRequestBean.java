/*
 * Requests the TEMPLATE dataset from the given server with the GETLIST opcode, without overriding
 * the base data XML.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;

public class TemplateRequestBean extends BaseRequestBean {

	public TemplateRequestBean(Context context, ServerInfo serverInfo) {
		super(context);
		setServerInfo(serverInfo);
	}

	@Override
	public String getDATASETTYPE() {
		return "TEMPLATE";
	}

	@Override
	protected String getOPCODE() {
		return "GETLIST";
	}
}
