// Stand-in for SQLCipher for Android (net.sqlcipher): hands on to android.database.DatabaseUtils.
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {

	@SuppressWarnings("deprecation")
	public static class InsertHelper {

		private final android.database.DatabaseUtils.InsertHelper helper;

		public InsertHelper(SQLiteDatabase db, String tableName) {
			helper = new android.database.DatabaseUtils.InsertHelper(db.getAndroidDatabase(), tableName);
		}

		public int getColumnIndex(String key) {
			return helper.getColumnIndex(key);
		}

		public void prepareForInsert() {
			helper.prepareForInsert();
		}

		public void bind(int index, String value) {
			helper.bind(index, value);
		}

		public void bind(int index, int value) {
			helper.bind(index, value);
		}

		public void bind(int index, double value) {
			helper.bind(index, value);
		}

		public long execute() {
			return helper.execute();
		}

		public void close() {
			helper.close();
		}
	}
}
