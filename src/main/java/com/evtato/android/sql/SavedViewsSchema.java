/*
 * Describes the Saved_Views table through its column names, matching cursor index constants and a
 * column-definition string. It also builds the ContentValues used on insert and on rename. The
 * column array is a static field filled by the constructor, so getAllColumns returns null until an
 * instance has been created. The where clause for default-view lookups is offered only when the
 * table exists.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.SavedViewsBean;

public class SavedViewsSchema extends BaseSchema {

	public static final String KEY_ID = "_id";
	public static final String KEY_IMAGE_NAME = "IMAGE_NAME";
	public static final String KEY_IMAGE_DISPLAY_NAME = "IMAGE_DISPLAY_NAME";
	public static final String KEY_IMAGE_RAW_DATA = "IMAGE_RAW_DATA";
	public static final String KEY_SETTING_BEAN_INSTANCE = "SETTING_BEAN_INSTANCE";
	public static final String KEY_ANALYSE_BEAN_INSTANCE = "ANALYSE_BEAN_INSTANCE";
	public static final String KEY_VIEW_CATEGORY = "VIEW_CATEGORY";
	public static final String KEY_ENTITY_ID = "ENTITY_ID";
	public static final String KEY_TABLE_NAME_SAVED_VIEWS = "Saved_Views";
	
	public static final int CATEGORY_SIMPLE_SAVED_VIEW = 0;
	public static final int CATEGORY_DEFAULT_GRID_VIEW = 1;
	public static final int CATEGORY_DEFAULT_ANALYSE_VIEW = 2;

	/**
	 * These indices follow the order of the columns array built in the constructor, from _id at 0
	 * to IMAGE_DISPLAY_NAME at 7. Changing one order without the other breaks cursor reads.
	 */
	public static final int COLOUMN_ID = 0;
	public static final int COLOUMN_IMAGE_NAME = 1;
	public static final int COLOUMN_IMAGE_RAW_DATA = 2;
	public static final int COLOUMN_SETTING_BEAN_INSTANCE = 3;
	public static final int COLOUMN_ANALYSE_BEAN_INSTANCE = 4;
	public static final int COLOUMN_ENTITY_ID = 5;
	public static final int COLOUMN_VIEW_CATEGORY = 6;
	public static final int COLOUMN_IMAGE_DISPLAY_NAME = 7;

	

	private static String[] columns;

	@Override
	public String getCreateSchemaQuery() {
		StringBuilder schema = new StringBuilder();
		schema.append(getTableName());
		schema.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		schema.append("IMAGE_NAME INTEGER, ");
		schema.append("IMAGE_RAW_DATA BLOB, ");
		schema.append("SETTING_BEAN_INSTANCE BLOB, ");
		schema.append("ANALYSE_BEAN_INSTANCE BLOB, ");
		schema.append("ENTITY_ID TEXT, ");
		schema.append("VIEW_CATEGORY INTEGER, ");
		schema.append("IMAGE_DISPLAY_NAME TEXT" + " ); ");

		return schema.toString();
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_SAVED_VIEWS;
	}

	public String dropTable() {
		return getTableName();
	}

	public SavedViewsSchema() {
		columns = new String[] { KEY_ID, KEY_IMAGE_NAME, KEY_IMAGE_RAW_DATA,
				KEY_SETTING_BEAN_INSTANCE, KEY_ANALYSE_BEAN_INSTANCE,
				KEY_ENTITY_ID, KEY_VIEW_CATEGORY, KEY_IMAGE_DISPLAY_NAME };
	}

	public static  String[] getAllColumns() {
		return columns;
	}

	/**
	 * imageName is parsed as a long for the INTEGER column, so a non-numeric name throws
	 * NumberFormatException. The serialized report definition is stored only when adHocReportdef
	 * is set; otherwise that column gets null.
	 */
	public static ContentValues createContentValues(SavedViewsBean savedViewBean) {
		ContentValues values = new ContentValues();
		
		values.put(KEY_IMAGE_NAME, Long.valueOf(savedViewBean.imageName));
		values.put(KEY_IMAGE_RAW_DATA, savedViewBean.imageRawData);
		values.put(KEY_SETTING_BEAN_INSTANCE,
				(savedViewBean.adHocReportdef == null) ? null : savedViewBean
						.getAdhocReportDefBeanSerializedData());
		values.put(KEY_ENTITY_ID, savedViewBean.entityId);
		values.put(KEY_VIEW_CATEGORY, Integer.valueOf(savedViewBean.viewCategory));
		values.put(KEY_IMAGE_DISPLAY_NAME, savedViewBean.imageDisplayName);
		return values;

	}

	public static ContentValues createContentValuesForItemNameUpdate(
			SavedViewsBean savedViewBean) {
		ContentValues values = new ContentValues();
		values.put(KEY_IMAGE_DISPLAY_NAME, savedViewBean.imageDisplayName);
		return values;

	}

	/**
	 * Returns null when Saved_Views does not exist. Otherwise the clause has two placeholders,
	 * filled with the entity id and then the category.
	 */
	public static String getDefaultViewQueryString() {
		if(DBHelper.getInstance().isTableExist(KEY_TABLE_NAME_SAVED_VIEWS))
		{
		StringBuffer buffer = new StringBuffer();
		buffer.append(KEY_ENTITY_ID+" =? ");
		buffer.append(" AND ");
		buffer.append(KEY_VIEW_CATEGORY+" =? ");
		return buffer.toString();
		}
		return null;
	}

}
