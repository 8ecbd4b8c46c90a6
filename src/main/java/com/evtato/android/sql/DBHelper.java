package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.DataSetRawDetailHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SavedViewsBeanNew;
import com.evtato.android.bean.xml.ColumnBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.DataSetColumnBean;
import com.evtato.android.bean.xml.response.DataSetDefResponseBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.ExecReportDefResponseBean;
import com.evtato.android.bean.xml.response.ParamCombo;
import com.evtato.android.bean.xml.response.ParamPredefs;
import com.evtato.android.bean.xml.response.ResultSetBean;
import com.evtato.android.bean.xml.response.SavedReportDefResponseBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;
import com.evtato.android.http.ReportCallBack;
import com.evtato.util.DashboardViewUtils;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's main database, "evtato.db": the entity lists (reports, dashboards, datasets,
 * analytical objects) with their download status, the dashboard widgets, the saved and generated
 * report instances, and the per-dataset metadata and data tables. Most tables are created on first
 * use by the code that writes them; the entity lists are created with the database.
 */
public class DBHelper extends BaseDBHelper {

	private static final String DATABASE_NAME_MAIN = "evtato.db";
	private static final String META_TABLE_NAME_INITIAL = "DATASET_META_";
	private static final String DETAIL_TABLE_NAME_INITIAL = "DATASET_DETAIL_";
	private static final String OTHERS_DETAIL_TABLE_NAME_INITIAL = "DATASET_DETAIL_OTHERS_";
	private static final EntityType[] LISTED_TYPES = { EntityType.REPORT, EntityType.DASHBOARD, EntityType.DATASET,
			EntityType.ANALYTICAL };

	private static DBHelper dataBaseHelper;
	private static final Object WIDGET_COUNT_LOCK = new Object();

	/**
	 * The single helper is created on first use; every caller shares it.
	 */
	public static synchronized DBHelper getInstance() {
		if (dataBaseHelper == null) {
			dataBaseHelper = new DBHelper(DATABASE_NAME_MAIN);
		}
		return dataBaseHelper;
	}

	private DBHelper(String dbName) {
		super(dbName);
	}

	/**
	 * Closes the connection, removes the database file and clears the singleton, so the next
	 * getInstance() starts on a fresh database.
	 */
	public void deleteDB() {
		// The connection is closed before the file is removed.
		resetDBObject();
		appContext.deleteDatabase(DATABASE_NAME);
		synchronized (DBHelper.class) {
			// The singleton is cleared only if it is still this instance, so a helper created
			// after this one is left alone.
			if (dataBaseHelper == this) {
				dataBaseHelper = null;
			}
		}
	}

	@Override
	void createDB(SQLiteDatabase db) {
		for (EntityType entityType : LISTED_TYPES) {
			// IF NOT EXISTS lets upgradeDb run this again on a database that already has the
			// tables.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + EntityListSchema.getNewInstanse(entityType).getCreateSchemaQuery());
		}
		// The default IPF (ParamDBHelper.DEFAULT_PARAM_ID) that entities without parameters use.
		ContentValues defaultIpf = new ContentValues();
		defaultIpf.put(IpfListSchema.KEY_ID, ParamDBHelper.DEFAULT_PARAM_ID);
		// The default IPF row goes into both the permanent list and the temporary one.
		for (boolean isTemp : new boolean[] { false, true }) {
			IpfListSchema ipfList = new IpfListSchema(isTemp);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + ipfList.getCreateSchemaQuery());
			// CONFLICT_IGNORE keeps a repeated run from failing on, or duplicating, the default
			// row.
			db.insertWithOnConflict(ipfList.getTableName(), null, defaultIpf, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/**
	 * getUpdateSchemaQuerys gives the statements of one version only, so it is asked once for
	 * every version passed.
	 */
	@Override
	void upgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, oldVersion 3 and newVersion 5 ask for the statements of versions 3 and 4,
		// in that order.
		for (int version = oldVersion; version < newVersion; version++) {
			for (EntityType entityType : LISTED_TYPES) {
				EntityListSchema schema = EntityListSchema.getNewInstanse(entityType);
				// A list table that does not exist yet is skipped; createDB below creates it with
				// the current schema.
				if (isTableExist(schema.getTableName(), db)) {
					for (String query : schema.getUpdateSchemaQuerys(version, entityType)) {
						db.execSQL(query);
					}
				}
			}
		}
		// This also creates any list table that was missing, so an upgraded database ends with the
		// same tables as a new one.
		createDB(db);
	}

	// ************* Table names ******************

	public static String getMetaTableNameFromUniqueID(long uniqueId) {
		// For example, 42 gives "DATASET_META_42".
		return META_TABLE_NAME_INITIAL + uniqueId;
	}

	public static String getDetailTableNameFromUniqueID(long uniqueId) {
		return DETAIL_TABLE_NAME_INITIAL + uniqueId;
	}

	public static String getOthersDetailTableNameFromUniqueID(String uniqueId) {
		// The id is passed through getSQLiteCompatibleName because, unlike the numeric ids above,
		// it is free text.
		return OTHERS_DETAIL_TABLE_NAME_INITIAL + getSQLiteCompatibleName(uniqueId);
	}

	/**
	 * For example, 3 gives "?,?,?"; less than 1 gives "".
	 */
	public static String makePlaceholders(int count) {
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			builder.append(index == 0 ? "?" : ",?");
		}
		return builder.toString();
	}

	// ************* Entity lists ******************

	public boolean isDBEmpty() {
		for (EntityType entityType : LISTED_TYPES) {
			EntityListSchema schema = EntityListSchema.getNewInstanse(entityType);
			// The table check comes first because the list tables can be missing, and counting a
			// table that does not exist fails in SQLite.
			if (isTableExist(schema.getTableName()) && getEntityCount(schema) > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts the entities the listing shows: allowed in listing and not hidden locally.
	 */
	public long getEntityCount(EntityListSchema schema) {
		Cursor cursor = rawQuery("SELECT COUNT(*) FROM " + schema.getTableName() + " WHERE " + schema.getWhereClause(),
				schema.getWhereArguments(), false);
		// COUNT(*) always yields one row; the 0 only covers a cursor with none.
		long count = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		closeCursor(cursor);
		return count;
	}

	public ArrayList<String> getEntityIdListForServer(EntityListSchema schema, String serverKey) {
		ArrayList<String> entityIds = new ArrayList<String>();
		// A missing table means no entities, not an error.
		if (!isTableExist(schema.getTableName())) {
			return entityIds;
		}
		Cursor cursor = queryOnReadableDB(schema.getTableName(), new String[] { EntityListSchema.KEY_ENTITY_ID },
				EntityListSchema.KEY_SERVER_URL + " = ?", new String[] { serverKey }, null, null, null);
		while (cursor.moveToNext()) {
			entityIds.add(cursor.getString(0));
		}
		closeCursor(cursor);
		return entityIds;
	}

	/**
	 * Adds the entity to its list table, which is created if needed, and returns the row id. A
	 * new row is not shown in the listing: such rows are the reports, cubes and datasets that
	 * dashboards and reports use. With reuseExisting, the row that already holds the same entity
	 * of the same server is returned instead.
	 */
	public long insertEntityEntry(EntityType entityType, BaseEntity entity, boolean reuseExisting) {
		EntityListSchema schema = EntityListSchema.getNewInstanse(entityType);
		executeCreateTableQuery(schema.getCreateSchemaQuery());
		if (reuseExisting) {
			// An existing row must match both the entity id and the server key. The same id on
			// another server gets a row of its own.
			long rowId = getEntityRowId(schema, entity.getUniqueId(), entity.getServerKey());
			if (rowId != -1) {
				return rowId;
			}
		}
		// setAllowedInListing is what later makes such a row show in the listing.
		return insert(schema.getTableName(), null,
				schema.createContentValues(entityType, entity, EntityListSchema.FLAG_ALLOWED_IN_LISTING_FALSE));
	}

	/**
	 * The report of an ad hoc dashboard widget. When the dashboard is being refreshed, the report
	 * row its widget already points at is kept.
	 */
	public long insertReportEntryForDashboarf(BaseEntity reportEntity, long dashboardRowId, WidgetResponseBean widgetBean,
			boolean isDashboardExitsInEntityList) {
		if (isDashboardExitsInEntityList) {
			DashboardWidgetListSchema widgetSchema = new DashboardWidgetListSchema();
			EntityListSchema reportSchema = EntityListSchema.getNewInstanse(EntityType.REPORT);
			if (isTableExist(widgetSchema.getTableName()) && isTableExist(reportSchema.getTableName())) {
				Cursor cursor = queryOnReadableDB(widgetSchema.getTableName(),
						new String[] { DashboardWidgetListSchema.KEY_REPORT_ID },
						DashboardWidgetListSchema.KEY_DASHBOARD_ID + " = ? AND " + DashboardWidgetListSchema.KEY_WIDGET_ID + " = ?",
						new String[] { String.valueOf(dashboardRowId), widgetBean.irobean.id }, null, null, null);
				String reportRowId = cursor.moveToFirst() ? cursor.getString(0) : null;
				closeCursor(cursor);
				// The widget's report id is stored as text. A saved report's widget holds -1,
				// which fails the digits-only check, so only a real row id reaches parseLong.
				if (!TextUtils.isEmpty(reportRowId) && TextUtils.isDigitsOnly(reportRowId)) {
					Cursor reportCursor = queryOnReadableDB(reportSchema.getTableName(), new String[] { EntityListSchema.KEY_ID },
							EntityListSchema.KEY_ID + " = ?", new String[] { reportRowId }, null, null, null);
					boolean exists = reportCursor.moveToFirst();
					closeCursor(reportCursor);
					// A report row that has since been deleted is not reused. The code then falls
					// through to a lookup by entity and server, or to a new row.
					if (exists) {
						return Long.parseLong(reportRowId);
					}
				}
			}
		}
		return insertEntityEntry(EntityType.REPORT, reportEntity, true);
	}

	private long getEntityRowId(EntityListSchema schema, String entityId, String serverKey) {
		Cursor cursor = queryOnReadableDB(schema.getTableName(), new String[] { EntityListSchema.KEY_ID },
				EntityListSchema.KEY_ENTITY_ID + " = ? AND " + EntityListSchema.KEY_SERVER_URL + " = ?",
				new String[] { entityId, serverKey }, null, null, null);
		// -1 means no row.
		long rowId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		closeCursor(cursor);
		return rowId;
	}

	public void setAllowedInListing(long rowId, EntityType entityType, int isAllowedInListing) {
		EntityListSchema schema = EntityListSchema.getNewInstanse(entityType);
		ContentValues values = new ContentValues();
		values.put(EntityListSchema.KEY_IS_ALLOWED_IN_LISTING, isAllowedInListing);
		update(schema.getTableName(), values, EntityListSchema.KEY_ID + " = ?", new String[] { String.valueOf(rowId) });
	}

	// ************* Entity update status ******************

	/**
	 * A null or empty error means the update succeeded: the row is stamped with the current time.
	 * Otherwise the row is marked failed with the error as its message.
	 */
	public void setEntityItemUpdateStatus(String tableName, long rowId, String error) {
		updateStatus(tableName, EntityListSchema.KEY_ID + " = ?", String.valueOf(rowId), error);
	}

	/**
	 * Same as the row id variant, for the entity with the given server id.
	 */
	public void setEntityItemUpdateStatus(String tableName, String entityId, String error) {
		// Every row with this entity id is updated, whatever its server.
		updateStatus(tableName, EntityListSchema.KEY_ENTITY_ID + " = ?", entityId, error);
	}

	public void setPublishedEntityItemUpdateStatus(String tableName, long rowId, String error) {
		updateStatus(tableName, PublishedARLListSchema.KEY_ID + " = ?", String.valueOf(rowId), error);
	}

	private void updateStatus(String tableName, String whereClause, String whereArg, String error) {
		ContentValues values = new ContentValues();
		// Only a success stamps the time. A failure leaves the time of the last success in place,
		// stored as milliseconds in text.
		if (TextUtils.isEmpty(error)) {
			values.put(EntityListSchema.KEY_UPDATE_STATUS, EntityListSchema.UPDATE_STATUS_SUCCESS);
			values.put(EntityListSchema.KEY_UPDATE_ERROR_MESSAGE, "");
			values.put(EntityListSchema.KEY_DATE_LAST_UPDATED, String.valueOf(System.currentTimeMillis()));
		} else {
			values.put(EntityListSchema.KEY_UPDATE_STATUS, EntityListSchema.UPDATE_STATUS_FAILED);
			values.put(EntityListSchema.KEY_UPDATE_ERROR_MESSAGE, error);
		}
		// A list table that does not exist yet makes this a no-op.
		if (isTableExist(tableName)) {
			update(tableName, values, whereClause, new String[] { whereArg });
		}
	}

	/**
	 * Marks the entity (by its server id) as having a request started.
	 */
	public void setEntityItemUpdateStatusBusy(String tableName, String entityId) {
		ContentValues values = new ContentValues();
		values.put(EntityListSchema.KEY_UPDATE_STATUS, EntityListSchema.UPDATE_STATUS_REQUEST_INITIATED);
		values.put(EntityListSchema.KEY_UPDATE_ERROR_MESSAGE, "");
		if (isTableExist(tableName)) {
			// The timestamp is left unchanged, and any earlier error message is cleared.
			update(tableName, values, EntityListSchema.KEY_ENTITY_ID + " = ?", new String[] { entityId });
		}
	}

	/**
	 * A request that can no longer be cancelled is receiving its data.
	 */
	public void setEntityItemCancellableStatus(String tableName, String rowId, boolean isCancellable) {
		ContentValues values = new ContentValues();
		// true means REQUEST_INITIATED and false means STARTED_DATA_RECEIVING.
		values.put(EntityListSchema.KEY_UPDATE_STATUS, isCancellable ? EntityListSchema.UPDATE_STATUS_REQUEST_INITIATED
				: EntityListSchema.UPDATE_STATUS_STARTED_DATA_RECEIVING);
		if (isTableExist(tableName)) {
			update(tableName, values, EntityListSchema.KEY_ID + " = ?", new String[] { rowId });
		}
	}

	public void updateEntityItemTimeStamp(String tableName, long rowId) {
		ContentValues values = new ContentValues();
		values.put(EntityListSchema.KEY_DATE_LAST_UPDATED, String.valueOf(System.currentTimeMillis()));
		update(tableName, values, EntityListSchema.KEY_ID + " = ?", new String[] { String.valueOf(rowId) });
	}

	/**
	 * Records how many widgets of the dashboard are still to be downloaded; an error also marks
	 * the dashboard failed.
	 */
	public void setEntityItemUpdateForRemainingWidget(String tableName, long rowId, String error, int widgetCount) {
		ContentValues values = new ContentValues();
		// The count is written whether or not there is an error. A success here does not touch the
		// status or the timestamp.
		values.put(EntityListSchema.KEY_REMAINING_WIDGET_TO_UPDATE, widgetCount);
		update(tableName, values, EntityListSchema.KEY_ID + " = ?", new String[] { String.valueOf(rowId) });
		if (!TextUtils.isEmpty(error)) {
			setEntityItemUpdateStatus(tableName, rowId, error);
		}
	}

	/**
	 * Counts one more widget of the dashboard as done and returns how many are left (never below
	 * 0). Widgets finish on several threads, hence the lock: a lock of its own, since threads that
	 * hold the connection in a transaction still call getInstance().
	 */
	public static int updatedRemaningWidgetCount(String tableName, BaseEntity dashboard) {
		// Reading the count, decrementing it and writing it back are one step under this lock.
		// Without it, two widgets finishing together could both read 3 and both write 2.
		synchronized (WIDGET_COUNT_LOCK) {
			DBHelper dbHelper = getInstance();
			String[] whereArgs = { String.valueOf(dashboard.getUniqueRowId()) };
			Cursor cursor = dbHelper.queryOnReadableDB(tableName, new String[] { EntityListSchema.KEY_REMAINING_WIDGET_TO_UPDATE },
					EntityListSchema.KEY_ID + " = ?", whereArgs, null, null, null);
			int remaining = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			closeCursor(cursor);
			// For example, 3 becomes 2, and 0 or a missing row stays 0.
			remaining = Math.max(remaining - 1, 0);
			ContentValues values = new ContentValues();
			values.put(EntityListSchema.KEY_REMAINING_WIDGET_TO_UPDATE, remaining);
			dbHelper.update(tableName, values, EntityListSchema.KEY_ID + " = ?", whereArgs);
			return remaining;
		}
	}

	/**
	 * Rows still waiting for a request that ended with the last run of the app are marked failed.
	 */
	public void setErrorOnUnknownStatusRecordsIfAny(Context context) {
		// Any status other than success, failed or cancelled counts as interrupted, such as a
		// request still marked initiated or receiving. A row whose status is NULL makes NOT IN
		// yield NULL and is left as it is.
		String whereClause = EntityListSchema.KEY_UPDATE_STATUS + " NOT IN (?, ?, ?)";
		String[] whereArgs = { String.valueOf(EntityListSchema.UPDATE_STATUS_SUCCESS),
				String.valueOf(EntityListSchema.UPDATE_STATUS_FAILED),
				String.valueOf(EntityListSchema.UPDATE_STATUS_REQUEST_CANCELLED) };
		for (EntityType entityType : LISTED_TYPES) {
			EntityListSchema schema = EntityListSchema.getNewInstanse(entityType);
			if (isTableExist(schema.getTableName())) {
				update(schema.getTableName(), schema.getContentValuesToSetErrorOnUnknownStatus(context), whereClause, whereArgs);
			}
		}
		PublishedARLListSchema publishedSchema = new PublishedARLListSchema();
		if (isTableExist(publishedSchema.getTableName())) {
			update(publishedSchema.getTableName(), publishedSchema.getContentValuesToSetErrorOnUnknownStatus(context),
					whereClause, whereArgs);
		}
	}

	public int getEntityStatus(BaseEntity entity, EntityType entityType) {
		String value = getEntityColumn(entityType, String.valueOf(entity.getUniqueRowId()), EntityListSchema.KEY_UPDATE_STATUS);
		// A missing table or row and an empty value all map to UNKNOWN.
		return TextUtils.isEmpty(value) ? EntityListSchema.UPDATE_STATUS_UNKNOWN : Integer.parseInt(value);
	}

	/**
	 * Milliseconds of the last successful update, 0 if there was none.
	 */
	public long getEntityLastModifiedTime(BaseEntity entity, EntityType entityType) {
		String value = getEntityColumn(entityType, String.valueOf(entity.getUniqueRowId()), EntityListSchema.KEY_DATE_LAST_UPDATED);
		try {
			// Long.parseLong(null) also throws NumberFormatException, so a missing table, missing
			// row, or empty value all give 0.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The error of the entity's last update, or null when it has none.
	 */
	public String getEntityListErrorMessage(EntityType entityType, String rowId) {
		return getEntityColumn(entityType, rowId, EntityListSchema.KEY_UPDATE_ERROR_MESSAGE);
	}

	/**
	 * Returns null when the table or row is missing. Otherwise it returns the stored value, which
	 * for the error message is "" after a successful update.
	 */
	private String getEntityColumn(EntityType entityType, String rowId, String column) {
		EntityListSchema schema = EntityListSchema.getNewInstanse(entityType);
		if (!isTableExist(schema.getTableName())) {
			return null;
		}
		Cursor cursor = queryOnReadableDB(schema.getTableName(), new String[] { column }, EntityListSchema.KEY_ID + " = ?",
				new String[] { rowId }, null, null, null);
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		closeCursor(cursor);
		return value;
	}

	// ************* Dashboards and widgets ******************

	public boolean isDashboardDefExits(long dashboardRowId) {
		DashboardDefListSchema schema = new DashboardDefListSchema();
		if (!isTableExist(schema.getTableName())) {
			return false;
		}
		Cursor cursor = queryOnReadableDB(schema.getTableName(), new String[] { DashboardDefListSchema.KEY_ID },
				DashboardDefListSchema.KEY_DASHBOARD_ID + " = ?", new String[] { String.valueOf(dashboardRowId) }, null, null, null);
		boolean exists = cursor.moveToFirst();
		closeCursor(cursor);
		return exists;
	}

	/**
	 * One definition row per dashboard. Returns null on success, else the error.
	 */
	public String writeDashboardDefIntoDB(DashboardDefResponseBean dashboardDef, long dashboardRowId) {
		try {
			DashboardDefListSchema schema = new DashboardDefListSchema();
			executeCreateTableQuery(schema.getCreateSchemaQuery());
			// Keyed on the dashboard row id, so a refresh overwrites the one row instead of adding
			// another.
			insertOrUpdate(schema.getTableName(), DashboardDefListSchema.createContentValues(dashboardDef, dashboardRowId),
					DashboardDefListSchema.KEY_DASHBOARD_ID + " = ?", new String[] { String.valueOf(dashboardRowId) });
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing dashboard definition.", e);
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Returns the new widget row id, or -1 on failure.
	 */
	public long writeDashboardWidgetReportDefinationIntoDB(WidgetResponseBean widgetBean, long dashboardRowId) {
		try {
			DashboardWidgetListSchema schema = new DashboardWidgetListSchema();
			executeCreateTableQuery(schema.getCreateSchemaQuery());
			// Any exception from creating the table or inserting is logged and turned into -1.
			return insert(schema.getTableName(), null, DashboardWidgetListSchema.createContentValues(dashboardRowId, widgetBean));
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing dashboard widget.", e);
		}
		return -1;
	}

	/**
	 * The widgets of a dashboard that is being refreshed wait here until the refresh is complete.
	 */
	public long writeTemporaryWidgetReportDefinationIntoDB(WidgetResponseBean widgetBean, long dashboardRowId) {
		try {
			TemporaryWidgetReportSchema schema = new TemporaryWidgetReportSchema();
			executeCreateTableQuery(schema.getCreateSchemaQuery());
			return insert(schema.getTableName(), null, TemporaryWidgetReportSchema.createContentValues(dashboardRowId, widgetBean));
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing temporary dashboard widget.", e);
		}
		return -1;
	}

	/**
	 * Points the widget at the local row of its report (-1 for a saved report, which has none).
	 */
	public void updateDashboardWidgetReportDefinationIntoDB(WidgetResponseBean widgetBean, long reportRowId) {
		updateWidgetReportId(DashboardWidgetListSchema.KEY_TABLE_NAME_DASHBOARD_WIDGET_REPORT, widgetBean, reportRowId);
	}

	public void updateTemporaryWidgetReportDefinationIntoDB(WidgetResponseBean widgetBean, long reportRowId) {
		updateWidgetReportId(TemporaryWidgetReportSchema.KEY_TABLE_NAME_TEMPORARY_WIDGET_REPORT, widgetBean, reportRowId);
	}

	private void updateWidgetReportId(String tableName, WidgetResponseBean widgetBean, long reportRowId) {
		if (!isTableExist(tableName)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(DashboardWidgetListSchema.KEY_REPORT_ID, reportRowId);
		// Rows are matched by the server's widget id alone, so every row with that id in the table
		// is updated, whatever its dashboard.
		update(tableName, values, DashboardWidgetListSchema.KEY_WIDGET_ID + " = ?", new String[] { widgetBean.irobean.id });
	}

	/**
	 * The row id of the widget in the dashboard's widget list, or -1.
	 */
	public long getRowIdForDashboardWidget(String dashboardRowId, String widgetId) {
		DashboardWidgetListSchema schema = new DashboardWidgetListSchema();
		if (!isTableExist(schema.getTableName())) {
			return -1;
		}
		Cursor cursor = queryOnReadableDB(schema.getTableName(), new String[] { DashboardWidgetListSchema.KEY_ID },
				DashboardWidgetListSchema.KEY_DASHBOARD_ID + " = ? AND " + DashboardWidgetListSchema.KEY_WIDGET_ID + " = ?",
				new String[] { dashboardRowId, widgetId }, null, null, null);
		long rowId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		closeCursor(cursor);
		return rowId;
	}

	/**
	 * The server's widget id of a widget row, or null.
	 */
	public String getWidgetIdForWidgetRowId(int widgetRowId) {
		DashboardWidgetListSchema schema = new DashboardWidgetListSchema();
		if (!isTableExist(schema.getTableName())) {
			return null;
		}
		Cursor cursor = queryOnReadableDB(schema.getTableName(), new String[] { DashboardWidgetListSchema.KEY_WIDGET_ID },
				DashboardWidgetListSchema.KEY_ID + " = ?", new String[] { String.valueOf(widgetRowId) }, null, null, null);
		String widgetId = cursor.moveToFirst() ? cursor.getString(0) : null;
		closeCursor(cursor);
		return widgetId;
	}

	public void deleteEntryFromWidgetList(long dashboardRowId) {
		delete(DashboardWidgetListSchema.KEY_TABLE_NAME_DASHBOARD_WIDGET_REPORT, DashboardWidgetListSchema.KEY_DASHBOARD_ID + " = ?",
				new String[] { String.valueOf(dashboardRowId) });
	}

	/**
	 * Records the download result of a widget's report, found by the widget's server id in the
	 * given widget table.
	 */
	public void setDashboardWidgetReportUpdateStatus(String tableName, String widgetId, String error) {
		setWidgetReportUpdateStatus(tableName, widgetId, error, null);
	}

	/**
	 * Also keeps the ad hoc report definition of the widget with it.
	 */
	public void setDashboardWidgetReportUpdateStatus(String tableName, String widgetId, String error,
			DefaultResponseBean reportDef) {
		setWidgetReportUpdateStatus(tableName, widgetId, error, reportDef);
	}

	public void setTemporaryWidgetReportUpdateStatus(String tableName, String widgetId, String error,
			BaseAdhocReportDefResponseBean reportDef) {
		setWidgetReportUpdateStatus(tableName, widgetId, error, reportDef);
	}

	private void setWidgetReportUpdateStatus(String tableName, String widgetId, String error, DefaultResponseBean reportDef) {
		if (!isTableExist(tableName)) {
			return;
		}
		ContentValues values = new ContentValues();
		if (TextUtils.isEmpty(error)) {
			values.put(DashboardWidgetListSchema.KEY_UPDATE_STATUS, DashboardWidgetListSchema.UPDATE_STATUS_SUCCESS);
			values.put(DashboardWidgetListSchema.KEY_UPDATE_ERROR_MESSAGE, "");
		} else {
			values.put(DashboardWidgetListSchema.KEY_UPDATE_STATUS, DashboardWidgetListSchema.UPDATE_STATUS_FAILED);
			values.put(DashboardWidgetListSchema.KEY_UPDATE_ERROR_MESSAGE, error);
		}
		// Only ad hoc definitions are serialized. A null or any other definition leaves the stored
		// bean as it was, because instanceof is false for null.
		if (reportDef instanceof BaseAdhocReportDefResponseBean) {
			values.put(DashboardWidgetListSchema.KEY_REPORT_BEAN_INSTANCE,
					new DashboardViewUtils().getAdHocSerializedData((BaseAdhocReportDefResponseBean) reportDef));
		}
		update(tableName, values, DashboardWidgetListSchema.KEY_WIDGET_ID + " = ?", new String[] { widgetId });
	}

	/**
	 * Ends the refresh of a dashboard: in one transaction its widget rows are replaced by the
	 * refreshed ones waiting in the temporary table. The widget-to-ORL links written for the
	 * refresh then move from the old widget row ids to the new ones.
	 */
	public void performDashboardWidgetTransactionAndUpdateWidgetToORL(long dashboardRowId) {
		DashboardWidgetListSchema widgetSchema = new DashboardWidgetListSchema();
		TemporaryWidgetReportSchema tempSchema = new TemporaryWidgetReportSchema();
		// With no temporary table there is nothing to swap in, and the current widget rows stay
		// untouched.
		if (!isTableExist(tempSchema.getTableName())) {
			return;
		}
		// The widget table may not exist yet on a dashboard's first download; the delete and
		// insert below need it.
		executeCreateTableQuery(widgetSchema.getCreateSchemaQuery());
		String[] dashboardArg = { String.valueOf(dashboardRowId) };
		HashMap<Integer, Integer> widgetRowIdMap = new HashMap<Integer, Integer>();
		beginTransaction();
		try {
			// Old widget row ids are read before the delete below, keyed by the server's widget
			// id, because the delete removes the only record of them.
			HashMap<String, Integer> oldRowIds = new HashMap<String, Integer>();
			Cursor cursor = queryOnReadableDB(widgetSchema.getTableName(),
					new String[] { DashboardWidgetListSchema.KEY_ID, DashboardWidgetListSchema.KEY_WIDGET_ID },
					widgetSchema.getQueryStringForDashboardID(), dashboardArg, null, null, null);
			while (cursor.moveToNext()) {
				oldRowIds.put(cursor.getString(1), cursor.getInt(0));
			}
			closeCursor(cursor);
			delete(widgetSchema.getTableName(), widgetSchema.getQueryStringForDashboardID(), dashboardArg);

			cursor = queryOnReadableDB(tempSchema.getTableName(), tempSchema.getAllColumns(),
					tempSchema.getQueryStringForDashboardID(), dashboardArg, null, null, TemporaryWidgetReportSchema.KEY_ID);
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				for (String column : tempSchema.getAllColumns()) {
					// The temporary row id is left out so the widget table gives the row a new id
					// of its own; the old-to-new map below is what links the two.
					if (TemporaryWidgetReportSchema.KEY_ID.equals(column)) {
						continue;
					}
					int index = cursor.getColumnIndex(column);
					// Blob columns, such as the serialized ad hoc report bean, are copied as
					// bytes; every other value goes across as text.
					if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
						values.put(column, cursor.getBlob(index));
					} else {
						values.put(column, cursor.getString(index));
					}
				}
				long newRowId = insert(widgetSchema.getTableName(), null, values);
				Integer oldRowId = oldRowIds.get(values.getAsString(TemporaryWidgetReportSchema.KEY_WIDGET_ID));
				// Only widgets present both before and after the refresh are mapped. A new widget
				// has no old row, and the links of a dropped widget stay on an id that no longer
				// exists.
				if (oldRowId != null) {
					widgetRowIdMap.put(oldRowId, (int) newRowId);
				}
			}
			closeCursor(cursor);
			// The temporary rows are removed in the same transaction, so a failure anywhere leaves
			// both tables as they were before the refresh.
			delete(tempSchema.getTableName(), tempSchema.getQueryStringForDashboardID(), dashboardArg);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
		// This runs only when the transaction body finished without throwing. An exception in the
		// body propagates past it, and the map may be empty when no widget kept its id.
		OLAPDBHelper.getInstance().updateWidgetToORLMapping(widgetRowIdMap);
	}

	/**
	 * Splits the rows of the combined widget-and-report table into the widget table and the report
	 * table. The caller holds the transaction and drops the combined table afterwards.
	 */
	public void divideDashboardWidgetReportSchema() {
		DashboardWidgetListSchema combinedSchema = new DashboardWidgetListSchema();
		if (!isTableExist(combinedSchema.getTableName())) {
			return;
		}
		DashboardWidgetSchema widgetSchema = new DashboardWidgetSchema();
		DashboardReportSchema reportSchema = new DashboardReportSchema();
		executeCreateTableQuery(widgetSchema.getCreateSchemaQuery());
		executeCreateTableQuery(reportSchema.getCreateSchemaQuery());
		// Each combined row becomes one widget row and one report row, in row id order.
		Cursor cursor = queryOnReadableDB(combinedSchema.getTableName(), combinedSchema.getAllColumns(), null, null, null, null,
				DashboardWidgetListSchema.KEY_ID);
		while (cursor.moveToNext()) {
			insert(widgetSchema.getTableName(), null, DashboardWidgetSchema.createContentValues(cursor));
			insert(reportSchema.getTableName(), null, DashboardReportSchema.createContentValues(cursor));
		}
		closeCursor(cursor);
	}

	// ************* Saved and generated report instances ******************

	/**
	 * Stores a saved instance of a report and returns its row id as text, or null on failure.
	 * An instance already held (same report and output) keeps its row, which replaceExisting
	 * updates.
	 */
	public String writeSavedReportInfo(ReportCallBack savedReport, String serverKey, boolean replaceExisting) {
		try {
			SavedReportListSchema schema = new SavedReportListSchema();
			executeCreateTableQuery(schema.getCreateSchemaQuery());
			ContentValues values = SavedReportListSchema.createContentValues(savedReport, serverKey);
			String selection = SavedReportListSchema.KEY_REPORT_ID + " IS ? AND " + SavedReportListSchema.KEY_SAVED_REPORT_ID + " IS ?";
			String[] selectionArgs = { savedReport.getReportId(), savedReport.getOutputId() };
			long rowId;
			if (replaceExisting) {
				// With replaceExisting, the held row is updated, or a new one is inserted when
				// there is none.
				rowId = insertOrUpdate(schema.getTableName(), values, selection, selectionArgs);
			} else {
				// Without replaceExisting, a held instance keeps its stored values and only its
				// row id is returned.
				Cursor held = queryOnReadableDB(schema.getTableName(), new String[] { "_id" }, selection, selectionArgs, null, null, null);
				rowId = held.moveToFirst() ? held.getLong(0) : insert(schema.getTableName(), null, values);
				closeCursor(held);
			}
			// -1 from the insert is reported as null, the same as an exception.
			return rowId == -1 ? null : String.valueOf(rowId);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing saved report info.", e);
		}
		return null;
	}

	/**
	 * Stores a generated instance of a report, with the path of its miscellaneous info file, and
	 * returns its row id as text, or null on failure. With replaceExisting, the row of the same
	 * report on the same server is updated.
	 */
	public String writeExecReportInfo(ReportCallBack execReport, String serverKey, String genMiscInfoFilePath,
			boolean replaceExisting) {
		try {
			GeneratedReportListSchema schema = new GeneratedReportListSchema();
			executeCreateTableQuery(schema.getCreateSchemaQuery());
			ContentValues values = GeneratedReportListSchema.createContentValues(execReport, serverKey, genMiscInfoFilePath);
			long rowId;
			if (replaceExisting) {
				// The row is keyed on the report's output id together with the server key.
				rowId = insertOrUpdate(schema.getTableName(), values, GeneratedReportListSchema.KEY_GEN_REPORT_ID + " IS ? AND "
						+ GeneratedReportListSchema.KEY_SERVER_URL + " IS ?", new String[] { execReport.getReportOId(), serverKey });
			} else {
				rowId = insert(schema.getTableName(), null, values);
			}
			return rowId == -1 ? null : String.valueOf(rowId);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing generated report info.", e);
		}
		return null;
	}

	/**
	 * Where the files of a saved instance are; one row per instance.
	 */
	public void writeSavedReportDataList(SavedReportDefResponseBean reportDef, Bundle userData) {
		SavedReportDataListSchema schema = new SavedReportDataListSchema();
		executeCreateTableQuery(schema.getCreateSchemaQuery());
		ContentValues values = SavedReportDataListSchema.createContentValues(reportDef, userData);
		// The key is taken from the values just built, so the lookup and the row written always
		// agree on it.
		insertOrUpdate(schema.getTableName(), values, SavedReportDataListSchema.KEY_SAVED_REPORT_ID + " IS ?",
				new String[] { values.getAsString(SavedReportDataListSchema.KEY_SAVED_REPORT_ID) });
	}

	public void writeToGeneratedReportDataList(ExecReportDefResponseBean reportDef, Bundle userData, String generatedReportId) {
		GeneratedReportDataListSchema schema = new GeneratedReportDataListSchema();
		executeCreateTableQuery(schema.getCreateSchemaQuery());
		insertOrUpdate(schema.getTableName(), GeneratedReportDataListSchema.createContentValues(reportDef, userData, generatedReportId),
				GeneratedReportDataListSchema.KEY_GENERATED_REPORT_ID + " IS ?", new String[] { generatedReportId });
	}

	/**
	 * Links a report (its row id) to one of its saved instances.
	 */
	public long writeSavedReportLinkInfo(String reportRowId, String savedReportRowId) {
		SubscribedReportSavedReportSchema schema = new SubscribedReportSavedReportSchema();
		executeCreateTableQuery(schema.getCreateSchemaQuery());
		return insertOrUpdate(schema.getTableName(), SubscribedReportSavedReportSchema.createContentValues(reportRowId, savedReportRowId),
				SubscribedReportSavedReportSchema.KEY_REPORT_UINQUE_ID + " IS ? AND "
						+ SubscribedReportSavedReportSchema.KEY_SAVED_REPORT_UINQUE_ID + " IS ?",
				new String[] { reportRowId, savedReportRowId });
	}

	public long writeGenReportLinkInfo(String reportRowId, String generatedReportRowId) {
		SubscribedReportGenReportSchema schema = new SubscribedReportGenReportSchema();
		executeCreateTableQuery(schema.getCreateSchemaQuery());
		return insertOrUpdate(schema.getTableName(), SubscribedReportGenReportSchema.createContentValues(reportRowId, generatedReportRowId),
				SubscribedReportGenReportSchema.KEY_REPORT_UINQUE_ID + " IS ? AND "
						+ SubscribedReportGenReportSchema.KEY_GEN_REPORT_UINQUE_ID + " IS ?",
				new String[] { reportRowId, generatedReportRowId });
	}

	// ************* Saved views of ad hoc reports ******************

	public ArrayList<SavedViewsBeanNew> getViewStatesForAdhocReport(String reportRowId) {
		ArrayList<SavedViewsBeanNew> views = new ArrayList<SavedViewsBeanNew>();
		SavedViewsSchemaNew schema = new SavedViewsSchemaNew(EntityType.REPORT);
		if (!isTableExist(schema.getTableName())) {
			return views;
		}
		Cursor cursor = queryOnReadableDB(schema.getTableName(), null, SavedViewsSchemaNew.KEY_ENTITY_ID + " = ?",
				new String[] { reportRowId }, null, null, SavedViewsSchemaNew.KEY_VIEW_TIME_STAMP + " DESC");
		while (cursor.moveToNext()) {
			SavedViewsBeanNew bean = new SavedViewsBeanNew();
			bean.uniqueId = cursor.getLong(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_ID));
			bean.entityId = cursor.getLong(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_ENTITY_ID));
			bean.imagePath = cursor.getString(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_IMAGE_PATH));
			bean.viewName = cursor.getString(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_VIEW_NAME));
			bean.viewDisplayName = cursor.getString(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_VIEW_DISPLAY_NAME));
			bean.timeStamp = cursor.getLong(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_VIEW_TIME_STAMP));
			bean.dataBeanPath = cursor.getString(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_DATA_BEAN_PATH));
			bean.viewCategory = cursor.getString(cursor.getColumnIndex(SavedViewsSchemaNew.KEY_VIEW_CATEGORY));
			views.add(bean);
		}
		closeCursor(cursor);
		return views;
	}

	public long[] getViewStateIdsForAdhocReport(String reportRowId) {
		ArrayList<SavedViewsBeanNew> views = getViewStatesForAdhocReport(reportRowId);
		long[] ids = new long[views.size()];
		for (int index = 0; index < ids.length; index++) {
			ids[index] = views.get(index).uniqueId;
		}
		return ids;
	}

	// ************* Datasets ******************

	/**
	 * The dataset of the definition in the dataset list: the row that already holds it on this
	 * server, or a new row (not listed) for a dataset that a report or dashboard uses. Returns the
	 * row id, -1 on failure.
	 */
	public long writeDatasourceEntriesInDatasetSchema(DataSetDefResponseBean datasetDef, String serverKey, EntityType entityListType) {
		try {
			// The server key is set before the insert so that both the reuse lookup and a new row
			// use it.
			datasetDef.irobean.setServerKey(serverKey);
			return insertEntityEntry(EntityType.DATASET, datasetDef.irobean, true);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing dataset entry for " + entityListType, e);
		}
		return -1;
	}

	/**
	 * Writes the dataset's columns into its metadata table, which is made anew. Returns null on
	 * success, else the error.
	 */
	public String writeDataSetDefinationIntoDB(DataSetDefResponseBean datasetDef, long datasetRowId) {
		try {
			DatasetMetadataSchema schema = new DatasetMetadataSchema(datasetRowId);
			// Dropping and recreating the table keeps no columns left from an older definition.
			if (isTableExist(schema.getTableName())) {
				executeDropTableQuery(schema.dropTable());
			}
			executeCreateTableQuery(schema.getCreateSchemaQuery());
			// The drop and create happen before this transaction. A failed insert rolls back to an
			// empty metadata table, not to the previous columns.
			beginTransaction();
			try {
				for (ColumnBean column : datasetDef.getColumns()) {
					insert(schema.getTableName(), null, DatasetMetadataSchema.createContentValues(String.valueOf(datasetRowId), column));
				}
				setTransactionSuccessful();
			} finally {
				endTransaction();
			}
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing dataset definition.", e);
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Writes the dataset's rows into the data table of the dataset-to-parameter-values row
	 * dataRowId. Returns null on success, else the error.
	 */
	public String writeEntityDetailsIntoDB(ResultSetBean resultSet, long dataRowId, ArrayList<ColumnBean> viewColumns) {
		try {
			// The rows go into "DATASET_DETAIL_" followed by dataRowId, for example
			// DATASET_DETAIL_42 for 42.
			new DataSetRawDetailHandler().parseAndInserIntoDB(resultSet, getDetailTableNameFromUniqueID(dataRowId), viewColumns);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during writing dataset rows.", e);
			return e.getMessage();
		}
		return null;
	}

	/**
	 * The table part of a CREATE TABLE for a dataset's rows: numbers are REAL, dates (as
	 * yyyy-MM-dd HH:mm:ss text) and text are TEXT.
	 */
	public String createTableQueryFromColumns(ArrayList<DataSetColumnBean> columns, String tableName) {
		// For example, table T with a NUMBER column amount and a CHAR column region gives "T (_id
		// INTEGER PRIMARY KEY AUTOINCREMENT, amount REAL, region TEXT);", when
		// validateSQLColumnName leaves both names as they are.
		StringBuilder query = new StringBuilder(tableName);
		query.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (DataSetColumnBean column : columns) {
			// A null or unknown type name makes valueOf throw, and the column then falls back to
			// CHAR, which becomes TEXT.
			EvtatoUtils.DataType dataType = EvtatoUtils.DataType.CHAR;
			try {
				dataType = EvtatoUtils.DataType.valueOf(column.dataTypeName);
			} catch (Exception e) {
			}
			query.append(", ").append(EvtatoUtils.validateSQLColumnName(column.name));
			query.append(dataType == EvtatoUtils.DataType.NUMBER ? " REAL" : " TEXT");
		}
		query.append(");");
		return query.toString();
	}

	// ************* Parameters ******************

	/**
	 * Keeps the predefined values of a parameter in the entity's predef table, made anew.
	 */
	public static void savePredefs(BaseEntity entity, EntityType entityType, String paramName, ParamCombo paramCombo) {
		DBHelper dbHelper = getInstance();
		ParamPredefSchema schema = new ParamPredefSchema(entity, entityType, paramName);
		// The table is made anew so that values the server no longer offers are not kept.
		if (dbHelper.isTableExist(schema.getTableName())) {
			dbHelper.executeDropTableQuery(schema.dropTable());
		}
		dbHelper.executeCreateTableQuery(schema.getCreateSchemaQuery());
		// The inserts are all-or-nothing. An empty predefs list leaves an empty table.
		dbHelper.beginTransaction();
		try {
			for (ParamPredefs predef : paramCombo.predefs) {
				dbHelper.insert(schema.getTableName(), null, ParamPredefSchema.createContentValues(predef));
			}
			dbHelper.setTransactionSuccessful();
		} finally {
			dbHelper.endTransaction();
		}
	}
}
