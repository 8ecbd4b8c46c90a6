/*
 * Defines a link table that pairs widget rows with ORL rows. Construction chooses between the main
 * table and a _temp copy. The create query, the column array and the content values all use the
 * same three column names.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class WidgetToORLListSchema extends BaseSchema {

	public static final String KEY_ID = "_id";
	public static final String KEY_WIDGET_ROW_ID = "WIDGET_ROW_ID";
	public static final String KEY_ORL_ROW_ID = "ORL_ROW_ID";
	private final String TABLE_NAME;
	private String[] columns;
	private final String KEY_TABLE_NAME_ORL_TO_CUBE = "WIDGET_LIST_TO_ORL_LIST";
	/**
	 * isTemp only changes the name, by appending _temp; the column layout is the same either way.
	 */
	public WidgetToORLListSchema(boolean isTemp) {
		if (isTemp)
			TABLE_NAME = KEY_TABLE_NAME_ORL_TO_CUBE + "_temp";
		else
			TABLE_NAME = KEY_TABLE_NAME_ORL_TO_CUBE;
		createColumnList();
	}

	private void createColumnList() {
		columns = new String[] {
				KEY_ID,
				KEY_WIDGET_ROW_ID,
				KEY_ORL_ROW_ID
		};

	}
	public WidgetToORLListSchema(){
		this(false);
	}

	@Override
	public String getCreateSchemaQuery() {
		StringBuilder filterCriteriaStringBuilder = new StringBuilder();
		filterCriteriaStringBuilder.append(getTableName());
		 filterCriteriaStringBuilder.append(
				 " (_id INTEGER PRIMARY KEY AUTOINCREMENT, WIDGET_ROW_ID INTEGER, ORL_ROW_ID INTEGER );");
		 return filterCriteriaStringBuilder.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public String dropTable() {
		return getTableName();
	}

	/**
	 * Returns the internal array itself, so every caller shares that one array.
	 */
	public String[] getAllColumns() {
		return columns;
	}
	/**
	 * _id is left out so that SQLite assigns it on insert.
	 */
	public ContentValues createContentValues(long widgetRowId , long orlRowId){
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_WIDGET_ROW_ID, widgetRowId);
		initialValues.put(KEY_ORL_ROW_ID, orlRowId);
		return initialValues;
	}
}
