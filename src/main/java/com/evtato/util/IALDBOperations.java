/*
 * Provides one shared entry point for counting and deleting locally stored dashboards, reports,
 * datasets and analytical cubes, handing the table work to DBHelper, ReportDBHelper,
 * DashboardDBHelper, OLAPDBHelper and ParamDBHelper. deleteEntity routes a deletion by EntityType.
 * Each type-specific method first removes dependent rows, such as widget mappings, IPF mappings,
 * view states and data tables, and only then the row in that type's listing table. Shared objects
 * such as OLAP reports, cubes and IPF entries are removed only after a dangling check reports them
 * unused. deleteAllEntityFromServer repeats this for every listing row tied to one server.
 */
package com.evtato.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class IALDBOperations {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static IALDBOperations mInstance;
	
	private IALDBOperations() {
	}

	/**
	 * Builds the instance on the first call and returns that same instance on every later call.
	 */
	public static IALDBOperations getInstance() {
		if (mInstance == null) {
			mInstance = new IALDBOperations();
		}
		return mInstance;
	}
	
	
	
	public int getDashBoardCount() {
		return getEntityListCount(EntityListSchema.getNewInstanse(EntityType.DASHBOARD));
	}
	
	public int getDatasetCount() {
		return getEntityListCount(EntityListSchema.getNewInstanse(EntityType.DATASET));
	}
	
	public int getReportCount() {
		return getEntityListCount(EntityListSchema.getNewInstanse(EntityType.REPORT));
	}

	public int getAnalytivalObjectCount() {
		return getEntityListCount(EntityListSchema.getNewInstanse(EntityType.ANALYTICAL));
	}

	public boolean isDBEmpty() {
		return DBHelper.getInstance().isDBEmpty();
	}

	/**
	 * Returns 0 without querying when the type's listing table does not exist, so counts work on a
	 * fresh or deleted database. The helper's count is narrowed to int.
	 */
	public int getEntityListCount(EntityListSchema entityListSchema) {
		if(DBHelper.getInstance().isTableExist(entityListSchema.getTableName()))
			return (int) DBHelper.getInstance().getEntityCount(entityListSchema);
		else
			return 0;
	}
	
	public void deleteDB() {
		DBHelper.getInstance().deleteDB();
	}
	
	// To set the status of any report to ERROR whose status is UNKNOWN
	public void setErrorOnUnknownStatusRecordsIfAny(Context context){
		DBHelper.getInstance().setErrorOnUnknownStatusRecordsIfAny(context);
	}
	
	public void purgeReports(long reportId, int hours){
		ReportDBHelper.purgeReports(reportId, hours);
	}
	
	/**
	 * A report still referenced by any dashboard widget is only hidden from listing with flag 0
	 * and keeps its data. Otherwise its stored data is removed according to its design mode,
	 * followed by its row in the report listing table. Example: reportId 7 used by two widgets
	 * only gets setAllowedInListing(7, REPORT, 0).
	 */
	public void deleteReport(long reportId, Context mContext) {
		
		ArrayList<Long> widgetList = DashboardDBHelper.getWidgetIdsUsingSubscribeReport(reportId);
		// Dashboard is having stored reports or subscribe reports
		if (widgetList.size()>0) {
			// widget will not be deleted part. Just have to set list_data_flag to 0 only.
			EntityType entityType = EntityType.REPORT;
			DBHelper.getInstance().setAllowedInListing(reportId, entityType, 0);
		}else { // only report is to delete
			// The design mode picks the cleanup. ADHOC calls purgeReports with 0 hours and then
			// deleteAdhocReport. OLAP detaches the linked OLAP report through the bean's
			// uniqueRowId. Any other mode only calls purgeReports with 0 hours.
			ReportsBean bean = ReportDBHelper.getReportForId(reportId);
			String dsgnMode = bean.dsgnMode;
			if (dsgnMode.equals("ADHOC")) {
				ReportDBHelper.purgeReports(reportId,0);
				ReportDBHelper.deleteAdhocReport(reportId, false, mContext);
			} else if (dsgnMode.equals("OLAP")) { // olap report to delete
				deleteOlapReportUsingSubscriberReportId(bean.uniqueRowId);
			}else {
				ReportDBHelper.purgeReports(reportId, 0);
			}
			
			DBHelper.getInstance().delete(EntityListSchema.getNewInstanse(EntityType.REPORT).getTableName(), "_id = ?", new String[]{String.valueOf(reportId)});
		}
		
	}
	
	/**
	 * Negative ids are ignored. The meta table is dropped first. Then, for each IPF linked to the
	 * dataset, the data table name is fetched before that dataset-to-IPF mapping is removed and
	 * the table is cleaned.
	 */
	public void deleteDatasetEntity(long datasetId) {
		if (datasetId<0) {
			return;
		}
		try {
				DBHelper.getInstance().executeDropTableQuery(DBHelper.getMetaTableNameFromUniqueID(datasetId));
				ArrayList<Long> ipdList=ReportDBHelper.getIPFUniqueIdsForDataset(datasetId);
				
				for (Iterator<Long> iterator = ipdList.iterator(); iterator.hasNext();) {
					long ipfId = iterator.next();
					String dataTableName=ReportDBHelper.getDatasetDataTableNameIdFor(datasetId, ipfId);
					ReportDBHelper.removeDatesetToIPFMapping(datasetId, ipfId);
					ReportDBHelper.cleanDatasetData(dataTableName);
				}
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Exception during drop table ",e);
		}
		
		DBHelper.getInstance().delete(EntityListSchema.getNewInstanse(EntityType.DATASET).getTableName(), "_id = ?", new String[]{String.valueOf(datasetId)});
	}
	
	/**
	 * View states and the cube-to-view-state mapping are removed and the cube is hidden from
	 * listing. The listing row itself is deleted only when isCubeDangling returns true; otherwise
	 * it stays with listing flag 0.
	 */
	public void deleteAnalyticalEntity(long cubeId) {
		OLAPDBHelper olapDBHelper = OLAPDBHelper.getInstance();
		olapDBHelper.deleteCubeViewStatesForCube(cubeId);
		olapDBHelper.deleteCubeToViewStateMaping(cubeId);
		olapDBHelper.setCubeAllowedInListingStatus(cubeId, 0);
		// Check if cube should be deleted or not
		if (olapDBHelper.isCubeDangling(cubeId)){
			olapDBHelper.deleteCubeFromListing(cubeId);
		}
	}

	
	/**
	 * Removes a dashboard in this order: its definition rows, then its IPF mapping (plus the IPF
	 * entry and its values when each is reported dangling), then the report behind each widget,
	 * then the widget rows, and last its listing row. Any exception skips the remaining steps and
	 * is only printed.
	 */
	public void deleteDashboardEntity(long dashboardId, Context mContext) {

		try {
			DBHelper dbHelper = DBHelper.getInstance();

			if (dbHelper.isTableExist("DASHBOARDDEF_LIST")) {
				Cursor cursor = dbHelper.queryOnReadableDB(
						"DASHBOARDDEF_LIST", null, "DASHBOARD_ID = ?",
						new String[] { String.valueOf(dashboardId) }, null,
						null, null, null);

				if (cursor != null && cursor.getCount() > 0) {
					dbHelper.delete("DASHBOARDDEF_LIST",
							"DASHBOARD_ID = ?",
							new String[] { String.valueOf(dashboardId) });
				}
				DBHelper.closeCursor(cursor);
			}

			// The IPF id is fetched before the dashboard's mapping is removed. The resulting
			// ipfData is reused for both dangling checks and for ad hoc report cleanup in the
			// widget loop.
			long uniqueIPFileId = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(dashboardId));
			DashboardDBHelper.removeDashboardToIPFMapping(dashboardId, false);
			IpfData ipfData = ParamDBHelper.getIpfForId(uniqueIPFileId, false);
			boolean isDangling = ParamDBHelper.isIpfDangling(ipfData, false);
			if (isDangling) {
				ParamDBHelper.deleteIPFFromListing(ipfData, false);
			}
			// Values are checked apart from the IPF entry, so the values can be deleted while the
			// entry stays, or the reverse.
			boolean isIpfValuesDangling = ParamDBHelper.isIpfValueDangling(ipfData, false);
			if (isIpfValuesDangling) {
				ParamDBHelper.deleteIPFValuesFromListing(ipfData, false);
			}

			// Delete Reports of this dashboards
			if (dbHelper.isTableExist("Dashboard_Widget_Report")) {
				String[] columns = new String[] {
						"REPORT_DATASOURCE_ID",
						"REPORT_ID",
						"WIDGET_ID",
						"REPORT_DSGN_MODE",
						"_id",
						"WIDGET_TYPE" };
				// The widget rows are read here before the same rows are deleted further down,
				// since each row names the report that needs cleanup.
				Cursor cursor = dbHelper.queryOnReadableDB("Dashboard_Widget_Report", columns,"DASHBOARD_ID = ?",new String[] { String.valueOf(dashboardId) }, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String widgetType = cursor.getString( cursor.getColumnIndex("WIDGET_TYPE"));
						String designMode = cursor.getString( cursor.getColumnIndex("REPORT_DSGN_MODE"));
						long reportId = cursor.getLong(cursor.getColumnIndex("REPORT_ID"));
						// OLAPREPORT widgets remove their widget-to-ORL entry, and the OLAP report
						// is deleted only if it is then dangling. For other widgets, REPORT_ID -1
						// sends cleanup through deleteSavedReportUsedInWidget by WIDGET_ID. Any
						// other report id is dispatched on REPORT_DSGN_MODE: ADHOC or STUDIO, with
						// other modes skipped.
						if ( widgetType.equals("OLAPREPORT")) {
							long dashboarWidgetReportId = cursor.getLong(cursor.getColumnIndex("_id"));
							OLAPDBHelper olapDBHelper = OLAPDBHelper.getInstance();
							long orlId = olapDBHelper.getOrlId(dashboarWidgetReportId);
							olapDBHelper.deleteWidgetToOrlEntry(dashboarWidgetReportId);

							if (olapDBHelper.isOlapReportDangling(orlId)) {
								olapDBHelper.deleteOlapReport(orlId);
							}
						} else {
							if (reportId == -1L) {
								String widgetId = cursor
										.getString(cursor
												.getColumnIndex("WIDGET_ID"));
								ReportDBHelper
										.deleteSavedReportUsedInWidget(widgetId);
							} else if (designMode != null && designMode.equals("ADHOC")) {
								deleteDashboardadHocReport(reportId, ipfData,mContext);
							} else if (designMode != null && designMode.equals("STUDIO")) {
								deleteDashboardStanderdReport(dashboardId,	reportId);
							}
						}
						cursor.moveToNext();
					}
				}
				DBHelper.closeCursor(cursor);
			}
			if (dbHelper.isTableExist("Dashboard_Widget_Report")) {
				dbHelper.delete("Dashboard_Widget_Report", "DASHBOARD_ID = ?", new String[] { String.valueOf(dashboardId) });
			}

			dbHelper.delete(EntityListSchema.getNewInstanse(EntityType.DASHBOARD).getTableName(), "_id = ?",
					new String[] { String.valueOf(dashboardId) });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The report is purged and removed from SAVED_REPORT_LIST only when the subscribed report with
	 * the same id is not allowed in listing; while it is listed, nothing is deleted. Errors are
	 * only printed.
	 */
	public void deleteDashboardStanderdReport(long dashboardId,long dashboardReportId){
		try {
			DBHelper dbHelper = DBHelper.getInstance();
			boolean isSubscribedReporPresent = ReportDBHelper.isSubscribedReportAllowedInListing(dashboardReportId);
			if (!isSubscribedReporPresent) {
				ReportDBHelper.purgeReports(dashboardReportId,0);
				dbHelper.delete("SAVED_REPORT_LIST", "REPORT_ID IS '" + dashboardReportId + "'",null);
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ORL id is looked up before the subscriber-to-ORL entry is deleted. The saved view state
	 * is removed next, and the OLAP report itself only if the dangling check then returns true.
	 */
	public void deleteOlapReportUsingSubscriberReportId(long subscribeReportID) {
		long olapReportId = OLAPDBHelper.getInstance().getORLIdForSubscriberReportId(subscribeReportID);
		OLAPDBHelper olapDBHelper = OLAPDBHelper.getInstance();
		
		//Delete Subscriber report to Orl mapping
		olapDBHelper.deleteSubscriberReportToOrlEntry(subscribeReportID);
		// Delete saved view state for OLAP report.
		olapDBHelper.deleteSavedViewStateForOrl(olapReportId);
		// Check if report should be deleted or not
		if (olapDBHelper.isOlapReportDangling(olapReportId)) {
			olapDBHelper.deleteOlapReport(olapReportId);
		}
	}
	
	/**
	 * Does nothing while the subscribed report with this id is still allowed in listing. Otherwise
	 * the data and listing row are deleted only when at most one widget uses the report. With two
	 * or more widgets, the report is kept for the others.
	 */
	public void deleteDashboardadHocReport(long reportId, IpfData ipfData,Context mContext) {
	
		ReportsBean reportsBean = ReportDBHelper.getReportForId(reportId);
		boolean isSubscribedReporPresent = ReportDBHelper.isSubscribedReportAllowedInListing(reportId);
		if (isSubscribedReporPresent) {
			return;
		}
		ArrayList<Long> widgetIdsList = DashboardDBHelper.getWidgetIdsUsingSubscribeReport(reportId);

		// Report is used by at most this widget, so its data can be deleted
		if (widgetIdsList.size() <= 1) {
			ReportDBHelper.deleteAdhocReportUsedInDashboard(reportId,ipfData,  mContext);
			DBHelper.getInstance().delete(EntityListSchema.getNewInstanse(
					EntityType.REPORT).getTableName(), "_id = ?",
					new String[] { String.valueOf(reportId) });
		}
	}
	
	/**
	 * Dispatches to the delete path for the given type; any other type is ignored.
	 */
	public void deleteEntity(long id, EntityType type, Context context) {
		switch (type) {
		case DATASET:
			ReportDBHelper.deleteDatsetFromListing(id);
			break;
		case DASHBOARD:
			IALDBOperations.getInstance().deleteDashboardEntity(id, context);
			break;
		case REPORT:
			IALDBOperations.getInstance().deleteReport(id, context);
			break;
		case ANALYTICAL:
			IALDBOperations.getInstance().deleteAnalyticalEntity(id);
			break;
		default:
			break;
		}
	}
	// Clear all data.

	public void deleteAllEntity(Context context){
		ReportDBHelper.clearStore(context);		
		DBHelper.getInstance().deleteDB();
		OLAPDBHelper.getInstance().deleteDB();
	}
	
	/**
	 * Deletes dashboards, reports, datasets and analytical entities, in that order, for every
	 * listing row whose SERVER_URL equals this server's unique key.
	 */
	public void deleteAllEntityFromServer(ServerInfo info, Context context){
		removeEntityFromServer(info, context, EntityType.DASHBOARD);
		removeEntityFromServer(info, context, EntityType.REPORT);
		removeEntityFromServer(info, context, EntityType.DATASET);
		removeEntityFromServer(info, context, EntityType.ANALYTICAL);
	}
	
	/**
	 * Skips a type whose listing table does not exist. For each matching row, it calls
	 * deleteEntity with that row's _id.
	 */
	private void removeEntityFromServer(ServerInfo info,	Context context, EntityType type) {
		EntityListSchema entityListSchema = EntityListSchema.getNewInstanse(type);
		if (!DBHelper.getInstance().isTableExist(entityListSchema.getTableName())) {
			return;
		}
		Cursor   cursor = DBHelper.getInstance().queryOnReadableDB(entityListSchema.getTableName(),null,"SERVER_URL = ?",
				new String[]{info.getuniqueKey()}, null, null, null);
		long id = -1;
		if(cursor != null && cursor.moveToFirst()){
			do{
				id = cursor.getLong(cursor.getColumnIndex("_id"));
				IALDBOperations.getInstance().deleteEntity(id, type, context);
			}while(cursor.moveToNext());			
		}
		DBHelper.closeCursor(cursor);
	}	
}
