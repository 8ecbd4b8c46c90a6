/*
 * Requests the MOBILE_DEVICE_POLICY dataset with GET. Its data XML is a bare FILTERS block, with
 * no QUERY wrapper, holding two equality filters: this device's id, and FETCH_POLICYID_FROM_DEVICE
 * set to TRUE.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterXmlBean;
import com.evtato.android.lib.EvtatoAndroidApp;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SecurityPolicyRequestBean extends BaseRequestBean {

	public SecurityPolicyRequestBean(Context context, ServerInfo serverInfo) {
		super(context);
		setServerInfo(serverInfo);
	}

	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer)
			throws IOException {

		xmlSerializer.startTag(null, "FILTERS");

		// The device id comes from the app-wide info rather than from the ServerInfo passed in, so
		// it is the same whichever server this request targets.
		String deviceId = EvtatoAndroidApp.getInstance().getAppLevelInfo()
				.getDeviceId();
		new FilterXmlBean("DEVICE_ID", "=", deviceId).generateXML(xmlSerializer);
		new FilterXmlBean("FETCH_POLICYID_FROM_DEVICE", "=", "TRUE").generateXML(xmlSerializer);

		xmlSerializer.endTag(null, "FILTERS");

	}

	@Override
	public String getDATASETTYPE() {
		return "MOBILE_DEVICE_POLICY";
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}
}
