/*
 * Static helpers that keep parameter forms in SQLite. A listing table (IpfListSchema) has one row
 * per form, pointing to a serialized form file, optional filter and sort file paths, and a row in
 * the values table (ParamValuesSchema) that holds the values text. Nearly every call takes an
 * isTemp or fromTemp flag that picks the temp or the saved variant of these tables. Reading an
 * entity's values goes from the entity to a form id through ReportDBHelper or DashboardDBHelper,
 * then to the listing row, then to the form file deserialized by ParcelHelper, and finally
 * overlays the stored values text. Per-parameter predef tables are named from an entity-type
 * prefix, the entity id and the parameter name.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.UPXBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class ParamDBHelper {
	/**
	 * Listing row id of the default form. Ids at or below it are skipped by the delete and
	 * dangling checks, and they take the plain insert branch in inserOrUpdateIPFToDB.
	 */
	public static final int DEFAULT_PARAM_ID = 1;

	private static final String PARAM_FORM_TEMP_INITIAL = "import_";
	/**
	 * Prefixes picked by getTableNameInitial. For a REPORT with id 7 and parameter "region", the
	 * predef table name is SUBSCRIBEDREPORT_ plus the SQLite-compatible form of "7", then
	 * "_region", then PREDEF_TABLE_NAME_POSTFIX.
	 */
	private static final String REPORT_TABLE_NAME_INITIAL = "SUBSCRIBEDREPORT_";
	private static final String DASHBOARD_TABLE_NAME_INITIAL = "DASHBOARD_";
	private static final String DATASET_TABLE_NAME_INITIAL = "DATASET_";

	private static final String PREDEF_TABLE_NAME_POSTFIX = "_predef";

	/**
	 * Only REPORT and DASHBOARD are handled. Any other type, such as DATASET, changes nothing.
	 */
	public static void updateEntityToIpfMapping(
			ArrayList<? extends BaseEntity> entityList, EntityType entityType) {
		if (entityType == EntityType.REPORT) {
			updateSubscribedReportToIpfMapping(entityList);
		} else if (entityType == EntityType.DASHBOARD) {
			updateDashboardToIpfMapping(entityList);
		}
	}

	/**
	 * Moves each report's temp form link from its unique id to its row id. It looks the link up
	 * with fromTemp and checkInNotDefaultFolder both true, the same argument order
	 * getSavedParameterValuesForEntity uses.
	 */
	private static void updateSubscribedReportToIpfMapping(
			ArrayList<? extends BaseEntity> subscribedReportItemList) {
		DBHelper dbHelper = DBHelper.getInstance();
		for (BaseEntity baseEntity : subscribedReportItemList) {
			long latestIpfFolderId = ReportDBHelper
					.getIPFUniqueIdForSubscribeReport(baseEntity.getUniqueId(),
							true, true);
			// A form id of 0 or less means the unique id had no link, so the mapping is left as it
			// was.
			if (latestIpfFolderId > 0) {
				// The mapping is re-keyed to the row id and keeps the same form id. It is added
				// under the new key before the entry under the unique id is removed.
				ReportDBHelper.addSubscribeReportToIPFMapping(
						baseEntity.getUniqueRowId(), latestIpfFolderId, true);
				ReportDBHelper.removeSubscribeReportToIPFMapping(
						baseEntity.getUniqueId(), true, true);
			}
			updatePredefTable(dbHelper, baseEntity);
			updateEntityPredefTable(dbHelper, baseEntity);
		}
	}

	private static void updatePredefTable(BaseDBHelper dbHelper,
			BaseEntity baseEntity) {
	}

	private static void updateEntityPredefTable(BaseDBHelper dbHelper,
			BaseEntity baseEntity) {
	}

	/**
	 * Same re-keying as the report version, but done through DashboardDBHelper's mapping.
	 */
	public static void updateDashboardToIpfMapping(
			ArrayList<? extends BaseEntity> dashboardItemList) {
		DBHelper dbHelper = DBHelper.getInstance();
		for (BaseEntity baseEntity : dashboardItemList) {
			long latestIpfFolderId = DashboardDBHelper
					.getIPFUniqueIdForDashboard(baseEntity.getUniqueId(), true,
							true);
			if (latestIpfFolderId > 0) {
				DashboardDBHelper.addDashboardToIPFMapping(
						baseEntity.getUniqueRowId(), latestIpfFolderId, true);
				DashboardDBHelper.removeDashboardToIPFMapping(
						baseEntity.getUniqueId(), true, true);
			}
			updatePredefTable(dbHelper, baseEntity);
			updateEntityPredefTable(dbHelper, baseEntity);
		}

	}

	/**
	 * The parameter form a report got at import (temp tables, under the report's id) becomes the
	 * saved form of its new list row: the form with its values, filters and sorts, and the combo
	 * values kept under the row id the report had at import.
	 */
	public static void saveImportedParameterForm(BaseEntity report, long rowId) {
		// getIpfForId returns null when the temp listing table is missing or has no row for the
		// id. In that case the method returns with nothing changed.
		IpfData ipfData = getIpfForId(ReportDBHelper.getIPFUniqueIdForSubscribeReport(report.getUniqueId(), true, true), true);
		if (ipfData == null) {
			return;
		}
		// Only the temp link is removed. The temp listing row and the temp values row are left in
		// place.
		ReportDBHelper.removeSubscribeReportToIPFMapping(report.getUniqueId(), true, true);
		String valueXml = getValueXml(ipfData.getValueRowId(), true);
		// With the id set to 0, inserOrUpdateIPFToDB takes its insert branch, so the saved listing
		// gets a new row that carries the temp row's file paths.
		ipfData.id = 0;
		// The values text is copied into the saved values table, reusing a row with identical text
		// if one exists. Missing or empty text stores -1 as the value row id.
		ipfData.valueRowId = TextUtils.isEmpty(valueXml) ? -1 : writeParamValuesToDB(valueXml, false);
		// The saved mapping (false flag) links rowId to the new saved listing id. That id is -1 if
		// the insert threw.
		ReportDBHelper.addSubscribeReportToIPFMapping(rowId, inserOrUpdateIPFToDB(ipfData, false), false);
		DBHelper dbHelper = DBHelper.getInstance();
		// The form is read back from the saved side. Null means the form file is missing or
		// unreadable, and then no predef table is moved.
		ParamObject paramObject = getParamObject(ipfData, EntityType.REPORT, false);
		if (paramObject == null) {
			return;
		}
		// Each parameter's predef table built at import under the report's old row id is renamed
		// to the name for rowId, and any table already at that name is dropped first. For example,
		// with old row id 7, new row id 12 and parameter "region", the table for 7/region becomes
		// the one for 12/region. Parameters without an import table are skipped.
		for (PFParamBean param : paramObject.getParamList()) {
			String importTable = getPredefTableName(String.valueOf(report.getUniqueRowId()), param.name, EntityType.REPORT);
			String rowTable = getPredefTableName(String.valueOf(rowId), param.name, EntityType.REPORT);
			if (dbHelper.isTableExist(importTable)) {
				if (dbHelper.isTableExist(rowTable)) {
					dbHelper.executeDropTableQuery(rowTable);
				}
				dbHelper.renameTable(importTable, rowTable);
			}
		}
	}

	/**
	 * Renames each form file whose path ends in "_temp" to the same path without the suffix, then
	 * writes the new absolute path into every row that had the old path. For example,
	 * "/x/form_temp" becomes "/x/form". A path without the suffix maps to itself, but its column
	 * is still rewritten with File.getAbsolutePath().
	 */
	private static void updateIPFFileNameAndUpdateInIPFTable(
			BaseDBHelper baseDBHelper, String tableName) {
		if (!baseDBHelper.isTableExist(tableName)) {
			return;
		}
		;
		// The map dedupes rows that share a path. All paths are read, and the cursor is closed,
		// before any row is rewritten.
		HashMap<String, String> filePathMap = new HashMap<String, String>();
		Cursor cursorResult = baseDBHelper.queryOnReadableDB(tableName,
				new String[] { "IPF_FILE_PATH" }, null, null,
				null, null, null);
		if (cursorResult != null && cursorResult.moveToFirst()) {
			do {
				String filePath = cursorResult.getString(cursorResult
						.getColumnIndex("IPF_FILE_PATH"));
				// strip the "_temp" suffix from temporary file paths
				if (filePath.endsWith("_temp"))
					filePathMap.put(filePath, filePath.substring(0,
							filePath.length() - 5));
				else
					filePathMap.put(filePath, filePath);

			} while (cursorResult.moveToNext());
		}
		if (cursorResult != null)
			cursorResult.close();

		for (String oldPath : filePathMap.keySet()) {
			File oldIpfFile = new File(oldPath);
			File newFile = new File(filePathMap.get(oldPath));
			oldIpfFile.renameTo(newFile);
			ContentValues cv = new ContentValues();
			cv.put("IPF_FILE_PATH", newFile.getAbsolutePath());
			// SQL "IS" matches equal values, so every row holding oldPath gets the new path.
			baseDBHelper.update(tableName, cv, "IPF_FILE_PATH is ?",
					new String[] { oldPath });
		}
	}

	/**
	 * Deletes each path that exists. An exception on one path is printed and the loop goes on to
	 * the next.
	 */
	private static void deleteFiles(ArrayList<String> filePathList) {
		File file = null;
		for (String path : filePathList) {
			try {
				file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Drops each table that exists. A failure on one table is printed and does not stop the rest.
	 */
	private static void deleteTables(BaseDBHelper baseDBHelper,
			ArrayList<String> resTableList) {
		for (String table : resTableList) {
			try {
				if (baseDBHelper.isTableExist(table)) {
					baseDBHelper.executeDropTableQuery(table);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Lists every table in sqlite_master whose name matches the import prefix followed by
	 * anything. Each name is returned wrapped in single quotes, for example 'import_abc'.
	 */
	private static ArrayList<String> getAllDanglingTables(
			BaseDBHelper baseDBHelper) {
		ArrayList<String> resTableList = new ArrayList<String>();
		Cursor cursorResult = baseDBHelper
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type = 'table'  AND name LIKE ? ",
						new String[] { PARAM_FORM_TEMP_INITIAL + "%" }, false);
		if (cursorResult != null && cursorResult.moveToFirst()) {
			do {
				resTableList.add("'" + cursorResult.getString(0) + "'");
			} while (cursorResult.moveToNext());
		}
		return resTableList;
	}

	/**
	 * Any entity type other than the three listed gives "", so the table name then starts directly
	 * with the id.
	 */
	private static String getTableNameInitial(EntityType entityType) {
		String tableInitial = "";
		switch (entityType) {
		case REPORT:
			tableInitial = REPORT_TABLE_NAME_INITIAL;
			break;
		case DASHBOARD:
			tableInitial = DASHBOARD_TABLE_NAME_INITIAL;
			break;
		case DATASET:
			tableInitial = DATASET_TABLE_NAME_INITIAL;
			break;

		default:
			break;
		}
		return tableInitial;
	}

	/**
	 * Builds prefix + SQLite-compatible id + "_" + parameter name + "_predef". The parameter name
	 * is inserted unchanged. ParamPredefSchema uses this variant for its table name.
	 */
	public static String getTempPredefTableName(String subscribedReportId,
			String parameterName, EntityType entityType) {
		String compatibleName = DBHelper
				.getSQLiteCompatibleName(subscribedReportId);
		return getTableNameInitial(entityType) + compatibleName + "_"
				+ parameterName + PREDEF_TABLE_NAME_POSTFIX;
	}

	/**
	 * Builds the same string as getTempPredefTableName. saveImportedParameterForm uses it for both
	 * the import-time name and the new row-id name.
	 */
	public static String getPredefTableName(String reportId,
			String parameterName, EntityType entityType) {
		String compatibleName = DBHelper.getSQLiteCompatibleName(reportId);
		return getTableNameInitial(entityType) + compatibleName + "_"
				+ parameterName + PREDEF_TABLE_NAME_POSTFIX;
	}

	public static ArrayList<String> hasSavedValueForParam(String paramKey,
			long ipfLogId, EntityType entityType) {
		ArrayList<String> resValueList = new ArrayList<String>();
		DBHelper dbHelper = DBHelper.getInstance();

		return null;

	}

	/**
	 * Stores each distinct values text once. It creates the table on first use, returns the _id of
	 * a row whose text equals paramValues, and otherwise inserts a new row. Writing the same text
	 * twice returns the same id. Any exception leaves the result at -1. Both overloads are static
	 * synchronized, so they share the class lock and the lookup-then-insert cannot interleave
	 * between them.
	 */
	public static synchronized long writeParamValuesToDB(String paramValues,
			boolean isTemp) {
		DBHelper dbHelper = DBHelper.getInstance();
		long valueRowId = -1;
		try {
			ParamValuesSchema valuesSchema = new ParamValuesSchema(isTemp);
			if (!dbHelper.isTableExist(valuesSchema.getTableName())) {
				dbHelper.executeCreateTableQuery(valuesSchema
						.getCreateSchemaQuery());
			}
			ContentValues cv = ParamValuesSchema
					.createContentValues(paramValues);
			Cursor cursor = dbHelper.query(valuesSchema.getTableName(), null,
					ParamValuesSchema.KEY_VALUE + " IS ?",
					new String[] { paramValues }, null, null, null, null, false);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				valueRowId = cursor.getLong(cursor
						.getColumnIndex(ParamValuesSchema.KEY_ID));
			} else {
				valueRowId = dbHelper.insert(valuesSchema.getTableName(), null,
						cv);
			}
			DBHelper.closeCursor(cursor);
		} catch (Exception ex) {

		}
		return valueRowId;
	}

	/**
	 * Same find-or-insert as the string overload, keyed on paramObject.toString(). Two objects
	 * with equal strings therefore share one row. Failures are printed and give -1.
	 */
	public static synchronized long writeParamValuesToDB(
			ParamObject paramObject, boolean isTemp) {
		DBHelper dbHelper = DBHelper.getInstance();
		long valueRowId = -1;
		try {
			ParamValuesSchema valuesSchema = new ParamValuesSchema(isTemp);
			if (!dbHelper.isTableExist(valuesSchema.getTableName())) {
				dbHelper.executeCreateTableQuery(valuesSchema
						.getCreateSchemaQuery());
			}
			String paramValues = paramObject.toString();
			ContentValues cv = ParamValuesSchema.createContentValues(paramValues);
			Cursor cursor = dbHelper.query(valuesSchema.getTableName(),null,
					ParamValuesSchema.KEY_VALUE+" IS ?",new String[]{paramValues},
					null, null,
					null, null, false);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				valueRowId = cursor.getLong(cursor
						.getColumnIndex(ParamValuesSchema.KEY_ID));
			} else {
				valueRowId = dbHelper.insert(valuesSchema.getTableName(), null,
						cv);
			}
			DBHelper.closeCursor(cursor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return valueRowId;
	}

	/**
	 * Returns the value row id stored for the given IPF, or -1 if there is
	 * none.
	 */
	public static long getIpfValueUniqueRowIdForIpf(long ipfId, boolean isTemp) {
		BaseDBHelper dbHelper = DBHelper.getInstance();
		long ipfValueRowId = -1;
		IpfListSchema ipfListSchema = new IpfListSchema(isTemp);

		// isTemp picks the listing table, and a missing table counts as no row.
		if (!dbHelper.isTableExist(ipfListSchema.getTableName()))
			return ipfValueRowId;
		Cursor cursor = dbHelper.queryOnReadableDB(
				ipfListSchema.getTableName(), null,
				"_id IS ? ",
				new String[] { String.valueOf(ipfId) }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ipfValueRowId = cursor.getLong(cursor
					.getColumnIndex("IPF_VALUE_ROW_ID"));
			cursor.close();
		}
		return ipfValueRowId;
	}

	/**
	 * Returns the _id of each listing row selected by the schema's query for valueRowId. Despite
	 * the local variable's name, these are listing ids. The list is empty when the table is
	 * missing or nothing matches.
	 */
	public static ArrayList<Long> getIpfHavingValue(long valueRowId,
			boolean isTemp) {
		ArrayList<Long> valueRowIdList = new ArrayList<Long>();
		IpfListSchema ipfListSchema = new IpfListSchema(isTemp);
		if (!DBHelper.getInstance().isTableExist(ipfListSchema.getTableName()))
			return valueRowIdList;
		Cursor cursor = DBHelper.getInstance().query(
				ipfListSchema.getQueryForIpfUsingValue(valueRowId), false);
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				valueRowIdList.add(cursor.getLong(cursor.getColumnIndex("_id")));
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return valueRowIdList;
	}

	/**
	 * Returns the listing row with id DEFAULT_PARAM_ID, or null when the table or that row is
	 * missing.
	 */
	public static IpfData getDefaultIPF(boolean isTemp) {
		return getIpfForId(DEFAULT_PARAM_ID, isTemp);
	}

	/**
	 * Copies one listing row into a new IpfData. A NULL column leaves the matching field as
	 * IpfData sets it. Returns null when the table is missing or no row has the id.
	 */
	public static IpfData getIpfForId(long ipfId, boolean isTemp) {

		BaseDBHelper dbHelper = DBHelper.getInstance();
		IpfListSchema ipfListSchema = new IpfListSchema(isTemp);

		if (!dbHelper.isTableExist(ipfListSchema.getTableName()))
			return null;
		Cursor cursor = dbHelper.queryOnReadableDB(
				ipfListSchema.getTableName(), null,
				"_id IS ? ",
				new String[] { String.valueOf(ipfId) }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			IpfData ipfData = new IpfData();
			ipfData.id = cursor.getLong(cursor
					.getColumnIndex("_id"));
			;
			int ipfFilePathColumnIndex = cursor
					.getColumnIndex("IPF_FILE_PATH");
			if (!cursor.isNull(ipfFilePathColumnIndex))
				ipfData.ipfFilePath = cursor.getString(ipfFilePathColumnIndex);
			int valueRowIdColumnIndex = cursor
					.getColumnIndex("IPF_VALUE_ROW_ID");
			if (!cursor.isNull(valueRowIdColumnIndex))
				ipfData.valueRowId = cursor.getLong(valueRowIdColumnIndex);
			int commonValueRowIdColumnIndex = cursor
					.getColumnIndex("IPF_COMMON_VALUE_ROW_ID");
			if (!cursor.isNull(commonValueRowIdColumnIndex))
				ipfData.commonValueRowId = cursor
						.getLong(commonValueRowIdColumnIndex);
			int ipfFiltersFilePathColumnIndex = cursor
					.getColumnIndex("KEY_IPF_FILTERS_FILE_PATH");
			if (!cursor.isNull(ipfFiltersFilePathColumnIndex))
				ipfData.filtersFilePath = cursor
						.getString(ipfFiltersFilePathColumnIndex);
			int ipfSortFilePathColumnIndex = cursor
					.getColumnIndex("KEY_IPF_SORT_FILE_PATH");
			if (!cursor.isNull(ipfSortFilePathColumnIndex))
				ipfData.sortFilePath = cursor
						.getString(ipfSortFilePathColumnIndex);
			cursor.close();
			return ipfData;
		}
		DBHelper.closeCursor(cursor);
		return null;
	}

	/**
	 * Returns the text of values row rowId, or null when the table or the row is missing.
	 */
	public static String getValueXml(long rowId, boolean isTemp) {
		BaseDBHelper dbHelper = DBHelper.getInstance();
		ParamValuesSchema valueSchema = new ParamValuesSchema(isTemp);

		if (!dbHelper.isTableExist(valueSchema.getTableName()))
			return null;
		Cursor cursor = dbHelper.queryOnReadableDB(valueSchema.getTableName(),
				null, ParamValuesSchema.KEY_ID + " IS ? ",
				new String[] { String.valueOf(rowId) }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			String xml = cursor.getString(cursor
					.getColumnIndex(ParamValuesSchema.KEY_VALUE));
			cursor.close();
			return xml;
		}
		return null;
	}

	/**
	 * Runs the create query on every call, then decides insert or update by id. An id above 1
	 * updates the existing row and returns that id; if no such row exists it inserts and returns
	 * the new id. Ids 0 and 1 always insert. For example, id 5 present returns 5, while id 5
	 * absent returns the newly assigned id. Any exception returns -1.
	 */
	public static long inserOrUpdateIPFToDB(IpfData ipfData, boolean isTemp) {
		long rowId = -1;
		try {
			BaseDBHelper dbHelper = DBHelper.getInstance();
			IpfListSchema ipfListSchema = new IpfListSchema(isTemp);
			// create the IPF table
			dbHelper.executeCreateTableQuery(ipfListSchema
					.getCreateSchemaQuery());

			// values for the IPF row
			ContentValues cv = IpfListSchema.createContentValues(ipfData);
			String query = null;
			if (ipfData.getId() > DEFAULT_PARAM_ID) {
				query = "_id IS ?";
				Cursor cursor = dbHelper.query(ipfListSchema.getTableName(),
						null, query, new String[] { String.valueOf(ipfData
								.getId()) }, null, null, null, null, false);
				if (cursor.getCount() > 0) {
					dbHelper.update(ipfListSchema.getTableName(), cv, query,
							new String[] { String
									.valueOf(ipfData.getId()) });
					rowId = ipfData.getId();
				} else {
					rowId = dbHelper.insert(ipfListSchema.getTableName(), null, cv);
				}
				cursor.close();
			} else {
				rowId = dbHelper.insert(ipfListSchema.getTableName(), null, cv);
			}

		} catch (Exception ex) {
			return -1;
		}
		return rowId;
	}

	/**
	 * Sets only the value and common value row ids of row ipfId. On success it returns ipfId as a
	 * string, even when no row matched. When the update throws, it returns the exception message
	 * instead.
	 */
	public static String UpdateIPFToDB(long ipfId, long valueRowId,
			long commonValueRowId, boolean isTemp) {
		try {
			BaseDBHelper dbHelper = DBHelper.getInstance();
			IpfListSchema ipfListSchema = new IpfListSchema(isTemp);
			ContentValues cv = IpfListSchema.createContentValues(null,
					valueRowId, commonValueRowId);
			dbHelper.update(ipfListSchema.getTableName(), cv, "_id IS ?",
					new String[] { String.valueOf(ipfId) });
		} catch (Exception ex) {
			return ex.getMessage();

		}
		return String.valueOf(ipfId);
	}

	/**
	 * Sets only the form, filters and sort paths and the isTemp column of row ipfId. It returns
	 * ipfId as a string, or the exception message when the update throws.
	 */
	public static String UpdateIPFToDB(long ipfId, String ipfFilePath,
			String ipfFiltersFilePath, String ipfSortFilePath,
			String isTempColumnValue, boolean isTemp) {

		try {
			IpfListSchema ipfListSchema = new IpfListSchema(isTemp);
			BaseDBHelper dbHelper = DBHelper.getInstance();
			ContentValues cv = IpfListSchema.createContentValues(null,
					ipfFilePath, ipfFiltersFilePath, ipfSortFilePath,
					isTempColumnValue);
			dbHelper.update(ipfListSchema.getTableName(), cv, "_id IS ?",
					new String[] { String.valueOf(ipfId) });

		} catch (Exception ex) {
			return ex.getMessage();
		}

		return String.valueOf(ipfId);
	}

	/**
	 * Deletes only the listing row; its values row and files stay. Ids 0 and 1 are skipped.
	 */
	public static void deleteIPFFromListing(IpfData ipfData, boolean isTemp) {
		if (ipfData.getId() <= DEFAULT_PARAM_ID)
			return;
		BaseDBHelper dbHelper = DBHelper.getInstance();

		IpfListSchema ipfListSchema = new IpfListSchema(isTemp);

		dbHelper.delete(ipfListSchema.getTableName(), "_id IS ?",
				new String[] { String.valueOf(ipfData.getId()) });
	}

	/**
	 * Deletes the values row only when its id is above 1, so -1 (no values) and the default row
	 * are skipped.
	 */
	public static void deleteIPFValuesFromListing(IpfData ipfData,
			boolean isTemp) {
		if (ipfData.getValueRowId() <= DEFAULT_PARAM_ID)
			return;
		DBHelper dbHelper = DBHelper.getInstance();
		ParamValuesSchema valuesSchema = new ParamValuesSchema(isTemp);

		dbHelper.delete(valuesSchema.getTableName(), "_id IS ?",
				new String[] { String.valueOf(ipfData.getValueRowId()) });
	}

	/**
	 * True only for a form id above 1 that neither a report nor a dashboard maps to in the chosen
	 * table set. Null input or the default form gives false.
	 */
	public static boolean isIpfDangling(IpfData ipfData, boolean isTemp) {
		if (ipfData == null)
			return false;

		if (ipfData.getId() <= DEFAULT_PARAM_ID) {
			return false;
		}
		ArrayList<String> subscribeUniqueIdList = ReportDBHelper
				.getSubscribeReportUinqueIdsForIPF(ipfData.getId(), isTemp);
		if (subscribeUniqueIdList.size() > 0)
			return false;
		ArrayList<String> dashboardrUniqueIdList = DashboardDBHelper
				.getDashboardUinqueIdsForIPF(ipfData.getId(), isTemp);
		if (dashboardrUniqueIdList.size() > 0)
			return false;
		return true;
	}

	/**
	 * True when no listing row references this value row. Null input, or a value id of 1 or less,
	 * gives false.
	 */
	public static boolean isIpfValueDangling(IpfData ipfData, boolean isTemp) {
		if (ipfData == null)
			return false;

		if (ipfData.getValueRowId() <= DEFAULT_PARAM_ID) {

			return false;
		}
		IpfListSchema ipfListSchema = new IpfListSchema(isTemp);
		DBHelper dbHelper = DBHelper.getInstance();
		Cursor cursor = dbHelper.query(ipfListSchema.getTableName(), null,
				"IPF_VALUE_ROW_ID IS ?",
				new String[] { String.valueOf(ipfData.getValueRowId()) }, null,
				null, null, null, false);

		if (cursor != null && cursor.getCount() > 0) {
			DBHelper.closeCursor(cursor);
			return false;
		}
		DBHelper.closeCursor(cursor);
		return true;
	}


	/**
	 * Reads from the saved tables with checkInNotDefaultFolder false.
	 */
	public static ParamObject getSavedParameterValuesForEntity(
			String entityUniqueId, EntityType entityType) {
		return getSavedParameterValuesForEntity(entityUniqueId, false,
				entityType);
	}

	public static ParamObject getSavedParameterValuesForEntity(
			String entityUniqueId, boolean fromTemp, EntityType entityType) {
		return getSavedParameterValuesForEntity(entityUniqueId, fromTemp,
				false, entityType);
	}

	/**
	 * Any type other than DASHBOARD or REPORT keeps the form id at -1 before the lookup. A null
	 * IpfData then yields a null result from getParamObject.
	 */
	public static ParamObject getSavedParameterValuesForEntity(
			String entityUniqueId, boolean fromTemp,
			boolean checkInNotDefaultFolder, EntityType entityType) {

		long ipfId = -1;
		if (entityType == EntityType.DASHBOARD) {
			ipfId = DashboardDBHelper.getIPFUniqueIdForDashboard(
					entityUniqueId, fromTemp, checkInNotDefaultFolder);
		} else if (entityType == EntityType.REPORT) {
			ipfId = ReportDBHelper.getIPFUniqueIdForSubscribeReport(
					entityUniqueId, fromTemp, checkInNotDefaultFolder);
		}

		return getParamObject(getIpfForId(ipfId, fromTemp), entityType,
				fromTemp);
	}

	/**
	 * Reads the whole form file and deserializes it by entity type. It builds a ParamObject from
	 * the parameter list, then overlays the values text stored for ipfData. Any other entity type
	 * yields an empty parameter list. Returns null for null ipfData, an empty path, a missing
	 * file, or an I/O or SAX error.
	 */
	public static ParamObject getParamObject(IpfData ipfData,
			EntityType entityType, boolean fromTemp) {
		if (ipfData != null) {
			String ipfFilePath = ipfData.getIpfFilePath();
			if (!TextUtils.isEmpty(ipfFilePath)) {
				File file = new File(ipfFilePath);
				if (file.exists()) {
					int size = (int) file.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(
								new FileInputStream(file));
						buf.read(bytes, 0, bytes.length);
						buf.close();
						ArrayList<PFParamBean> pfParamBeanList = new ArrayList<PFParamBean>();
						if (entityType == EntityType.DASHBOARD) {
							pfParamBeanList = ParcelHelper
									.getDashboardParamBeanSerializedData(bytes).mParamList;
						} else if (entityType == EntityType.REPORT) {
							pfParamBeanList = ParcelHelper
									.getUPXBeanSerializedData(bytes).upx.mParamList;
						}

						ParamObject paramObject = new ParamObject(
								pfParamBeanList);

						// Values come from the same temp or saved side as fromTemp. Without values
						// text, the object built from the file alone is returned.
						String valueXml = getValueXml(ipfData.getValueRowId(),
								fromTemp);
						if (!TextUtils.isEmpty(valueXml)) {
							paramObject.createPOFromString(valueXml);
						}
						return paramObject;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Looks up the saved mapping keyed by the row id as a string, then reads the form file. Only
	 * REPORT yields a bean; any other type ends in null.
	 */
	public static UPXBean getUpxBean(BaseEntity baseEntity,
			EntityType entityType) {
		IpfData ipfData = getIpfForId(ReportDBHelper
				.getIPFUniqueIdForSubscribeReport(
						String.valueOf(baseEntity.getUniqueRowId()), false,
						false), false);
		if (ipfData != null) {
			String ipfFilePath = ipfData.getIpfFilePath();
			if (!TextUtils.isEmpty(ipfFilePath)) {
				File file = new File(ipfFilePath);
				if (file.exists()) {
					int size = (int) file.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(
								new FileInputStream(file));
						buf.read(bytes, 0, bytes.length);
						buf.close();
						if (entityType == EntityType.DASHBOARD) {
							ParcelHelper.getDashboardParamBeanSerializedData(bytes);
						} else if (entityType == EntityType.REPORT) {
							return ParcelHelper
									.getUPXBeanSerializedData(bytes).upx;
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Goes from the values row to saved listing ids, then to each listing id's report unique ids,
	 * then to those reports tied to entityDatasetId. Returns true when no report is left.
	 */
	public static boolean isDatasetToIPFMappingDangling(long entityDatasetId,
			long ipfValueRowId) {
		ArrayList<Long> ipfIdList = ParamDBHelper.getIpfHavingValue(
				ipfValueRowId, false);
		ArrayList<String> subscribedReportUniqueIdList = new ArrayList<String>();
		for (Long ipfId : ipfIdList) {
			ArrayList<String> idList = ReportDBHelper
					.getSubscribeReportUinqueIdsForIPF(ipfId);
			subscribedReportUniqueIdList.addAll(idList);
		}
		ArrayList<String> subscribedReportIdList = ReportDBHelper
				.getSubscribeReportIdFromListForDataset(
						subscribedReportUniqueIdList, entityDatasetId);
		return (subscribedReportIdList.size() == 0);
	}

	/**
	 * Uses the saved mapping keyed by the row id. Unlike getParamObject, it needs a value row id
	 * above 0, so a form with no stored values gives null.
	 */
	public static ParamObject getSavedParameterObject(BaseEntity reportDetails,
			EntityType entityType) {
		IpfData ipfData = getIpfForId(
				ReportDBHelper.getIPFUniqueIdForSubscribeReport(
						String.valueOf(reportDetails.getUniqueRowId()), false,
						false), false);
		if (ipfData != null && ipfData.getValueRowId() > 0)
			return getParamObject(ipfData, entityType, false);
		else
			return null;
	}
}
