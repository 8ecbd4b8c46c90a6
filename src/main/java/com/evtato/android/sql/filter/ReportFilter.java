/*
 * Builds a parameterised WHERE clause for report rows from the optional criteria set through the
 * setters. Each filled criterion adds a "?" placeholder and its value, in the same order, and the
 * parts are joined with AND. updateFilter must run after the setters and before getFilterString or
 * getFilterArgumnent, which only read the text and arguments it last built.
 */
package com.evtato.android.sql.filter;

import android.text.TextUtils;

import com.evtato.android.bean.EntityType;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.ReportListSchema;

import java.util.ArrayList;

public class ReportFilter extends BaseSqlFilter{
	ReportListSchema reportListSchema;
	private ArrayList<String> reportIds;
	private ArrayList<String> reportUniqueIds;
	private String catagoryId;
	private String catagoryName;
	private String serverName;
	private StringBuilder finalfilterStatement;
	private ArrayList<String> finalargumntList;
	@Override
	public String getFilterString() {
		reportListSchema=(ReportListSchema) EntityListSchema.getNewInstanse(EntityType.REPORT);
		return finalfilterStatement.toString();
	}

	@Override
	public String[] getFilterArgumnent() {
		String[] dataStrings=new String[finalargumntList.size()];
		finalargumntList.toArray(dataStrings);
		return dataStrings;
	}

	/**
	 * The order of checks sets the placeholder order: unique ids, report ids, then the category,
	 * then the server. A category id takes precedence over a category name.
	 */
	@Override
	public void updateFilter() {
		finalfilterStatement=new StringBuilder();
		finalargumntList=new ArrayList<String>();
		if(reportUniqueIds!=null && reportUniqueIds.size()>0){
			addWhereInClouse(reportUniqueIds, "_id");
		}
		if(reportIds!=null&&reportIds.size()>0){
			if(finalfilterStatement.length()>0){
				finalfilterStatement.append(" AND ");
			}
			addWhereInClouse(reportIds, "ENTITY_ID");
		}
		if(!TextUtils.isEmpty(catagoryId)){
			if(finalfilterStatement.length()>0){
				finalfilterStatement.append(" AND ");
			}
			addWhereValueClouse(catagoryId, "CATEGORY_ID");
		}else if(!TextUtils.isEmpty(catagoryName)){
			if(finalfilterStatement.length()>0){
				finalfilterStatement.append(" AND ");
			}
			addWhereValueClouse(catagoryName, "CATEGORY_NAME");
		}
		if(!TextUtils.isEmpty(serverName)){
			if(finalfilterStatement.length()>0){
				finalfilterStatement.append(" AND ");
			}
			addWhereValueClouse(serverName, "SERVER_URL");
		}
		
	}
	
	private void addWhereValueClouse(String value, String colouName){
		finalfilterStatement.append(colouName).append(" IS ").append("?")
		.append(" ");
		finalargumntList.add(value);
	}
	
	/**
	 * The first id is always bound, even when empty, while empty later ids are skipped; for
	 * example ids a, "", b give "_id IN ( ?,? ) " with arguments a and b.
	 */
	private void addWhereInClouse(ArrayList<String> ids,String colouName){
		finalfilterStatement.append(colouName).append(" IN").append(" ( ")
		.append("?");
		String tempValue=ids.get(0);
		finalargumntList.add(tempValue);
		for(int i=1;i<ids.size();i++){
			tempValue=ids.get(i);
			if(!TextUtils.isEmpty(tempValue)){
				finalfilterStatement.append(",").append("?");
				finalargumntList.add(tempValue);
			}
		}
		finalfilterStatement.append(" ) ");
	}
	
	
	/**
	 * Also sets the server name, so a later setServerName call replaces it.
	 */
	public void setReportIds(ArrayList<String> reportIds,String serverName) {
		this.reportIds = reportIds;
		this.serverName=serverName;
	}

	public void setReportUniqueIds(ArrayList<String> reportUniqueIds) {
		this.reportUniqueIds = reportUniqueIds;
	}

	public void setCatagoryId(String catagoryId) {
		this.catagoryId = catagoryId;
	}

	public void setCatagoryName(String catagoryName) {
		this.catagoryName = catagoryName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	
}
