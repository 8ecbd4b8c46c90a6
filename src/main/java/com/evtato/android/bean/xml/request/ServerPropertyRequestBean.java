/*
 * Builds a GET request for the SERVERPROP dataset whose data XML is a QUERY holding one FILTERS
 * block with a single PROPERTYTYPE equality filter.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ServerPropertyRequestBean extends BaseRequestBean {

	public ServerPropertyRequestBean(Context context, ServerInfo serverInfo) {
		super(context);
		setServerInfo(serverInfo);
	}

	@Override
	public String getDATASETTYPE() {
		return "SERVERPROP";
	}

	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer)
			throws IOException {
		// Tags are closed in reverse order of opening, FILTERS before QUERY, because the
		// serializer requires properly nested elements.
		xmlSerializer.startTag(null, "QUERY");
		xmlSerializer.startTag(null, "FILTERS");

		new FilterXmlBean("PROPERTYTYPE", "=", "")
				.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "FILTERS");
		xmlSerializer.endTag(null, "QUERY");
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}
}
