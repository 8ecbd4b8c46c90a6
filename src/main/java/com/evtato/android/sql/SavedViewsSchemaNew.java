/*
 * Describes one saved-views table per entity type, named by appending the EntityType constant's
 * name to SAVED_VIEWS_, for example SAVED_VIEWS_ANALYTICAL. Each row stores the paths to a view's
 * data file and screenshot rather than the data itself. Every constructor call resets the shared
 * static column array. ContentValues builders and two where clauses serve inserts, renames and
 * lookups.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SavedViewsBean;
import com.evtato.android.bean.SavedViewsBeanNew;

public class SavedViewsSchemaNew extends BaseSchema {

	public static final String KEY_ID = "_id";
	public static final String KEY_IMAGE_PATH = "IMAGE_PATH";
	public static final String KEY_VIEW_DISPLAY_NAME= "VIEW_DISPLAY_NAME";
	public static final String KEY_VIEW_TIME_STAMP = "SAVED_VIEW_TIME_STAMP";
	public static final String KEY_DATA_BEAN_PATH = "DATA_BEAN_PATH";
	public static final String KEY_VIEW_NAME= "VIEW_NAME";
	public static final String KEY_VIEW_CATEGORY = "VIEW_CATEGORY";
	public static final String KEY_ENTITY_ID = "ENTITY_ID";
	public static final String KEY_TABLE_NAME_SAVED_VIEWS_INITIAL="SAVED_VIEWS_";
	
	/**
	 * Set per instance in the constructor; getTableName and dropTable both return it.
	 */
	protected String tableName;
	
	public static final int CATEGORY_SIMPLE_SAVED_VIEW = 0;
	public static final int CATEGORY_DEFAULT_VIEW = 1;

	private static String[] columns;

	@Override
	public String getCreateSchemaQuery() {
		StringBuilder schema = new StringBuilder();
		schema.append(getTableName());
		schema.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		schema.append("ENTITY_ID TEXT, ");
		schema.append("IMAGE_PATH TEXT, ");
		schema.append("VIEW_NAME TEXT, ");
		schema.append("VIEW_DISPLAY_NAME TEXT,");
		schema.append("SAVED_VIEW_TIME_STAMP TEXT,");
		schema.append("DATA_BEAN_PATH TEXT, ");
		schema.append("VIEW_CATEGORY INTEGER "+" ); ");

		return schema.toString();
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	public String dropTable() {
		return getTableName();
	}

	public SavedViewsSchemaNew(EntityType entityType) {
		tableName = KEY_TABLE_NAME_SAVED_VIEWS_INITIAL+entityType.name();
		columns = new String[] { KEY_ID, KEY_ENTITY_ID, KEY_IMAGE_PATH,
				KEY_VIEW_NAME, KEY_VIEW_DISPLAY_NAME,
				KEY_VIEW_TIME_STAMP, KEY_DATA_BEAN_PATH, KEY_VIEW_CATEGORY };
	}
	
	public static  String[] getAllColumns() {
		return columns;
	}

	/**
	 * Stamps SAVED_VIEW_TIME_STAMP with the current epoch milliseconds each time values are built.
	 * SQLite stores the number as text because the column has TEXT affinity.
	 */
	public static ContentValues createContentValues(SavedViewsBeanNew savedViewBean) {
		ContentValues values = new ContentValues();
		
		values.put(KEY_IMAGE_PATH, savedViewBean.imagePath);
		values.put(KEY_VIEW_NAME, savedViewBean.viewName);
		values.put(KEY_DATA_BEAN_PATH, savedViewBean.dataBeanPath);
		values.put(KEY_ENTITY_ID, Long.valueOf(savedViewBean.entityId));
		values.put(KEY_VIEW_CATEGORY, savedViewBean.viewCategory);
		values.put(KEY_VIEW_TIME_STAMP, System.currentTimeMillis());
		values.put(KEY_VIEW_DISPLAY_NAME, savedViewBean.viewDisplayName);
		return values;

	}

	/**
	 * Takes the older SavedViewsBean and maps its imageDisplayName onto VIEW_DISPLAY_NAME, so an
	 * update with these values changes only the display name.
	 */
	public static ContentValues createContentValuesForItemNameUpdate(
			SavedViewsBean savedViewBean) {
		ContentValues values = new ContentValues();
		values.put(KEY_VIEW_DISPLAY_NAME, savedViewBean.imageDisplayName);
		return values;

	}

    /**
     * The clause has two placeholders, filled with the entity id first and the view category
     * second.
     */
    public String getDefaultViewQueryString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append(KEY_ENTITY_ID + " =? ");
        buffer.append(" AND ");
        buffer.append(KEY_VIEW_CATEGORY + " =? ");
        return buffer.toString();

    }
    /**
     * The single placeholder selects one row by its _id.
     */
    public String getViewStateQueryString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(KEY_ID + " =? ");
        return buffer.toString();

}
}
