/*
 * Describes a dimension-member table whose name comes from a subclass: the create statement, the
 * matching column list and the mapping from a COMember to a row. The UNIQUE pair of
 * SERVER_IDENTIFIER and PARENT_SERVER_IDENTIFIER with ON CONFLICT REPLACE means inserting a member
 * whose identifier and parent are already stored replaces that row, so the replacement gets a new
 * _id.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.co.COMember;

public abstract class BaseDimensionValuesSchema extends BaseSchema {
	public static final String KEY_ID = "_id";
	public static final String KEY_VALUE = "VALUE";
	public static final String KEY_SERVER_IDENTIFIER = "SERVER_IDENTIFIER";
	public static final String KEY_PARENT_SERVER_IDENTIFIER = "PARENT_SERVER_IDENTIFIER";
	public static final String KEY_LEVEL = "LEVEL";
	public static final String KEY_MAPTYPE = "MAPTYPE";
	public static final String KEY_AREA_CODE = "AREA_CODE";
	public static final String KEY_LEVEL_MAPTYPE = "LEVEL_MAPTYPE";
	public static final String KEY_LEVEL_MAP_AREA_CODE = "LEVEL_MAP_AREA_CODE";
	
	/**
	 * Set by the constructor and not read anywhere in this class.
	 */
	protected long controlRoeUniqueID = -1;
	protected String dimensionUniqueName = "";
	private String[] columns;
	
	public BaseDimensionValuesSchema(long uniqueId, String dimensionUniqueName) {
		controlRoeUniqueID = uniqueId;
		this.dimensionUniqueName  = dimensionUniqueName;
		// Same order as the columns in getCreateSchemaQuery, so positions here match a cursor over
		// all columns.
		columns = new String[] {KEY_ID,KEY_VALUE,KEY_SERVER_IDENTIFIER,KEY_PARENT_SERVER_IDENTIFIER,KEY_LEVEL, KEY_MAPTYPE, KEY_AREA_CODE, KEY_LEVEL_MAPTYPE,KEY_LEVEL_MAP_AREA_CODE};
	}
	
	@Override
	public String getCreateSchemaQuery(boolean isTemporary) {
		
		// Returns the name and column list without CREATE TABLE, which
		// BaseDBHelper.executeCreateTableQuery prepends; isTemporary adds the _temp suffix.
		String createQuery = getTableName(isTemporary) 
                +" ("
                +KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT"
                +", "
                +KEY_VALUE+" TEXT"
                +", "
                +KEY_SERVER_IDENTIFIER+" TEXT"
                +", "
                +KEY_PARENT_SERVER_IDENTIFIER+" TEXT"
                +", "
                +KEY_LEVEL+" INTEGER"
                +", "
				+KEY_MAPTYPE+" TEXT"
				+", "
				+KEY_AREA_CODE+" TEXT"
				+", "
				+KEY_LEVEL_MAPTYPE+" TEXT"
				+", "
				+KEY_LEVEL_MAP_AREA_CODE+" TEXT"
                +", UNIQUE ("+KEY_SERVER_IDENTIFIER+","+KEY_PARENT_SERVER_IDENTIFIER+") ON CONFLICT REPLACE"
                +");";
		return createQuery;
	}
	
	protected String dropTable() {
		// Returns the non-temporary name only, in the form executeDropTableQuery expects.
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}
	
	public static ContentValues createContentValues(COMember coMember) {
		// _id is left out so the database assigns it; the identifier pair written here is what the
		// unique constraint checks.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_VALUE, coMember.getName());
		contentValues.put(KEY_SERVER_IDENTIFIER, coMember.getIdentifier());
		contentValues.put(KEY_PARENT_SERVER_IDENTIFIER, coMember.getParentIdentifier());
		contentValues.put(KEY_LEVEL, coMember.getLevelIndex());
		contentValues.put(KEY_MAPTYPE, coMember.getMapType());
		contentValues.put(KEY_AREA_CODE, coMember.getAreaCode());
		contentValues.put(KEY_LEVEL_MAPTYPE, coMember.getLevelMapType());
		contentValues.put(KEY_LEVEL_MAP_AREA_CODE, coMember.getLevelMapAreaCode());
		return contentValues;
	}
}
