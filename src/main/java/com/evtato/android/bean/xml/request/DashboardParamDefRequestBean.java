/*
 * Builds a GET request of data set type USERPARAMETERS that asks for the definitions of a list of
 * parameters by name, using the supplied server info.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.ServerInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class DashboardParamDefRequestBean extends BaseRequestBean {

	private ArrayList<String> paramNames;
	
	public DashboardParamDefRequestBean(Context context,ServerInfo serverInfo,ArrayList<String> paramNames){
		super(context);
		this.paramNames=paramNames;
		setServerInfo(serverInfo);
	}
	
	@Override
	protected String getOPCODE() {
		return "GET";
	}

	@Override
	public String getDATASETTYPE() {
		return "USERPARAMETERS";
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "OBJECTS");
		serializer.attribute(null, "TYPE", "PO");

		serializer.startTag(null, "OBJECT");
		// All names share one OBJECT element, each in its own ID tag as CDATA so characters such
		// as < or & pass unescaped; an empty list yields an empty OBJECT, and a null list throws
		// NullPointerException here.
		for(String paramName:paramNames){
		serializer.startTag(null, "ID");
		serializer.cdsect(paramName);
		serializer.endTag(null, "ID");
		}
		serializer.endTag(null, "OBJECT");

		serializer.endTag(null, "OBJECTS");
	}

}
