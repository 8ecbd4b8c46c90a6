/*
 * Wraps one SQLCipher database file: a static PASSWORD shared by every instance is set by init,
 * flipped by the constructor's probe if the first open fails, and replaced by changePassword,
 * encryptExistingDB and decryptExistingDB. Each CRUD, query and transaction method fetches its
 * handle from the inner open helper with that password. Table creation and upgrades are handed to
 * the subclass through createDB and upgradeDb. init must run before any instance is built, since
 * the constructor reads appContext and PASSWORD. A saved-view lookup and delete sit on top of the
 * generic table calls.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.SavedViewsBeanNew;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

abstract class BaseDBHelper {
	/**
	 * Raising this number makes the open helper call upgradeDb with the stored and new versions on
	 * the next open.
	 */
	public static final int DATABASE_VERSION = 9;
	public static final String TEMP_TABLE_POST_FIX = "_temp";
	protected static Context appContext;
	/**
	 * Static, so a key change made through any instance or the static encrypt and decrypt methods
	 * applies to every helper that opens a database afterwards.
	 */
	private static String PASSWORD = "";
	protected final String DATABASE_NAME;
	/**
	 * Holds the last handle returned by either getter and is what cleanUpDB closes; it stays null
	 * until one of the getters has run.
	 */
	protected SQLiteDatabase sqlLiteDatabase;
	protected ProxySQLiteOpenHelper proxyHelper;

	/**
	 * Picks the starting key from the app settings: the app key when encryption is on, otherwise
	 * the blank app key.
	 */
	public static void init(Context applicationContext) {
		appContext = applicationContext;
		if(EvtatoAndroidApp.getInstance().getAppLevelInfo().isEncrypyionEnabled()) {
			PASSWORD = EvtatoAndroidApp.getInstance().getAppLevelInfo().getAppKey();
		} else {
			PASSWORD = EvtatoAndroidApp.getInstance().getAppLevelInfo().getBlankAppKey();
		}
	}

	abstract void createDB(SQLiteDatabase db);

	abstract void upgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Only hyphens change, so "sales-q1" becomes "sales_q1".
	 */
	public static String getSQLiteCompatibleName(String name) {
		return name.replace('-', '_');
	}

	public static String getSQLiteCompatibleTableName(String name) {
		// The hyphen first becomes a backslash plus underscore; the later backslash removal leaves
		// just the underscore, so "a-b c?" ends as "a_b c".
		name = name.replace("-", "\\_");
		name = name.replace(" ", " ");
		name = name.replace("+", "");
		name = name.replace("-", "");
		name = name.replace("?", "");
		name = name.replace("!", "");
		name = name.replace("*", "");
		name = name.replace("@", "");
		name = name.replace("%", "");
		name = name.replace("^", "");
		name = name.replace("&", "");
		name = name.replace("#", "");
		name = name.replace("=", "");
		name = name.replace("/", "");
		name = name.replace("\\", "");
		name = name.replace(":", "");
		name = name.replace("\"", "");
		name = name.replace("'", "");
		return name;
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The name is set before the open helper is built because the inner helper's constructor reads
	 * DATABASE_NAME.
	 */
	public BaseDBHelper(String dbName) {
		DATABASE_NAME = dbName;
		proxyHelper = new ProxySQLiteOpenHelper(appContext);
		checkDBStatus();
	}

	// Probes the database; on failure retries once with the alternate password.
	private void checkDBStatus() {
		try{
			// The table name does not matter; the probe forces the first open with PASSWORD, which
			// throws when the key does not fit the file.
			isTableExist("Dummy");
		} catch(Exception e) {
			try{
				// Swaps to the other key and probes again; a second failure is swallowed, so later
				// calls meet the same open error.
				inverrtPassWord();
				isTableExist("Dummy");
			} catch(Exception ex) {
			}
		}
	}

	/**
	 * Toggles on emptiness only: an empty PASSWORD becomes the app key, anything else becomes the
	 * blank app key.
	 */
	private void inverrtPassWord() {
		if(TextUtils.isEmpty(PASSWORD)) {
			PASSWORD = EvtatoAndroidApp.getInstance().getAppLevelInfo().getAppKey();
		} else {
			PASSWORD = EvtatoAndroidApp.getInstance().getAppLevelInfo().getBlankAppKey();
		}
	}

	public void resetDBObject(){
		// Fetches the writable handle only to close it, so the next getter call opens a new
		// connection with the current PASSWORD.
		proxyHelper.getWritableDatabase(PASSWORD).close(); // close the connection
	}

	protected SQLiteDatabase getSQLiteWritableDataBase(){
		// Every helper method goes through this or the readable getter, so each call picks up the
		// current static PASSWORD.
		sqlLiteDatabase = proxyHelper.getWritableDatabase(PASSWORD);
		return sqlLiteDatabase;
	}

	protected SQLiteDatabase getSQLiteReadableDataBase(){
		sqlLiteDatabase = proxyHelper.getReadableDatabase(PASSWORD);
		return sqlLiteDatabase;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// Returns -1 instead of throwing when the table is missing, which callers can tell apart
		// from a count of 0.
		if(isTableExist(table)) {
			return getSQLiteWritableDataBase().delete(table, whereClause, whereArgs);
		}
		return -1;
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getSQLiteWritableDataBase().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getSQLiteWritableDataBase().update(table, values, whereClause, whereArgs);
	}

	public void executeCleanTableQuery(String tableName) {
		// The where clause "1" matches every row, so the logged number is the rows removed, or -1
		// when the table does not exist.
		int deletedRows = delete(tableName, "1", null);
		Log.v("EvtatoMobile", "Clean Table " + tableName + ", Rows Deleted = " + deletedRows);
	}

	public Cursor query(QueryBuilder queryBuilder, boolean isForWriteAccess, String limit) {
		// A null builder yields a null cursor rather than an exception, so callers must check
		// before use.
		if (queryBuilder == null) {
			return null;
		}
		SQLiteDatabase database = isForWriteAccess ? getSQLiteWritableDataBase() : getSQLiteReadableDataBase();
		return database.query(queryBuilder.getTableName(), queryBuilder.getColoumnProjectionArray(), queryBuilder.getSelectionStr(),
				queryBuilder.getSelectionArgsArray(), queryBuilder.getGroupByStr(), queryBuilder.getHavingStr(), queryBuilder.getSortOrderStr(),
				limit);
	}

	/**
	 * Begin, setTransactionSuccessful and endTransaction each fetch the writable handle again, so
	 * they act on one transaction only while that handle stays open between the calls.
	 */
	public void beginTransaction() {
		getSQLiteWritableDataBase().beginTransaction();
	}

	public long insertOrUpdate(String table, String nullColumnHack, ContentValues values) {
		// CONFLICT_REPLACE removes any row clashing on a unique key and inserts the new one, so
		// the stored row id can change.
		return insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Looks for a match on the readable handle first: a hit returns the first matching row's _id
	 * and updates every matching row; a miss inserts and returns the new row id, or -1 if the
	 * insert fails. The table needs an _id column.
	 */
	public long insertOrUpdate(String table, ContentValues values, String selection, String[] selectionArgs) {
		long insertedId = -1;
		Cursor cursor = queryOnReadableDB(table, null, selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			insertedId = cursor.getLong(cursor.getColumnIndex("_id"));
			update(table, values, selection, selectionArgs);
		} else {
			insertedId = insert(table, null, values);
		}
		closeCursor(cursor);
		return insertedId;
	}

	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm){
		return getSQLiteWritableDataBase().insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
	}

	public Cursor query(QueryBuilder queryBuilder, boolean isForWriteAccess) {
		return query(queryBuilder, isForWriteAccess, null);
	}

	public Cursor rawQuery(String query, String[] selectionArgs, boolean isForWriteAccess) {
		SQLiteDatabase database = isForWriteAccess ? getSQLiteWritableDataBase() : getSQLiteReadableDataBase();
		return database.rawQuery(query, selectionArgs);
	}

	protected void execSQL(String query) {
		getSQLiteWritableDataBase().execSQL(query);
	}

	public void executeCreateTableQuery(String createTableQuery) {
		// Callers pass the name and column list, as the schema classes' getCreateSchemaQuery
		// returns them; IF NOT EXISTS makes a repeat call a no-op.
		String sqlQuery = "CREATE TABLE IF NOT EXISTS " + createTableQuery;
		execSQL(sqlQuery);
	}

	public void executeDropTableQuery(String dropTableQuery) {
		// Takes a bare table name such as a schema's dropTable result; there is no IF EXISTS, so
		// dropping a missing table throws.
		String sqlQuery = "DROP TABLE " + dropTableQuery;
		Log.i("DROP TABLE DB***:", dropTableQuery);
		execSQL(sqlQuery);
	}

	public void cleanUpDB() {
		// Closes only the last handle handed out by a getter; the next getter call reopens one.
		if (sqlLiteDatabase.isOpen())
			sqlLiteDatabase.close();
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit,
			boolean isForWriteAccess){
		SQLiteDatabase database = isForWriteAccess ? getSQLiteWritableDataBase() : getSQLiteReadableDataBase();
		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public DatabaseUtils.InsertHelper getInsertHelper(String tableName){
		return new DatabaseUtils.InsertHelper(getSQLiteWritableDataBase(), tableName);
	}

	public void setWritableDBLockingEnabled(boolean state){
		getSQLiteWritableDataBase().setLockingEnabled(state);
	}

	public Cursor queryOnReadableDB(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null, false);
	}

	public Cursor queryOnReadableDB(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, false);
	}

	/**
	 * Strips one pair of wrapping quotes or brackets first, so "'orders'" and "[orders]" both look
	 * up orders; an empty or null name returns false without opening the database.
	 */
	public boolean isTableExist(String tableName) {
		if(TextUtils.isEmpty(tableName))
			return false;

		boolean found;
		tableName = replaceStringChar(tableName);
		Cursor cursor = query("sqlite_master", new String[] { "name" }, "type = ? and name = ?", new String[] { "table", tableName }, null, null, null, null, false);
		found = (cursor.getCount() > 0) ? true : false;
		if(cursor != null) {
			cursor.close();
		}
		return found;
	}

	// Strips surrounding quote or bracket characters from a table name.
	private String replaceStringChar(String tableName){
		// Each end is trimmed at most once per kind, quotes before brackets: "'[x]'" gives "x",
		// while "['x']" loses the brackets and keeps its quotes, giving "'x'".
		if(tableName.startsWith("'")){
			tableName =tableName.replaceFirst("'", "");
		}
		if(tableName.endsWith("'")){
			tableName =tableName.substring(0, tableName.length()-1);
		}
		if(tableName.startsWith("[")){
			tableName =tableName.replaceFirst("\\[","");
		}
		if(tableName.endsWith("]")){
			tableName =tableName.substring(0, tableName.length()-1);
		}
		return tableName;
	}

	public boolean isTableExistStartingWith(String tableName) {
		if(TextUtils.isEmpty(tableName))
			return false;

		boolean found;
		// The pattern gets % on both sides, so "sales" also matches "q_sales_temp"; an underscore
		// in the name acts as a one-character LIKE wildcard.
		String query ="select name from sqlite_master where type='table' AND name like ?";
		Cursor cursor = rawQuery(query, new String[] { "%" + replaceStringChar(tableName) + "%" }, false);
		found = (cursor.getCount() > 0) ? true : false;
		if(cursor != null) {
			cursor.close();
		}
		return found;
	}

	public ArrayList<String> getTableListStartingWith(String tableName) {
		ArrayList<String> tableNames = new ArrayList<String>();

		if(TextUtils.isEmpty(tableName)){
			return tableNames;
		}

		// Every apostrophe is removed, not only the outer ones, and only a trailing % is added, so
		// this is a prefix match returning names in the order SQLite yields them.
		if(tableName.indexOf("'") != -1){
			tableName = tableName.replace("'", "");
		}

		String query ="select name from sqlite_master where type='table' AND name like ?";
		Cursor cursor = rawQuery(query, new String[] { tableName + "%" }, false);
		if (cursor.moveToFirst()) {
			do {
				tableNames.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		return tableNames;
	}

	public void setTransactionSuccessful() {
		getSQLiteWritableDataBase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getSQLiteWritableDataBase().endTransaction();
	}

	/**
	 * Works on the handle it is given instead of going through the open helper, so code that
	 * already holds a database, such as renameTable's second form, can check without fetching
	 * another.
	 */
	public boolean isTableExist(String tableName, SQLiteDatabase sqlLiteDatabase){
		tableName = replaceStringChar(tableName);
		Cursor cursor = sqlLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = ? "
				+ " AND name = ? ", new String[] { "table", tableName });
		boolean found = (cursor.getCount() > 0);
		if(cursor != null) {
			cursor.close();
		}
		return found;
	}

	/**
	 * Builds count question marks joined by commas for binding count arguments: 3 gives "?,?,?",
	 * and 0 or less gives an empty string.
	 */
	public String getPlaceHolder(long count) {
		if(count < 1) return "";

		StringBuffer buffer = new StringBuffer();
		buffer.append("?");

		for(int index = 1; index < count; index++) {
			buffer.append(",");
			buffer.append("?");
		}

		return buffer.toString();
	}

	public void renameTable(String tableName, String newTableName) {
		renameTable(proxyHelper.getWritableDatabase(PASSWORD), tableName, newTableName);
	}

	public void renameTable(SQLiteDatabase sqLiteDB, String tableName, String newTableName) {
		// Does nothing if the source table is missing; both names go into the statement unquoted,
		// so they must already be valid identifiers.
		if (isTableExist(tableName, sqLiteDB)) {
			String renameQuery = "ALTER TABLE " + tableName + " RENAME TO " + newTableName;
			sqLiteDB.execSQL(renameQuery);
		}
	}

	/**
	 * Returns null when the entity type's saved-view table is absent or has no row with this _id;
	 * otherwise fills the bean from that row, reading each column by name.
	 */
	public SavedViewsBeanNew getSavedViewForId(long id, EntityType entityType) {
		Cursor cursor = null;
		SavedViewsBeanNew bean = null;
		SavedViewsSchemaNew schema = new SavedViewsSchemaNew(entityType);

		if(isTableExist(schema.getTableName())) {
			String whereClause = "_id =?";
			String[] selectionArgs = new String[] { String.valueOf(id) };
			cursor = queryOnReadableDB(schema.getTableName(), null, whereClause, selectionArgs, null, null, null);
		}
		if (cursor != null && cursor.moveToFirst()) {
			bean = new SavedViewsBeanNew();
			bean.uniqueId = cursor.getLong(cursor.getColumnIndex("_id"));
			bean.entityId = cursor.getLong(cursor.getColumnIndex("ENTITY_ID"));
			bean.imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
			bean.viewName = cursor.getString(cursor.getColumnIndex("VIEW_NAME"));
			bean.viewDisplayName = cursor.getString(cursor.getColumnIndex("VIEW_DISPLAY_NAME"));
			bean.timeStamp = cursor.getLong(cursor.getColumnIndex("SAVED_VIEW_TIME_STAMP"));
			bean.dataBeanPath = cursor.getString(cursor.getColumnIndex("DATA_BEAN_PATH"));
			bean.viewCategory = cursor.getString(cursor.getColumnIndex("VIEW_CATEGORY"));

			DBHelper.closeCursor(cursor);
			return bean;
		}
		BaseDBHelper.closeCursor(cursor);
		return null;
	}

	/**
	 * Treats a missing table, a negative id or an unknown row as already deleted and returns true;
	 * false comes only from an exception.
	 */
	public boolean deleteViewStateInDB(long uniqueId, EntityType entityType) {
		try {
			SavedViewsSchemaNew schema = new SavedViewsSchemaNew(entityType);
			if(!isTableExist(schema.getTableName())) {
				return true;
			}
			if(uniqueId < 0) return true;
			SavedViewsBeanNew mBean = getSavedViewForId(uniqueId, entityType);
			if(mBean == null) return true;

			// Both files named in the stored row are removed before the row itself, using the
			// paths read back by getSavedViewForId.
			FileUtils.deleteFile(mBean.dataBeanPath);
			FileUtils.deleteFile(mBean.imagePath);

			String whereClause = "_id = ?";
			delete(schema.getTableName(), whereClause, new String[] { String.valueOf(uniqueId) });

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Inner rather than static, so it reads the enclosing helper's DATABASE_NAME and forwards
	 * onCreate and onUpgrade to that instance's createDB and upgradeDb.
	 */
	class ProxySQLiteOpenHelper extends SQLiteOpenHelper {
		public ProxySQLiteOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeDb(db, oldVersion, newVersion);
		}
	}

	/**
	 * Converts a file in place: opens it with an empty key string, exports every object into a
	 * temp file attached with key, copies the schema version across, then replaces the original
	 * and makes key the shared PASSWORD. If the file does not exist, nothing changes, PASSWORD
	 * included.
	 */
	public static void encryptExistingDB(Context context, String dbName, String key) throws IOException {
		File originalFile = context.getDatabasePath(dbName);
	
		if (originalFile.exists()) {
			File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
			SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
			db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", newFile.getAbsolutePath(), key));
			db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
			db.rawExecSQL("DETACH DATABASE encrypted;");
	
			// The version is read before closing and set on the copy so the open helper sees the
			// same version afterwards and does not run createDB or upgradeDb on the converted
			// file.
			int version = db.getVersion();
			db.close();
	
			db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), key, null, SQLiteDatabase.OPEN_READWRITE);
			db.setVersion(version);
			db.close();
	
			// The original is deleted before the rename; until then the copy lives in the cache
			// directory.
			originalFile.delete();
			newFile.renameTo(originalFile);
			PASSWORD = key;
		}
	}

	/**
	 * Mirrors encryptExistingDB: opens with key, exports into a temp file attached with an empty
	 * key string, carries the version over, swaps the files and sets PASSWORD to the same empty
	 * string.
	 */
	public static void decryptExistingDB(Context context, String dbName, String key) throws IOException {
		File originalFile = context.getDatabasePath(dbName);
	
		if (originalFile.exists()) {
			File newFile = File.createTempFile("sqlcipherutils_de", "tmp", context.getCacheDir());
			SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), key, null, SQLiteDatabase.OPEN_READWRITE);
			db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS plaintext KEY '%s';", newFile.getAbsolutePath(),""));
			db.rawExecSQL("SELECT sqlcipher_export('plaintext')");
			db.rawExecSQL("DETACH DATABASE plaintext;");
	
			int version = db.getVersion();
			db.close();
	
			db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
			db.setVersion(version);
			db.close();
	
			originalFile.delete();
			newFile.renameTo(originalFile);
			PASSWORD = "";//no pass word for decrypted db
		}
	}

	/**
	 * Rekeys the open writable database; PASSWORD is updated only on success, so later opens use
	 * the new key, while any exception leaves PASSWORD unchanged and returns false.
	 */
	public boolean changePassword(String newPassword) {
		try {
			getSQLiteWritableDataBase().changePassword(newPassword);
			PASSWORD = newPassword;
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
