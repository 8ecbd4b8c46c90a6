package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

/**
 * Schema description.
 * <p>
 * {@link #KEY_ID} is used for whole row identification.
 * <p>
 * {@link #KEY_DASHBOARD_UNIQUE_ID} is used for to store dashboard's id.
 * <p>
 * {@link #KEY_IPF_UNIQUE_ID} is used for to store ipf's id.
 * <p>
 * What this table used:-
 * <p>
 * It maps a dashboard to an ipf row. The table name gets a suffix for the
 * temp and the import variants.
 */
public class DashboardToIPFSchema extends BaseSchema {

	private final boolean isTemp;
	private String[] columns;

	private static final String KEY_TABLE_DASHBOARD_TO_IPF = "DASHBOARD_TO_IPF";
	public static final String KEY_ID = "_id";
	public static final String KEY_DASHBOARD_UNIQUE_ID = "DASHBOARD_ROW_ID";
	public static final String KEY_IPF_UNIQUE_ID = "IPF_ROW_ID";

	private final boolean isImport;

	/**
	 * Constructor for the non-import table.
	 * 
	 * @param isTemp
	 *            for temp table
	 */
	public DashboardToIPFSchema(boolean isTemp) {
		this(isTemp, false);
	}

	/**
	 * Constructor setting up the column list.
	 * 
	 * @param isTemp
	 *            for temp table
	 * @param isImport
	 *            for import
	 */
	public DashboardToIPFSchema(boolean isTemp, boolean isImport) {
		this.isTemp = isTemp;
		this.isImport = isImport;
		columns = new String[] {
				KEY_ID,
				KEY_DASHBOARD_UNIQUE_ID,
				KEY_IPF_UNIQUE_ID,
		};
	}

	@Override
	public String getCreateSchemaQuery() {
		// The table name comes first because the text is appended after a CREATE TABLE prefix, and
		// the name changes with the temp and import flags.
		String query = getTableName();
		query += " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_DASHBOARD_UNIQUE_ID
				// dashboard ids are text in the import table
				+ (isImport ? " TEXT " : " INTEGER ")
				+ " UNIQUE ON CONFLICT REPLACE, "
				+ KEY_IPF_UNIQUE_ID + " INTEGER  ";

		return query + ");";
	}

	@Override
	public String getTableName() {
		// The temp suffix always comes before the import suffix. For example, both flags give
		// DASHBOARD_TO_IPF_temp_import. Any code that builds these names by hand must use the same
		// order.
		return KEY_TABLE_DASHBOARD_TO_IPF
				+ (isTemp ? "_temp" : "")
				+ (isImport ? "_import" : "");
	}

	public String dropTable() {
		// This returns only the table name. The caller supplies the DROP statement around it.
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * Creating Content value from the passed parameters.
	 * 
	 * @param dashboardUid
	 *            ID of dashboard
	 * @param ipfUid
	 *            ID of inner page
	 * @return ContentValues for this schema
	 */
	public static ContentValues createContentValues(String dashboardUid,
			long ipfUid) {
		ContentValues values = new ContentValues();
		// The id is put as a String. The non-import table declares this column INTEGER, so
		// SQLite's column affinity turns numeric text into an integer when it is stored.
		values.put(KEY_DASHBOARD_UNIQUE_ID, dashboardUid);
		values.put(KEY_IPF_UNIQUE_ID, ipfUid);
		return values;
	}

	/**
	 * It gives Query Builder to fetch out Inner page from specific Dashboard.
	 * 
	 * @param dashboardUid
	 *            ID of dashboard
	 * @return QueryBuilder object
	 */
	public QueryBuilder getQueryforIPFFrmDashboardUid(String dashboardUid) {
		QueryBuilder qBean = new QueryBuilder();
		qBean.setProjectionColumnArray(getAllColumns());
		qBean.setTableName(getTableName());

		// IS behaves like = here, but it also treats two NULLs as equal. String.valueOf turns a
		// null id into the text null, so a null id never matches a NULL column.
		String where = "";
		// single quotes are doubled so the id stays inside the literal
		where += DashboardToIPFSchema.KEY_DASHBOARD_UNIQUE_ID + " IS "
				+ "'" + String.valueOf(dashboardUid).replace("'", "''") + "'";

		qBean.setSelectionString(where);

		return qBean;

	}

	/**
	 * It gives Query Builder to fetch out Dashboard from specific Inner page.
	 * 
	 * @param ipfUid
	 *            ID of inner page
	 * @return QueryBuilder object
	 */
	public QueryBuilder getQueryDashboardFrmIPFUid(long ipfUid) {

		QueryBuilder qBean = new QueryBuilder();
		qBean.setProjectionColumnArray(getAllColumns());
		qBean.setTableName(getTableName());

		// The long is quoted as text. The INTEGER affinity of the column converts '42' to 42
		// before the comparison, so the match still works on numbers.
		String where = "";
		where += DashboardToIPFSchema.KEY_IPF_UNIQUE_ID + " IS "
				+ "'" + ipfUid + "'";

		qBean.setSelectionString(where);

		return qBean;

	}
}
