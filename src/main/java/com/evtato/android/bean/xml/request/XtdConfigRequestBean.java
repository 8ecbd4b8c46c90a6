/*
 * Builds a chunked GET request for the REPORTCLIENTPROPS dataset, aimed at the WEBCLIENT target.
 * After whatever the base class writes, its data XML appends a QUERY with one PROPERTYTYPE
 * equality filter whose value is XTD_PRESET_RANGE_OPTIONS.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XtdConfigRequestBean extends BaseRequestBean {

	public XtdConfigRequestBean(Context context, ServerInfo serverInfo) {
		super(context);
		setServerInfo(serverInfo);
	}

	@Override
	public String getDATASETTYPE() {
		return "REPORTCLIENTPROPS";
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}

	@Override
	public String isChuncked() {
		return "TRUE";
	}

	@Override
	public String getTarget() {
		return "WEBCLIENT";
	}

	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer)
			throws IOException {
		// Calling the base method first places any data it writes ahead of the QUERY element.
		super.generateDataXML(xmlSerializer);
		xmlSerializer.startTag(null,"QUERY");
			xmlSerializer.startTag(null,"FILTERS");
				xmlSerializer.startTag(null,"FILTER");
					xmlSerializer.attribute(null,"NAME","PROPERTYTYPE");
					xmlSerializer.attribute(null,"OPERATOR","=");
					xmlSerializer.startTag(null,"VALUE");
						// The value is written as a CDATA section, so the serializer does not
						// escape its contents.
						xmlSerializer.cdsect("XTD_PRESET_RANGE_OPTIONS");
					xmlSerializer.endTag(null,"VALUE");
				xmlSerializer.endTag(null,"FILTER");
			xmlSerializer.endTag(null,"FILTERS");
		xmlSerializer.endTag(null,"QUERY");
	}
}
