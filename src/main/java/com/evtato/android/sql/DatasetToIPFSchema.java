package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

/**
 * Schema description.
 * <p>
 * It maps dataset rows to ipf rows.
 */
public class DatasetToIPFSchema extends BaseSchema {

	private String[] columns;

	public static final String KEY_TABLE_DATASET_TO_IPF = "DATASET_TO_IPF";
	public static final String KEY_ID = "_id";
	public static final String KEY_DATASET_UNIQUE_ID = "DATASET_ROW_ID";
	public static final String KEY_IPF_UNIQUE_ID = "IPF_ROW_ID";

	/**
	 * Constructor setting up the column list.
	 */
	public DatasetToIPFSchema() {
		columns = new String[] {
				KEY_ID,
				KEY_DATASET_UNIQUE_ID,
				KEY_IPF_UNIQUE_ID,
		};
	}

	@Override
	public String getCreateSchemaQuery() {
		String query = getTableName();
		// Unlike DASHBOARD_TO_IPF, this table has no UNIQUE constraint. One dataset can map to
		// many ipf rows, and repeated pairs are kept.
		query += " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
				+ KEY_DATASET_UNIQUE_ID + " INTEGER " + ", "
				+ KEY_IPF_UNIQUE_ID + " INTEGER  ";

		return query + ");";
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_DATASET_TO_IPF;
	}

	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * create a content value for table {@value #KEY_TABLE_DATASET_TO_IPF}
	 * 
	 * @param datasetUid
	 *            row id for dataset
	 * @param ipfUid
	 *            row id for ipf
	 * @return contents for table {@value #KEY_TABLE_DATASET_TO_IPF}
	 */
	public static ContentValues createContentValues(long datasetUid,
			long ipfUid) {
		ContentValues values = new ContentValues();
		values.put(KEY_DATASET_UNIQUE_ID, datasetUid);
		values.put(KEY_IPF_UNIQUE_ID, ipfUid);
		return values;
	}

	/**
	 * To get query builder for table {@value #KEY_TABLE_DATASET_TO_IPF} to get
	 * ipfUid from DatasetUid
	 * 
	 * @param dashboardUid
	 *            dataset UID
	 * @return QueryBuilder for table {@value #KEY_TABLE_DATASET_TO_IPF} with
	 *         parameters
	 */
	public QueryBuilder getQueryforIPFFrmDatasetUid(long dashboardUid) {
		QueryBuilder qBean = new QueryBuilder();
		qBean.setProjectionColumnArray(getAllColumns());
		qBean.setTableName(getTableName());

		// The numeric id is quoted, but the INTEGER affinity of the column converts it back to a
		// number. For example, IS '5' matches 5.
		String where = "";
		where += KEY_DATASET_UNIQUE_ID + " IS "
				+ "'" + dashboardUid + "'";

		qBean.setSelectionString(where);

		return qBean;

	}

	/**
	 * To get list of datasets from an ipfUid using query bean
	 * 
	 * @param ipfUid
	 *            Uid of an ipf
	 * @return QueryBuilder for this table using parameters
	 */
	public QueryBuilder getQueryForDasetIdsFrmIPFUid(long ipfUid) {
		QueryBuilder qBean = new QueryBuilder();
		qBean.setProjectionColumnArray(getAllColumns());
		qBean.setTableName(getTableName());

		// This can return several rows, one for each dataset linked to the ipf.
		String where = "";
		where += KEY_IPF_UNIQUE_ID + " IS "
				+ "'" + ipfUid + "'";

		qBean.setSelectionString(where);

		return qBean;
	}

	/**
	 * To get QueryBuilder to get datasetid and ipf uid
	 * 
	 * @param dataSetEntryUid
	 *            Uid of dataset
	 * @param inneriPageEntryUid
	 *            Uid of ipf
	 * @return QueryBuilder for this table using parameters
	 */
	public QueryBuilder getQueryforIDfrmDatasetUidAndIPFUid(
			long dataSetEntryUid, long inneriPageEntryUid) {
		QueryBuilder qBean = new QueryBuilder();
		qBean.setProjectionColumnArray(getAllColumns());
		qBean.setTableName(getTableName());

		// Both conditions must hold. Because duplicate pairs can exist, this can still return more
		// than one row.
		String where = "";
		where += KEY_DATASET_UNIQUE_ID + " IS "
				+ "'" + dataSetEntryUid + "'"
				+ " AND "
				+ KEY_IPF_UNIQUE_ID + " IS "
				+ "'" + inneriPageEntryUid + "'";

		qBean.setSelectionString(where);

		return qBean;

	}

}
