/*
 * Defines the listing table for analytical entities and builds the ContentValues used to insert
 * rows and to update listing status and build-info paths. The constructor fixes the table name and
 * projection, which the create statement, getTableName and getQueryEntityList then reuse. New rows
 * start in a fixed default state that later updates change column by column. getWhereClause with
 * getWhereArguments, and the entity-listing pair, supply matching selection strings and arguments.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.xml.IROBean;

public class CubeObjectListSchema extends EntityListSchema {

	public static final String KEY_UNIQUE_NAME = "UNIQUE_NAME";
	public static final String KEY_BUILD_INFO_PATH = "BUILD_INFO_PATH";
	public static final String KEY_IS_ACTIVE = "IS_ACTIVE";
	public static final String KEY_IS_NEW = "IS_NEW";

	CubeObjectListSchema() {
		// tableName and columns are not declared here, so they are inherited fields; the name
		// resolves to ENTITY_LIST_ANALYTICAL.
		super(EntityType.ANALYTICAL);
		this.tableName = "ENTITY_LIST_"
				+ EntityType.ANALYTICAL.name();		 
		// Projection order matches the column order of the create statement, so cursor indices
		// line up with either.
		columns = new String[] { "_id", "ENTITY_ID", "ENTITY_NAME", "CATEGORY_ID",
				"CATEGORY_NAME", "SERVER_URL", "DATE_LAST_UPDATED",
				"UPDATE_STATUS", "UPDATE_ERROR_MESSAGE", "DATA_SIZE",
				"IS_LOCALLY_HIDDEN", KEY_UNIQUE_NAME, KEY_BUILD_INFO_PATH,
				KEY_IS_ACTIVE, KEY_IS_NEW, "IS_ALLOWED_IN_LISTING" };

	}

	@Override
	public String getCreateSchemaQuery() {

		// Returns the table name and column list only, with no leading CREATE keyword.
		return getTableName()
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ENTITY_ID TEXT, "
				+ "ENTITY_NAME TEXT, "
				+ "CATEGORY_ID TEXT, "
				+ "CATEGORY_NAME TEXT, "
				+ "SERVER_URL TEXT, "
				+ "DATE_LAST_UPDATED TEXT, "
				+ "UPDATE_STATUS INTEGER, "
				+ "UPDATE_ERROR_MESSAGE TEXT, "
				+ "DATA_SIZE INTEGER, "
				+ "IS_LOCALLY_HIDDEN INTEGER DEFAULT 0, "
				+ KEY_UNIQUE_NAME + " TEXT, "
				+ KEY_BUILD_INFO_PATH + " TEXT, "
				+ KEY_IS_ACTIVE + " INTEGER, "
				+ KEY_IS_NEW + " INTEGER, "
				+ "IS_ALLOWED_IN_LISTING INTEGER "
				+ ");";

	}

	@Override
	public ContentValues createContentValues(EntityType entityType,
			BaseEntity reportListItem, int showInList) {
		// A new row starts unsynced: last-updated "0", status 0, empty error, size 0, not hidden,
		// inactive and marked new.
		ContentValues initialValues = new ContentValues();
		initialValues.put("ENTITY_ID", reportListItem.getUniqueId());
		initialValues.put("ENTITY_NAME", reportListItem.getDisplayText());
		initialValues.put("CATEGORY_ID", reportListItem.getCategoryID());
		initialValues.put("SERVER_URL", reportListItem.getServerKey());
		initialValues.put("DATE_LAST_UPDATED", "0");
		initialValues.put("UPDATE_STATUS", 0);
		initialValues.put("UPDATE_ERROR_MESSAGE", "");
		initialValues.put("DATA_SIZE", 0);
		initialValues.put("IS_LOCALLY_HIDDEN", 0);
		
			// For an IROBean the unique name comes from COUtil on its specificBean; any other
			// entity reuses its unique id.
			initialValues.put(KEY_UNIQUE_NAME,
					(reportListItem instanceof IROBean) ? COUtil
							.getCubeUinqueName(((IROBean) reportListItem)
									.specificBean) : reportListItem
							.getUniqueId());
		
		initialValues.put(KEY_BUILD_INFO_PATH, "");
		initialValues.put(KEY_IS_ACTIVE, 0);
		initialValues.put(KEY_IS_NEW, 1);
		initialValues.put("IS_ALLOWED_IN_LISTING", showInList);
		return initialValues;
	}

	@Override
	public ContentValues createContentValues(EntityType entityType,
			BaseEntity reportListItem, int showInList, int updateStatus) {
		// Same defaults as the three-argument form, except UPDATE_STATUS, which takes
		// updateStatus.
		ContentValues initialValues = new ContentValues();
		initialValues.put("ENTITY_ID", reportListItem.getUniqueId());
		initialValues.put("ENTITY_NAME", reportListItem.getDisplayText());
		initialValues.put("CATEGORY_ID", reportListItem.getCategoryID());
		initialValues.put("SERVER_URL", reportListItem.getServerKey());
		initialValues.put("DATE_LAST_UPDATED", "0");
		initialValues.put("UPDATE_STATUS", updateStatus);
		initialValues.put("UPDATE_ERROR_MESSAGE", "");
		initialValues.put("DATA_SIZE", 0);
		initialValues.put("IS_LOCALLY_HIDDEN", 0);
		
			initialValues.put(KEY_UNIQUE_NAME,
					(reportListItem instanceof IROBean) ? COUtil
							.getCubeUinqueName(((IROBean) reportListItem)
									.specificBean) : reportListItem
							.getUniqueId());
		
		initialValues.put(KEY_BUILD_INFO_PATH, "");
		initialValues.put(KEY_IS_ACTIVE, 0);
		initialValues.put(KEY_IS_NEW, 1);
		initialValues.put("IS_ALLOWED_IN_LISTING", showInList);
		return initialValues;
	}

	public ContentValues getContentValuesForUpdateListingStatus(int isAllowedInListing) {
		// Holds only IS_ALLOWED_IN_LISTING, so an update with it leaves every other column
		// unchanged.
		ContentValues values = new ContentValues();
		values.put("IS_ALLOWED_IN_LISTING", isAllowedInListing);
		return values;
	}

	public QueryBuilder getQueryEntityList() {
		// Sets only the projection and table; any selection must be added by the caller.
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		return queryBuilder;
	}

	public ContentValues getContentValuesToUpdateBuildsStatusFilePath(
			String buildFileInfo) {

		// Writes only the build-info path, leaving other columns as they are.
		ContentValues values = new ContentValues();
		values.put(CubeObjectListSchema.KEY_BUILD_INFO_PATH, buildFileInfo);
		return values;
	}

	@Override
	public String getTableName() {
		
			return tableName;
		
	}

	@Override
	public String getWhereClause() {
		// Pairs with getWhereArguments: {"1","0"} selects rows allowed in listing and not locally
		// hidden.
		return "IS_ALLOWED_IN_LISTING = ? AND IS_LOCALLY_HIDDEN = ? ";
	}

	public String getWhereClauseForEtityListing() {
		// Pairs with getWhereArgumentsForEtityListing; for entity E the arguments are {E, "1"},
		// matching that entity only when it is allowed in listing.
		return "ENTITY_ID = ? AND IS_ALLOWED_IN_LISTING IS ?";
	}
	@Override
	public String[] getWhereArguments() {
		return new String[]{"1","0"};
	}

	public String[] getWhereArgumentsForEtityListing(String entityId) {
		return new String[]{entityId,"1"};
	}

}
