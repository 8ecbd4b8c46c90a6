/*
 * Static helpers for the app's screens: they start background security-policy, alert-count and
 * system-file downloads, read cached entities from the local database, open the viewer activity
 * for cubes, datasets, reports and dashboards, probe the device for root, convert hex text and
 * show toasts. The security and file-download methods share one static progress dialog: each shows
 * it only when none is already showing and the context is an activity that is not finishing, and
 * the task callbacks cancel it on success, error or cancel. Entity lookups build their query from
 * the EntityListSchema for the given EntityType, map rows through
 * EvtatoUtilHelper.fillEntityFromCursor and close the cursor before returning.
 */
package com.evtato.android.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.evtato.android.BrowseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DashboardDetailActivity;
import com.evtato.android.DatasetAnalyzeActivity;
import com.evtato.android.EntityListActivity;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.SummarizedDashboardActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ReportInfo;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.DashboardBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.components.reports.olap.OlapObjectViewerActicity;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.EvtatoSecurityCompositTask;
import com.evtato.android.http.task.SysFileGetTask;
import com.evtato.android.http.task.SystemFilesGetCompositRequest;
import com.evtato.android.http.task.view_alerts.GetAlertCountTask;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SavedReportListSchema;
import com.evtato.android.test.TestableContextFactory;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.sqlcipher.database.SQLiteException;

public class IALUtils {
	/**
	 * One progress dialog shared by every background update started here. Before showing it, the
	 * update methods check that it is not already showing, so overlapping updates reuse a single
	 * dialog, and whichever callback fires first cancels it.
	 */
	private static ProgressDialog alertDialog = null;

	/**
	 * Wraps the default server's unique key in a one-element list and hands it to the key-list
	 * overload, so the task, dialog and callbacks there apply to that one server.
	 */
	public synchronized static void updateandApplySecurityPolicyForDefaultServer(final Context context,
																				 final EvtatoServerConnectionHandler connectionHandler)  {

		IALConfigurationInfo configInfo = EvtatoAndroidApp.getInstance()
				.getConfigurationInfo();
		ServerInfo defaultServer = configInfo.getDefaultServer();
		if (defaultServer != null) {
			ArrayList<String> serverKeys = new ArrayList<String>();
			serverKeys.add(defaultServer.getuniqueKey());
			updateandApplySecurityPolicyForServers(context,
					connectionHandler, serverKeys);
		} else {
			// With no default server configured, no task is started and the caller is told at once
			// through onError with a null error.
			connectionHandler.onError(null);
		}
	}

	public synchronized static void updateandApplySecurityPolicyForServers(final Context context, final EvtatoServerConnectionHandler connectionHandler, boolean goOffline)  {
		// Here the composite task picks its own servers from the context and the goOffline flag,
		// unlike the overload that receives explicit server keys.
		EvtatoSecurityCompositTask securityTask = new EvtatoSecurityCompositTask(context,goOffline);
		securityTask
				.setEvtatoServerConnectionHandler(new EvtatoServerConnectionHandler() {

					@Override
					public void onSucces(String message) {
						try {
							if(alertDialog != null && alertDialog.isShowing()){
								alertDialog.cancel();
							}
						} catch (Exception e) {}
						connectionHandler.onSucces(message);
					}

					@Override
					public void onError(EldeLioError error) {
						try {
							if(alertDialog != null && alertDialog.isShowing()){
								alertDialog.cancel();
							}
						} catch (Exception e) {}
						connectionHandler.onError(error);
					}

					@Override
					public void onCancelled() {
						try {
							if(alertDialog != null && alertDialog.isShowing()){
								alertDialog.cancel();
							}
						} catch (Exception e) {}
						connectionHandler.onCancelled();
					}
				});
		// When the task reports zero servers, this method neither shows the dialog nor executes
		// the task.
		if (securityTask.getServerCount() > 0) {
			// Only an activity can host the dialog; for any other Context the task still runs,
			// just without visible progress.
			if (context instanceof AppCompatActivity) {
				try {
					if (!((AppCompatActivity)context).isFinishing()){
						if(alertDialog == null || !alertDialog.isShowing()){
							alertDialog = ProgressDialog.show(context, "", "Updating cached data");
						}
					}
				}
				catch(Exception e){}

			}
			securityTask.execute();
		}
	}
	/**
	 * Runs GetAlertCountTask against the default server, whose ServerInfo is passed in the bundle
	 * under the serverinfo key; results go straight to the caller's TaskHandler and no progress
	 * dialog is shown.
	 */
	public synchronized static void fetchAlertsCount(Context context,
			TaskHandler handler) {
		Bundle bundle = new Bundle();
		ServerInfo defaultServer = EvtatoAndroidApp.getInstance()
				.getConfigurationInfo().getDefaultServer();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", defaultServer);
		GetAlertCountTask getAlertCountTask = new GetAlertCountTask(bundle,
				context, handler);
		getAlertCountTask.execute();
	}

	/**
	 * Resolves each key to its ServerInfo through the configuration, in list order, then runs one
	 * composite security task over all of them with the same dialog and callback handling as the
	 * goOffline overload.
	 */
	public synchronized static void updateandApplySecurityPolicyForServers(
			final Context context,
			final EvtatoServerConnectionHandler connectionHandler,
			final ArrayList<String> serverKeys) {

		ArrayList<ServerInfo> serverList = new ArrayList<ServerInfo>();
		IALConfigurationInfo configInfo = EvtatoAndroidApp.getInstance()
				.getConfigurationInfo();
		for (String key : serverKeys) {
			ServerInfo serverinfo = configInfo.getServerInfo(key);
			serverList.add(serverinfo);
		}
		EvtatoSecurityCompositTask securityTask = new EvtatoSecurityCompositTask(
				context, serverList);
		securityTask
				.setEvtatoServerConnectionHandler(new EvtatoServerConnectionHandler() {

					@Override
					public void onSucces(String message) {
						try {
							if(alertDialog != null && alertDialog.isShowing()){
								alertDialog.cancel();
							}
						} catch (Exception e) {}
						connectionHandler.onSucces(message);
					}

					@Override
					public void onError(EldeLioError error) {
						try {
							if(alertDialog != null && alertDialog.isShowing()){
								alertDialog.cancel();
							}
						} catch (Exception e) {}
						connectionHandler.onError(error);
					}

					@Override
					public void onCancelled() {
						try {
							if(alertDialog != null && alertDialog.isShowing()){
								alertDialog.cancel();
							}
						} catch (Exception e) {}
						connectionHandler.onCancelled();
					}
				});
		if (securityTask.getServerCount() > 0) {
			if (context instanceof AppCompatActivity) {
				try {
					if (!((AppCompatActivity)context).isFinishing()){
						if(alertDialog == null || !alertDialog.isShowing()){
							alertDialog = ProgressDialog.show(context, "", "Updating cached data");
						}
					}
				}
				catch(Exception e){}
			}
			securityTask.execute();
		}
	}

	/**
	 * Scales by powers of 1000 and adds a suffix letter with two decimals. Values below 1000 come
	 * back with no suffix, for example 12.5 gives 12.50.
	 */
	public static String formatDoubleInReadableFormat(double value) {
		if (value < 1000)
			return String.format("%.2f%s", value, "");
		// The exponent is the integer part of log base 1000. For 1500, log(1500)/log(1000) is
		// about 1.06, so exp is 1 and the result is 1.50k; for 2,500,000 exp is 2, giving 2.50m.
		int exp = (int) (Math.log(value) / Math.log(1000));
		// Suffix index is exp - 1 into the six-letter string, so exp can range from 1 to 6 here.
		return String.format("%.2f%s", value / Math.pow(1000, exp),
				"kmbtqQ".charAt(exp - 1));
	}

	/**
	 * Finds one cached entity by its unique id within one server, using the schema's server-scoped
	 * where clause and arguments; serverInfo must be non-null because its key is read. Returns
	 * null when no row matches.
	 */
	public static BaseEntity getEntity(String uniqueId, ServerInfo serverInfo,
			EntityType entityType) {
		EntityListSchema entityListSchema = EntityListSchema
				.getNewInstanse(entityType);

		Cursor cursor = DBHelper
				.getInstance()
				.queryOnReadableDB(
						entityListSchema.getTableName(),
						entityListSchema.getAllColumns(),
						entityListSchema
								.getWhereClauseForEtityListingWithServer(),
						entityListSchema
								.getWhereArgumentsForEtityListingWithServer(
										uniqueId, serverInfo.getuniqueKey()),
						null, null, null);
		// Only the first matching row is mapped; the cursor is closed on both paths so no database
		// handle is left open.
		if (cursor != null && cursor.moveToFirst()) {
			BaseEntity entity = EvtatoUtilHelper.fillEntityFromCursor(
					entityType, cursor);
			cursor.close();
			return entity;
		}else{
			DBHelper.closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Looks up a cached entity by its local _id row number; returns null if the row is absent.
	 */
	public static BaseEntity getEntity(long rowId, EntityType entityType) {
		EntityListSchema entityListSchema = EntityListSchema
				.getNewInstanse(entityType);

		Cursor cursor = DBHelper.getInstance().queryOnReadableDB(
				entityListSchema.getTableName(),
				entityListSchema.getAllColumns(), "_id = ? ",
				new String[] { String.valueOf(rowId) }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			BaseEntity entity = EvtatoUtilHelper.fillEntityFromCursor(
					entityType, cursor);
			cursor.close();
			return entity;
		}else{
			DBHelper.closeCursor(cursor);
		}
		return null;
	}

	public static int getEntityStatus(BaseEntity baseEntity,
			EntityType entityType) {
		// Delegates to DBHelper, which reads the status stored for this entity in the table for
		// the given type.
		return DBHelper.getInstance().getEntityStatus(baseEntity, entityType);
	}

	public static long getEntityLastUpdateTime(BaseEntity baseEntity,
			EntityType entityType) {
		return DBHelper.getInstance().getEntityLastModifiedTime(baseEntity,
				entityType);
	}

	/**
	 * Reads every cached entity of one type that passes a visibility filter, returning an empty
	 * list when nothing matches.
	 */
	public static ArrayList<BaseEntity> getEntityList(EntityType entityType,boolean onlyHidden) {
		ArrayList<BaseEntity> entityList = new ArrayList<BaseEntity>();
		EntityListSchema entityListSchema = EntityListSchema
				.getNewInstanse(entityType);
		String whereClause =null;;
		String[] whereClauseArgs ;
		// With onlyHidden the single filter is IS_LOCALLY_HIDDEN = 0; otherwise rows must also
		// have IS_ALLOWED_IN_LISTING = 1.
		if(onlyHidden){
			whereClauseArgs = new String[]{
					"0"
			};
			whereClause = "IS_LOCALLY_HIDDEN = ? ";
		}else{
			whereClauseArgs = new String[]{
					"1","0"
			};
			whereClause = "IS_ALLOWED_IN_LISTING = ? AND IS_LOCALLY_HIDDEN = ? ";
		}


		Cursor cursor = DBHelper.getInstance().queryOnReadableDB(
				entityListSchema.getTableName(),
				entityListSchema.getAllColumns(),
				whereClause,
				whereClauseArgs, null, null, null);
		// moveToFirst guards the do-while so an empty result adds nothing; each later row is
		// mapped in cursor order.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				BaseEntity entity = EvtatoUtilHelper
						.fillEntityFromCursor(entityType, cursor);
				entityList.add(entity);

			} while (cursor.moveToNext());
		}
		DBHelper.closeCursor(cursor);
		return entityList;
	};

	/**
	 * Opens the entity list screen for the given type, passing the enum name so the activity can
	 * rebuild the EntityType. Without any configured server a centered import-error toast is shown
	 * instead.
	 */
	public static void loadEntityList(AppCompatActivity activity,
			EntityType entityType) {

		if (EvtatoAndroidApp.getInstance().getConfigurationInfo()
				.getServerList().size() == 0) {
			Toast toast = Toast.makeText(activity,
					R.string.import_error, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Intent intent = new Intent(activity, EntityListActivity.class);
			intent.putExtra("com.evtato.andreoid.entity_list_type", entityType.name());
			activity.startActivity(intent);
		}
	}

	/**
	 * Opens the OLAP viewer for a downloaded cube; a null item means the cube is not cached
	 * locally, so a toast is shown.
	 */
	public static void showCubeEntity(CubeObject item, AppCompatActivity activity) {
		if(item!=null){
			long uniqueId = item.getUniqueRowId();
			String entityName = item.getDisplayText();
		
		Intent i = new Intent(activity,OlapObjectViewerActicity.class);
		// The unique_coloumn_id extra carries the cube's unique id, while the local row id goes
		// separately under REQUESTED_ENTITY_ROW_ID.
		i.putExtra("unique_coloumn_id",item.getUniqueId());
		i.putExtra("coloumn_name", entityName);
		i.putExtra(EntityListActivity.REQUESTED_ENTITY_ROW_ID, uniqueId);
		// Starts the activity through TestableContextFactory rather than directly on the activity.
		TestableContextFactory.instance(activity).startActivity(i);
		}else{
			showMsg("Please download Cube to view it", activity);
			
		}
	}

	/**
	 * Opens the browse screen for a cached dataset, passing its row id, display name and the
	 * default IPF value from ParamDBHelper.getDefaultIPF(false).
	 */
	public static void browseDatasetEntity(IROBean iROBean,AppCompatActivity activity) {
		if(iROBean!=null){
			long uniqueId = iROBean.getUniqueRowId();
			String entityName = iROBean.getDisplayText();
		
			Intent i = new Intent(activity, BrowseActivity.class);
			i.putExtra("unique_coloumn_id", uniqueId);
			i.putExtra("com.evtato.android.IPF", ParamDBHelper.getDefaultIPF(false));
			i.putExtra("coloumn_name", entityName);
			activity.startActivity(i);
		}else{
			showMsg("Please download Dataset to view it", activity);
			
		}
	}

	/**
	 * Same extras as browseDatasetEntity, but opens the dataset analysis screen.
	 */
	public static void analyseDatasetEntity(IROBean iROBean, AppCompatActivity activity) {
		if(iROBean!=null){
			long uniqueId = iROBean.getUniqueRowId();
			String entityName = iROBean.getDisplayText();
		
			Intent i = new Intent(activity, DatasetAnalyzeActivity.class);
			i.putExtra("unique_coloumn_id", uniqueId);
			i.putExtra("com.evtato.android.IPF", ParamDBHelper.getDefaultIPF(false));
			i.putExtra("coloumn_name", entityName);
			activity.startActivity(i);
		}else{
			showMsg("Please download Dataset to view it", activity);	
			
		}
	}

	/**
	 * Opens the newest saved instance of a cached report in the HTML viewer, or shows a toast when
	 * the report is not cached, has no saved instance, or the query throws SQLiteException.
	 */
	public static void showReport(ReportsBean item, AppCompatActivity activity) {
		
		if(item!=null){
			long uniqueId = item.getUniqueRowId();
			String entityName = item.getDisplayText();
			
			String serverkey = item.getServerKey();
			
			try{
			
			
				// Collects the unique ids of the report's saved instances; the schema then builds
				// a query whose first row is taken as the latest instance.
				ArrayList<String> uniqueIds = ReportDBHelper.getSavedReportUinqueIds(uniqueId);
				Cursor cursor = DBHelper
						.getInstance()
						.query(new SavedReportListSchema()
								.getQueryForLatestSavedInstanceForReport(uniqueIds),
								false);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						String id = cursor.getString(cursor
								.getColumnIndex("_id"));
						 String createDateStr = cursor.getString(cursor
								.getColumnIndex("SERVER_TIME_STAMP"));
						// SERVER_TIME_STAMP is stored as text in MM/dd/yyyy hh:mm:ss form; it is
						// parsed here and then reformatted with the device's default date-time
						// style for display.
						Date date = EvtatoUtils.getDateFromString(createDateStr, "MM/dd/yyyy hh:mm:ss");
				    	
						String publishDate = SimpleDateFormat.getDateTimeInstance().format(date);
						// ReportInfo pairs the report's row id with the saved instance's _id so
						// the viewer can load that exact instance.
						ReportInfo reportInfo = new ReportInfo( String.valueOf(uniqueId), id );
						reportInfo.setReportName(entityName);
						reportInfo.setReportpublishDate(publishDate);
						Intent i = new Intent(activity, HTMLReportViewer.class);
						i.putExtra(Constants.KEY_REPORT_INFO, reportInfo);
						activity.startActivity(i);
					}

				} else {
					// The literal text ERROR_NO_REPORT_AVAILABLE is shown as the toast message.
					showMsg("ERROR_NO_REPORT_AVAILABLE", activity);
				}
				
				if (cursor != null)
					cursor.close();
			}catch(SQLiteException e){
				showMsg("ERROR_NO_REPORT_AVAILABLE", activity);
			}
		}else{
			showMsg("Please download Report to view it", activity);
		}	
	
	}
	/**
	 * Opens a cached dashboard, choosing the summarized layout when tablet UI mode is available
	 * and the detail screen otherwise; both receive the row id, title and server key under their
	 * own extra names.
	 */
	public static void showDashboard(DashboardBean item, AppCompatActivity activity) {
		if(item!=null){
			long uniqueId = item.getUniqueRowId();
			String entityName = item.getDisplayText();
			
			String serverkey = item.getServerKey();
			
			if(EvtatoUtils.isTabletUIModeAvailable(activity)){
				Intent i = new Intent(activity, SummarizedDashboardActivity.class);
				i.putExtra(SummarizedDashboardActivity.COLOUMN_UNIQUE_ID,uniqueId);
				i.putExtra(SummarizedDashboardActivity.COLOUMN_NAME, entityName);
				i.putExtra(SummarizedDashboardActivity.SERVER_URL, serverkey);
				
				activity.startActivity(i);
			}else{
				Intent i = new Intent(activity, DashboardDetailActivity.class);
				i.putExtra(DashboardDetailActivity.EXTRA_DASHBOARD_ID,uniqueId);
				i.putExtra(DashboardDetailActivity.EXTRA_DASHBOARD_TITLE, entityName);
				i.putExtra(DashboardDetailActivity.EXTRA_DASHBOARD_SERVER_URL, serverkey);
				
				activity.startActivity(i);
			}
		}else{
			showMsg("Please download Dashboard to view it", activity);
			
		}
	
	}

	/**
	 * Shows a long toast centered on screen; every not-downloaded and no-report message in this
	 * class goes through here.
	 */
	public static void showMsg(String msg, AppCompatActivity activity) {
		Toast toast = Toast.makeText(activity, msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
	}

	/**
	 * Same lookup as the long overload but takes the _id already as a string.
	 */
	public static BaseEntity getEntity(String _id, EntityType entityType) {
		EntityListSchema entityListSchema = EntityListSchema
				.getNewInstanse(entityType);

		Cursor cursor = DBHelper.getInstance().queryOnReadableDB(
				entityListSchema.getTableName(),
				entityListSchema.getAllColumns(), "_id = ? ",
				new String[] { _id }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			BaseEntity entity = EvtatoUtilHelper.fillEntityFromCursor(
					entityType, cursor);
			cursor.close();
			return entity;
		}else{
			DBHelper.closeCursor(cursor);
		}
		return null;
	}
	/**
	 * Reports root when any of three checks passes: Superuser.apk present, an su binary at a known
	 * path, or which finding su. Devices whose model contains Android SDK are treated as emulators
	 * and always report false.
	 */
	public static boolean isDeviceRooted() {
		/*
		 * Checks whether Superuser.apk is installed and whether an su binary
		 * is available on the device.
		 */

		// skip emulator
		if (Build.MODEL.contains("Android SDK")) {
			return false;
		}
		return checkRootMethod2()
				|| checkRootMethod3() || checkRootMethod4();
	}
	/**
	 * Returns true only when the build tags contain test-keys and the model also contains Android
	 * SDK.
	 */
	private static boolean checkRootMethod1() {

		String buildTags = Build.TAGS;
		if (buildTags != null && buildTags.contains("test-keys")) {
			return Build.MODEL.contains("Android SDK");
		}
		return false;
	}

	private static boolean checkRootMethod2() {
		// Second Method is to check whether Superuser.apk is present in
		// location
		// "/system/app/Superuser.apk"
		return new File("/system/app/Superuser.apk").exists();
	}

	/* device Root check method 3 */
	private static boolean checkRootMethod3() {
		// Any one existing path is enough; the loop stops at the first hit.
		String[] paths = { "/sbin/su", "/system/bin/su", "/system/xbin/su",
				"/data/local/xbin/su", "/data/local/bin/su",
				"/system/sd/xbin/su", "/system/bin/failsafe/su",
				"/data/local/su" };
		for (String path : paths) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}

	// Looks up su with "which"; falls back to /system/bin/which if the first lookup fails
	private static boolean checkRootMethod4() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// Any line of output from which counts as su found. If this first exec succeeds, its
			// answer is returned even when empty, and the second lookup runs only when something
			// here threw.
			boolean found = in.readLine() != null;
			process.destroy();
			return found;
		} catch (Throwable t) {
			if (process != null)
				process.destroy();
		}
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "/system/bin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			if (in.readLine() != null)
				return true;
			else
				return false;
		} catch (Throwable t) {
			return false;
		} finally {
			if (process != null)
				process.destroy();
		}
	}

	/**
	 * Treats su as present if any of three which commands can be started, trying them in order and
	 * stopping at the first success.
	 */
	private static boolean checkRootMethod5() {
		boolean found_ = canExecuteCommand("/system/xbin/which su")
				


		|| canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su");
		return found_;
	}

	/**
	 * Returns true whenever exec does not throw; the started process's output and exit code are
	 * never read, and the process is not destroyed.
	 */
	private static boolean canExecuteCommand(String command) {
		try
		{
		    Runtime.getRuntime().exec(command); 
		    return true;
		}
		catch (Exception e)
		{
		}
		return false;
		
	}
	/**
	 * Shared handler for the system-file downloads; it ignores results and only cancels the shared
	 * progress dialog on finish, failure or cancel. Its errors are reported under the
	 * SYNC_SERVER_FILES domain.
	 */
	static TaskHandler dummayhandler = new TaskHandler() {

		@Override
		public void onTaskFinished(ResponseFetcher task, Bundle result) {
			try {
				if(alertDialog != null && alertDialog.isShowing()){
					alertDialog.cancel();
				}
			} catch (Exception e) {}
			
		}

		@Override
		public void onTaskFailure(EldeLioError error) {
			try {
				if(alertDialog != null && alertDialog.isShowing()){
					alertDialog.cancel();
				}
			} catch (Exception e) {}
		}

		@Override
		public void onTaskCancelled(ResponseFetcher task) {
			try {
				if(alertDialog != null && alertDialog.isShowing()){
					alertDialog.cancel();
				}
			} catch (Exception e) {}
		}

		@Override
		public void initiatingNewTask(ResponseFetcher task,
				ResponseFetcher currentTask) {

		}

		@Override
		public void publishProgress(Bundle progressStatus) {

		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.SYNC_SERVER_FILES;
		}
	};

	/**
	 * Downloads all system files for one server through a composite request, showing Updating
	 * System Files... while it runs.
	 */
	public static void updateAllServerFiles(ServerInfo serverInfo,
			Context context) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		SystemFilesGetCompositRequest task = new SystemFilesGetCompositRequest(
				bundle, context, dummayhandler);
		try {
			// The cast assumes an activity; for any other Context the ClassCastException is
			// swallowed, the dialog is skipped, and the task below still executes.
			if (!((AppCompatActivity)context).isFinishing()){
				if(alertDialog == null || !alertDialog.isShowing()){
					alertDialog = ProgressDialog.show(context, "", "Updating System Files...");
				}
			}
		}
		catch(Exception e){}
		task.execute();
	}

	/**
	 * Fetches only the color palette templates as binary files into the server's color palette
	 * folder, with the same dialog handling as updateAllServerFiles.
	 */
	public static void updateColorTamplete(ServerInfo serverInfo,
			Context context) {
		Bundle bundle = new Bundle();
		bundle.putStringArray("KEY_SYS_FILE_TYPE", new String[] {
				"COLOR_PALETTE_TEMPLATE" });
		bundle.putString("BASE_FOLDER_PATH", FileUtils
				.getDirectoryPathForColorPalette(serverInfo, context)
				.getAbsolutePath());
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		bundle.putBoolean("USE_BINARY", true);
		SysFileGetTask task = new SysFileGetTask(bundle, context, dummayhandler);
		try {
			if (!((AppCompatActivity)context).isFinishing()){
				if(alertDialog == null || !alertDialog.isShowing()){
					alertDialog = ProgressDialog.show(context, "", "Updating color palettes...");
				}
			}
		}
		catch(Exception e){}
		task.execute();
	}

	

	/**
	 * Fetches format templates and style images as binary files for one server; BASE_FOLDER_PATH
	 * is the same color palette directory used by updateColorTamplete.
	 */
	public static void updateSystemFMTFiles(ServerInfo serverInfo,
			Context context) {
		Bundle bundle = new Bundle();
		bundle.putStringArray("KEY_SYS_FILE_TYPE", new String[] {
				"FMT_TEMPLATE", "STYLE_IMAGES" });
		bundle.putString("BASE_FOLDER_PATH", FileUtils
				.getDirectoryPathForColorPalette(serverInfo, context)
				.getAbsolutePath());
		bundle.putBoolean("USE_BINARY", true);
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		SysFileGetTask task = new SysFileGetTask(bundle, context, dummayhandler);
		try {
			if (!((AppCompatActivity)context).isFinishing()){
				if(alertDialog == null || !alertDialog.isShowing()){
					alertDialog = ProgressDialog.show(context, "", "Updating format templates...");
				}
			}
		}
		catch(Exception e){}
		task.execute();
	}

	/**
	 * Turns each pair of hex digits into one char with that code, for example 7a becomes char 122.
	 * The loop bound i < length - 1 drops a trailing odd digit, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static String convertHexToString(String hex) {
		StringBuilder sb = new StringBuilder();
		//49204c6f7665204a617661 split into two characters 49, 20, 4c...
		for (int i = 0; i < hex.length() - 1; i += 2) {
			//grab the hex in pairs
			String output = hex.substring(i, (i + 2));
			//convert hex to decimal
			int decimal = Integer.parseInt(output, 16);
			//convert the decimal to character
			sb.append((char)decimal);
		}
		return sb.toString();
	}
	
	public static byte[] convertHexToBinary(String hex) {
		// Array size is length / 2, so an odd trailing digit is ignored here as well.
		byte data[] = new byte[hex.length()/2];
		
		for (int i = 0; i < hex.length() - 1; i += 2) {
			//grab the hex in pairs
			String output = hex.substring(i, (i + 2));
			//convert hex to decimal
			int decimal = Integer.parseInt(output, 16);
			// The narrowing cast maps values above 127 to negative bytes, for example ff gives
			// 255, which is stored as -1.
			data[i/2] = (byte)decimal;
		}
		return data;
	}

	
	/**
	 * Shows a long toast anchored at the view's top-left screen position. From API 23 on it uses
	 * the custom info layout, at least as wide as the view, and raises y by the root window's
	 * stable top inset; older versions keep the default toast view.
	 */
	public static void showExtraInfo(View v, String message, Context context) {
		Toast toast2 = Toast.makeText(context, message, Toast.LENGTH_LONG);
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		int x = xy[0];
		int y = xy[1];
		 LayoutInflater inflater = LayoutInflater.from(context);
		 final View layout2 = inflater.inflate(R.layout.info_toast_layout, null);
		final TextView tt = (TextView) layout2.findViewById(R.id.toast_info);
		tt.setText(message);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			y = y - v.getRootWindowInsets().getStableInsetTop();
			toast2.setView(layout2);
			toast2.getView().setElevation(10);
			toast2.getView().setMinimumWidth(v.getMeasuredWidth());

		}
		toast2.setGravity(Gravity.TOP | Gravity.LEFT, x, y);

		toast2.show();
	}

	/**
	 * Identical to showExtraInfo except that it inflates the cross-tab variant of the info layout.
	 */
	public static void showExtraInfoForCrossTab(View v, String message,
			Context context) {
		Toast toast2 = Toast.makeText(context, message, Toast.LENGTH_LONG);
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		int x = xy[0];
		int y = xy[1];

		// Inflate the Layout
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout2 = inflater.inflate(R.layout.info_toast_layout_for_crosstab, null);
		final TextView tt = (TextView) layout2.findViewById(R.id.toast_info);
		tt.setText(message);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			y = y - v.getRootWindowInsets().getStableInsetTop();
			toast2.setView(layout2);
			toast2.getView().setElevation(10);
			toast2.getView().setMinimumWidth(v.getMeasuredWidth());

		}
		toast2.setGravity(Gravity.TOP | Gravity.LEFT, x, y);

		toast2.show();
	}

	/**
	 * Checks size only, so a null collection throws NullPointerException rather than returning
	 * false.
	 */
	public static boolean isCollectionNotEmpty(Collection<?> collection) {
		return collection.size() > 0;
	}

	/**
	 * Treats -1 as the not-found index, the value returned by methods such as indexOf.
	 */
	public static boolean indexExists(int index) {
		return index != -1;
	}

	public static boolean isObjectNotNull(Object o) {
		return o != null;
	}

}
