/*
 * Describes a per-cube, per-control table that pairs a dimension combination with its value info,
 * and builds the row values written to it. getCreateSchemaQuery, getTableName and dropTable all
 * use one name, so a filtered instance targets a different table from an unfiltered one built with
 * the same ids.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class CODataInfoSchema extends BaseSchema {

	private String[] columns;
	public static final String KEY_ID = "_id";
	public static final String KEY_DIMEN_COMBINATION = "DIMEN_COMBI";
	public static final String DIMEN_VALUE_INFO = "DIMEN_VALUE_INFO";
	public static final String SAPARATOR = "~";

	private String cubeUniqueID;
	private String controlId;
	private boolean filtered;

	public CODataInfoSchema(String coUniqueId, String controlID, boolean isFiltered) {
		cubeUniqueID = coUniqueId;
		this.controlId = controlID;
		filtered = isFiltered;
		columns = new String[] { KEY_ID, KEY_DIMEN_COMBINATION, DIMEN_VALUE_INFO };
	}

	@Override
	public String getCreateSchemaQuery() {
		String createQuery;
		// The default control keeps a single row per dimension combination.
		if ("DEFAULT_CONTROL".equals(controlId)) {
			// ON CONFLICT REPLACE makes an insert with an existing combination delete the old row
			// and insert the new one, instead of failing.
			createQuery = getTableName()
					+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_DIMEN_COMBINATION + " TEXT  , "
					+ DIMEN_VALUE_INFO + " TEXT , UNIQUE ("
					+ KEY_DIMEN_COMBINATION + ") ON CONFLICT REPLACE);";

		} else {
			// Here uniqueness covers the pair, so one combination may hold several value-info
			// rows; only an exact duplicate pair is replaced.
			createQuery = getTableName()
					+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DIMEN_COMBINATION + " TEXT  , "
					+ DIMEN_VALUE_INFO + " TEXT , UNIQUE ("
					+ KEY_DIMEN_COMBINATION + "," + DIMEN_VALUE_INFO + ") ON CONFLICT REPLACE);";
		}

		return createQuery;
	}

	protected String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	public static ContentValues createContentValues(String dimenCombination,
			String rodataInfo) {
		// _id is left out so AUTOINCREMENT assigns it.
		ContentValues values = new ContentValues();
		values.put(KEY_DIMEN_COMBINATION, dimenCombination);
		values.put(DIMEN_VALUE_INFO, rodataInfo);
		return values;
	}

	@Override
	public String getTableName() {

		// Appends "_filter" when filtered, so a helper result of T becomes T_filter.
		return OLAPDBHelper.getTableNameForCubeDataInfoTable(cubeUniqueID,
				controlId) + (filtered ? "_filter" : "");
	}

}
