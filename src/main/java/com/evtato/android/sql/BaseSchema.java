package com.evtato.android.sql;

/**
 * Base for table schemas. The empty-string default for the create query means a subclass defines
 * no columns.
 */
public abstract class BaseSchema {

	public static final String TEMP_TABLE_POSTFIX = "_temp";
	public static final String FILTER_TABLE_POSTFIX = "_filter";

	public abstract String getTableName();

	/**
	 * This method returns the create table query.
	 * 
	 * @param isTemporary
	 *            - true if the table is temporary false otherwise
	 * @return the Create Table Query
	 */
	public String getCreateSchemaQuery(boolean isTemporary) {
		return "";
	}
	
	public String getCreateSchemaQuery() {
		return getCreateSchemaQuery(false);
	}
	/**
	 * This method returns the actual Table Name.
	 * 
	 * @param isTemporary
	 *            - true if the table is temporary false otherwise
	 * @return the table name
	 */
	public String getTableName(boolean isTemporary) {
		// For example, "sales" becomes "sales_temp" when isTemporary is true.
		return getTableName() + (isTemporary ? TEMP_TABLE_POSTFIX : "");
	}
	
	
	public void deleteTable() {};
}
