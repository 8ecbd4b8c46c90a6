/*
 * Defines the table of predefined choices for one entity and one parameter: an autoincrement _id
 * plus a display text and a value text per row. getTableName is computed on every call from the
 * entity's current row id, the entity type and the parameter name, through
 * ParamDBHelper.getTempPredefTableName. getCreateSchemaQuery returns only the table name and
 * column definitions, without a CREATE keyword.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.ParamPredefs;

public class ParamPredefSchema extends BaseSchema {


	private String[] columns;
	private String predafName = "";
	public static final String KEY_PREDEF_DISPLAY = "PREDEF_DISPLAY";
	public static final String KEY_PREDEF_VALUE = "PREDEF_VALUE";
	public static final String KEY_ID = "_id";
	private EntityType entityType;
	private BaseEntity entity = null;

	/**
	 * entity must be non-null, because getTableName reads its row id.
	 */
	public ParamPredefSchema(BaseEntity entity,EntityType entityType, String predafName) {
		this.entity = entity;
		this.entityType = entityType;
		this.predafName = predafName;
		columns = new String[] {KEY_ID,KEY_PREDEF_DISPLAY,KEY_PREDEF_VALUE };
	}

	@Override
	public String getCreateSchemaQuery() {
		String schema = getTableName() + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PREDEF_DISPLAY
				+ " TEXT, " + KEY_PREDEF_VALUE + " TEXT" +
				" );";
		return schema;
	}

	protected String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	@Override
	public String getTableName() {
		String entityUniqueId = String.valueOf(entity.getUniqueRowId());
		return ParamDBHelper.getTempPredefTableName(entityUniqueId,predafName,entityType);
	}
	
	/**
	 * _id is left out, so the autoincrement key is assigned on insert.
	 */
	public static ContentValues createContentValues(ParamPredefs paramPredefs) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_PREDEF_DISPLAY, paramPredefs.display);
		cv.put(KEY_PREDEF_VALUE, paramPredefs.value);
		return cv;
	}

}
