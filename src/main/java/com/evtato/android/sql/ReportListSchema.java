/*
 * Describes the ENTITY_LIST_REPORT table, which holds one row per report listed from a server, and
 * turns a ReportsBean into ContentValues for that table. The constructor sets the inherited
 * tableName and columns fields, with the columns in the same order as the create string. New rows
 * start with DATE_LAST_UPDATED "0", size 0 and an empty error message. Listing reads pair
 * getWhereClause with getWhereArguments, and per-entity checks pair the EtityListing clause with
 * its own argument method.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.xml.response.ReportsBean;

public class ReportListSchema extends EntityListSchema {

	public static final String KEY_DESIGN_MODE = "REPORT_DSGN_MODE";
	
	ReportListSchema() {
		super(EntityType.REPORT);
		tableName = new StringBuilder("ENTITY_LIST_").append(
				EntityType.REPORT.name()).toString();
		columns = new String[] { "_id", "ENTITY_ID", "ENTITY_NAME",
				"CATEGORY_ID", "CATEGORY_NAME", "SERVER_URL",
				"DATE_LAST_UPDATED", "UPDATE_STATUS",
				"UPDATE_ERROR_MESSAGE", "DATA_SIZE",
				"IS_ALLOWED_IN_LISTING", "IS_LOCALLY_HIDDEN" , KEY_DESIGN_MODE
				};
	}

	@Override
	public String getCreateSchemaQuery() {
		String query = "";
		// Listing flags default to allowed (1) and not hidden (0), so an insert that leaves them
		// out still shows the row.
		query = query + getTableName() + " (" + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + "ENTITY_ID"
				+ " TEXT, " + "ENTITY_NAME" + " TEXT, " + "CATEGORY_ID"
				+ " TEXT, " + "CATEGORY_NAME" + " TEXT, " + "SERVER_URL"
				+ " TEXT, " + "DATE_LAST_UPDATED" + " TEXT, "
				+ "UPDATE_STATUS" + " INTEGER, " + "UPDATE_ERROR_MESSAGE"
				+ " TEXT, " + "DATA_SIZE" + " INTEGER, "
				+ "IS_ALLOWED_IN_LISTING"
				+ " INTEGER DEFAULT 1,"
				+ "IS_LOCALLY_HIDDEN" 
				+ " INTEGER DEFAULT 0, "
				+ KEY_DESIGN_MODE
				+" TEXT);";
		return query;
	}

	@Override
	public ContentValues createContentValues(EntityType entityType,
			BaseEntity responseBean, int isAllowedInListing) {

		ContentValues values = new ContentValues();
		// Throws ClassCastException for any bean that is not a ReportsBean.
		ReportsBean rb = (ReportsBean) responseBean;
		values.put("ENTITY_ID", rb.id);
		values.put("ENTITY_NAME", rb.name);
		values.put("CATEGORY_ID", rb.categoryID);
		values.put("CATEGORY_NAME", rb.categoryName);
		values.put("SERVER_URL", responseBean.getServerKey());
		values.put("DATE_LAST_UPDATED", "0");
		values.put("UPDATE_STATUS", 0);
		values.put("UPDATE_ERROR_MESSAGE", "");
		values.put("DATA_SIZE", 0);
		values.put("IS_ALLOWED_IN_LISTING", isAllowedInListing);
		values.put("IS_LOCALLY_HIDDEN", 0);
		values.put(KEY_DESIGN_MODE, rb.dsgnMode);
		return values;
	}

	@Override
	public ContentValues createContentValues(EntityType entityType,
			BaseEntity responseBean, int isAllowedInListing, int updateStatus) {
		ContentValues values = new ContentValues();
		ReportsBean rb = (ReportsBean) responseBean;
		values.put("ENTITY_ID", rb.id);
		values.put("ENTITY_NAME", rb.name);
		values.put("CATEGORY_ID", rb.categoryID);
		values.put("CATEGORY_NAME", rb.categoryName);
		values.put("SERVER_URL", responseBean.getServerKey());
		values.put("DATE_LAST_UPDATED", "0");
		// Unlike the overload above, which always writes 0, this one takes UPDATE_STATUS from the
		// caller.
		values.put("UPDATE_STATUS", updateStatus);
		values.put("UPDATE_ERROR_MESSAGE", "");
		values.put("DATA_SIZE", 0);
		values.put("IS_ALLOWED_IN_LISTING", isAllowedInListing);
		values.put("IS_LOCALLY_HIDDEN", 0);
		values.put(KEY_DESIGN_MODE, rb.dsgnMode);
		return values;
	}

	/**
	 * Takes the server URL from the caller instead of the bean and maps the boolean to 1 or 0;
	 * IS_LOCALLY_HIDDEN is not put, so an insert falls back to its column default of 0.
	 */
	public ContentValues createContentValues(EntityType entityType,
			BaseEntity responseBean, String serverURL, boolean isAllowedInListing) {

		ContentValues values = new ContentValues();
		ReportsBean rb = (ReportsBean) responseBean;
		values.put("ENTITY_ID", rb.id);
		values.put("ENTITY_NAME", rb.name);
		values.put("CATEGORY_ID", rb.categoryID);
		values.put("CATEGORY_NAME", rb.categoryName);
		values.put("SERVER_URL", serverURL);
		values.put("DATE_LAST_UPDATED", "0");
		values.put("UPDATE_STATUS", 0);
		values.put("UPDATE_ERROR_MESSAGE", "");
		values.put("DATA_SIZE", 0);
		values.put("IS_ALLOWED_IN_LISTING",
				(isAllowedInListing ? 1
						: 0));
		values.put(KEY_DESIGN_MODE, rb.dsgnMode);
		return values;
	}

	/**
	 * No selection is set, so the query covers every row of the table.
	 */
	public QueryBuilder getQueryEntityList() {
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		return queryBuilder;
	}

	@Override
	public String getWhereClause() {
		// With getWhereArguments ("1","0") this selects rows that are allowed in listing and not
		// locally hidden.
		return "IS_ALLOWED_IN_LISTING" + " = ? AND "+ "IS_LOCALLY_HIDDEN" + " = ? " ;
	}

	public String getWhereClauseForEtityListing() {
		// IS ? compares like = here but also matches when both sides are NULL;
		// getWhereArgumentsForEtityListing supplies the entity id and "1".
		return "ENTITY_ID" + " = ? AND " + "IS_ALLOWED_IN_LISTING"
				+ " IS ?";
	}
	
	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public String[] getWhereArguments() {
		return new String[] {
				"1","0"};
	}
	
	public String[] getWhereArgumentsForEtityListing(String entityID) {
		return new String[] {entityID,
				"1" };
	}
}
