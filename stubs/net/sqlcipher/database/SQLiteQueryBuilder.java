// Stand-in for SQLCipher for Android (net.sqlcipher): hands on to android.database.sqlite.
package net.sqlcipher.database;

public class SQLiteQueryBuilder {

	private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

	public void setTables(String inTables) {
		builder.setTables(inTables);
	}

	/** The selection arguments are bound when the query runs, so they take no part here. */
	public String buildQuery(String[] projectionIn, String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder, String limit) {
		return builder.buildQuery(projectionIn, selection, groupBy, having, sortOrder, limit);
	}
}
