/*
 * Builds the DATA body of a GETLIST request for ENTITY datasets, asking for entities of one type
 * whose ids are in a given list. BaseRequestBean.generateXML calls generateDataXML only after it
 * has resolved serverInfo, so the owner org and app filters depend on that call order. A fixed set
 * of common FILTERS comes first. Then comes one ENTITYFILTER whose nested filters are chosen by
 * entity type, each ending in an INLIST of quoted ids.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class AccessRightRequestBean extends BaseRequestBean {
	private EntityType entityType;
	/**
	 * The constructor stores the caller's list itself. Changes made to that list before
	 * serialization therefore show up in the request.
	 */
	private ArrayList<String> entityIds;
	public AccessRightRequestBean(Context context,EntityType entityType,
			ArrayList<String> entityIds) {
		super(context);
		this.entityType = entityType;
		this.entityIds = entityIds;
	}
	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer)
			throws IOException {
		xmlSerializer.startTag(null, "FILTERS");
		FilterXmlBean filter1 = new FilterXmlBean("CATEGORYID", "=", "");
		filter1.generateXML(xmlSerializer);
		filter1 = new FilterXmlBean("DEPTH", "=", "-1");
		filter1.generateXML(xmlSerializer);
		filter1 = new FilterXmlBean("TRAVERSAL", "=", "DOWN");
		filter1.generateXML(xmlSerializer);
		filter1 = new FilterXmlBean("ENTITYTYPE", "=", entityType.getTagName());
		filter1.generateXML(xmlSerializer);
		filter1 = new FilterXmlBean("OWNERORGID", "=", serverInfo.getOrgId());
		filter1.generateXML(xmlSerializer);
		filter1 = new FilterXmlBean("OWNERAPPID", "=", serverInfo.getAppId());
		filter1.generateXML(xmlSerializer);		
		xmlSerializer.endTag(null, "FILTERS");
		xmlSerializer.startTag(null, "ENTITYFILTERS");
		xmlSerializer.startTag(null, "ENTITYFILTER");
		xmlSerializer.attribute(null, "ENTITYTYPE",entityType.getTagName());
		
		// Only REPORT, DASHBOARD and DATASET add nested filters. Any other type leaves
		// ENTITYFILTER with just its ENTITYTYPE attribute and no inner FILTERS.
		switch(entityType){
			case REPORT:
				addReportFilter(xmlSerializer);
				break;
				case DASHBOARD:
					addDashBoardFilter(xmlSerializer);
					break;
				case DATASET:
					addDatasetFilter(xmlSerializer);
					break;
		}
		xmlSerializer.endTag(null, "ENTITYFILTER");
		xmlSerializer.endTag(null, "ENTITYFILTERS");
	}


	private void addDatasetFilter(XmlSerializer xmlSerializer) throws IOException {
		xmlSerializer.startTag(null, "FILTERS");
		FilterXmlBean filter2 = new FilterXmlBean("REPORT_OBJECT_ID", "INLIST", getEntityList());
		filter2.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "FILTERS");
	}

	private void addDashBoardFilter(XmlSerializer xmlSerializer) throws IOException {
		xmlSerializer.startTag(null, "FILTERS");
		FilterXmlBean filter3 = new FilterXmlBean("DASHBOARDID","INLIST", getEntityList());
		filter3.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "FILTERS");
	}

	/**
	 * Reports also send DSGN_MODE ALL and ENTITY_PROPERTIES TRUE before the REPORTID list, while
	 * the dashboard and dataset variants send only their id list.
	 */
	private void addReportFilter(XmlSerializer xmlSerializer) throws IOException {
		xmlSerializer.startTag(null, "FILTERS");
		FilterXmlBean filter1 = new FilterXmlBean("DSGN_MODE", "=", "ALL");
		filter1.generateXML(xmlSerializer);
		filter1 = new FilterXmlBean("ENTITY_PROPERTIES", "=", "TRUE");
		filter1.generateXML(xmlSerializer);
		filter1 = new FilterXmlBean("REPORTID", "INLIST", getEntityList());
		filter1.generateXML(xmlSerializer);
		xmlSerializer.endTag(null, "FILTERS");
	}

	/**
	 * Wraps each id in single quotes and joins them with commas, so ["12","34"] gives "'12','34'".
	 * An empty list returns null, and that null becomes the INLIST value.
	 */
	private String getEntityList() {
		
		if(entityIds.size()<1){
			return null;
		}
		StringBuilder entityListString = new StringBuilder();
		entityListString.append("'"+entityIds.get(0)+"'");
		for(int i = 1;i<entityIds.size();i++){
			entityListString.append(",");
			entityListString.append("'"+entityIds.get(i)+"'");
		}
		
		return entityListString.toString();
	}

	@Override
	protected String getOPCODE() {
		return "GETLIST";
	}
	@Override
	public String getDATASETTYPE() {
		return "ENTITY";
	}

}
