/*
 * Builds a GET request of data set type DASHBOARD2 whose data section names one dashboard and,
 * optionally, its category.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class DashboardDefRequestBean extends BaseRequestBean{

	private String dashboardID;
	private String categoryID;
	
	public DashboardDefRequestBean(Context context,String dashboardID, String categoryID){
		super(context);
		this.dashboardID=dashboardID;
		this.categoryID = categoryID;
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
		// With a null dashboardID nothing is written and the data section stays empty; CATEGORY_ID
		// is added only for a non-null categoryID, before endTag, since attributes must directly
		// follow startTag.
		if(dashboardID != null) {
		serializer.startTag(null, "DASHBOARD2");
		serializer.attribute(null, "DASHBOARDID", dashboardID);
		if(categoryID!=null){
		serializer.attribute(null, "CATEGORY_ID", categoryID);
		}
		serializer.endTag(null, "DASHBOARD2");
		}
	}

}
