/*
 * Handles the response that carries a saved report's content. The background step parses a
 * metadata bean from the stream and writes the rest of the stream as encrypted part files. It then
 * puts the directory and snapshot paths in the request bundle, records them in the database and
 * trims the entity's stored reports to the configured maximum. For dashboard requests it also
 * records each widget's status and finishes the dashboard entry once the remaining widget count
 * reaches zero. The UI step then updates entity statuses or reports the error. The error and bean
 * fields carry state from the background step to the UI step and are cleared at the end of the UI
 * step.
 */
package com.evtato.android.http;

import android.content.Context;
import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.IOStreamReadHalper;
import com.evtato.android.bean.xml.response.SavedReportDefResponseBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.FileUtils;
import com.evtato.util.Secure.EncryptUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SavedReportDefResponseHandler extends AbstractResponseHandler {

	/**
	 * Parsed response metadata, set in the background step, read in the UI step, then set back to
	 * null.
	 */
	private SavedReportDefResponseBean entityDataBean;
	/**
	 * Null means success; any failure leaves a non-empty message here until the UI step resets it.
	 */
	private String error = null;
	private EntityType entityListType;
	private Context activityContext;

	public SavedReportDefResponseHandler(TaskHandler taskHandler) {
		super(taskHandler);
	}

	/**
	 * The single-argument constructor leaves entityListType and activityContext null, so neither
	 * the report nor the dashboard branch applies for it.
	 */
	public SavedReportDefResponseHandler(EntityType entityListType, Context activityContext, TaskHandler taskHandler) {
		super(taskHandler);
		this.entityListType = entityListType;
		this.activityContext = activityContext;
	}

	@Override
	public void handleResponseInBackground(Context ctx, Class<? extends Context> uiClass,
			HTTPResponse response) {
		this.publishRequestCancellableStatus(false);
		Bundle userData = response.getUserData();
		String reportId = userData.getString(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		BaseEntity entity = (BaseEntity) userData.get("requested_entity");
		
		InputStream in = response.getStream();
		
		// saveReport reads from this same stream afterwards, so the report bytes are whatever
		// create leaves unread.
		entityDataBean = SavedReportDefResponseBean.create(ctx, in);
		// When the bean is null this condition is true and the response is treated as failed
		// without a server message.
		if (entityDataBean == null || entityDataBean.hasErrorInResponse()) {
			error = entityDataBean != null ? entityDataBean.matadata.response.message : null;
			// An empty server message also falls back to the generic string, so a failed parse
			// never leaves error null or empty.
			error = (error == null || error.equals("")) ? ctx.getString(R.string.msg_internal_conn_error) : error;
		}
		if (error == null) {
			try {
				// The returned value is the directory holding the part files, not a single file
				// path.
				String reportPath = saveReport(entityDataBean, in, reportId);
				// For a reportPath of "/data/r" and a reportId of "42" this gives
				// "/data/r/42_snap.jpeg".
				String snapshotPath = getSnapShotPath(reportId, reportPath);
				userData.putString(EntityListActivity.REPORT_DATA_FILE_PATH, reportPath);
				userData.putString(EntityListActivity.REPORT_SNAPSHOT_PATH, snapshotPath);
				DBHelper.getInstance().writeSavedReportDataList(entityDataBean, userData);
				int maxReportSnapShotCount = EvtatoAndroidApp.getInstance().getConfigurationInfo()
						.getMaxReportSnapShotCount();
				// Runs after the new report row is written, so the purge limit counts it too.
				ReportDBHelper.purgeReports(entity.getUniqueRowId(), maxReportSnapShotCount);
				in.close();
			} catch (IOException e) {
				error = e.getMessage();
			}
		}
		// Closing here also covers the failure paths; exceptions from close are ignored.
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {}
		}
		
		// Runs whether or not error is set, so widget status rows record failures as well as
		// successes.
		if(entityListType == EntityType.DASHBOARD) {
			boolean isTempWidget = userData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
			int widgetCount;
			String requestedDashboardORL = userData.getString("requested_entity_table_name");
			IROBean widget = null;
			widget = (IROBean) userData.get("requested_dashboard_widget_iro");
			if(isTempWidget){
				DBHelper.getInstance().setDashboardWidgetReportUpdateStatus("Temporary_Widget_Report",
						widget.getUniqueId(),error, entityDataBean);
			}else{
				DBHelper.getInstance().setDashboardWidgetReportUpdateStatus("Dashboard_Widget_Report",
						widget.getUniqueId(),error, entityDataBean);
			}
			// Entity-level status and widget id updates happen only when the returned count is
			// zero.
			widgetCount = DBHelper.updatedRemaningWidgetCount(requestedDashboardORL, entity);
			if(widgetCount==0){	
				DBHelper.getInstance().setEntityItemUpdateStatus(requestedDashboardORL, entity.getUniqueRowId(), error);
				if(isTempWidget){
					// Temporary widgets also go through this extra transaction before the widget
					// ids are updated.
					DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(entity.getUniqueRowId());
				}
				DashboardDBHelper.updateWidgetId(entity.getUniqueRowId());
			}
		}
		
		
		// The superclass step runs only after all database writes above are done.
		super.handleResponseInBackground(ctx, uiClass, response);
	}

	private String getSnapShotPath(String reportId, String reportPath) {
		StringBuilder builder = new StringBuilder();
		builder.append(reportPath).append("/").append(reportId).append("_snap.jpeg");
		return builder.toString();
	}
	
	/**
	 * Reads chunks until an empty one is returned. With a reportId of "42" and three non-empty
	 * chunks, it writes 420.pdf, 421.pdf and 422.pdf, and the fourth, empty read ends the loop.
	 */
	private String saveReport(SavedReportDefResponseBean bean, InputStream in, String reportId) throws IOException {
		File dir = FileUtils.getDirectoryPath(bean, reportId, activityContext);
		byte[] bytes;
		int index = 0;
		// Each chunk read from the stream is written to its own encrypted part file
		do {
			bytes = IOStreamReadHalper.readBytes(in);
			if (bytes.length > 0) {
				EncryptUtil.writeEncryptedFile(reportId + index + ".pdf", bytes, dir);
			}
			index++;
		} while (bytes.length > 0);
		return dir.getAbsolutePath();
	}

	@SuppressWarnings("unused")
	private boolean writeFileEncrypted(byte[] bytes, File dir) throws IOException {
		if (bytes.length > 128) {
			String fileName = new String(bytes, 0, 128).trim();
			File report = new File(dir, fileName);
			report.createNewFile();
			BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(report));
			outStream.write(bytes, 128, bytes.length - 128);
			outStream.flush();
			outStream.close();
			return true;
		}
		return false;
	}

	@Override
	public void handleResponseInUI(Context ctx, Class<? extends Context> uiClass,
			HTTPResponse response, ResponseFetcher delegate) {
		Bundle userData = response.getUserData();
		String entityListTableName = userData.getString("requested_entity_table_name");
		BaseEntity requestedEntity = (BaseEntity) userData.get("requested_entity");
		// On success, report requests update both the requested entity and the report row found by
		// reportOId.
		if(error == null) {
			if(entityListType == EntityType.REPORT) {
				DBHelper.getInstance().setEntityItemUpdateStatus(entityListTableName, requestedEntity.getUniqueRowId(), error);
				updateDatasourceEntriesInDatasetSchema(activityContext, uiClass);
				
			} else if(entityListType == EntityType.DASHBOARD) {
				// Pregenerated dashboards skip both status updates.
				if (!userData.getBoolean(EntityListActivity.IS_PREGENERATED, false)) {
					updateDatasourceEntriesInDatasetSchema(activityContext, uiClass);
					//Update dashboard's underline report status.
					DBHelper.getInstance().setEntityItemUpdateStatus(EntityListSchema.getNewInstanse(EntityType.REPORT).getTableName(), 
							userData.getLong(EntityListActivity.REPORT_UNIQUE_ID), error);
				}
			}	
		} else {
			DBHelper.getInstance().setEntityItemUpdateStatus(entityListTableName, requestedEntity.getUniqueRowId(), error);
			// Metadata is passed when it was parsed and null when the bean could not be created.
			notifyTaskError(error, this.entityDataBean == null ? null : this.entityDataBean.matadata, 0);
		}
		// Clearing both fields keeps this response's state from reaching the next response handled
		// by this instance.
		error = null;
		this.entityDataBean = null;
	
	}
	
	/**
	 * Sets the update status of the report table row keyed by the bean's reportOId. It reads
	 * entityDataBean, so it must run before the UI step clears that field.
	 */
	private void updateDatasourceEntriesInDatasetSchema(Context ctx, Class<? extends Context> uiClass) {
		EntityListSchema schemaInput = EntityListSchema.getNewInstanse(EntityType.REPORT);
		DBHelper.getInstance().setEntityItemUpdateStatus(schemaInput.getTableName(), entityDataBean.reportOId,
				error);
	}

	@Override
	public boolean matchesExpectedStatus(
			com.evtato.android.http.HTTPResponse.Status status) {
		// Only success statuses select this handler.
		return status.isSuccess();
	}	

}
