// Stand-in for SQLCipher for Android (net.sqlcipher): its native library can't load on the JVM.
// Unchecked, as in the library; thrown for the failures of the android.database.sqlite calls.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

	public SQLiteException(android.database.sqlite.SQLiteException cause) {
		super(cause.getMessage(), cause);
	}
}
