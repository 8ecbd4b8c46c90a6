package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.ParamObject;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.DashboardAdHocReportAdapterBean;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefBean;
import com.evtato.android.bean.xml.response.DashboardDefColBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefRowBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;
import com.evtato.util.DashboardViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DashboardDBHelper This util class contains queries related to data readings
 * of DashboardModel.
 */
public class DashboardDBHelper {

	/**
	 * Only static helpers are offered, so this class is never instantiated.
	 */
	private DashboardDBHelper() {
		// To restrict the creaion of object.
	}

	/**
	 * The cursor provided should not be NULL.
	 * 
	 * @param pContext
	 * @param pDSIdNUniqueId
	 * @param pCursor
	 * @param pIpf
	 * @return DashboardAdHocReportAdapterBean
	 */
	private static DashboardAdHocReportAdapterBean getAdHocReportBean(
			Context pContext, String pDSIdNUniqueId, Cursor pCursor, IpfData pIpf) {
		// A bean is always returned, even if filling it fails. Fields not set before an exception
		// keep their defaults.
		DashboardAdHocReportAdapterBean hRptAdapterBean = new DashboardAdHocReportAdapterBean();
		try {

			BaseAdhocReportDefResponseBean hBean = getBaseAdhocReportDefResponseBean(
					pCursor, pContext);

			String hName = pCursor
					.getString(pCursor
							.getColumnIndex(DashboardReportSchema.KEY_REPORT_DATASOURCE_NAME));

			String hRptRowId = pCursor.getString(pCursor
					.getColumnIndex(DashboardReportSchema.KEY_ID));

			long hRptId = pCursor.getLong(pCursor
					.getColumnIndex(DashboardReportSchema.KEY_REPORT_ID));

			hRptAdapterBean.widgetID = hRptRowId;
			hRptAdapterBean.adhocReportBean = hBean;

			// The entity id is the REPORT_ID column read as a long, not the row _id.
			hRptAdapterBean.adhocReportDef.setmEntityId(hRptId);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Error during filling adHoc bean.", e);
		}

		return hRptAdapterBean;
	}

	/**
	 * Use this method only, if your table contains the
	 * KEY_REPORT_BEAN_INSTANCE, KEY_REPORT_ID columns.
	 * 
	 * @param pCursor
	 * @param pContext
	 * @return
	 */
	private static BaseAdhocReportDefResponseBean getBaseAdhocReportDefResponseBean(
			Cursor pCursor, Context pContext) {
		// A digits-only REPORT_ID means the widget uses a subscribed report, so the bean comes
		// from the report tables. Any other value, including null or empty, falls back to the
		// serialized blob. For example, "42" is parsed as 42 and mapped to its ARL row.
		String hDesignMode = pCursor.getString(pCursor
				.getColumnIndex(DashboardReportSchema.KEY_REPORT_ID));
		BaseAdhocReportDefResponseBean pBean = null;
		if (!TextUtils.isEmpty(hDesignMode)
				&& TextUtils.isDigitsOnly(hDesignMode)) {// Using ReportBean
			long hARLRowId = ReportDBHelper.getARLIdForSubscribeReport(Long
					.parseLong(hDesignMode));
			pBean = ReportDBHelper.readARL(hARLRowId, pContext);
		} else {// Deserialize from table.
			byte[] hData = pCursor.getBlob(pCursor
					.getColumnIndex(DashboardReportSchema.KEY_REPORT_BEAN_INSTANCE));
			// A null blob leaves the result null. Callers must accept a null report bean.
			if (hData != null) {
				pBean = new DashboardViewUtils()
						.getAdHocReportDeSerializedData(hData);
			}
		}
		return pBean;
	}

	/**
	 * This method returns all the widget beans from the table.
	 * 
	 * @param pContext
	 * @param pDashboardID
	 * @param pAppID
	 * @return list of DashBoardWidgetDefBean
	 */
	public static ArrayList<DashBoardWidgetDefBean> fetchDashboardBeanList(
			Context pContext, long pDashboardID, String pAppID) {
		ArrayList<DashBoardWidgetDefBean> hDashboardList = new ArrayList<DashBoardWidgetDefBean>();
		DashboardWidgetListSchema dashboardSchema = new DashboardWidgetListSchema();
		// With no table or no matching rows, the list comes back empty, never null.
		if (DBHelper.getInstance().isTableExist(dashboardSchema.getTableName())) {
			Cursor hCursor = DBHelper.getInstance().queryOnReadableDB(
					dashboardSchema.getTableName(),
					new String[] { "_id",
							"DASHBOARD_ID",
							"REPORT_DSGN_MODE",
							"REPORT_ID",
							"WIDGET_ID",
							"WIDGET_TYPE",
							"WIDGET_BEAN_INSTANCE",
							"UPDATE_STATUS",
							"UPDATE_ERROR_MESSAGE" },
					dashboardSchema.getQueryStringForDashboardID(),
					new String[] { String.valueOf(pDashboardID) }, null, null,
					null);

			if (hCursor != null) {
				if (hCursor.moveToFirst()) {
					do {
						DashBoardWidgetDefBean hBean = new DashBoardWidgetDefBean();

						hBean.setDashboardId(hCursor
								.getString(hCursor
										.getColumnIndex("DASHBOARD_ID")));

						hBean.setDesignMode(hCursor
								.getString(hCursor
										.getColumnIndex("REPORT_DSGN_MODE")));

						hBean.setReportId(hCursor
								.getString(hCursor
										.getColumnIndex("REPORT_ID")));

						hBean.setWidgetId(hCursor
								.getString(hCursor
										.getColumnIndex("_id")));

						hBean.setUpdateStatus(hCursor.getInt(hCursor
								.getColumnIndex("UPDATE_STATUS")));

						hBean.setErrorMsg(hCursor
								.getString(hCursor
										.getColumnIndex("UPDATE_ERROR_MESSAGE")));

						// The widget bean is null when the blob cannot be deserialized, and the
						// row is still added.
						hBean.setWidgetBean(getWidgetResponceBean(hCursor));
						hDashboardList.add(hBean);
					} while (hCursor.moveToNext());
				}
			}
			hCursor.close();
		}
		return hDashboardList;
	}

	private static WidgetResponseBean getWidgetResponceBean(Cursor pCursor) {
		WidgetResponseBean pResponseBean = null;
		// Deserialization errors are printed and swallowed, so a bad blob yields null instead of
		// failing the whole list.
		try {
			byte[] hWidgetResponseBean = pCursor
					.getBlob(pCursor
							.getColumnIndex("WIDGET_BEAN_INSTANCE"));
			pResponseBean = new DashboardViewUtils()
					.getWidgetResponseDeSerializedData(hWidgetResponseBean);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pResponseBean;
	}

	/**
	 * For Dashboard Id and Row id it returns Adhoc bean.
	 * 
	 * @param pContext
	 * @param pDashboardID
	 * @param pRowID
	 * @param pAppID
	 * @return
	 */
	public static DashboardAdHocReportAdapterBean fetchDashboardAdhocReportBeanList(
			Context pContext, long pDashboardID, String pRowID, String pAppID) {

		DashboardAdHocReportAdapterBean hReportAdapterBean = null;
		DashboardWidgetListSchema hRptRlLSchema = new DashboardWidgetListSchema();

		// The IPF lookup runs before the table check and gives -1 when no mapping exists.
		long ipfUniqueId = getIPFUniqueIdForDashboard(String
				.valueOf(pDashboardID));
		IpfData hIpfData = ParamDBHelper.getIpfForId(ipfUniqueId,
				false);

		if (DBHelper.getInstance().isTableExist(hRptRlLSchema.getTableName())) {
			Cursor hRptRlLCursor = DBHelper.getInstance().queryOnReadableDB(
					hRptRlLSchema.getTableName(),
					new String[] {
							DashboardReportSchema.KEY_REPORT_BEAN_INSTANCE,
							DashboardReportSchema.KEY_REPORT_DATASOURCE_ID,
							DashboardReportSchema.KEY_REPORT_DATASOURCE_NAME,
							DashboardReportSchema.KEY_ID,
							DashboardReportSchema.KEY_REPORT_ID },
					"DASHBOARD_ID = ? AND _id = ?",
					new String[] { String.valueOf(pDashboardID), pRowID }, null,
					null, null);

			if (hRptRlLCursor != null) {
				// Only the first matching row is used. The result stays null when no row matches
				// DASHBOARD_ID and _id.
				if (hRptRlLCursor.moveToFirst()) {
					hReportAdapterBean = getAdHocReportBean(pContext, pAppID,
							hRptRlLCursor, hIpfData);
				}
			}
			hRptRlLCursor.close();
		}
		return hReportAdapterBean;
	}

	public static long getReportIdForWidget(long pDashboardID, String pWidgetId) {
		long hReportId = -1;
		DashboardWidgetListSchema hRptRlLSchema = new DashboardWidgetListSchema();

		if (DBHelper.getInstance().isTableExist(hRptRlLSchema.getTableName())) {
			Cursor ptRlLCursor = DBHelper.getInstance().queryOnReadableDB(
					hRptRlLSchema.getTableName(),
					new String[] { DashboardReportSchema.KEY_REPORT_ID },
					"DASHBOARD_ID = ? AND WIDGET_ID = ?",
					new String[] { String.valueOf(pDashboardID), pWidgetId },
					null, null, null);
			if (ptRlLCursor != null) {
				if (ptRlLCursor.moveToFirst()) {
					// Index 0 is safe because the projection holds only REPORT_ID. -1 is returned
					// when nothing matches.
					hReportId = ptRlLCursor.getLong(0);
				}
			}
			ptRlLCursor.close();
		}
		return hReportId;
	}

	private static void pullMetaInfoFromDB(Context context,
			DatasetSettingCollectionBean pSettingBean) {
		try {
			Cursor hCursor = DBHelper.getInstance().queryOnReadableDB(
					pSettingBean.getMetaTableName(), null, null, null, null,
					null, null);
			// The meta list must be filled before the query builder is updated, which reads it.
			// Any failure is ignored and leaves the bean as it was.
			pSettingBean.fillMetaListFromCursor(context, hCursor);
			pSettingBean.updateQueryBuilder();
			hCursor.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Reads and deserializes the stored dashboard definition for the given
	 * dashboard id.
	 * 
	 * @param pDashboardId
	 * @return the dashboard definition, or null if none is stored.
	 */
	public static DashboardDefResponseBean getDashboardDefResponseBeanFromTable(
			long pDashboardId) {
		final String hTableName = new DashboardDefListSchema().getTableName();
		DashboardDefResponseBean hDashboardDefResponseBean = null;
		if (DBHelper.getInstance().isTableExist(hTableName)) {
			try {
				Cursor hCursor = DBHelper.getInstance().queryOnReadableDB(
						hTableName,
						new String[] { DashboardDefListSchema.KEY_DASHBOARD_DEF_BEAN },
						DashboardDefListSchema.KEY_DASHBOARD_ID + " = ?",
						new String[] { String.valueOf(pDashboardId) }, null,
						null, null);
				// Only the first row for the dashboard is read. The cursor is closed before
				// deserializing, because the blob has already been copied out.
				if (hCursor != null && hCursor.getCount() > 0
						&& hCursor.moveToFirst()) {
					byte[] dashboardDef = hCursor.getBlob(0);
					hCursor.close();
					if (dashboardDef != null) {
						hDashboardDefResponseBean = new DashboardViewUtils()
								.getDashboardDefResponseDeSerializedData(dashboardDef);
					}
				} else if (hCursor != null) {
					hCursor.close();
				}
			} catch (Exception e) {
				Log.e("EvtatoMobile",
						"Error during getting DashboardDefResponseBean From Table.",
						e);
			}
		}
		// Null when the table, the row or the blob is missing, or when deserialization throws.
		return hDashboardDefResponseBean;
	}

	public static void updateWidgetId(long pDashboardId) {
		final String hTableName = new DashboardDefListSchema().getTableName();
		if (DBHelper.getInstance().isTableExist(hTableName)) {
			try {
				Cursor hCursor = DBHelper.getInstance().queryOnReadableDB(
						hTableName,
						new String[] { DashboardDefListSchema.KEY_DASHBOARD_DEF_BEAN },
						DashboardDefListSchema.KEY_DASHBOARD_ID + " = ?",
						new String[] { String.valueOf(pDashboardId) }, null,
						null, null);
				if (hCursor != null && hCursor.getCount() > 0
						&& hCursor.moveToFirst()) {
					byte[] dashboardDef = hCursor.getBlob(0);
					if (dashboardDef != null) {

						DashboardDefResponseBean hDashboardDefResBean = new DashboardViewUtils()
								.getDashboardDefResponseDeSerializedData(dashboardDef);

						// Work for changing ids.
						DashboardDefBean hDashboardDef = hDashboardDefResBean.mDashboardDefBean;
						// First pass: collect every IRO id across all rows and columns, so a
						// single IN query can map them.
						ArrayList<String> hWidgetIds = new ArrayList<String>();
						for (DashboardDefRowBean rowBean : hDashboardDef.mDBRowList) {
							for (DashboardDefColBean columnBean : rowBean.mDashboardColList) {
								for (IROBean hIROBean : columnBean.mIROList) {
									hWidgetIds.add(hIROBean.id);
								}
							}
						}

						if (hWidgetIds.size() > 0) {
							String[] widgetIdArray = new String[hWidgetIds
									.size()];
							hWidgetIds.toArray(widgetIdArray);
							// The map goes from WIDGET_ID to row _id, which is the reverse of the
							// array passed in.
							HashMap<String, String> hWidgetUniqueIds = getWidgetUniqueIds(widgetIdArray);
							// Second pass: replace each IRO id with the widget table's _id for
							// that WIDGET_ID. Ids with no match keep their value. For example, an
							// IRO id "w7" stored in a row with _id 15 becomes "15".
							for (DashboardDefRowBean rowBean : hDashboardDef.mDBRowList) {
								for (DashboardDefColBean columnBean : rowBean.mDashboardColList) {
									for (IROBean hIROBean : columnBean.mIROList) {
										String hUniqueId = hWidgetUniqueIds
												.get(hIROBean.id);
										if (hUniqueId != null) {
											hIROBean.id = hUniqueId;
										}
									}
								}
							}
						}
						// The definition is written back even when it had no IRO ids, as long as
						// the blob deserialized.
						DBHelper.getInstance().writeDashboardDefIntoDB(
								hDashboardDefResBean, pDashboardId);
					}
				}
				DBHelper.closeCursor(hCursor);
			} catch (Exception e) {
				Log.e("EvtatoMobile",
						"Error during update DashboardDefResponseBean From Table.",
						e);
			}
		}
	}

	private static HashMap<String, String> getWidgetUniqueIds(
			String[] pDashboardIds) {
		DashboardWidgetListSchema dashboardSchema = new DashboardWidgetListSchema();
		HashMap<String, String> dashboardIdsMapping = new HashMap<String, String>();
		if (DBHelper.getInstance().isTableExist(dashboardSchema.getTableName())) {

			// The placeholder count must equal the number of bound arguments. For example, three
			// ids give "WIDGET_ID in (?,?,?)".
			String pWhereClause = "WIDGET_ID"
					+ " in (" + getPlaceHolder(pDashboardIds.length) + ")";
			Cursor hCursor = DBHelper.getInstance().queryOnReadableDB(
					dashboardSchema.getTableName(),
					new String[] { "_id",
							"WIDGET_ID" },
					pWhereClause, pDashboardIds, null, null, null);

			if (hCursor != null) {
				if (hCursor.moveToFirst()) {
					do {
						DashBoardWidgetDefBean hBean = new DashBoardWidgetDefBean();
						String hId = hCursor
								.getString(hCursor
										.getColumnIndex("_id"));
						String uniqueId = hCursor
								.getString(hCursor
										.getColumnIndex("WIDGET_ID"));
						// If several rows share a WIDGET_ID, the last row read wins.
						dashboardIdsMapping.put(uniqueId, hId);
					} while (hCursor.moveToNext());
				}
			}
			hCursor.close();
		}
		return dashboardIdsMapping;
	}

	/**
	 * Builds aSize comma-separated placeholders. For example, 3 gives "?,?,?". A size of 0 or less
	 * still gives a single "?".
	 */
	private static String getPlaceHolder(int aSize) {
		StringBuffer hRet = new StringBuffer();
		hRet.append("?");
		for (int i = 1; i < aSize; i++) {
			hRet.append(",?");
		}
		return hRet.toString();
	}

	/**
	 * This methods returns the ORLRowId for the WidgetRowId, or -1 if none is
	 * found.
	 * 
	 * @param pWidgetRowId
	 * @return
	 */
	public static long getORLIdForWidget(String pWidgetRowId) {

		WidgetToORLListSchema hWidgetToORLListSchema = new WidgetToORLListSchema();
		Cursor hCursor = OLAPDBHelper.getInstance().queryOnReadableDB(
				hWidgetToORLListSchema.getTableName(), null,
				"WIDGET_ROW_ID" + " = ?",
				new String[] { String.valueOf(pWidgetRowId) }, null, null, null);

		// Only the first mapping row counts. -1 means no ORL is linked to the widget.
		if (hCursor != null && hCursor.moveToFirst()) {
			long hORLid = hCursor.getLong(hCursor
					.getColumnIndex("ORL_ROW_ID"));
			DBHelper.closeCursor(hCursor);
			return hORLid;
		}
		DBHelper.closeCursor(hCursor);
		return -1;
	}

	/**
	 * This methods returns the CubeRowId fo the ORLRowId from the database
	 * maintained Table.
	 * 
	 * @param pORLRowId
	 * @return
	 */
	public static long getCubeIdForORL(long pORLRowId) {

		ORLListToCubeListSchema hWidgetToCubeListSchema = new ORLListToCubeListSchema();
		if (OLAPDBHelper.getInstance().isTableExist(
				hWidgetToCubeListSchema.getTableName())) {
			Cursor hCursor = OLAPDBHelper.getInstance().queryOnReadableDB(
					hWidgetToCubeListSchema.getTableName(), null,
					"ORL_ROW_ID" + " = ?",
					new String[] { String.valueOf(pORLRowId) }, null, null,
					null);

			// Only the first mapping row counts. -1 is returned when the table or the row is
			// missing.
			if (hCursor != null && hCursor.moveToFirst()) {
				long hCubeRowId = hCursor
						.getLong(hCursor
								.getColumnIndex("CUBE_ROW_ID"));
				DBHelper.closeCursor(hCursor);
				return hCubeRowId;
			}
			DBHelper.closeCursor(hCursor);
		}
		return -1;
	}

	/**
	 * This methods returns the IpfDefId for the DashboardUniqueId from the
	 * database maintained Table.
	 * 
	 * @param pDashboardUiqueId
	 * @return
	 */
	public static long getIPFUniqueIdForDashboard(String pDashboardUiqueId) {
		// Uses the schema variant with both flags false.
		return getIPFUniqueIdForDashboard(pDashboardUiqueId, false, false);
	}

	/**
	 * This methods returns the IpfDefId for the DashboardUniqueId from the
	 * database maintained Table.
	 * 
	 * @param pDashboardUiqueId
	 * @param addLink
	 * @param pDashboardInAFolder
	 * @return
	 */
	public static long getIPFUniqueIdForDashboard(String pDashboardUiqueId,
			boolean addLink, boolean pDashboardInAFolder) {
		DashboardToIPFSchema hDashToIPFToIPFSchema = new DashboardToIPFSchema(
				addLink, pDashboardInAFolder);
		if (DBHelper.getInstance().isTableExist(
				hDashToIPFToIPFSchema.getTableName())) {
			Cursor hCursor = DBHelper.getInstance().query(
					hDashToIPFToIPFSchema
							.getQueryforIPFFrmDashboardUid(pDashboardUiqueId),
					false);
			// Only the first row's IPF_ROW_ID is used. -1 means there is no mapping or no table.
			if (hCursor != null && hCursor.moveToFirst()) {
				long hIPFId = hCursor
						.getLong(hCursor
								.getColumnIndex("IPF_ROW_ID"));
				closeCursor(hCursor);
				return hIPFId;
			}
			closeCursor(hCursor);
		}
		return -1;
	}

	/**
	 * This methods returns the DashboardUniqueIds for the IpfDefId from the
	 * database maintained Table.
	 * 
	 * @param pIPFRowId
	 * @return
	 */
	public static ArrayList<String> getDashboardUinqueIdsForIPF(long pIPFRowId) {
		return getDashboardUinqueIdsForIPF(pIPFRowId, false);
	}

	/**
	 * This methods returns the DashboardUniqueIds for the IpfDefId from the
	 * database maintained Table.
	 * 
	 * @param pIPFRowId
	 * @param addLink
	 * @return
	 */
	public static ArrayList<String> getDashboardUinqueIdsForIPF(long pIPFRowId,
			boolean addLink) {
		ArrayList<String> hReturn = new ArrayList<String>();
		DashboardToIPFSchema hDashToIPFSchema = new DashboardToIPFSchema(
				addLink);
		if (DBHelper.getInstance().isTableExist(
				hDashToIPFSchema.getTableName())) {
			Cursor hCursor = DBHelper.getInstance().query(
					hDashToIPFSchema.getQueryDashboardFrmIPFUid(pIPFRowId),
					false);
			if (hCursor != null && hCursor.moveToFirst()) {
				// Collects DASHBOARD_ROW_ID from every matching row. The list is empty, not null,
				// when nothing matches.
				while (!hCursor.isAfterLast()) {
					hReturn.add(hCursor
							.getString(hCursor
									.getColumnIndex("DASHBOARD_ROW_ID")));
					hCursor.moveToNext();
				}
			}
			closeCursor(hCursor);
		}
		return hReturn;
	}

	/**
	 * Removes the dashboard to IPF mapping for the given dashboard row id.
	 * 
	 * @param pDashRowId
	 * @param forSecondary
	 */
	public static void removeDashboardToIPFMapping(long pDashRowId,
			boolean forSecondary) {
		DashboardToIPFSchema hDashToIPFToIPFSchema = new DashboardToIPFSchema(
				forSecondary);
		if (DBHelper.getInstance().isTableExist(
				hDashToIPFToIPFSchema.getTableName())) {
			// The id is a long, so only digits and a minus sign end up inlined in this clause.
			DBHelper.getInstance()
					.delete(hDashToIPFToIPFSchema.getTableName(),
							"DASHBOARD_ROW_ID"
									+ " IS '" + pDashRowId + "'", null);
		}
	}

	/**
	 * Removes the dashboard to IPF mapping for the given dashboard unique id.
	 * 
	 * @param pDashboardUniqueId
	 * @param isAlertDashrd
	 * @param pDashboardInAFolder
	 */
	public static void removeDashboardToIPFMapping(String pDashboardUniqueId,
			boolean isAlertDashrd, boolean pDashboardInAFolder) {
		DashboardToIPFSchema hDashToIPFToIPFSchema = new DashboardToIPFSchema(
				isAlertDashrd, pDashboardInAFolder);
		if (DBHelper.getInstance().isTableExist(
				hDashToIPFToIPFSchema.getTableName())) {
			DBHelper.getInstance()
					.delete(hDashToIPFToIPFSchema.getTableName(),
							"DASHBOARD_ROW_ID" + " IS ?",
							new String[] { String.valueOf(pDashboardUniqueId) });
		}
	}

	/**
	 * This methods adds the DashboardId to IPFDefId is Link table of DataBase.
	 * This methods overwrite the contents if it present in DB else add as it is
	 * wont contains such entries already.
	 * 
	 * @param pDashboardRowId
	 * @param pIPFRowId
	 * @param isAlertDashrd
	 * @return the result of the insert or update.
	 */
	public static long addDashboardToIPFMapping(long pDashboardRowId,
			long pIPFRowId, boolean isAlertDashrd) {
		return addDashboardToIPFMapping(String.valueOf(pDashboardRowId),
				pIPFRowId, isAlertDashrd, false);
	}

	/**
	 * This methods adds the DashboardId to IPFDefId is Link table of DataBase.
	 * This methods overwrite the contents if it present in DB else add as it is
	 * wont contains such entries already. The table is created if missing.
	 * 
	 * @param pDashboardRowId
	 * @param pIPFRowId
	 * @param isAlertDashrd
	 * @param pDashFoldChk
	 * @return the result of the insert or update.
	 */
	public static long addDashboardToIPFMapping(String pDashboardRowId,
			long pIPFRowId, boolean isAlertDashrd, boolean pDashFoldChk) {
		long hRowId = -1;
		DashboardToIPFSchema hDashToIPFToIPFSchema = new DashboardToIPFSchema(
				isAlertDashrd, pDashFoldChk);
		// The table is created on first use, so the insert below always has a target.
		if (!DBHelper.getInstance().isTableExist(
				hDashToIPFToIPFSchema.getTableName())) {
			DBHelper.getInstance().executeCreateTableQuery(
					hDashToIPFToIPFSchema.getCreateSchemaQuery());
		}
		ContentValues hContent = DashboardToIPFSchema.createContentValues(
				pDashboardRowId, pIPFRowId);
		String hWhereArg = "DASHBOARD_ROW_ID"
				+ " = ? ";
		String[] hWhereArgs = new String[] { String.valueOf(pDashboardRowId) };
		// Keyed on DASHBOARD_ROW_ID, so each dashboard keeps at most one IPF mapping. A repeat
		// call replaces the earlier mapping.
		hRowId = DBHelper.getInstance().insertOrUpdate(
				hDashToIPFToIPFSchema.getTableName(), hContent, hWhereArg,
				hWhereArgs);
		return hRowId;
	}

	/**
	 * Accepts null, so callers can close without checking first.
	 */
	public static void closeCursor(Cursor pCursor) {
		if (pCursor != null) {
			pCursor.close();
		}
	}

	/**
	 * This methods returns all the widget ids where the subscribe report is
	 * used.
	 * 
	 * @param pReportId
	 */
	public static ArrayList<Long> getWidgetIdsUsingSubscribeReport(
			long pReportId) {
		DashboardWidgetListSchema dashboardSchema = new DashboardWidgetListSchema();
		ArrayList<Long> hWidgetIds = new ArrayList<Long>();
		if (DBHelper.getInstance().isTableExist(dashboardSchema.getTableName())) {

			Cursor hCursor = DBHelper.getInstance().queryOnReadableDB(
					dashboardSchema.getTableName(),
					new String[] { "_id",
							"WIDGET_ID" },
					"REPORT_ID is ?",
					new String[] { String.valueOf(pReportId) }, null, null,
					null);

			if (hCursor != null) {
				if (hCursor.moveToFirst()) {
					do {
						DashBoardWidgetDefBean hBean = new DashBoardWidgetDefBean();
						long hId = hCursor
								.getLong(hCursor
										.getColumnIndex("_id"));
						// The row _id values are collected, not WIDGET_ID.
						hWidgetIds.add(hId);
					} while (hCursor.moveToNext());
				}
			}
			hCursor.close();
		}
		return hWidgetIds;
	}

	/**
	 * Returns the saved parameter object of the dashboard, or null if none is
	 * saved.
	 * 
	 * @param entity
	 * @param entityType
	 * @return
	 */
	public static ParamObject getSavedParameterObject(BaseEntity entity, EntityType entityType) {
		long ipfId = getIPFUniqueIdForDashboard(String.valueOf(entity
				.getUniqueRowId()));
		IpfData ipf = ParamDBHelper.getIpfForId(ipfId, false);
		// A saved parameter object exists only when the IPF has a positive value row id. Otherwise
		// null is returned.
		if(ipf != null && ipf.getValueRowId()>0){
			return ParamDBHelper.getParamObject(ipf, entityType, false);
		}
		return null;
	}

}
