/*
 * Requests the layout of one report: a GETIRL request for REPORTLAYOUT whose DATA holds a single
 * QUERY with one REPORTID equals filter, built from the id given to the constructor.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class AdHocReportDefRequest extends BaseRequestBean {
	private FilterXmlBean filter;
	
	public AdHocReportDefRequest(Context context,String reportId) {
		super(context);
		// The filter is built once here and reused each time the XML is generated.
		filter = new FilterXmlBean("REPORTID",
				"=", reportId);
	}
	
	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {
		xmlSerializer.startTag(null, "QUERY");
		xmlSerializer.startTag(null, "FILTERS");
		if (filter != null)
			filter.generateXML(xmlSerializer);

		xmlSerializer.endTag(null, "FILTERS");
		xmlSerializer.endTag(null, "QUERY");
	}
	
	@Override
	protected String getOPCODE() {
		return "GETIRL";
	}
	@Override
	public String getDATASETTYPE() {
		return "REPORTLAYOUT";
	}
}
