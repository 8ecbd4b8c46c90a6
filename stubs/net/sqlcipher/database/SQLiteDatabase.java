// Stand-in for SQLCipher for Android (net.sqlcipher): its native library can't load on the JVM, so
// every call hands on to android.database.sqlite. Passwords and keys are accepted, not applied.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

	public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
	public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
	public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;

	private static final Pattern ATTACH_KEY = Pattern.compile("(?is)^\\s*(ATTACH\\s+DATABASE\\s+.+?\\s+AS\\s+\\S+?)\\s+KEY\\s+'.*'\\s*;?\\s*$");
	private static final Pattern EXPORT = Pattern.compile("(?is)^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*\\)\\s*;?\\s*$");

	final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
		return db;
	}

	/** Nothing to load: the platform's SQLite is used. */
	public static void loadLibs(Context context) {
		Log.i("SQLCipher stand-in", "loadLibs: no native library to load, android.database.sqlite is used");
	}

	public static SQLiteDatabase openDatabase(String path, String password,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
		try {
			// The file is opened as plain SQLite, so a file that SQLCipher encrypted cannot be
			// read here, and an unencrypted file opens whatever password is passed.
			return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	/**
	 * SQLCipher re-encrypts the database under the new password, but this stub leaves the file
	 * unchanged.
	 */
	public void changePassword(String password) {
	}

	/**
	 * Runs SQL as given, with SQLCipher's two additions done on plain SQLite: the KEY clause of
	 * ATTACH is dropped, and sqlcipher_export('db') copies every table, index, view and trigger of
	 * main, with its rows, into the attached database db.
	 */
	public void rawExecSQL(String sql) {
		try {
			Matcher attach = ATTACH_KEY.matcher(sql);
			Matcher export = EXPORT.matcher(sql);
			// With the key dropped, the attached file is plain SQLite, so sqlcipher_export writes
			// an unencrypted copy where SQLCipher would write one encrypted with that key.
			if (attach.matches()) {
				db.execSQL(attach.group(1));
			} else if (export.matches()) {
				export(export.group(1));
			} else {
				db.execSQL(sql);
			}
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	private void export(String target) {
		List<String[]> objects = new ArrayList<String[]>();
		Cursor cursor = db.rawQuery("SELECT type, name, sql FROM main.sqlite_master WHERE sql IS NOT NULL"
				+ " AND name NOT LIKE 'sqlite_%' ORDER BY CASE type WHEN 'table' THEN 0 ELSE 1 END", null);
		try {
			while (cursor.moveToNext()) {
				objects.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
			}
		} finally {
			cursor.close();
		}
		String schema = "\"" + target.replace("\"", "\"\"") + "\".";
		for (String[] object : objects) {
			// The stored SQL starts "CREATE <TYPE> " (or "CREATE UNIQUE INDEX "), the object name
			// follows: the target schema goes in front of it.
			Matcher m = Pattern.compile("(?is)^(CREATE\\s+(?:UNIQUE\\s+)?" + object[0] + "\\s+)(.*)$").matcher(object[2]);
			if (!m.matches()) {
				continue;
			}
			db.execSQL(m.group(1) + schema + m.group(2));
			if ("table".equals(object[0])) {
				String name = "\"" + object[1].replace("\"", "\"\"") + "\"";
				db.execSQL("INSERT INTO " + schema + name + " SELECT * FROM main." + name);
			}
		}
		if (hasSequence("main")) {
			db.execSQL("DELETE FROM " + schema + "sqlite_sequence");
			db.execSQL("INSERT INTO " + schema + "sqlite_sequence SELECT * FROM main.sqlite_sequence");
		}
	}

	private boolean hasSequence(String schema) {
		Cursor cursor = db.rawQuery("SELECT 1 FROM " + schema + ".sqlite_master WHERE name = ?", new String[] { "sqlite_sequence" });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return db.rawQuery(sql, selectionArgs);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		try {
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
			int conflictAlgorithm) {
		try {
			return db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return db.update(table, values, whereClause, whereArgs);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		try {
			return db.delete(table, whereClause, whereArgs);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public int getVersion() {
		return db.getVersion();
	}

	public void setVersion(int version) {
		db.setVersion(version);
	}

	@SuppressWarnings("deprecation")
	public void setLockingEnabled(boolean lockingEnabled) {
		db.setLockingEnabled(lockingEnabled);
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void close() {
		db.close();
	}
}
