/*
 * Builds a GET request of data set type DASHBOARD2 that asks for the parameters of one dashboard,
 * using the supplied server info.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class DashboardParamRequestBean extends BaseRequestBean {

	private String dashboardId;
	
	public DashboardParamRequestBean(Context context,ServerInfo serverInfo,String dashboardId){
		super(context);
		this.dashboardId=dashboardId;
		setServerInfo(serverInfo);
	}
	
	@Override
	protected String getOPCODE() {
		return "GET";
	}

	@Override
	public String getDATASETTYPE() {
		return "DASHBOARD2";
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "DASHBOARD2");
		serializer.attribute(null, "DASHBOARDID", dashboardId);
		
		serializer.startTag(null, "QUERY");
		serializer.startTag(null, "FILTERS");
		
		// A single fixed filter, DASHBOARDPARAMS = TRUE, makes up the whole query, nested as
		// DASHBOARD2, then QUERY, then FILTERS, the same QUERY and FILTERS layout CtrlQuery uses.
		FilterXmlBean dashboardFilter = new FilterXmlBean("DASHBOARDPARAMS", "=", "TRUE");
		dashboardFilter.generateXML(serializer);
		
		serializer.endTag(null, "FILTERS");
		serializer.endTag(null, "QUERY");
		
		serializer.endTag(null, "DASHBOARD2");
	}

}
