// Stand-in for SQLCipher for Android (net.sqlcipher): hands on to android.database.sqlite's open
// helper; the password is accepted and not applied, so the database files are plain SQLite.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper helper;
	private SQLiteDatabase current;

	public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
			int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(wrap(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		try {
			return wrap(helper.getWritableDatabase());
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public synchronized SQLiteDatabase getReadableDatabase(String password) {
		try {
			return wrap(helper.getReadableDatabase());
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	// One wrapper per open connection, so callers holding it see the same transaction state.
	private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
		if (current == null || current.db != db) {
			current = new SQLiteDatabase(db);
		}
		return current;
	}
}
