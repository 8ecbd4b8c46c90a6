/*
 * Builds the BaseTask for a given HttpTask value and hands every task the same Context and the
 * Bundle last passed to setData. Several cases call put methods on that Bundle directly, so
 * setData must supply a non-null Bundle before getTask is called for them. The access-right cases
 * tag the bundle with an entity list type. The system-file sync cases fill in file types, an
 * output folder and flags for SysFileGetTask. Keys written this way stay in the bundle and are
 * seen by any later task built from the same bundle.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.BaseTask;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.task.view_alerts.GetAlertCountTask;
import com.evtato.android.http.task.view_alerts.GetAlertDetailsTask;
import com.evtato.android.http.task.view_alerts.GetAlertTask;
import com.evtato.android.http.task.view_alerts.MarkAlertReadTask;
import com.evtato.android.http.task.view_report.SavedReportTask;
import com.evtato.util.FileUtils;

import java.io.File;

public class IALTaskFactory
{
	private Context context;
	/**
	 * Held by reference and shared by every task built until setData replaces it; some cases in
	 * getTask modify it in place.
	 */
	private Bundle  data	;
	
	public IALTaskFactory(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Returns null for any HttpTask value that has no case below. The task type itself is never
	 * passed to the task, so each task learns what to do only from its class and the bundle.
	 */
	public BaseTask getTask(HttpTask taskType, TaskHandler taskHandler)
	{
		BaseTask basetask=null;	
		switch(taskType)
		{
			case PING:
				basetask=new PingRequest(data,context, taskHandler);
				break;
				
			case SECURITY_MODE:
				basetask=new SecurityModeRequest(data,context, taskHandler);
				break;
				
			case REGISTRATION:
				basetask=new RegistrationRequest(data,context, taskHandler);
				break;
			
			case AUTHANTICTION:
				basetask=new AuthenticationRequest(data,context, taskHandler);
				break;
				
			case SECURITY_POLICY_UPDATE:
				basetask=new SecurityPolicyRequest(data,context,taskHandler);
				break;
				
			case ACCESS_RIGHT_REPORT:
				// All three access-right cases build the same AccessRightSyncTask. They differ
				// only in the EntityType name written under the entity list type key.
				data.putString("com.evtato.andreoid.entity_list_type",EntityType.REPORT.name());
				basetask=new AccessRightSyncTask(data,context,taskHandler);
				break;
				
			case ACCESS_RIGHT_DATASET:
				data.putString("com.evtato.andreoid.entity_list_type",EntityType.DATASET.name());
				basetask=new AccessRightSyncTask(data,context,taskHandler);
				break;
				
			case ACCESS_RIGHT_DASHBOARD:
				data.putString("com.evtato.andreoid.entity_list_type",EntityType.DASHBOARD.name());
				basetask=new AccessRightSyncTask(data,context,taskHandler);
				break;
				
			case ACCESS_RIGHT_COMPOSIT_TASK:
				basetask=new  AccessRightCompositRequest(data,context,taskHandler);
				break;
				
			case SECURITY_POLICY_COMPOSIT_TASK:
				basetask=new SecurityPolicyCompositTask(data,context,taskHandler);
				break;
				
			case UNREGISTER_DEVICE:
				basetask=new UnRegisterDeviceRequest(data,context,taskHandler);
				break;
				
				
			case GET_DASHBOARD_PARAM:
				basetask=new GetDashboardParamTask(data,context,taskHandler);
				break;
				
			case GET_DASHBOARD_PARAM_DEF:
				basetask=new GetDashboardParamDefTask(data,context,taskHandler);
				break;
				
				//OLAP_TASK
			case CO_BUILD_STATUS:
				basetask=new GetCOBuildStatusTask(data,context,taskHandler);
				break;
				
			case CO_FETCH_METADATA:
				basetask=new GetCOMetadataTask(data,context,taskHandler);
				break;
				
			case CO_FETCH_OLAP_LAYOUT:
				basetask=new GetReportLayoutTask(data,context,taskHandler);
				break;
			
			case CO_FATCH_DATA:
			// Fetching cube data and drilling down build the same GetCODataTask class; only the
			// bundle contents can tell the two requests apart.
			case CO_DRILL_DOWN:
				basetask=new GetCODataTask(data,context,taskHandler);
				break;
				
			case FETCH_ARL:
				basetask=new FetchARLTask(data,context,taskHandler);
				break;
				
			case FETCH_QO_METADATA:
				basetask=new FetchQOMetadataTask(data,context,taskHandler);
				break;
				
			case FETCH_QO_DATA:
				basetask=new FetchQODataTask(data,context,taskHandler);
				break;
				
			case GET_SERVER_PROPERTY:
				basetask = new  ServerPropertyGetRequest(data,context,taskHandler);
				break;
				
			case DYNAMIC_IRL:
				basetask = new  DynamicIRLTask(data,context,taskHandler);
				break;
				
			case PARAMETER_DOWNLOAD_TASK:
				basetask = new  ParameterDownloadTask(data,context,taskHandler);
				break;
				
			case FETCH_LINKED_PARAM:
				basetask = new  LinkedParameterDefGetRequest(data,context,taskHandler);
				break;

			case PARAMETER_DOWNLOAD_COMPOSITE_TASK:
				basetask = new  ParameterDownloadCompositeTask(data,context,taskHandler);
				break;

			case GENERATE_STANDARD_REPORT_TASK:
				basetask = new  GenerateStandardReportTask(data,context,taskHandler);
				break;	
				
			case DASHBOARD_PARAMETER_TASK:
				basetask = new  DashboardParamFatchTask(data,context,taskHandler);
				break;	
				
			case DOWNLOAD_DASHBOARD:
				basetask = new DownloadDashboardTask(data, context, taskHandler);
				break;
			case CANCEL_REQUEST:
				basetask = new CancelRequest(data,context,taskHandler);
				break;
			case SYNC_ALL_SERVER_FILE_COMPOSIT_REQUEST:
				basetask = new SystemFilesGetCompositRequest(data,context,taskHandler);
				break;
				
			case SYNC_FMT_TEMPLATE:
			{
				// Requests two system file kinds in one task, and both use the FMT folder as
				// BASE_FOLDER_PATH.
				data.putStringArray("KEY_SYS_FILE_TYPE",new String[]{"FMT_TEMPLATE","STYLE_IMAGES"});	
				// The output folder comes from FileUtils, using the ServerInfo that the caller
				// placed in the bundle under this key.
				ServerInfo serverInfo = data.getParcelable("com.evtato.andreoid.serverinfo");
				File outputDirectory = FileUtils.getDirectoryPathForFMTFiles(serverInfo, context);
				data.putString("BASE_FOLDER_PATH",outputDirectory.getAbsolutePath());
				// FMT templates and color palettes set USE_BINARY true and do not write
				// USE_SERVER_DIR_PATH, so any value already in the bundle stays. The other sync
				// cases set USE_BINARY false and USE_SERVER_DIR_PATH true.
				data.putBoolean("USE_BINARY",true);
				basetask=new SysFileGetTask(data,context,taskHandler);
				break;
			}
			
			case SYNC_COLOR_PALETTE:
			{
				data.putStringArray("KEY_SYS_FILE_TYPE",new String[]{"COLOR_PALETTE_TEMPLATE"});	
				ServerInfo serverInfo = data.getParcelable("com.evtato.andreoid.serverinfo");
				File outputDirectory = FileUtils.getDirectoryPathForColorPalette(serverInfo, context);
				data.putString("BASE_FOLDER_PATH",outputDirectory.getAbsolutePath());
				data.putBoolean("USE_BINARY",true);
				
				basetask=new SysFileGetTask(data,context,taskHandler);
				break;
			}
			
			case SYNC_IMT_TEMPLATE:
			{
				// Leaflet templates, GeoJSON files, GIS version files and the chart script
				// template all follow one pattern. They differ only in the file type string and
				// the FileUtils method that picks the folder.
				data.putStringArray("KEY_SYS_FILE_TYPE",new String[]{"LEAFLET_TEMPLATE"});	
				ServerInfo serverInfo = data.getParcelable("com.evtato.andreoid.serverinfo");
				File outputDirectory = FileUtils.getDirectoryPathForIMTFile(serverInfo, context);
				data.putString("BASE_FOLDER_PATH",outputDirectory.getAbsolutePath());
				data.putBoolean("USE_BINARY",false);
				data.putBoolean("USE_SERVER_DIR_PATH",true);
				basetask=new SysFileGetTask(data,context,taskHandler);
				break;
			}
			
			case SYNC_GEOJSONS:
			{
				data.putStringArray("KEY_SYS_FILE_TYPE",new String[]{"GEO_JSON"});	
				ServerInfo serverInfo = data.getParcelable("com.evtato.andreoid.serverinfo");
				File outputDirectory = FileUtils.getDirectoryPathForGeoJsonFile(serverInfo, context);
				data.putString("BASE_FOLDER_PATH",outputDirectory.getAbsolutePath());
				data.putBoolean("USE_BINARY",false);
				data.putBoolean("USE_SERVER_DIR_PATH",true);
				basetask=new SysFileGetTask(data,context,taskHandler);
				break;
			}
			case SYNC_GISCONF:
			{
				data.putStringArray("KEY_SYS_FILE_TYPE",new String[]{"GIS_VERSION_FILE"});	
				ServerInfo serverInfo = data.getParcelable("com.evtato.andreoid.serverinfo");
				File outputDirectory = FileUtils.getDirectoryPathForGISConfFile(serverInfo, context);
				data.putString("BASE_FOLDER_PATH",outputDirectory.getAbsolutePath());
				data.putBoolean("USE_BINARY",false);
				data.putBoolean("USE_SERVER_DIR_PATH",true);
				basetask=new SysFileGetTask(data,context,taskHandler);
				break;
			}
			
			case SYNC_OLAP_ICT:
			{
				data.putStringArray("KEY_SYS_FILE_TYPE",new String[]{"AMCHART_JAVASCRIPT_TEMPLATE"});	
				ServerInfo serverInfo = data.getParcelable("com.evtato.andreoid.serverinfo");
				File outputDirectory = FileUtils.getDirectoryPathForOlapIctConfFile(serverInfo, context);
				data.putString("BASE_FOLDER_PATH",outputDirectory.getAbsolutePath());
				data.putBoolean("USE_BINARY",false);
				data.putBoolean("USE_SERVER_DIR_PATH",true);
				basetask=new SysFileGetTask(data,context,taskHandler);
				break;
			}
			// The alert tasks get the bundle unchanged, so the caller must already have put in
			// whatever those tasks read.
			case GET_ALERTS:
				basetask = new GetAlertTask(data,context,taskHandler);
				break;	
			case GET_ALERTS_COUNT:
				basetask = new GetAlertCountTask(data,context,taskHandler);
				break;
			case MARK_ALERT_READ:
				basetask = new MarkAlertReadTask(data,context,taskHandler);
				break;	
			case GET_ALERT_DETAILS:
				basetask = new GetAlertDetailsTask(data,context,taskHandler);
				break;	
			// Saved report layouts and Xtd presets also get the bundle unchanged, like the alert
			// cases.
			case FETCH_SAVED_REPORT_LAYOUT:
            	basetask = new SavedReportTask(data, context, taskHandler);
            	break;
            case FETCH_XTD_REPORT_PRESET:
            	basetask = new FetchXtdConfigTask  (data, context, taskHandler);
            	break;	
		}
		
		// Still null here when taskType matched no case.
		return basetask;
	}
	
	public Bundle getData()
	{
		return data;
	}
	
	/**
	 * Stores the reference without copying it, so keys that getTask writes show up in the caller's
	 * Bundle as well.
	 */
	public void  setData(Bundle data)
	{
		this.data = data;
	}
}
