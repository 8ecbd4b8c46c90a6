/*
 * Builds request parameter maps for server calls. Each method creates the request bean for one
 * kind of entity or operation, gives it the server info to target, and asks it to generate its
 * request. Most methods use the static context stored by setDefaultContext, so that must be set
 * before they are called. Every method wraps generation in a catch that logs the exception and
 * returns null, so callers must handle a null map.
 */
package com.evtato.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterV2XmlBean;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.request.AdHocReportDefRequest;
import com.evtato.android.bean.xml.request.BaseRequestBean;
import com.evtato.android.bean.xml.request.DashboardDefRequestBean;
import com.evtato.android.bean.xml.request.DataSetDefRequestBean;
import com.evtato.android.bean.xml.request.DataSetDetailRequestBean;
import com.evtato.android.bean.xml.request.EntityListRequestBean;
import com.evtato.android.bean.xml.request.ReportsExeRequestBean;
import com.evtato.android.bean.xml.request.ReportsGenerateRequestBean;
import com.evtato.android.bean.xml.request.SavedReportDefRequest;
import com.evtato.android.bean.xml.request.SavedReportListRequestBean;
import com.evtato.android.bean.xml.request.UpdatedReportInstanseRequest;
import com.evtato.android.bean.xml.request.WidgetDefRequestBean;
import com.evtato.android.bean.xml.response.AdhocReportTemplate;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefPropertyBean;
import com.evtato.android.bean.xml.response.DashboardParamDefResponseBean;
import com.evtato.android.bean.xml.response.ReportBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.http.ReportCallBack;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.ParamDBHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestXmlCreator 
{
	/**
	 * Used by every method except writeImportXml and writegetSavedReportListXml, which use the
	 * context passed in; it stays null until setDefaultContext runs.
	 */
	private static Context activityContext;
	static public void setDefaultContext(Context context)
	{
		activityContext = context;
	}
	static public Context getDefaultContext()
	{
		return activityContext;
	}
	/**
	 * Unlike the other builders, no server info is set here, and the bean is created outside the
	 * try, so only generation failures are caught.
	 */
	static public HashMap<String,String> writeImportXml(EntityType entityType,Context context, String categoryID) 
			{
		EntityListRequestBean entityListRequestBean  = new EntityListRequestBean(context, entityType,categoryID);
		try 
		{
			return entityListRequestBean.generateRequestXML(context);
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}
	/**
	 * Picks the request bean from the entity type: DATASET and DASHBOARD get definition requests
	 * keyed by unique id and category, and REPORT gets an execution or generation request. Any
	 * other type leaves the bean null, so setServerInfo throws and the method returns null through
	 * the catch.
	 */
	static public HashMap<String,String> writeEntityDefinationRequestXml(BaseEntity baseEntity, EntityType entityType) 
	{
		try 
		{
			BaseRequestBean entityDefRequest = null;
			switch (entityType) 
			{
				case DATASET:
					entityDefRequest = new DataSetDefRequestBean(activityContext, baseEntity.getUniqueId(), baseEntity.getCategoryID());
					break;
				case DASHBOARD:
					entityDefRequest = new DashboardDefRequestBean(activityContext, baseEntity.getUniqueId(), baseEntity.getCategoryID());
					break;
				case REPORT:
					// A REPORT entity must be a ReportsBean. A design mode of OLAP in any letter
					// case, such as olap, takes the execution request; any other mode takes the
					// generation request with saved parameters.
					if(((ReportsBean)baseEntity).dsgnMode.equalsIgnoreCase("OLAP")){
						entityDefRequest = new ReportsExeRequestBean(activityContext,baseEntity,entityType);
					}else{
						// Saved parameter values are looked up with the flag true first, and with
						// false only when that finds nothing, so the true lookup wins when both
						// exist.
						ParamObject paramObject = ParamDBHelper.getSavedParameterValuesForEntity(String.valueOf(baseEntity.getUniqueRowId()), true, entityType);
						if(paramObject == null){
							paramObject = ParamDBHelper.getSavedParameterValuesForEntity(String.valueOf(baseEntity.getUniqueRowId()), false, entityType);
						}
						entityDefRequest = new ReportsGenerateRequestBean(activityContext, baseEntity, entityType,paramObject);
					}
					break;
				default:
					break;
			}
			//Get server info.
			ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(baseEntity.getServerKey());
			entityDefRequest.setServerInfo(serverInfo);
			return entityDefRequest.generateRequestXML(activityContext);
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}
	
	/**
	 * Branches like the REPORT case above, but it always casts to ReportsBean. It passes the
	 * filters and the ad hoc template to the generation bean, and only the template to the OLAP
	 * execution bean.
	 */
	static public HashMap<String,String> writeReportDefinationRequestXml(BaseEntity baseEntity, EntityType entityType, ArrayList<FilterV2XmlBean> filterXml, AdhocReportTemplate adhocReportTemplate) 
	{
		try 
		{
			BaseRequestBean entityDefRequest;
			if(((ReportsBean)baseEntity).dsgnMode.equalsIgnoreCase("OLAP")){
				entityDefRequest = new ReportsExeRequestBean(activityContext,baseEntity,entityType, adhocReportTemplate);
			}else{
				ParamObject paramObject = ParamDBHelper.getSavedParameterValuesForEntity(String.valueOf(baseEntity.getUniqueRowId()), true, entityType);
				if(paramObject == null){
					paramObject = ParamDBHelper.getSavedParameterValuesForEntity(String.valueOf(baseEntity.getUniqueRowId()), false, entityType);
				}
				entityDefRequest = new ReportsGenerateRequestBean(activityContext, baseEntity, entityType, paramObject,filterXml, adhocReportTemplate);
			}

			//Get server info.
			ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(baseEntity.getServerKey());
			entityDefRequest.setServerInfo(serverInfo);
			return entityDefRequest.generateRequestXML(activityContext);
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}


	/**
	 * Builds a dataset detail request using saved parameters from the two-argument lookup. It uses
	 * the server info the caller passes instead of looking one up by key.
	 */
	static public HashMap<String,String> writeEntityDetailXml(IROBean irobean, ServerInfo entityDetailServerInfo, EntityType entityType, BaseEntity baseEntity, boolean	isDatasetDefRequired) {
		try {


			getSavedParameterFormForReportDashboard(String.valueOf(baseEntity.getUniqueRowId()));

			ParamObject paramObject = ParamDBHelper.getSavedParameterValuesForEntity(String.valueOf(baseEntity.getUniqueRowId()) , entityType);

			BaseRequestBean entityDetailXmlReq = new DataSetDetailRequestBean(activityContext,irobean,entityType, paramObject, isDatasetDefRequired);
			entityDetailXmlReq.setServerInfo(entityDetailServerInfo);

			return entityDetailXmlReq.generateRequestXML(activityContext);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}


	private static DashboardParamDefResponseBean getSavedParameterFormForReportDashboard(String entityId) {
	return 	null;
	}

	static public HashMap<String ,String > writeWidgetDefXml(IROBean irobean, ServerInfo widgetServerInfo) 
	{
		try 
		{
			BaseRequestBean widgetDefXmlReq = new WidgetDefRequestBean(activityContext,irobean);
			
			widgetDefXmlReq.setServerInfo(widgetServerInfo);
			return widgetDefXmlReq.generateRequestXML(activityContext);
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}

	
	/**
	 * Requests an updated report instance by id and carries the dashboard definition properties
	 * with it.
	 */
	static public HashMap<String,String> writeGetUpdatedReportInstanseXml(String reportInstanceId, ServerInfo serverInfo, ArrayList<DashboardDefPropertyBean> defpropertyBeanList) {
		try {
			BaseRequestBean reportsExeRequestBean = new UpdatedReportInstanseRequest(activityContext,reportInstanceId, defpropertyBeanList);
			reportsExeRequestBean.setServerInfo(serverInfo);
			return reportsExeRequestBean.generateRequestXML(activityContext);
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}
	
	static public HashMap<String,String> writeAdHocReportDefinationXml(ReportBean reportBean,ServerInfo serverInfo) {
		try {
			BaseRequestBean adHocReportDefReq = new AdHocReportDefRequest(activityContext,reportBean.reportId);
			adHocReportDefReq.setServerInfo(serverInfo);
			return adHocReportDefReq.generateRequestXML(activityContext);
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}
	
	/**
	 * Turns the ad hoc report definition into an IROBean and reuses the dataset definition request
	 * with that bean's id and category.
	 */
	static public HashMap<String,String> writeAdhocDatasourceEntityDefinationRequestXml(BaseAdhocReportDefResponseBean baseReportBeanImpl, ServerInfo serverInfo) 
	{
		try 
		{
			IROBean iroBean = IROBean.getInstanceForAdHocDataSetDefRequest(baseReportBeanImpl);
			
			BaseRequestBean datasetDefRequest = new DataSetDefRequestBean(activityContext, iroBean.id, iroBean.categoryID);
			datasetDefRequest.setServerInfo(serverInfo);
			return datasetDefRequest.generateRequestXML(activityContext);
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}
	
	/**
	 * The entity is read from the bundle under the key requested_entity. If that key is missing,
	 * getUniqueId throws and the method returns null.
	 */
	public static HashMap<String, String> writeGetSavedReportDefinationRequestXml(ReportCallBack reportCallBack, ServerInfo serverInfo, Bundle activityParamBundle)
	{
		try {
		    //Get the requested entity
			BaseEntity requestedEntity = (BaseEntity) activityParamBundle.get("requested_entity");
			
			//Create the request bean object 
            BaseRequestBean savedReportDefRequest = new SavedReportDefRequest(activityContext, requestedEntity.getUniqueId(),reportCallBack);
            savedReportDefRequest.setServerInfo(serverInfo);
           
			return savedReportDefRequest.generateRequestXML(activityContext);
		} 
		catch (Exception e) 
		{
			 Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}

	/**
	 * Bean construction and setServerInfo run outside the try, so exceptions there reach the
	 * caller; only generation failures return null.
	 */
	public static HashMap<String, String> writegetSavedReportListXml(Context context,String savedReportCategory,int operationId, ServerInfo serverInfo)
	{	
		SavedReportListRequestBean bean = new SavedReportListRequestBean(context,  savedReportCategory,operationId);
		/**
		 * Set the server info
		 */
		bean.setServerInfo(serverInfo);
		try
		{			
			return  bean.generateRequestXML(context);
		}
		catch(Exception e)
		{
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}
}
