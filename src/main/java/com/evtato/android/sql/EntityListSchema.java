/*
 * Describes one SQLite table per entity type for listed server entities, named from a fixed prefix
 * plus the type's enum name, and supplies the SQL fragments, projection, row values and where
 * clauses used to read and write it. getNewInstanse picks the schema class for a type, and the
 * constructor fixes the table name and projection that the other methods read. Insert rows come
 * from createContentValues and partial updates from the getContentValuesTo methods. Each
 * where-clause builder has an argument builder whose array order matches its placeholders.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.DashboardBean;
import com.evtato.android.bean.xml.response.ReportsBean;

import java.util.ArrayList;

public class EntityListSchema extends BaseSchema {
	public static final String KEY_ID = "_id";

	public static final String KEY_ENTITY_ID = "ENTITY_ID";

	public static final String KEY_ENTITY_NAME = "ENTITY_NAME";

	public static final String KEY_CATEGORY_ID = "CATEGORY_ID";

	public static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";

	public static final String KEY_SERVER_URL = "SERVER_URL";

	public static final String KEY_DATE_LAST_UPDATED = "DATE_LAST_UPDATED";

	public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";

	public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";

	public static final String KEY_DATA_SIZE = "DATA_SIZE";

	public static final String KEY_REMAINING_WIDGET_TO_UPDATE = "REMAINING_WIDGET_TO_UPDATE";
	
	public static final String KEY_IS_LOCALLY_HIDDEN = "IS_LOCALLY_HIDDEN";
	
	public static final String KEY_IS_ALLOWED_IN_LISTING = "IS_ALLOWED_IN_LISTING";

	/**
	 * Table-name prefix; the constructor appends the entity type's enum name, so DASHBOARD gives
	 * ENTITY_LIST_DASHBOARD.
	 */
	protected static final String KEY_TABLE_ENTITY_LIST_INITIIAL = "ENTITY_LIST_";

	/**
	 * Values stored in UPDATE_STATUS; createContentValues without a status argument writes 0, the
	 * request-initiated value.
	 */
	public static final int UPDATE_STATUS_FAILED = -1;
	
	public static final int UPDATE_STATUS_UNKNOWN = -2;

	public static final int UPDATE_STATUS_REQUEST_INITIATED = 0;

	public static final int UPDATE_STATUS_SUCCESS = 1;
	
	public static final int UPDATE_STATUS_STARTED_DATA_RECEIVING = 2;

	public static final int UPDATE_STATUS_REQUEST_CANCELLED = 3;
	
	public static final int UPDATE_STATUS_REQUEST_IN_QUEUE = 4;

	/**
	 * Values for IS_ALLOWED_IN_LISTING; both where-argument builders match only rows holding 1.
	 */
	public static final int FLAG_ALLOWED_IN_LISTING_TRUE = 1;
	
	public static final int FLAG_ALLOWED_IN_LISTING_FALSE = 0;
	
	protected String[] columns;

	protected String tableName;

	private EntityType entityType;

	protected EntityListSchema(EntityType entityType) {
		this.entityType = entityType;
		this.tableName = KEY_TABLE_ENTITY_LIST_INITIIAL + entityType.name();
		// The projection holds twelve names. REMAINING_WIDGET_TO_UPDATE is created by
		// getCreateSchemaQuery and filled by createContentValues but is not in this array, so
		// getAllColumns does not return it.
		this.columns = new String[] { KEY_ID, KEY_ENTITY_ID, KEY_ENTITY_NAME,
				KEY_CATEGORY_ID, KEY_CATEGORY_NAME, KEY_SERVER_URL,
				KEY_DATE_LAST_UPDATED, KEY_UPDATE_STATUS,
				KEY_UPDATE_ERROR_MESSAGE, KEY_DATA_SIZE, KEY_IS_LOCALLY_HIDDEN, KEY_IS_ALLOWED_IN_LISTING};
	}

	/**
	 * REPORT and ANALYTICAL get their own subclasses, while DATASET, DASHBOARD and any other enum
	 * value get this class with a table named after the type. A null type throws
	 * NullPointerException at the switch, as any switch on an enum does.
	 */
	public static EntityListSchema getNewInstanse(EntityType entityType) {
		switch (entityType) {
		case REPORT:
			return new ReportListSchema();
		case DATASET:
			return new EntityListSchema(EntityType.DATASET);
		case DASHBOARD:
			return new EntityListSchema(EntityType.DASHBOARD);
		case ANALYTICAL:
			return new CubeObjectListSchema();
		}
		return new EntityListSchema(entityType);
	}

	/**
	 * The text starts at the table name, so the caller must prepend the statement head.
	 * IS_LOCALLY_HIDDEN defaults to 0, but IS_ALLOWED_IN_LISTING has no default, so a row inserted
	 * without it holds NULL and never matches the listing where clauses.
	 */
	public String getCreateSchemaQuery() {
		return getTableName()
				+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_ENTITY_ID + " TEXT, " + KEY_ENTITY_NAME + " TEXT, "
				+ KEY_CATEGORY_ID + " TEXT, " + KEY_CATEGORY_NAME
				+ " TEXT, " + KEY_REMAINING_WIDGET_TO_UPDATE + " INTEGER, "+ KEY_SERVER_URL
				+ " TEXT, " + KEY_DATE_LAST_UPDATED + " TEXT, "
				+ KEY_UPDATE_STATUS + " INTEGER, " + KEY_UPDATE_ERROR_MESSAGE
				+ " TEXT, " + KEY_DATA_SIZE + " INTEGER , " + KEY_IS_LOCALLY_HIDDEN +" INTEGER DEFAULT 0, " + KEY_IS_ALLOWED_IN_LISTING + " INTEGER );";
	}
	
	public String getTableName() {
		return this.tableName;
	}
	
	/**
	 * Each case returns only the statements for a single step from oldVersion, and every case ends
	 * in break, so an upgrade across several versions needs one call per step. Example: oldVersion
	 * 3 gives one ALTER adding IS_LOCALLY_HIDDEN for any type, while 4 or any unlisted version
	 * gives an empty list.
	 */
	public ArrayList<String> getUpdateSchemaQuerys(int oldVersion, EntityType entityType) {
		ArrayList<String> list = new ArrayList<String>();
		switch (oldVersion) {
		case 5:
			// Non-report tables get IS_ALLOWED_IN_LISTING at this step; report tables get it at
			// step 2. Default 1 keeps existing rows listed.
			if(entityType != EntityType.REPORT) {
				list.add( "ALTER TABLE " + getTableName() + " ADD COLUMN " + KEY_IS_ALLOWED_IN_LISTING +" INTEGER DEFAULT 1;");
			}
			break;
		case 3:
			list.add( "ALTER TABLE " + getTableName() + " ADD COLUMN " + KEY_IS_LOCALLY_HIDDEN +" INTEGER DEFAULT 0;");
			break;
		case 2:
			if(entityType == EntityType.REPORT) {
				list.add( "ALTER TABLE " + getTableName() + " ADD COLUMN " + KEY_IS_ALLOWED_IN_LISTING +" INTEGER DEFAULT 1;");
			}
			break;
	
		case 6:
            if(entityType == EntityType.REPORT) {
                // Only report tables get this column, and its name is not one of this class's
                // constants.
                list.add( "ALTER TABLE " + getTableName() + " ADD COLUMN REPORT_DSGN_MODE TEXT ;");
            }
            break;
		default:
			break;
		}
		return list;
	}
	
	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * The entity is cast according to entityType, so a bean of another class throws
	 * ClassCastException. For ANALYTICAL or any other type, the id, name and category columns are
	 * left out. The status fields start reset: DATE_LAST_UPDATED "0", status 0, empty error, size
	 * 0, not hidden.
	 */
	public ContentValues createContentValues(EntityType entityType,
			BaseEntity entity, int isAllowedInListing) {
		ContentValues newValues = new ContentValues();
		if (entityType == EntityType.DASHBOARD) {
			DashboardBean dashboardBean = (DashboardBean) entity;
			newValues.put(KEY_ENTITY_ID, dashboardBean.dashboardID);
			newValues.put(KEY_ENTITY_NAME, dashboardBean.patternName);
			newValues.put(KEY_CATEGORY_ID, dashboardBean.categoryID);
			newValues.put(KEY_CATEGORY_NAME, dashboardBean.categoryName);
		} else if (entityType == EntityType.DATASET) {
			IROBean iroBean = (IROBean) entity;
			newValues.put(KEY_ENTITY_ID, iroBean.id);
			newValues.put(KEY_ENTITY_NAME, iroBean.name);
			newValues.put(KEY_CATEGORY_ID, iroBean.categoryID);
			newValues.put(KEY_CATEGORY_NAME, iroBean.categoryName);
		} else if (entityType == EntityType.REPORT) {
			ReportsBean reportsBean = (ReportsBean) entity;
			newValues.put(KEY_ENTITY_ID, reportsBean.id);
			newValues.put(KEY_ENTITY_NAME, reportsBean.name);
			newValues.put(KEY_CATEGORY_ID, reportsBean.categoryID);
			newValues.put(KEY_CATEGORY_NAME, reportsBean.categoryName);
		}
		newValues.put(KEY_REMAINING_WIDGET_TO_UPDATE, 0);
		newValues.put(KEY_SERVER_URL, entity.getServerKey());
		newValues.put(KEY_DATE_LAST_UPDATED, "0");
		newValues.put(KEY_UPDATE_STATUS, 0);
		newValues.put(KEY_UPDATE_ERROR_MESSAGE, "");
		newValues.put(KEY_DATA_SIZE, 0);
		newValues.put(KEY_IS_LOCALLY_HIDDEN , 0);
		newValues.put(KEY_IS_ALLOWED_IN_LISTING,isAllowedInListing);
		return newValues;
	}

	/**
	 * Same as the three-argument overload except that UPDATE_STATUS takes the caller's value, for
	 * example UPDATE_STATUS_REQUEST_IN_QUEUE (4) instead of 0.
	 */
	public ContentValues createContentValues(EntityType entityType,
			BaseEntity entity, int isAllowedInListing, int updateStatus) {
		ContentValues newValues = new ContentValues();
		if (entityType == EntityType.DASHBOARD) {
			DashboardBean dashboardBean = (DashboardBean) entity;
			newValues.put(KEY_ENTITY_ID, dashboardBean.dashboardID);
			newValues.put(KEY_ENTITY_NAME, dashboardBean.patternName);
			newValues.put(KEY_CATEGORY_ID, dashboardBean.categoryID);
			newValues.put(KEY_CATEGORY_NAME, dashboardBean.categoryName);
		} else if (entityType == EntityType.DATASET) {
			IROBean iroBean = (IROBean) entity;
			newValues.put(KEY_ENTITY_ID, iroBean.id);
			newValues.put(KEY_ENTITY_NAME, iroBean.name);
			newValues.put(KEY_CATEGORY_ID, iroBean.categoryID);
			newValues.put(KEY_CATEGORY_NAME, iroBean.categoryName);
		} else if (entityType == EntityType.REPORT) {
			ReportsBean reportsBean = (ReportsBean) entity;
			newValues.put(KEY_ENTITY_ID, reportsBean.id);
			newValues.put(KEY_ENTITY_NAME, reportsBean.name);
			newValues.put(KEY_CATEGORY_ID, reportsBean.categoryID);
			newValues.put(KEY_CATEGORY_NAME, reportsBean.categoryName);
		}
		newValues.put(KEY_REMAINING_WIDGET_TO_UPDATE, 0);
		newValues.put(KEY_SERVER_URL, entity.getServerKey());
		newValues.put(KEY_DATE_LAST_UPDATED, "0");
		newValues.put(KEY_UPDATE_STATUS, updateStatus);
		newValues.put(KEY_UPDATE_ERROR_MESSAGE, "");
		newValues.put(KEY_DATA_SIZE, 0);
		newValues.put(KEY_IS_LOCALLY_HIDDEN , 0);
		newValues.put(KEY_IS_ALLOWED_IN_LISTING,isAllowedInListing);
		return newValues;
	}
	
	/**
	 * Holds only the status and message columns, for an update that marks rows failed; the message
	 * is read from the app's string resources through ctx.
	 */
	public ContentValues getContentValuesToSetErrorOnUnknownStatus(Context ctx) {
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_UPDATE_STATUS, UPDATE_STATUS_FAILED);
		newValues.put(KEY_UPDATE_ERROR_MESSAGE, ctx.getString(R.string.default_import_error));
		return newValues;
	}

	/**
	 * Order matches getWhereClause: "1" for IS_ALLOWED_IN_LISTING, then "0" for IS_LOCALLY_HIDDEN,
	 * which selects listed rows that are not hidden.
	 */
	public String[] getWhereArguments() {
		return new String[] {String.valueOf(FLAG_ALLOWED_IN_LISTING_TRUE) ,String.valueOf(0)};
	}
	
	/**
	 * Order matches the three placeholders of getWhereClauseForEtityListingWithServer: entity id,
	 * server URL, then the listing flag 1.
	 */
	public String[] getWhereArgumentsForEtityListingWithServer(String entityId, String serverUrl) {
		return new String[] {entityId , serverUrl, String.valueOf(FLAG_ALLOWED_IN_LISTING_TRUE)};
	}
	
	public String getWhereClauseForEtityListingWithServer() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(KEY_ENTITY_ID);
		strBuilder.append(" = ? AND ");
		strBuilder.append(KEY_SERVER_URL);
		strBuilder.append(" = ? AND ");
		strBuilder.append(KEY_IS_ALLOWED_IN_LISTING);
		strBuilder.append(" = ? ");
		return strBuilder.toString();
	}
	
	public String getWhereClause() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(KEY_IS_ALLOWED_IN_LISTING);
		strBuilder.append(" = ? AND ");
		strBuilder.append(KEY_IS_LOCALLY_HIDDEN);
		strBuilder.append(" = ? ");
		return strBuilder.toString();
	}

	/**
	 * true is stored as 1 and false as 0, the values getWhereClause compares IS_LOCALLY_HIDDEN
	 * against.
	 */
	public ContentValues getContentValuesToUpdateEntityHideStatus(
			boolean isLocallyHidden) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_IS_LOCALLY_HIDDEN, isLocallyHidden ? 1 : 0);
		return contentValues;
	}
	
	public ContentValues getContentValuesToUpdateEntityName(String name) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_ENTITY_NAME, name);
		return contentValues;
	}
	
	/**
	 * The flag is written to IS_ALLOWED_IN_LISTING, not IS_LOCALLY_HIDDEN: true gives
	 * FLAG_ALLOWED_IN_LISTING_TRUE (1) and false gives FLAG_ALLOWED_IN_LISTING_FALSE (0).
	 */
	public ContentValues getContentValuesToUpdateEntityAllowedInListing(
			boolean isLocallyHidden) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_IS_ALLOWED_IN_LISTING, isLocallyHidden ? 1 : 0);
		return contentValues;
	}
}
