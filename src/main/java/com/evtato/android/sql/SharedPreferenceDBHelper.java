/*
 * Keeps app settings in two stores: three boolean flags in the private Android SharedPreferences
 * file "evtato_sharedpreference", and key-to-byte-array rows in a table described by
 * SharedPreferanceHelperSchema inside the "evtato_sharedpreference.db" database opened through
 * BaseDBHelper. Callers reach it through getInstance, and deleteDB removes the database file and
 * drops that instance so the next call builds a new one. The key/value table is not made when the
 * database is created: writeToDB runs the create query before every insert, while getBlob and
 * delete first check that the table exists. Write and delete report success as null and failure as
 * the exception message.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class SharedPreferenceDBHelper extends BaseDBHelper {


    /**
     * Keys inside the preferences file; each getter returns false when its key has never been set.
     */
    private final String SHARED_PREF_AUTO_UPDATE_PARAMETER_CHANGE = "SHARED_PREF_AUTO_UPDATE_PARAMETER_CHANGE";
    private final String SHARED_PREF_AUTO_UPDATE_VIEW_REPORT_DASHBOARD = "SHARED_PREF_AUTO_UPDATE_VIEW_REPORT_DASHBOARD";
    private final String SHARED_PREF_SHOULD_SHOW_IV_VALUES = "SHARED_PREF_SHOULD_SHOW_IV_VALUES";

    private static final String SHARED_PREF = "evtato_sharedpreference";
    private static SharedPreferenceDBHelper dataBaseHelper;

    /**
     * Lazily creates one shared instance backed by "evtato_sharedpreference.db". It has no
     * synchronization, so two threads calling it at once for the first time can each build their
     * own instance.
     */
    public static SharedPreferenceDBHelper getInstance() {
        if (dataBaseHelper == null) {
            dataBaseHelper = new SharedPreferenceDBHelper(SHARED_PREF + ".db");
        }
        return dataBaseHelper;
    }

    private SharedPreferenceDBHelper(String dbName) {
        super(dbName);
    }

    /**
     * Deletes the database file named by DATABASE_NAME, then clears the shared instance so a later
     * getInstance call opens a fresh, empty database instead of reusing this one.
     */
    public void deleteDB() {
        appContext.deleteDatabase(DATABASE_NAME);
        if (dataBaseHelper != null) {
            dataBaseHelper = null;
        }
    }

    /**
     * Left empty, so no table exists in a new database until the first writeToDB creates it.
     */
    @Override
    void createDB(SQLiteDatabase db) {
    }

    @Override
    void upgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean getAutoUpdateParameterChange(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(SHARED_PREF_AUTO_UPDATE_PARAMETER_CHANGE, false);
    }

    /**
     * commit() writes the change before returning, so a getter called right after sees the new
     * value; the boolean it returns is not checked.
     */
    public void setAutoUpdateParameterChange(Context context, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SHARED_PREF_AUTO_UPDATE_PARAMETER_CHANGE, value);
        editor.commit();
    }

    public boolean getAutoUpdateViewReportDashboard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(SHARED_PREF_AUTO_UPDATE_VIEW_REPORT_DASHBOARD, false);
    }

    public void setAutoUpdateViewReportDashboard(Context context, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SHARED_PREF_AUTO_UPDATE_VIEW_REPORT_DASHBOARD, value);
        editor.commit();
    }

    public boolean getShouldShowIVValues(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(SHARED_PREF_SHOULD_SHOW_IV_VALUES, false);
    }

    public void setShouldShowIVValues(Context context, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SHARED_PREF_SHOULD_SHOW_IV_VALUES, value);
        editor.commit();
    }


    /**
     * Returns the VALUE bytes stored under key, or null when the table does not exist yet, no row
     * matches, or the query throws; the error is logged, not rethrown.
     */
    public byte[] getBlob(String key) {
        byte[] blob = null;
        Cursor cursor = null;
        SharedPreferanceHelperSchema schema = new SharedPreferanceHelperSchema();
        if (isTableExist(schema.getTableName())) {
            try {
                // KEY is bound as a selection argument instead of being joined into the SQL, so
                // quotes in the key need no escaping.
                cursor = getInstance().queryOnReadableDB(schema.getTableName(), new String[]{"VALUE"}, "KEY = ?", new String[]{key}, null, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    blob = cursor.getBlob(cursor.getColumnIndex("VALUE"));
                    // Returning here still runs the finally block, so the cursor is closed on this
                    // path too.
                    return blob;
                }
            } catch (Exception e) {
                Log.e("EvtatoMobile", "Error during getting blob from Table.", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return blob;
    }

    /**
     * Writes a caller-built row; returns null on success or the exception message if creating the
     * table or the insert fails.
     */
    public String writeToDB(ContentValues contentValues) {
        try {
            SharedPreferanceHelperSchema schema = new SharedPreferanceHelperSchema();
            executeCreateTableQuery(schema.getCreateSchemaQuery());
            insertOrUpdate(schema.getTableName(), null, contentValues);
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Same as the ContentValues overload, with the row built from key and value by the schema
     * helper.
     */
    public String writeToDB(String key, byte[] value) {

        try {
            ContentValues contentValues = SharedPreferanceHelperSchema.createContentValues(key, value);
            SharedPreferanceHelperSchema schema = new SharedPreferanceHelperSchema();
            executeCreateTableQuery(schema.getCreateSchemaQuery());
            insertOrUpdate(schema.getTableName(), null, contentValues);
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Removes the row for key if the table exists; a missing table or missing key counts as
     * success and returns null.
     */
    public String delete(String key) {
        try {
            SharedPreferanceHelperSchema schema = new SharedPreferanceHelperSchema();
            if (isTableExist(schema.getTableName())) {
                delete(schema.getTableName(), "KEY = ?", new String[]{key});
            }
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }
}
