/*
 * Defines one saved-views table per entity type and builds the values for inserting a view,
 * renaming it and selecting the default view. The constructor fixes the table name and refills the
 * shared static projection, which getAllColumns then returns. getDefaultViewQueryString checks
 * that this instance's table exists before handing out a selection.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SavedViewsBean;
import com.evtato.android.bean.SavedViewsBeanNew;

public class CubeObjectSavedViewsListSchema extends BaseSchema {

	/**
	 * Static and reassigned by each constructor with the same list; before any instance exists,
	 * getAllColumns returns null.
	 */
	private static String[] columns;

	public static final String KEY_TABLE_NAME_SAVED_VIEWS_INITIAL = "SAVED_VIEWS_";

	
	public static final String KEY_ID = "_id";
	public static final String KEY_ENTITY_ID = "CUBE_ROW_ID";
	public static final String KEY_VIEW_NAME = "VIEW_NAME";
	public static final String KEY_IMAGE_PATH = "IMAGE_PATH";
	public static final String KEY_SAVED_VIEW_DATA_PATH = "SAVED_VIEW_DATA_PATH";
	public static final String KEY_VIEW_DISPLAY_NAME = "SAVED_VIEW_NAME";
	public static final String KEY_VIEW_TIME_STAMP = "SAVED_VIEW_TIME_STAMP";
	public static final String KEY_IS_DEFAULT_VIEW = "IS_DEFAULT_VIEW";

	protected String tableName;

	public CubeObjectSavedViewsListSchema(EntityType entityType) {
		// For example, EntityType.ANALYTICAL gives SAVED_VIEWS_ANALYTICAL.
		tableName = KEY_TABLE_NAME_SAVED_VIEWS_INITIAL + entityType.name();
		columns = new String[] { KEY_ID, KEY_ENTITY_ID, KEY_VIEW_NAME,
				KEY_IMAGE_PATH, KEY_VIEW_DISPLAY_NAME, KEY_VIEW_TIME_STAMP,
				KEY_SAVED_VIEW_DATA_PATH, KEY_IS_DEFAULT_VIEW };
	}

	@Override
	public String getCreateSchemaQuery() {

		return getTableName()
				+ " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_ENTITY_ID + " TEXT, "
				+ KEY_VIEW_NAME + " TEXT, "
				+ KEY_IMAGE_PATH + " TEXT, "
				+ KEY_VIEW_DISPLAY_NAME + " TEXT,"
				+ KEY_VIEW_TIME_STAMP + " INTEGER,"
				+ KEY_SAVED_VIEW_DATA_PATH + " TEXT, "
				+ KEY_IS_DEFAULT_VIEW + " INTEGER"
				+ "  ); ";

	}

	@Override
	public String getTableName() {
		return tableName;
	}
	
	public String dropTable() {
		return getTableName();
	}

	public static String[] getAllColumns() {
		return columns;
	}

	public static ContentValues createContentValues(SavedViewsBeanNew savedView) {

		ContentValues values = new ContentValues();
		// entityId goes through Long.valueOf into CUBE_ROW_ID, which is declared TEXT, so SQLite's
		// text affinity stores it as text.
		values.put(CubeObjectSavedViewsListSchema.KEY_ENTITY_ID, Long.valueOf(savedView.entityId));
		values.put(CubeObjectSavedViewsListSchema.KEY_VIEW_NAME, savedView.viewName);
		values.put(CubeObjectSavedViewsListSchema.KEY_IMAGE_PATH, savedView.imagePath);		
		values.put(CubeObjectSavedViewsListSchema.KEY_VIEW_DISPLAY_NAME,
				savedView.viewDisplayName);
		// The timestamp is taken when the values are built, not from the bean, so each call stamps
		// the current time.
		values.put(CubeObjectSavedViewsListSchema.KEY_VIEW_TIME_STAMP,
				System.currentTimeMillis());
		values.put(CubeObjectSavedViewsListSchema.KEY_SAVED_VIEW_DATA_PATH, savedView.dataBeanPath);
		// IS_DEFAULT_VIEW receives viewCategory, the value that the second argument of
		// getDefaultViewQueryString is compared with.
		values.put(CubeObjectSavedViewsListSchema.KEY_IS_DEFAULT_VIEW, savedView.viewCategory);
		return values;
	}

	public static ContentValues createContentValuesForItemNameUpdate(SavedViewsBean savedView) {
		// Takes the older SavedViewsBean and copies its imageDisplayName into SAVED_VIEW_NAME
		// only.
		ContentValues values = new ContentValues();
		values.put(CubeObjectSavedViewsListSchema.KEY_VIEW_DISPLAY_NAME, savedView.imageDisplayName);
		return values;
	}

	public String getDefaultViewQueryString() {
		// Returns null when the table is missing, so callers must check before querying; otherwise
		// the selection is "CUBE_ROW_ID =?  AND IS_DEFAULT_VIEW =? ", with arguments in that
		// order.
		if (DBHelper.getInstance().isTableExist(tableName)){
			StringBuffer buffer = new StringBuffer();
			buffer.append(CubeObjectSavedViewsListSchema.KEY_ENTITY_ID);
			buffer.append(" =? ");
			buffer.append(" AND ");
			buffer.append(CubeObjectSavedViewsListSchema.KEY_IS_DEFAULT_VIEW);
			buffer.append(" =? ");
			return buffer.toString();
		}
		else
			return null;
	}
}
