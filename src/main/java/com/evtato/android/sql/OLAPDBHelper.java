/*
 * Keeps the local OLAP store for analytical cubes and saved reports (ORLs) in a SQLCipher database
 * reached through one shared helper. Cube data lives in tables whose names are built from a cube
 * row id plus a dimension, filter or control id. Small mapping tables link ORLs to cubes, filters,
 * view states, widgets and subscribed reports. Cube rows and cube metadata paths are read from the
 * separate database behind DBHelper. Writers create their tables on demand, while readers check
 * isTableExist first and fall back to -1, null, an empty list or the default filter. Deletion
 * first removes mapping rows, then asks the "dangling" checks whether anything still refers to a
 * filter, cube or its data before dropping it.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SavedViewsBeanNew;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapControls;
import com.evtato.android.bean.xml.response.OlapTab;
import com.evtato.android.bean.xml.response.OlapTabs;
import com.evtato.android.bean.xml.response.ReportBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.http.task.XTDPreset.PresetRangeResponseBean;
import com.evtato.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Instance methods mostly go through getInstance() rather than this, so every call works on the
 * helper that getInstance currently holds. After deleteDB, the next getInstance call builds a new
 * helper for a new database file.
 */
public class OLAPDBHelper extends BaseDBHelper {

    /**
     * Created on first getInstance call and set back to null by deleteDB. Nothing else assigns it,
     * so at most one helper is live between resets.
     */
    private static OLAPDBHelper dataBaseHelper = null;
    /**
     * Prefixes for the per-cube data tables. Each name builder below appends a cube id, the "_"
     * midfix and one more id. getDataTableListForCube and getDataTableListOfCubeForFilter find
     * tables by matching these same prefixes in sqlite_master, so a prefix changed here hides
     * every table created under the old one from cleanup. It also hides them from the migration
     * renames.
     */
    public static final String TABLE_NAME_INITIAL_CONTROL_DATA_INFO = "CONTROL_DATA_INFO_";
    private static final String TABLE_NAME_INITIAL_DIMENTION_VALUE_CUBE = "DIMENTION_VALUE_CUBE_";
    private static final String TABLE_NAME_INITIAL_MEASURE_VALUE_CUBE = "MEASURE_VALUE_";
    public static final String TABLE_NAME_FILTER_MIDFIX_CUBE = "_";
    /**
     * These three constants are used only by getOlapPositionInfoTableNameFromUniqueID when it
     * builds position-info table names.
     */
    private static final String REPORT_ID_PREFIX = "REP_";
    private static final String CONTROL_ID_PREFIX = "CTRL_";
    private static final String OLAP_POSITIN_INFO_TABLE_NAME_INITIAL = "OLAP_DATA_POSITION_INFO_";

    /**
     * Builds the helper lazily on first use, for the database file "evtato_olap.db". Later calls
     * return the same object until deleteDB clears it.
     */
    public static OLAPDBHelper getInstance() {
        if (dataBaseHelper == null) {
            dataBaseHelper = new OLAPDBHelper("evtato_olap.db");
        }
        return dataBaseHelper;
    }

    /**
     * Deletes the database file named by DATABASE_NAME through the application context, then drops
     * the cached helper. Without the reset, getInstance would keep returning a helper bound to the
     * deleted file.
     */
    public void deleteDB() {
        appContext.deleteDatabase(DATABASE_NAME);
        if (dataBaseHelper != null) {
            dataBaseHelper = null;
        }
    }

    /**
     * Private, so every instance comes from getInstance and shares the one database name.
     */
    private OLAPDBHelper(String aDatabaseName) {
        super(aDatabaseName);
    }

    /**
     * Runs schema migrations chosen by the old version. Versions 1 to 5 have no break, so they
     * fall through into case 8 and also get the map columns. Version 8 gets only the map columns.
     * Versions 6, 7 and any other old version match no case and are left unchanged. newVersion is
     * not consulted.
     */
    @Override
    void upgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        OLAPFilter olapFilter;
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // The order matters. The filter list table must exist before getDefaultOlapFilter
                // reads its row, and the steps after it all use that filter's UID. Tables are
                // renamed with the filter UID, then every existing ORL and saved view is mapped to
                // that same default filter.
                createFilterTable(db, oldVersion);
                olapFilter = getDefaultOlapFilter(db);
                upgradeCubeDataTablesWithFilter(db, olapFilter, oldVersion);
                creatORLToFilterMapping(db, olapFilter, oldVersion);
                creatViewStateToFilterMapping(db, olapFilter, oldVersion);
            // Also reached by falling through from versions 1 to 5. addColumnsForGISMap checks
            // each column before adding it, so running it on a table that already has some of the
            // columns adds only the missing ones.
            case 8:
                addColumnsForGISMap(db, oldVersion);
                break;
        }
    }

    /**
     * Adds four nullable TEXT columns used for maps: MAPTYPE, AREA_CODE, LEVEL_MAPTYPE and
     * LEVEL_MAP_AREA_CODE. It adds them to every table whose name contains the dimension-value
     * prefix. Table names are first collected from sqlite_master into a list, so the ALTER
     * statements run after the cursor has been read through. Any exception is logged and the
     * remaining migration in upgradeDb still runs.
     */
    private void addColumnsForGISMap(SQLiteDatabase db, int oldVersion) {
        ArrayList<String> listOfCubeRelatedTable = new ArrayList<String>();
        String query = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(cursor.getColumnIndex("name"));
                    listOfCubeRelatedTable.add(tableName);
                    cursor.moveToNext();
                    Log.d("OLAPDB", "Available Tables in DB: " + tableName);
                }
            }

            for (String table : listOfCubeRelatedTable) {
                // This is a substring test, not a prefix test, so any table name containing
                // "DIMENTION_VALUE_CUBE_" anywhere is altered. That covers both old and new
                // dimension table names.
                if (table.contains(TABLE_NAME_INITIAL_DIMENTION_VALUE_CUBE)) {
                    Log.i("OLAPDB", "DB Migration: Adding new schema columns(map) for table: " + table);
                    // Add New Schema Column for MAP
                    if(!isColumnExists(db, table, "MAPTYPE")) {
                        db.execSQL("ALTER TABLE "+table+" ADD COLUMN MAPTYPE TEXT;");
                    }
                    if(!isColumnExists(db, table, "AREA_CODE")) {
                        db.execSQL("ALTER TABLE "+table+" ADD COLUMN AREA_CODE TEXT;");
                    }
                    if(!isColumnExists(db, table, "LEVEL_MAPTYPE")) {
                        db.execSQL("ALTER TABLE "+table+" ADD COLUMN LEVEL_MAPTYPE TEXT;");
                    }
                    if(!isColumnExists(db, table, "LEVEL_MAP_AREA_CODE")) {
                        db.execSQL("ALTER TABLE "+table+" ADD COLUMN LEVEL_MAP_AREA_CODE TEXT;");
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("OLAPDBHELPER", "Failure: OlapDb addColumnsForGISMap: ", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Runs "SELECT * ... LIMIT 0", which returns no rows but still carries the table's column
     * names, and looks the column up by name. Any exception, such as a table that does not exist,
     * is reported as false. For a missing table, the caller would then try an ALTER that fails in
     * turn.
     */
    private boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            return (cursor.getColumnIndex(columnName) != -1);
        } catch (Exception ex) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*
    Creates the filter list table used to keep multiple filters of OLAP reports.
     */
    private void createFilterTable(SQLiteDatabase db, int oldVersion) {
        initFilterListTable(db);
    }

    /**
     * Moves each cube's pre-filter tables to the filter-aware names. For cube row 7 and a
     * dimension "Geo", MEASURE_VALUE_7 becomes MEASURE_VALUE_7_ plus the compatible form of the
     * filter UID. CONTROL_DATA_INFO_7 becomes CONTROL_DATA_INFO_Cube_7_ plus the compatible form
     * of "DEFAULT_CONTROL". DIMENTION_VALUE_CUBE_7_Geo becomes the same prefix plus the compatible
     * form of "Geo". Cubes come from DBHelper's entity list, and dimensions come from each cube's
     * stored metadata file.
     */
    private void upgradeCubeDataTablesWithFilter(SQLiteDatabase db, OLAPFilter olapFilter, int oldVersion) {
        ArrayList<CubeObject> cubeObjectList = getAllCubeObjectList();
        for (CubeObject cubeObject : cubeObjectList) {
            CubeObjectGetMetadataResponseBean cubeInfo = readCubeMetadataFile(cubeObject.getCubeId());
            // A cube whose metadata file is missing or unreadable is skipped entirely, so all of
            // its tables keep their old names.
            if (cubeInfo == null) continue;
            String oldTableNameForCubeDataInfoTable = getOldTableNameForCubeDataInfoTable(cubeObject.getUniqueRowId());
            String dataTableNameForCubeDataInfoTable = getTableNameForCubeDataInfoTable("Cube_" + cubeObject.getUniqueRowId(), "DEFAULT_CONTROL");
            renameTable(db, oldTableNameForCubeDataInfoTable, dataTableNameForCubeDataInfoTable);

            String oldTableNameFromMeasureValues = getOldTableNameFromMeasureValues(cubeObject.getUniqueRowId());
            String tableNameFromMeasureValues = getTableNameFromMeasureValues(String.valueOf(cubeObject.getUniqueRowId()), String.valueOf(olapFilter.getFilterUID()), false);
            renameTable(db, oldTableNameFromMeasureValues, tableNameFromMeasureValues);
            for (CODimension dimension : cubeInfo.getDimensions()) {
                String oldTableNameFromDimention = getOldTableNameFromDimention(cubeObject.getUniqueRowId(), dimension.uniqueName);
                String tableNameFromDimention = getTableNameFromDimention(cubeObject.getUniqueRowId(), dimension.uniqueName);
                renameTable(db, oldTableNameFromDimention, tableNameFromDimention);
            }
        }
    }

    /**
     * Creates the ORL-to-filter table if needed, then inserts one row per ORL that has an
     * ORL-to-cube mapping, each pointing at the default filter. Rows go straight through the db
     * handle passed in by upgradeDb rather than through getInstance.
     */
    private void creatORLToFilterMapping(SQLiteDatabase db, OLAPFilter olapFilter, int oldVersion) {
        ArrayList<Long> listOfOrlIds = getListOfOrlIds(db);
        ORLToFilterSchema schema = new ORLToFilterSchema();
        if (!isTableExist(schema.getTableName(), db))
            db.execSQL("CREATE TABLE IF NOT EXISTS " + schema.getCreateSchemaQuery());
        for (long id : listOfOrlIds) {
            ContentValues contentValues = ORLToFilterSchema.createContentValues(olapFilter.getFilterUID(), id);
            db.insert(schema.getTableName(), null, contentValues);
        }
    }

    /**
     * Static entry point that records which filter an ORL uses. It runs the create-table query,
     * then writes one row. Returns the result of insertOrUpdate, or -1 if anything throws.
     */
    public static long writeOlapReportToFilterIdInfo(long orlRowId, long filterRowId) {
        try {
            ORLToFilterSchema schema = new ORLToFilterSchema();
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            dbHelper.executeCreateTableQuery(schema.getCreateSchemaQuery());

            // The parameters arrive as (orl, filter), but createContentValues takes the filter id
            // first, so the arguments are swapped here on purpose to match that signature.
            ContentValues contentValues = ORLToFilterSchema.createContentValues(filterRowId, orlRowId);

            return dbHelper.insertOrUpdate(schema.getTableName(), null, contentValues);

        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing ORL to cube Info in DB");
        }
        return -1;
    }

    /**
     * Upgrade step that maps every saved analytical view to the default filter, so each view
     * resolves to a filter after migration. It reads the views with getSavedViewList(db) on the
     * same db handle.
     */
    private void creatViewStateToFilterMapping(SQLiteDatabase db, OLAPFilter olapFilter, int oldVersion) {
        ArrayList<SavedViewsBeanNew> savedViewList = getSavedViewList(db);
        CubeViewStateToFilterSchema schema = new CubeViewStateToFilterSchema();
        if (!isTableExist(schema.getTableName(), db))
            db.execSQL("CREATE TABLE IF NOT EXISTS " + schema.getCreateSchemaQuery());
        for (SavedViewsBeanNew view : savedViewList) {
            ContentValues contentValues = CubeViewStateToFilterSchema.createContentValues(olapFilter.getFilterUID(), view.uniqueId);
            db.insert(schema.getTableName(), null, contentValues);
        }
    }

    /**
     * A new database starts with only the filter list table. Every other table is created later by
     * the write methods, which run their create query or check isTableExist before writing.
     */
    @Override
    void createDB(SQLiteDatabase db) {
        initFilterListTable(db);
    }

    /**
     * Seeds the filter list with one row holding the serialized form of an empty
     * OLAPLayoutFilterListBean. The insert happens only when the table is first created, so
     * repeated calls never add a second seed row.
     */
    private void initFilterListTable(SQLiteDatabase db) {
        OLAPFilterListSchema schema = new OLAPFilterListSchema();
        if (!isTableExist(schema.getTableName(), db)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + schema.getCreateSchemaQuery());
            OLAPLayoutFilterListBean olapLayoutFilterListBean = new OLAPLayoutFilterListBean();
            ContentValues initialValue = OLAPFilterListSchema.createContentValues(olapLayoutFilterListBean.toString());
            db.insert(schema.getTableName(), null, initialValue);
        }
    }

    /**
     * Reads the row whose _id equals OLAPFilter.getDefaultFilterId() through the db handle given
     * by the upgrade, and rebuilds its filter list from the stored FILTER text. Returns null when
     * no such row exists or when parsing the text throws.
     */
    private OLAPFilter getDefaultOlapFilter(SQLiteDatabase db) {
        OLAPFilterListSchema schema = new OLAPFilterListSchema();
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(OLAPFilter.getDefaultFilterId())};
        Cursor cursor = db.query(schema.getTableName(), null, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            long localId = cursor.getLong(cursor.getColumnIndex("_id"));
            String filter = cursor.getString(cursor.getColumnIndex("FILTER"));
            try {
                OLAPFilter olapFilter = new OLAPFilter(localId, null);
                olapFilter.setFilterList(filter);
                return olapFilter;
            } catch (Exception ex) {
                // if something went wrong while converting to filer from filter list then return null
                Log.e("TAG", "Error in create filter", ex);
                cursor.close();
                return null;
            }
        }
        return null;
    }

    // Old table names, used when upgrading tables created before filters existed
    private static String getOldTableNameFromDimention(long aCubeDatabaseId, String dimentionId) {
        return TABLE_NAME_INITIAL_DIMENTION_VALUE_CUBE + aCubeDatabaseId + TABLE_NAME_FILTER_MIDFIX_CUBE + dimentionId;
    }

    private static String getOldTableNameFromMeasureValues(long aCubeDatabaseId) {
        return TABLE_NAME_INITIAL_MEASURE_VALUE_CUBE + aCubeDatabaseId;
    }

    private static String getOldTableNameForCubeDataInfoTable(long aCubeDatabaseId) {
        return TABLE_NAME_INITIAL_CONTROL_DATA_INFO + aCubeDatabaseId;
    }

    /**
     * Builds the current dimension table name, which passes the dimension id through
     * getSQLiteCompatibleName; the old-name builders above keep the id as given. Cube 7 with
     * dimension "Geo" gives DIMENTION_VALUE_CUBE_7_ followed by the compatible form of "Geo".
     */
    public static String getTableNameFromDimention(long aCubeDatabaseId, String dimentionId) {
        return TABLE_NAME_INITIAL_DIMENTION_VALUE_CUBE + aCubeDatabaseId + TABLE_NAME_FILTER_MIDFIX_CUBE + getSQLiteCompatibleName(dimentionId);
    }

    /**
     * Measure table per cube and filter. isPercentage adds a "_filter" suffix, so cube "7" with
     * filter "3" yields MEASURE_VALUE_7_ plus the compatible "3". With isPercentage set, "_filter"
     * is added after that.
     */
    public static String getTableNameFromMeasureValues(String aCubeId, String aFilterUniqueId, boolean isPercentage) {
        return TABLE_NAME_INITIAL_MEASURE_VALUE_CUBE + aCubeId + TABLE_NAME_FILTER_MIDFIX_CUBE + getSQLiteCompatibleName(aFilterUniqueId) + (isPercentage ? "_filter" : "");
    }

    /**
     * Control-data table per cube key and control. The cube key is used as given, so the upgrade
     * passes "Cube_7" and gets CONTROL_DATA_INFO_Cube_7_ followed by the compatible control id.
     */
    public static String getTableNameForCubeDataInfoTable(String aCubeId, String aControlId) {
        return TABLE_NAME_INITIAL_CONTROL_DATA_INFO + aCubeId + TABLE_NAME_FILTER_MIDFIX_CUBE + getSQLiteCompatibleName(aControlId);
    }

    /**
     * Reads every row of the analytical entity list from DBHelper's database into CubeObjects via
     * fillCubeObject. An empty table gives an empty list.
     */
    private ArrayList<CubeObject> getAllCubeObjectList() {
        ArrayList<CubeObject> cubeObjectList = new ArrayList<>();
        EntityListSchema entityListSchema = EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(entityListSchema.getTableName(), entityListSchema.getAllColumns(), null, null, null, null, null);
        CubeObject cubeObject;
        if (cursor.moveToFirst()) {
            do {
                cubeObject = new CubeObject();
                fillCubeObject(cubeObject, cursor);
                cubeObjectList.add(cubeObject);
            } while (cursor.moveToNext());
        }
        DBHelper.closeCursor(cursor);
        return cubeObjectList;
    }


    /**
     * Creates the analytical saved-view table if needed, then inserts one category "1" view per
     * cube. Each view points at that cube's default .cos path and has empty names and image path.
     * Category "1" is the value saveViewStateInDB and getdefaultViewStateIdForCube treat as the
     * default view. An insert that throws is ignored, so the remaining cubes still get their row.
     */
    private void createViewStateTable(SQLiteDatabase db) {
        SavedViewsSchemaNew schema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        if (!isTableExist(schema.getTableName(), db))
            db.execSQL("CREATE TABLE IF NOT EXISTS " + schema.getCreateSchemaQuery());
        ArrayList<CubeObject> cubeObjectList = getAllCubeObjectList();
        SavedViewsBeanNew initialValue;
        for (CubeObject cubeObject : cubeObjectList) {
            initialValue = new SavedViewsBeanNew();
            initialValue.dataBeanPath = getDefaultCubeFilePath(String.valueOf(cubeObject.getUniqueRowId()), appContext);
            initialValue.entityId = cubeObject.getUniqueRowId();
            initialValue.viewCategory = String.valueOf(1);
            initialValue.imagePath = "";
            initialValue.viewDisplayName = "";
            initialValue.viewName = "";
            try {
                ContentValues initialValues = SavedViewsSchemaNew.createContentValues(initialValue);
                db.insert(schema.getTableName(), null, initialValues);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up a member row by SERVER_IDENTIFIER. IS acts like = here but also matches when both
     * sides are NULL. Returns the first matching _id, or -1 when the row or cursor is absent.
     */
    private long getRowIdForMember(CODimensionValuesSchema schema, COMember member) {
        long id = -1;
        String selection = "SERVER_IDENTIFIER IS ? ";
        String[] selectionArgs = {member.getIdentifier()};
        OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
        Cursor cursor = dbHelper.queryOnReadableDB(schema.getTableName(), new String[]{"_id"}, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Creates the measure table on first use, with columns taken from measureNames. It then writes
     * one row per ContentValues that the schema builds from the values and the three dimension
     * lists, which are handed over together. The return value is inverted from the usual
     * convention: null means success, and a non-null string is the message of the exception that
     * stopped the write. Rows written before that exception stay in the table.
     */
    public synchronized String writeMeasureValuesToDB(String aCollectionMode, String cubeId, ArrayList<String> measureNames, ArrayList<Double> measureValues, ArrayList<String> firstCollectionDimensionServerUniqueNameList, ArrayList<String> firstCollectionDimensionValueIdentifierList, ArrayList<String> firstCollectionDimensionValueUniqueNameList, boolean isForPercentage) {
        try {
            COMeasureValuesSchema coMeasureValuesSchema = new COMeasureValuesSchema(aCollectionMode, cubeId, measureNames, isForPercentage);
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            if (!dbHelper.isTableExist(coMeasureValuesSchema.getTableName())) {
                dbHelper.executeCreateTableQuery(coMeasureValuesSchema.getCreateSchemaQuery());
            }
            ArrayList<ContentValues> contentValues = coMeasureValuesSchema.createContentValues(measureValues, firstCollectionDimensionServerUniqueNameList, firstCollectionDimensionValueIdentifierList, firstCollectionDimensionValueUniqueNameList);

            for (ContentValues singleRowContentValuesToWrite : contentValues) {
                dbHelper.insertOrUpdate(coMeasureValuesSchema.getTableName(), null, singleRowContentValuesToWrite);
            }
        } catch (Exception ex) {
            return ex.getMessage();
        }
        return null;
    }

    /**
     * Returns the local _id for a member in the dimension's value table, creating the table and
     * row when needed. An existing row is reused, and its values are rewritten only when VALUE is
     * empty, so a placeholder row gets filled in later. Returns -1 on any exception.
     */
    public synchronized long writeDimensionPositionMemberToDB(COMember member, CODimension dimension, long cubeDbId) {
        try {
            long locaUniqueId;
            String value;
            CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDbId, dimension.getUniqueNameForDBOperations());
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            if (!dbHelper.isTableExist(coODataPositionInfoSchema.getTableName())) {
                dbHelper.executeCreateTableQuery(coODataPositionInfoSchema.getCreateSchemaQuery());
            }
            String selection = "SERVER_IDENTIFIER IS ? ";
            String[] selectionArgs = {member.getIdentifier()};
            Cursor cursor = dbHelper.queryOnReadableDB(coODataPositionInfoSchema.getTableName(), new String[]{"_id", "VALUE"}, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    locaUniqueId = cursor.getLong(cursor.getColumnIndex("_id"));
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                } else {
                    locaUniqueId = -1;
                    value = null;
                }
                cursor.close();
            } else {
                locaUniqueId = -1;
                value = null;
            }
            // An existing row keeps its _id. The update is skipped when VALUE already has text, so
            // a non-empty stored value is never overwritten by a later sync.
            if (locaUniqueId != -1) {
                // the row exists; fill in its values if they are missing
                if (TextUtils.isEmpty(value)) {
                    //update it along with value
                    ContentValues contentValues = CODimensionValuesSchema.createContentValues(member);
                    dbHelper.update(coODataPositionInfoSchema.getTableName(), contentValues, selection, selectionArgs);
                }
                return locaUniqueId;
            } else {
                ContentValues contentValues = CODimensionValuesSchema.createContentValues(member);
                // A new row is inserted with CONFLICT_IGNORE, so a row that would violate a table
                // constraint is skipped rather than raising an error.
                return dbHelper.insertWithOnConflict(coODataPositionInfoSchema.getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Makes sure the member's parent exists in the dimension value table. Returns null when the
     * member has no parent identifier, or on any exception. If the parent row exists, it is
     * rewritten from COUtil.createParentMember, or left alone when that returns null. If the
     * parent row does not exist, the parent is built with COUtil.getParentMember and inserted.
     */
    public synchronized COMember writeParentPositionMemberToDBIfRequired(COMember member, CODimension dimension, long cubeDbId) {
        if (TextUtils.isEmpty(member.getParentIdentifier()))
            return null;
        try {
            long locaUniqueId;
            CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDbId, dimension.getUniqueNameForDBOperations());
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            if (!dbHelper.isTableExist(coODataPositionInfoSchema.getTableName())) {
                dbHelper.executeCreateTableQuery(coODataPositionInfoSchema.getCreateSchemaQuery());
            }
            COMember parentMember;
            String selection = "SERVER_IDENTIFIER IS ? ";
            String[] selectionArgs = {member.getParentIdentifier()};
            Cursor cursor = dbHelper.queryOnReadableDB(coODataPositionInfoSchema.getTableName(), new String[]{"_id", "VALUE"}, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    locaUniqueId = cursor.getLong(cursor.getColumnIndex("_id"));
                    String value = cursor.getString(cursor.getColumnIndex("VALUE"));
                } else {
                    locaUniqueId = -1;
                }
                cursor.close();
            } else {
                locaUniqueId = -1;
            }
            // The parent row already exists. The returned member is the freshly built parent, not
            // whatever the row held before.
            if (locaUniqueId != -1) {
                parentMember = COUtil.createParentMember(cubeDbId, member, dimension.getUniqueNameForDBOperations());
                if (parentMember != null) {
                    //update it along with value
                    ContentValues contentValues = CODimensionValuesSchema.createContentValues(parentMember);
                    dbHelper.update(coODataPositionInfoSchema.getTableName(), contentValues, selection, selectionArgs);
                    return parentMember;
                }
                return null;
            } else {
                parentMember = COUtil.getParentMember(cubeDbId, member, dimension.getUniqueNameForDBOperations());
                ContentValues contentValues = CODimensionValuesSchema.createContentValues(parentMember);
                dbHelper.insertWithOnConflict(coODataPositionInfoSchema.getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                return parentMember;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Loads the first stored member at the given LEVEL for an attribute dimension. The table is
     * chosen by dimensionServerUniqueName, while identifiers are tagged with
     * dimensionUniqueNameForDBOpeartion. When the table or row is missing, it returns a synthetic
     * "All" member with local id 1. A member reports children only when level is 0 or below.
     */
    public synchronized COMember getMemberForAttribute(String dimensionServerUniqueName, String dimensionUniqueNameForDBOpeartion, long cubeDbId, int level) {

        CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDbId, dimensionServerUniqueName);
        String whereClause = "LEVEL IS ?";
        String[] whereClauseArgs = {String.valueOf(level)};
        COMember member = new COMember();
        member.setExpanded(false);
        member.setHasChield(true);
        Cursor cursor = null;
        if (isTableExist(coODataPositionInfoSchema.getTableName()))
            cursor = OLAPDBHelper.getInstance().queryOnReadableDB(coODataPositionInfoSchema.getTableName(), coODataPositionInfoSchema.getAllColumns(), whereClause, whereClauseArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            member.setUniqueLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
            member.setName(cursor.getString(cursor.getColumnIndex("VALUE")));
            member.setIdentifier(cursor.getString(cursor.getColumnIndex("SERVER_IDENTIFIER")), dimensionUniqueNameForDBOpeartion);
            String parentIdentifier = cursor.getString(cursor.getColumnIndex("PARENT_SERVER_IDENTIFIER"));
            // Both SQL NULL and the literal text "null" in PARENT_SERVER_IDENTIFIER are treated as
            // having no parent.
            if (parentIdentifier == null || parentIdentifier.equals("null")) {
                member.setParentUniqueName(null);
            } else {
                member.setParentIdentifier(parentIdentifier, dimensionUniqueNameForDBOpeartion);
            }
        } else {
            member.setUniqueLocalId(1);
            member.setUniqueName(dimensionUniqueNameForDBOpeartion);
            member.setName("All");
        }
        DBHelper.closeCursor(cursor);
        member.setLevelIndex(level);
        // This overrides the earlier setHasChield(true). Level 0 yields true, level 1 or more
        // yields false, whatever the row holds.
        member.setHasChield(level < 1);
        member.setMemberState(COMemberState.NONE);
        return member;
    }

    /**
     * Same as the four-argument overload, except that the synthetic "All" member gets an
     * identifier instead of a unique name.
     */
    public synchronized COMember getMemberForAttribute(String dimensionServerUniqueName, String dimensionUniqueNameForDBOpeartion, long cubeDbId, int level, int dimensionPos) {

        CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDbId, dimensionServerUniqueName);
        String whereClause = "LEVEL IS ?";
        String[] whereClauseArgs = {String.valueOf(level)};
        COMember member = new COMember();
        member.setExpanded(false);
        member.setHasChield(true);
        Cursor cursor = null;
        if (isTableExist(coODataPositionInfoSchema.getTableName()))
            cursor = OLAPDBHelper.getInstance().queryOnReadableDB(coODataPositionInfoSchema.getTableName(), coODataPositionInfoSchema.getAllColumns(), whereClause, whereClauseArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            member.setUniqueLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
            member.setName(cursor.getString(cursor.getColumnIndex("VALUE")));
            member.setIdentifier(cursor.getString(cursor.getColumnIndex("SERVER_IDENTIFIER")), dimensionUniqueNameForDBOpeartion);
            String parentIdentifier = cursor.getString(cursor.getColumnIndex("PARENT_SERVER_IDENTIFIER"));
            if (parentIdentifier == null || parentIdentifier.equals("null")) {
                member.setParentUniqueName(null);
            } else {
                member.setParentIdentifier(parentIdentifier, dimensionUniqueNameForDBOpeartion);
            }
        } else {
            member.setUniqueLocalId(1);
            // The fallback identifier is a fixed prefix followed by the dimension position, e.g.
            // position 2 gives "~$~0~$~0~$~AH2". Distinct positions therefore give distinct "All"
            // identifiers.
            member.setIdentifier("~$~0~$~0~$~AH" + dimensionPos, dimensionUniqueNameForDBOpeartion);
            member.setName("All");
        }
        DBHelper.closeCursor(cursor);
        member.setLevelIndex(level);
        member.setHasChield(level < 1);
        member.setMemberState(COMemberState.NONE);
        return member;
    }

    /**
     * Fills the given member in place from the row matching its identifier: local id, name,
     * identifier, and parent or none. If the table or row is missing, the member is returned
     * unchanged. The return value is always the same object that was passed in.
     */
    public synchronized COMember setParentInfo(long cubeDbId, COMember member, String dimensionServerUniqueName) {
        CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDbId, dimensionServerUniqueName);
        String whereClause = "SERVER_IDENTIFIER IS ?";
        String[] whereClauseArgs = {String.valueOf(member.getIdentifier())};
        Cursor cursor = null;
        if (isTableExist(coODataPositionInfoSchema.getTableName()))
            cursor = OLAPDBHelper.getInstance().queryOnReadableDB(coODataPositionInfoSchema.getTableName(), coODataPositionInfoSchema.getAllColumns(), whereClause, whereClauseArgs, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            member.setUniqueLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
            member.setName(cursor.getString(cursor.getColumnIndex("VALUE")));
            member.setIdentifier(cursor.getString(cursor.getColumnIndex("SERVER_IDENTIFIER")), dimensionServerUniqueName);
            String parentIdentifier = cursor.getString(cursor.getColumnIndex("PARENT_SERVER_IDENTIFIER"));
            if (parentIdentifier == null || parentIdentifier.equals("null")) {
                member.setParentUniqueName(null);
            } else {
                member.setParentIdentifier(parentIdentifier, dimensionServerUniqueName);
            }
        }
        DBHelper.closeCursor(cursor);
        return member;
    }

    /**
     * Syncs members pairwise with dimensions by index. dimensionList must be at least as long as
     * memberList, or get(i) throws IndexOutOfBoundsException partway through.
     */
    public synchronized void syncMembersWithDB(ArrayList<COMember> memberList, ArrayList<CODimension> dimensionList, long cubeDbId) {
        for (int i = 0; i < memberList.size(); i++) {
            syncMemberWithDB(memberList.get(i), dimensionList.get(i), cubeDbId);
        }
    }

    /**
     * Returns the _id of the member's row, or -1 when the table or row is missing. Attribute
     * dimensions match with LIKE identifier+"%", so the first row whose identifier starts with the
     * member's identifier wins. Other dimensions need an exact match.
     */
    public synchronized long getMemberUniqueId(COMember member, CODimension dimension, long cubeDbId) {
        long id = -1L;

        String whereClause;
        String[] whereClauseArgs;
        CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDbId, dimension.getUniqueNameForDBOperations());
        if(dimension.isAttribute()) {
            whereClause = "SERVER_IDENTIFIER LIKE ?";
            whereClauseArgs = new String[]{member.getIdentifier() + "%"};
        } else {
            whereClause = "SERVER_IDENTIFIER IS ?";
            whereClauseArgs = new String[]{String.valueOf(member.getIdentifier())};
        }
        Cursor cursor = null;
        if (isTableExist(coODataPositionInfoSchema.getTableName()))
            cursor = OLAPDBHelper.getInstance().queryOnReadableDB(coODataPositionInfoSchema.getTableName(), coODataPositionInfoSchema.getAllColumns(), whereClause, whereClauseArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Hierarchy version of getMemberForAttribute. hasChild is true while level is below maxLevel,
     * e.g. level 2 with maxLevel 3 gives true and level 3 gives false.
     */
    public synchronized COMember getMemberForDimension(String dimensionServerUniqueName, long cubeDbId, int level, int maxLevel) {

        CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDbId, dimensionServerUniqueName);
        String whereClause = "LEVEL IS ?";
        String[] whereClauseArgs = {String.valueOf(level)};
        COMember member = new COMember();
        member.setExpanded(false);
        member.setHasChield(true);
        Cursor cursor = null;
        if (isTableExist(coODataPositionInfoSchema.getTableName()))
            cursor = OLAPDBHelper.getInstance().queryOnReadableDB(coODataPositionInfoSchema.getTableName(), coODataPositionInfoSchema.getAllColumns(), whereClause, whereClauseArgs, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            member.setUniqueLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
            member.setName(cursor.getString(cursor.getColumnIndex("VALUE")));
            member.setIdentifier(cursor.getString(cursor.getColumnIndex("SERVER_IDENTIFIER")), dimensionServerUniqueName);
            String parentIdentifier = cursor.getString(cursor.getColumnIndex("PARENT_SERVER_IDENTIFIER"));
            if (parentIdentifier == null || parentIdentifier.equals("null")) {
                member.setParentUniqueName(null);
            } else {
                member.setParentIdentifier(parentIdentifier, dimensionServerUniqueName);
            }
        } else {
            member.setUniqueLocalId(1);
            member.setUniqueName(dimensionServerUniqueName);
            member.setName("All");
        }
        DBHelper.closeCursor(cursor);
        member.setLevelIndex(level);
        member.setHasChield(level < maxLevel);
        member.setMemberState(COMemberState.NONE);
        return member;
    }

    /**
     * Lists tables tied to one cube and filter by querying sqlite_master with three names. For
     * cube 4 and filter 9 these are a LIKE pattern DIMENTION_VALUE_CUBE_4_9F%, the exact name
     * MEASURE_VALUE_4_9, and the exact name CONTROL_DATA_INFO_4_9. The filter id is used here as
     * String.valueOf, without getSQLiteCompatibleName.
     */
    private ArrayList<String> getDataTableListOfCubeForFilter(long cubeDatabaseId, OLAPFilter filter) {
        ArrayList<String> tables = new ArrayList<>();
        String filterId = String.valueOf(filter.getFilterUID());
        String[] selectionArgs = {"table", TABLE_NAME_INITIAL_DIMENTION_VALUE_CUBE + cubeDatabaseId + TABLE_NAME_FILTER_MIDFIX_CUBE + filterId + "F" + "%", TABLE_NAME_INITIAL_MEASURE_VALUE_CUBE + cubeDatabaseId + TABLE_NAME_FILTER_MIDFIX_CUBE + filterId, TABLE_NAME_INITIAL_CONTROL_DATA_INFO + cubeDatabaseId + TABLE_NAME_FILTER_MIDFIX_CUBE + filterId};
        Cursor cursor = query("sqlite_master", new String[]{"name"}, "type = ? AND name LIKE ? or name = ? or name = ?", selectionArgs, null, null, null, null, false);


        if (cursor != null && cursor.moveToFirst()) {
            do {
                tables.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return tables;
    }

    /**
     * Lists every dimension, measure and control-data table of a cube. The "_" after the cube id
     * is escaped in LIKE, so cube 1 does not match names such as MEASURE_VALUE_12_3.
     */
    private ArrayList<String> getDataTableListForCube(long cubeDatabaseId) {
        ArrayList<String> tables = new ArrayList<>();
        // In Java "\\_" is the two characters backslash and underscore, which the ESCAPE '\'
        // clause turns into a literal underscore. Only "%" stays a wildcard. Cube 1 therefore
        // gives MEASURE_VALUE_1\_%, which matches MEASURE_VALUE_1_5.
        String[] selectionArgs = {"table", TABLE_NAME_INITIAL_DIMENTION_VALUE_CUBE + cubeDatabaseId + "\\_" + "%", TABLE_NAME_INITIAL_MEASURE_VALUE_CUBE + cubeDatabaseId + "\\_" + "%", TABLE_NAME_INITIAL_CONTROL_DATA_INFO + cubeDatabaseId + "\\_" + "%"};
        Cursor cursor = query("sqlite_master", new String[]{"name"}, "type = ? AND " + "name" + " LIKE ? ESCAPE '\\' or " + "name" + " LIKE ? ESCAPE '\\' or " + "name" + " LIKE ? ESCAPE '\\'", selectionArgs, null, null, null, null, false);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                tables.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return tables;
    }

    /**
     * Default cube view file inside the cube directory. Cube "7" gives the absolute path of
     * 7_olap_default.cos in that directory.
     */
    public String getDefaultCubeFilePath(String cubeId, Context context) {
        return new File(FileUtils.getDirectoryPathCube(context).getAbsolutePath(), cubeId + "_olap_default.cos").getAbsolutePath();
    }

    /**
     * Per-ORL view state file in the same directory. ORL "12" gives 12_view_state_path.cos.
     */
    public String getViewStateFilePathForORL(String orlId, Context context) {
        return new File(FileUtils.getDirectoryPathCube(context).getAbsolutePath(), orlId + "_view_state_path.cos").getAbsolutePath();
    }

    /**
     * Finds or adds the ORL list row for a report, keyed on REPORT_ID, CATEGORY_ID and SERVER_URL
     * together, so the same report from a second server gets its own row. Returns the existing or
     * new _id. Returns -1 for a null bean or when anything throws; the exception is dropped
     * silently.
     */
    public synchronized long writeReportInfoInORLList(ReportBean reportBean, String serverKey) {
        long rowId = -1;
        try {
            ORLListSchema orlListSchema = new ORLListSchema();
            executeCreateTableQuery(orlListSchema.getCreateSchemaQuery());
            if (reportBean != null) {
                String whereClause = "REPORT_ID =? AND CATEGORY_ID =? AND SERVER_URL =?";

                String[] whereClauseArgs = {reportBean.reportId, reportBean.categoryId, serverKey};
                Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(orlListSchema.getTableName(), new String[]{"_id"}, whereClause, whereClauseArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                } else {
                    ContentValues contentValues = ORLListSchema.createContentValues(reportBean, serverKey);
                    rowId = insert(orlListSchema.getTableName(), null, contentValues);
                }
                DBHelper.closeCursor(cursor);
            }
        } catch (Exception ex) {
        }
        return rowId;
    }

    /**
     * Same lookup-or-insert as the ReportBean overload, taking id and categoryID from a
     * ReportsBean.
     */
    public synchronized long writeReportInfoInORLList(ReportsBean reportBean, String serverKey) {
        long rowId = -1;
        try {
            ORLListSchema orlListSchema = new ORLListSchema();
            executeCreateTableQuery(orlListSchema.getCreateSchemaQuery());
            if (reportBean != null) {
                String whereClause = "REPORT_ID =? AND CATEGORY_ID =? AND SERVER_URL =?";

                String[] whereClauseArgs = {reportBean.id, reportBean.categoryID, serverKey};
                Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(orlListSchema.getTableName(), new String[]{"_id"}, whereClause, whereClauseArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                } else {
                    ContentValues contentValues = ORLListSchema.createContentValues(reportBean, serverKey);
                    rowId = insert(orlListSchema.getTableName(), null, contentValues);
                }
                DBHelper.closeCursor(cursor);
            }
        } catch (Exception ex) {
        }
        return rowId;
    }

    /**
     * Inserts a widget-to-ORL row in the table chosen by the isForWidget flag. The write is a
     * plain insert with no lookup first, so calling it twice with the same ids goes through insert
     * both times. Returns -1 if anything throws.
     */
    public long writeInWidgetToOrlMap(long widgetRowId, long orlRowId, boolean isForWidget) {
        try {
            WidgetToORLListSchema schema = new WidgetToORLListSchema(isForWidget);
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            dbHelper.executeCreateTableQuery(schema.getCreateSchemaQuery());

            ContentValues contentValues = schema.createContentValues(widgetRowId, orlRowId);
            return dbHelper.insert(schema.getTableName(), null, contentValues);

        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing Widget to ORL Info in DB");
        }
        return -1;

    }

    /**
     * Records which ORL a subscribed report uses. The write goes through insertOrUpdate with a
     * where clause on SUBSCRIBE_REPORT_ROW_ID. Returns -1 if anything throws.
     */
    public long writeInSubscribeReportToOrlMap(long subCribeReportRowId, long orlRowId, boolean isForUpdation) {
        try {
            SubscribeReportToORLListSchema schema = new SubscribeReportToORLListSchema(isForUpdation);
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            dbHelper.executeCreateTableQuery(schema.getCreateSchemaQuery());

            ContentValues contentValues = schema.createContentValues(subCribeReportRowId, orlRowId);
            String whereClause = "SUBSCRIBE_REPORT_ROW_ID = ? ";
            String[] whereClauseArgs = {String.valueOf(subCribeReportRowId)};
            return dbHelper.insertOrUpdate(schema.getTableName(), contentValues, whereClause, whereClauseArgs);

        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing Subscribe Report to ORL Info in DB");
        }
        return -1;
    }

    /**
     * Answers from the ORL-to-cube mapping table: true when at least one ORL row references the
     * cube. It returns false when the table does not exist.
     */
    public boolean isCubeUsedInWidget(long cubeDbId) {
        ORLListToCubeListSchema orlToCubeMapingSchema = new ORLListToCubeListSchema();
        Cursor maping = null;
        if (OLAPDBHelper.getInstance().isTableExist(orlToCubeMapingSchema.getTableName())) {
            String whereClause = "CUBE_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(cubeDbId)};
            maping = OLAPDBHelper.getInstance().queryOnReadableDB(orlToCubeMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }

        if (maping != null && maping.getCount() > 0) {
            maping.close();
            return true;
        }

        DBHelper.closeCursor(maping);
        return false;
    }

    /**
     * Reads IS_ALLOWED_IN_LISTING from the cube's row in DBHelper's entity list; any value above 0
     * means true. A missing row gives false.
     */
    public boolean isCubeUsedInListing(long cubeDbId) {
        EntityListSchema entitylistSchema = EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);
        String where = "_id = ?";

        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(entitylistSchema.getTableName(), new String[]{"ENTITY_ID", "IS_ALLOWED_IN_LISTING"}, where, new String[]{String.valueOf(cubeDbId)}, null, null, null, null);
        boolean objectInListing = false;
        if (cursor.moveToFirst()) {
            objectInListing = cursor.getInt(cursor.getColumnIndex("IS_ALLOWED_IN_LISTING")) <= 0 ? false : true;
            cursor.close();
            return objectInListing;
        }
        return objectInListing;
    }

    /**
     * The cast requires EntityListSchema.getNewInstanse(ANALYTICAL) to return a
     * CubeObjectListSchema, or it throws ClassCastException. Returns true when at least one row
     * was updated.
     */
    public boolean setCubeAllowedInListingStatus(long cubeDatabaseId, int status) {
        CubeObjectListSchema cubeObjectListSchema = (CubeObjectListSchema) EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);
        int updateResult = DBHelper.getInstance().update(cubeObjectListSchema.getTableName(), cubeObjectListSchema.getContentValuesForUpdateListingStatus(status), "_id = ?", new String[]{String.valueOf(cubeDatabaseId)});
        return updateResult > 0;
    }

    /**
     * Always returns a CubeObject. When no row has that _id, its fields are left unset rather than
     * the method returning null.
     */
    public CubeObject readCube(long cubeDbId) {
        EntityListSchema entityListSchema = EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);
        String whereClause = "_id IS ?";
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(entityListSchema.getTableName(), entityListSchema.getAllColumns(), whereClause, new String[]{String.valueOf(cubeDbId)}, null, null, null);
        CubeObject cubeObject = new CubeObject();
        if (cursor.moveToFirst()) {
            fillCubeObject(cubeObject, cursor);
        }
        DBHelper.closeCursor(cursor);
        return cubeObject;
    }

    /**
     * Maps one entity-list row onto a CubeObject. ENTITY_ID becomes the cube id, and _id becomes
     * the unique row id used as cubeDbId throughout this class.
     */
    private void fillCubeObject(CubeObject cubeObject, Cursor cursor) {
        cubeObject.setCubeId(cursor.getString(cursor.getColumnIndex("ENTITY_ID")));
        cubeObject.setUniqueRowId(cursor.getLong(cursor.getColumnIndex("_id")));
        cubeObject.setUniqueName(cursor.getString(cursor.getColumnIndex("UNIQUE_NAME")));
        cubeObject.setServerKey(cursor.getString(cursor.getColumnIndex("SERVER_URL")));
        cubeObject.setName(cursor.getString(cursor.getColumnIndex("ENTITY_NAME")));
    }

    /**
     * Stores the ORL file path for an ORL through insertOrUpdate keyed on ORL_UNIQUE_ID. The query
     * before the write only logs any existing value and does not change what is written. Returns
     * -1 if anything throws.
     */
    public static long writeORLPathInDB(long orlRowId, String orlPath) {
        try {
            OlapReportDefSchema olapReportDefSchema = new OlapReportDefSchema();

            OLAPDBHelper oLAPDBHelper = OLAPDBHelper.getInstance();
            oLAPDBHelper.executeCreateTableQuery(olapReportDefSchema.getCreateSchemaQuery());
            String where = "ORL_UNIQUE_ID = ? ";
            String[] whereArgs = {String.valueOf(orlRowId)};
            ContentValues values = olapReportDefSchema.createContentValues(orlRowId, orlPath);
            Cursor cursor = oLAPDBHelper.queryOnReadableDB(olapReportDefSchema.getTableName(), null, where, whereArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String temp = cursor.getString(cursor.getColumnIndex("DIIFINITION_FILE"));
                    Log.v("Evtato", " value : " + temp);
                }
            }
            DBHelper.closeCursor(cursor);
            return oLAPDBHelper.insertOrUpdate(olapReportDefSchema.getTableName(), values, where, whereArgs);
        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing ORL File Path in DB");
        }

        return -1;
    }

    /**
     * Returns the stored ORL file path, or null when the table or row is missing or a read throws.
     * deleteOlapReport and deleteOLAPReportData both depend on this path, so they must read it
     * before the row is deleted.
     */
    public static String getORLPathFromDB(long orlRowId) {
        try {
            OlapReportDefSchema olapReportDefSchema = new OlapReportDefSchema();

            OLAPDBHelper oLAPDBHelper = OLAPDBHelper.getInstance();
            if (oLAPDBHelper.isTableExist(olapReportDefSchema.getTableName())) {
                String where = "ORL_UNIQUE_ID = ?";
                Cursor cursor = oLAPDBHelper.queryOnReadableDB(olapReportDefSchema.getTableName(), olapReportDefSchema.getAllColumns(), where, new String[]{String.valueOf(orlRowId)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String orlPath = cursor.getString(cursor.getColumnIndex("DIIFINITION_FILE"));
                    cursor.close();
                    return orlPath;
                }
                DBHelper.closeCursor(cursor);
            }
        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing ORL File Path in DB");
        }
        return null;
    }

    /**
     * Checks for the table by the literal name "OLAP_REPORT_DEF" before deleting through the
     * schema's table name.
     */
    public void deleteOrlEntry(long orlRowId) {
        OLAPDBHelper oLAPDBHelper = OLAPDBHelper.getInstance();
        if (oLAPDBHelper.isTableExist("OLAP_REPORT_DEF")) {
            String whereClause = "ORL_UNIQUE_ID = ?";

            oLAPDBHelper.delete(new OlapReportDefSchema().getTableName(), whereClause, new String[]{String.valueOf(orlRowId)});
        }
    }

    /**
     * Returns the ORL row id mapped to a widget, from the first matching row only. Returns -1 when
     * the table or row is missing.
     */
    public long getOrlId(long widgetRowId) {
        WidgetToORLListSchema orlToCubeMapingSchema = new WidgetToORLListSchema();
        Cursor maping = null;
        if (OLAPDBHelper.getInstance().isTableExist(orlToCubeMapingSchema.getTableName())) {
            String whereClause = "WIDGET_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(widgetRowId)};
            maping = OLAPDBHelper.getInstance().queryOnReadableDB(orlToCubeMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (maping != null && maping.moveToFirst()) {
            long orlId = maping.getLong(maping.getColumnIndex("ORL_ROW_ID"));
            maping.close();
            return orlId;
        }
        DBHelper.closeCursor(maping);
        return -1;
    }

    /**
     * This method checks whether there is presence of any widget that refers to this OLAP report or if there is any subscribed report currently referring to it.
     * @param orlDbId
     * @return : false if the OLAP report is in use somewhere, else true
     */
    public boolean isOlapReportDangling(long orlDbId) {
        WidgetToORLListSchema widgetToOrlSchema = new WidgetToORLListSchema();
        Cursor mapping = null;
        if (getInstance().isTableExist(widgetToOrlSchema.getTableName())) {
            String whereClause = "ORL_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(orlDbId)};
            mapping = getInstance().queryOnReadableDB(widgetToOrlSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (mapping != null && mapping.moveToFirst()) {
            closeCursor(mapping);
            return false;
        }
        // Reached only when no widget row uses the ORL. The result is true only if the
        // subscribed-report table also has no row for it. A missing table counts as having no
        // reference.
        SubscribeReportToORLListSchema subsReportToOrlSchema = new SubscribeReportToORLListSchema();
        Cursor subsMapping = null;
        if (getInstance().isTableExist(subsReportToOrlSchema.getTableName())) {
            String whereClause = "ORL_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(orlDbId)};
            subsMapping = getInstance().queryOnReadableDB(subsReportToOrlSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (subsMapping != null && subsMapping.moveToFirst()) {
            closeCursor(mapping);
            closeCursor(subsMapping);
            return false;
        }
        closeCursor(mapping);
        closeCursor(subsMapping);
        return true;
    }

    public void deleteWidgetToOrlEntry(long widgetRowId) {
        WidgetToORLListSchema orlToCubeMapingSchema = new WidgetToORLListSchema();
        String whereClause = "WIDGET_ROW_ID =? ";
        String[] whereClauseArgs = {String.valueOf(widgetRowId)};
        delete(orlToCubeMapingSchema.getTableName(), whereClause, whereClauseArgs);
    }

    /**
     * Deletes the ORL list row by its _id. This is the row writeReportInfoInORLList creates.
     */
    public void deleteOrlListEntry(long orlRowId) {
        ORLListSchema orlListSchema = new ORLListSchema();
        String whereClause = "_id =? ";
        String[] whereClauseArgs = {String.valueOf(orlRowId)};
        delete(orlListSchema.getTableName(), whereClause, whereClauseArgs);
    }

    /**
     * For example, "abc" gives "abc_metadata_temp".
     */
    public String getCubeMetaFileName(String cubedId) {
        return cubedId + "_metadata_temp";
    }


    /**
     * Finds the metadata file path for a cube in DBHelper's CubeObjectMetaDataSchema table. It
     * reads the whole file and turns the bytes into a metadata bean through ParcelHelper. Returns
     * null for an empty id, a missing table, row, path or file, and for an I/O failure.
     */
    public CubeObjectGetMetadataResponseBean readCubeMetadataFile(String cubeUniqueId) {
        if (TextUtils.isEmpty(cubeUniqueId))
            return null;
        CubeObjectGetMetadataResponseBean cubeObjectGetMetadataResponseBean = null;
        CubeObjectMetaDataSchema cubeObjectMetaDataSchema = new CubeObjectMetaDataSchema();
        if (!DBHelper.getInstance().isTableExist(cubeObjectMetaDataSchema.getTableName()))
            return null;
        String whereClause = "CUBE_OBJECT_UNIQUE_ID IS ? ";
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(cubeObjectMetaDataSchema.getTableName(), CubeObjectMetaDataSchema.getAllColumns(), whereClause, new String[]{cubeUniqueId}, null, null, null);
        if (cursor.moveToFirst()) {
            String metaDataFilePath = cursor.getString(cursor.getColumnIndex("META_FILE_PATH"));
            if (!TextUtils.isEmpty(metaDataFilePath)) {
                File file = new File(metaDataFilePath);
                if (file.exists()) {
                    // The buffer is sized from the file length cast to int, and one read call
                    // fills it before deserialisation.
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    try {
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                        buf.read(bytes, 0, bytes.length);
                        buf.close();
                        cubeObjectGetMetadataResponseBean = (CubeObjectGetMetadataResponseBean) ParcelHelper.getDefaultResponseBean(bytes, CubeObjectGetMetadataResponseBean.class);
                        DBHelper.closeCursor(cursor);
                        return cubeObjectGetMetadataResponseBean;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        DBHelper.closeCursor(cursor);
        return null;
    }

    /**
     * This method gets all the cube view states present in the database
     *
     * @param cubeRowId : id of the cube of which view states is to be returned
     * @return : ArrayList of SavedViewsBeanNew for all the view states of the cube
     */
    public ArrayList<SavedViewsBeanNew> getSavedViewListForCube(long cubeRowId) {
        // Two steps. The cube's view state ids come from the cube-to-view-state mapping, then
        // matching analytical view rows are loaded with an IN clause. The placeholder count from
        // getPlaceHolder matches the length of the argument array.
        ArrayList<Long> viewStateIds = getListOfViewStateIdsForCube(cubeRowId);
        int viewStateCount = viewStateIds.size();
        String[] viewStateIdArray = new String[viewStateCount];
        for (int i = 0; i < viewStateIds.size(); i++) {
            viewStateIdArray[i] = String.valueOf(viewStateIds.get(i));
        }
        ArrayList<SavedViewsBeanNew> savedViewsList = new ArrayList<>();
        SavedViewsSchemaNew savedViewsSchema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        String whereClause = "_id in (" + getPlaceHolder(viewStateCount) + ")";
        Cursor cursor = null;
        if (getInstance().isTableExist(savedViewsSchema.getTableName())) {
            cursor = getInstance().queryOnReadableDB(savedViewsSchema.getTableName(), null, whereClause, viewStateIdArray, null, null, null);
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SavedViewsBeanNew savedViewsBean = new SavedViewsBeanNew();
                savedViewsBean.uniqueId = cursor.getLong(cursor.getColumnIndex("_id"));
                savedViewsBean.entityId = cursor.getLong(cursor.getColumnIndex("ENTITY_ID"));
                savedViewsBean.imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
                savedViewsBean.viewName = cursor.getString(cursor.getColumnIndex("VIEW_NAME"));
                savedViewsBean.viewDisplayName = cursor.getString(cursor.getColumnIndex("VIEW_DISPLAY_NAME"));
                savedViewsBean.timeStamp = cursor.getLong(cursor.getColumnIndex("SAVED_VIEW_TIME_STAMP"));
                savedViewsBean.dataBeanPath = cursor.getString(cursor.getColumnIndex("DATA_BEAN_PATH"));
                savedViewsBean.viewCategory = cursor.getString(cursor.getColumnIndex("VIEW_CATEGORY"));
                savedViewsList.add(savedViewsBean);
            } while (cursor.moveToNext());
        }
        DBHelper.closeCursor(cursor);
        return savedViewsList;
    }

    /**
     * This method gets the ids of all the view states mapped to an olap report
     *
     * @param orlRowId : id of the orl of which view state ids are to be returned
     * @return : ArrayList of view state ids of the orl
     */

    private ArrayList<Long> getListOfViewStateIdsForOlapReport(long orlRowId) {
        ArrayList<Long> idList = new ArrayList<>();
        ORLToViewStateSchema schema = new ORLToViewStateSchema();
        Cursor serviceCursor = null;
        if (OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            String whereClause = "ORL_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(orlRowId)};
            serviceCursor = getInstance().queryOnReadableDB(schema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (serviceCursor != null && serviceCursor.moveToFirst()) {
            do {
                idList.add(serviceCursor.getLong(serviceCursor.getColumnIndex("VIEW_STATE_ROW_ID")));
            } while (serviceCursor.moveToNext());
        }
        closeCursor(serviceCursor);
        return idList;
    }

    /**
     * Same two-step load as getSavedViewListForCube, with the ids taken from the ORL-to-view-state
     * mapping. The rows are still read from the analytical view table.
     */
    public ArrayList<SavedViewsBeanNew> getSavedViewListForOlapReport(long orlRowId) {
        ArrayList<Long> viewStateIds = getListOfViewStateIdsForOlapReport(orlRowId);
        int viewStateCount = viewStateIds.size();
        String[] viewStateIdArray = new String[viewStateCount];
        for (int i = 0; i < viewStateIds.size(); i++) {
            viewStateIdArray[i] = String.valueOf(viewStateIds.get(i));
        }
        ArrayList<SavedViewsBeanNew> savedViewsList = new ArrayList<>();
        SavedViewsSchemaNew savedViewsSchema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        String whereClause = "_id in (" + getPlaceHolder(viewStateCount) + ")";
        Cursor cursor = null;
        if (getInstance().isTableExist(savedViewsSchema.getTableName())) {
            cursor = getInstance().queryOnReadableDB(savedViewsSchema.getTableName(), null, whereClause, viewStateIdArray, null, null, null);
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SavedViewsBeanNew savedViewsBean = new SavedViewsBeanNew();
                savedViewsBean.uniqueId = cursor.getLong(cursor.getColumnIndex("_id"));
                savedViewsBean.entityId = cursor.getLong(cursor.getColumnIndex("ENTITY_ID"));
                savedViewsBean.imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
                savedViewsBean.viewName = cursor.getString(cursor.getColumnIndex("VIEW_NAME"));
                savedViewsBean.viewDisplayName = cursor.getString(cursor.getColumnIndex("VIEW_DISPLAY_NAME"));
                savedViewsBean.timeStamp = cursor.getLong(cursor.getColumnIndex("SAVED_VIEW_TIME_STAMP"));
                savedViewsBean.dataBeanPath = cursor.getString(cursor.getColumnIndex("DATA_BEAN_PATH"));
                savedViewsBean.viewCategory = cursor.getString(cursor.getColumnIndex("VIEW_CATEGORY"));
                savedViewsList.add(savedViewsBean);
            } while (cursor.moveToNext());
        }
        DBHelper.closeCursor(cursor);
        return savedViewsList;
    }

    //For upgrade olap filter only
    public ArrayList<SavedViewsBeanNew> getSavedViewList(SQLiteDatabase db) {
        // Used only during upgrade. It reads every analytical view row through the db handle that
        // onUpgrade passes in, not through getInstance.
        ArrayList<SavedViewsBeanNew> savedViewsList = new ArrayList<>();
        SavedViewsSchemaNew savedViewsSchema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        Cursor cursor = null;
        if (isTableExist(savedViewsSchema.getTableName(), db)) {
            cursor = db.query(savedViewsSchema.getTableName(), null, null, null, null, null, null);
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SavedViewsBeanNew savedViewsBean = new SavedViewsBeanNew();
                savedViewsBean.uniqueId = cursor.getLong(cursor.getColumnIndex("_id"));
                savedViewsBean.entityId = cursor.getLong(cursor.getColumnIndex("ENTITY_ID"));
                savedViewsBean.imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
                savedViewsBean.viewName = cursor.getString(cursor.getColumnIndex("VIEW_NAME"));
                savedViewsBean.viewDisplayName = cursor.getString(cursor.getColumnIndex("VIEW_DISPLAY_NAME"));
                savedViewsBean.timeStamp = cursor.getLong(cursor.getColumnIndex("SAVED_VIEW_TIME_STAMP"));
                savedViewsBean.dataBeanPath = cursor.getString(cursor.getColumnIndex("DATA_BEAN_PATH"));
                savedViewsBean.viewCategory = cursor.getString(cursor.getColumnIndex("VIEW_CATEGORY"));
                savedViewsList.add(savedViewsBean);
            } while (cursor.moveToNext());
        }
        return savedViewsList;
    }

    /**
     * This method is used to get the information(path of filter, view state id) about the view state with id @param viewStateId of the cube with id @param cubeRowId.
     *
     * @param cubeRowId
     * @param viewStateId
     * @return
     */
    public SavedViewsBeanNew getCubeSavedViewForId(long cubeRowId, long viewStateId) {
        SavedViewsSchemaNew SaveViewsSchema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        Cursor SaveViewsCursor = null;
        if (getInstance().isTableExist(SaveViewsSchema.getTableName())) {
            // Both conditions must hold, so a view id that belongs to another cube returns null.
            SaveViewsCursor = getInstance().queryOnReadableDB(SaveViewsSchema.getTableName(), null, "ENTITY_ID =? AND _id =?", new String[]{String.valueOf(cubeRowId), String.valueOf(viewStateId)}, null, null, null);
        }
        if (SaveViewsCursor != null && SaveViewsCursor.moveToFirst()) {
            SavedViewsBeanNew savedViewsBean = new SavedViewsBeanNew();
            savedViewsBean.uniqueId = SaveViewsCursor.getLong(SaveViewsCursor.getColumnIndex("_id"));
            savedViewsBean.entityId = SaveViewsCursor.getLong(SaveViewsCursor.getColumnIndex("ENTITY_ID"));
            savedViewsBean.imagePath = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("IMAGE_PATH"));
            savedViewsBean.viewName = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("VIEW_NAME"));
            savedViewsBean.viewDisplayName = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("VIEW_DISPLAY_NAME"));
            savedViewsBean.timeStamp = SaveViewsCursor.getLong(SaveViewsCursor.getColumnIndex("SAVED_VIEW_TIME_STAMP"));
            savedViewsBean.dataBeanPath = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("DATA_BEAN_PATH"));
            savedViewsBean.viewCategory = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("VIEW_CATEGORY"));
            DBHelper.closeCursor(SaveViewsCursor);
            return savedViewsBean;
        }
        DBHelper.closeCursor(SaveViewsCursor);
        return null;
    }

    /**
     * This method is used to get the information(path of filter, view state id) about the saved report view state with id @param viewStateId.
     *
     * @param viewStateId
     * @return
     */
    public SavedViewsBeanNew getOlapReportViewForId(long viewStateId) {
        SavedViewsSchemaNew SaveViewsSchema = new SavedViewsSchemaNew(EntityType.REPORT);
        Cursor SaveViewsCursor = null;
        if (getInstance().isTableExist(SaveViewsSchema.getTableName())) {
            // Reads from the REPORT view table and matches only on _id.
            SaveViewsCursor = getInstance().queryOnReadableDB(SaveViewsSchema.getTableName(), null, "_id =?", new String[]{String.valueOf(viewStateId)}, null, null, null);
        }
        if (SaveViewsCursor != null && SaveViewsCursor.moveToFirst()) {
            SavedViewsBeanNew savedViewsBean = new SavedViewsBeanNew();
            savedViewsBean.uniqueId = SaveViewsCursor.getLong(SaveViewsCursor.getColumnIndex("_id"));
            savedViewsBean.entityId = SaveViewsCursor.getLong(SaveViewsCursor.getColumnIndex("ENTITY_ID"));
            savedViewsBean.imagePath = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("IMAGE_PATH"));
            savedViewsBean.viewName = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("VIEW_NAME"));
            savedViewsBean.viewDisplayName = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("VIEW_DISPLAY_NAME"));
            savedViewsBean.timeStamp = SaveViewsCursor.getLong(SaveViewsCursor.getColumnIndex("SAVED_VIEW_TIME_STAMP"));
            savedViewsBean.dataBeanPath = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("DATA_BEAN_PATH"));
            savedViewsBean.viewCategory = SaveViewsCursor.getString(SaveViewsCursor.getColumnIndex("VIEW_CATEGORY"));
            DBHelper.closeCursor(SaveViewsCursor);
            return savedViewsBean;
        }
        DBHelper.closeCursor(SaveViewsCursor);
        return null;
    }

    /**
     * This method is used to get the entryId for default view state for the cube with id @param cubeRowId.
     *
     * @param cubeRowId
     * @return
     */
    public long getdefaultViewStateIdForCube(long cubeRowId) {
        SavedViewsSchemaNew SaveViewsSchema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        Cursor SaveViewsCursor = null;
        if (getInstance().isTableExist(SaveViewsSchema.getTableName())) {
            // The default view is the row for this cube with category "1", the same value
            // saveViewStateInDB and createViewStateTable use. Returns -1 when none exists.
            SaveViewsCursor = getInstance().queryOnReadableDB(SaveViewsSchema.getTableName(), null, SaveViewsSchema.getDefaultViewQueryString(), new String[]{String.valueOf(cubeRowId), String.valueOf(1)}, null, null, null);
        }
        long id = -1;
        if (SaveViewsCursor != null && SaveViewsCursor.moveToFirst()) {
            id = SaveViewsCursor.getLong(SaveViewsCursor.getColumnIndex("_id"));
        }
        closeCursor(SaveViewsCursor);
        return id;
    }

    /**
     * Returns VIEW_STATE_ROW_ID for every cube-to-view-state row of the cube. The list is empty
     * when the table is missing.
     */
    private ArrayList<Long> getListOfViewStateIdsForCube(long cubeRowId) {
        ArrayList<Long> idList = new ArrayList<>();
        CubeToViewStateSchema schema = new CubeToViewStateSchema();
        Cursor serviceCursor = null;
        if (getInstance().isTableExist(schema.getTableName())) {
            String whereClause = "CUBE_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(cubeRowId)};
            serviceCursor = getInstance().queryOnReadableDB(schema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (serviceCursor != null && serviceCursor.moveToFirst()) {
            do {
                idList.add(serviceCursor.getLong(serviceCursor.getColumnIndex("VIEW_STATE_ROW_ID")));
            } while (serviceCursor.moveToNext());
        }
        closeCursor(serviceCursor);
        return idList;
    }


    /**
     * Refreshes a member from its stored row: name, local id, identifier, parent and level.
     * Attribute dimensions match by identifier prefix and take the first row. If nothing matches,
     * the member is left unchanged.
     */
    public synchronized void syncMemberWithDB(COMember currentMember, CODimension dimension, long cubeDataBaseId) {
        CODimensionValuesSchema coODataPositionInfoSchema = new CODimensionValuesSchema(cubeDataBaseId, dimension.getUniqueNameForDBOperations());

        String parentIdentifier;
        String whereClause;
        String[] whereClauseArgs;
        if(dimension.isAttribute()) {
            whereClause = "SERVER_IDENTIFIER LIKE ?";
            whereClauseArgs = new String[]{currentMember.getIdentifier() + "%"};
        } else {
            whereClause = "SERVER_IDENTIFIER IS ?";
            whereClauseArgs = new String[]{String.valueOf(currentMember.getIdentifier())};
        }
        Cursor cursor = null;
        if (isTableExist(coODataPositionInfoSchema.getTableName()))
            cursor = OLAPDBHelper.getInstance().queryOnReadableDB(coODataPositionInfoSchema.getTableName(), coODataPositionInfoSchema.getAllColumns(), whereClause, whereClauseArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The identifier and parent are tagged with the member's own dimension id, not with
            // the dimension parameter's name.
            String dimensionName = currentMember.getDimensionId();
            currentMember.setName(cursor.getString(cursor.getColumnIndex("VALUE")));
            currentMember.setUniqueLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
            currentMember.setIdentifier(cursor.getString(cursor.getColumnIndex("SERVER_IDENTIFIER")), dimensionName);
            parentIdentifier = cursor.getString(cursor.getColumnIndex("PARENT_SERVER_IDENTIFIER"));
            if (parentIdentifier == null || parentIdentifier.equals("null"))
                currentMember.setParentUniqueName(null);
            else
                currentMember.setParentIdentifier(parentIdentifier, dimensionName);
            currentMember.setLevelIndex(cursor.getInt(cursor.getColumnIndex("LEVEL")));
        }
        if (cursor != null)
            cursor.close();
    }


    /**
     * This method persists the view state in the database.
     *
     * @param value : view state to be saved
     * @return : entryId of the persisted view state
     */
    public long saveViewStateInDB(SavedViewsBeanNew value, EntityType entityType) {
        long id = -1;
        try {
            SavedViewsSchemaNew schema = new SavedViewsSchemaNew(entityType);
            if (!getInstance().isTableExist(schema.getTableName())) {
                getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());
            }
            // Category "1" marks the default view, which is kept as one row per entity. An
            // existing default row is updated in place and its _id is returned; otherwise a new
            // row is written. A null viewCategory throws here, and that exception is swallowed, so
            // the method returns -1.
            if (value.viewCategory.equals(String.valueOf(1))) {
                String whereClause = schema.getDefaultViewQueryString();
                String[] whereClauseArgs = {String.valueOf(value.entityId), value.viewCategory};
                Cursor cursor = getInstance().queryOnReadableDB(schema.getTableName(), new String[]{"_id"}, whereClause, whereClauseArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(cursor.getColumnIndex("_id"));
                    ContentValues contentValue = SavedViewsSchemaNew.createContentValues(value);
                    getInstance().update(schema.getTableName(), contentValue, whereClause, whereClauseArgs);
                } else {
                    ContentValues contentValue = SavedViewsSchemaNew.createContentValues(value);
                    id = getInstance().insertOrUpdate(schema.getTableName(), null, contentValue);
                }
                closeCursor(cursor);
            } else {
                // Non-default categories always go through insertOrUpdate with no where clause.
                // Each save of a named view therefore writes a new row.
                ContentValues contentValue = SavedViewsSchemaNew.createContentValues(value);
                id = getInstance().insertOrUpdate(schema.getTableName(), null, contentValue);
            }
        } catch (Exception ex) {

        }
        return id;
    }

    /**
     * Deletes every analytical view whose ENTITY_ID is the cube. The cube-to-view-state mapping
     * rows are removed separately by deleteCubeToViewStateMaping.
     */
    public void deleteAllViewStateEntryForCube(long cubeRowId) {
        SavedViewsSchemaNew schema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        if (isTableExist(schema.getTableName())) {
            delete(schema.getTableName(), "ENTITY_ID =? ", new String[]{String.valueOf(cubeRowId)});
        }
    }

    /**
     * Records that an ORL uses a cube. Both ids are passed to insertOrUpdate as the where clause.
     * Returns -1 if anything throws.
     */
    public static long writeOlapReportToCubeIdInfo(long orlRowId, long cubeRowId) {
        try {
            ORLListToCubeListSchema schema = new ORLListToCubeListSchema();
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            dbHelper.executeCreateTableQuery(schema.getCreateSchemaQuery());

            String whereClause = "ORL_ROW_ID = ?  AND CUBE_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(orlRowId), String.valueOf(cubeRowId)};
            ContentValues contentValues = schema.createContentValues(orlRowId, cubeRowId);
            return dbHelper.insertOrUpdate(schema.getTableName(), contentValues, whereClause, whereClauseArgs);

        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing ORL to cube Info in DB");
        }
        return -1;
    }

    /**
     * Returns the cube id from the first mapping row of the ORL. An ORL mapped to several cubes
     * gives whichever row the query returns first.
     */
    public long getCubeIdFromOrlId(long orlRowId) {
        ORLListToCubeListSchema orlToCubeMapingSchema = new ORLListToCubeListSchema();
        Cursor maping = null;
        if (getInstance().isTableExist(orlToCubeMapingSchema.getTableName())) {
            String whereClause = "ORL_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(orlRowId)};
            maping = getInstance().queryOnReadableDB(orlToCubeMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (maping != null && maping.moveToFirst()) {
            long cubeId = maping.getLong(maping.getColumnIndex("CUBE_ROW_ID"));
            maping.close();
            return cubeId;
        }
        closeCursor(maping);
        return -1;
    }

    /**
     * Maps each cube's ENTITY_ID to its row id for every cube linked to the ORL. The mapping
     * cursor is closed before readCube runs, so only one of these cursors is open at a time.
     */
    public HashMap<String, Long> getCubeUniqueIdMaptoCubeId(long orlRowId) {
        HashMap<String, Long> cubeIdMap = new HashMap<>();
        ArrayList<Long> cubeDbIdList = new ArrayList<>();
        ORLListToCubeListSchema orlToCubeMapingSchema = new ORLListToCubeListSchema();
        Cursor maping = null;
        if (getInstance().isTableExist(orlToCubeMapingSchema.getTableName())) {
            String whereClause = "ORL_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(orlRowId)};
            maping = getInstance().queryOnReadableDB(orlToCubeMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (maping != null) {
            // moveToNext on a fresh cursor moves to the first row, so this loop visits every row
            // without a moveToFirst call first.
            while (maping.moveToNext()) {
                cubeDbIdList.add(maping.getLong(maping.getColumnIndex("CUBE_ROW_ID")));
            }
        }
        closeCursor(maping);
        for (long cubeDbId : cubeDbIdList) {
            // Two cube rows with the same ENTITY_ID share one key, so the later row id replaces
            // the earlier one.
            cubeIdMap.put(readCube(cubeDbId).getCubeId(), cubeDbId);
        }
        return cubeIdMap;
    }

    public void deleteORLToCubeEntry(long orlRowId) {
        ORLListToCubeListSchema orlToCubeMapingSchema = new ORLListToCubeListSchema();
        getInstance().delete(orlToCubeMapingSchema.getTableName(), "ORL_ROW_ID =? ", new String[]{String.valueOf(orlRowId)});
    }

    /**
     * Returns every ORL row id linked to the cube. deleteOlapReport uses the size of this list to
     * decide whether a cube is shared.
     */
    private ArrayList<Long> getListOfOrlForCube(long cubeRowId) {
        ArrayList<Long> idList = new ArrayList<>();
        ORLListToCubeListSchema schema = new ORLListToCubeListSchema();
        Cursor serviceCursor = null;
        if (getInstance().isTableExist(schema.getTableName())) {
            String whereClause = "CUBE_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(cubeRowId)};
            serviceCursor = getInstance().queryOnReadableDB(schema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (serviceCursor != null && serviceCursor.moveToFirst()) {
            do {
                idList.add(serviceCursor.getLong(serviceCursor.getColumnIndex("ORL_ROW_ID")));
            } while (serviceCursor.moveToNext());
        }
        closeCursor(serviceCursor);
        return idList;
    }

    /**
     * Upgrade helper that reads every ORL_ROW_ID from the ORL-to-cube table through the given db
     * handle. ORLs with no cube mapping do not get a filter mapping in creatORLToFilterMapping.
     */
    private ArrayList<Long> getListOfOrlIds(SQLiteDatabase db) {
        ArrayList<Long> idList = new ArrayList<>();
        ORLListToCubeListSchema schema = new ORLListToCubeListSchema();
        Cursor serviceCursor = null;
        if (isTableExist(schema.getTableName(), db)) {
            serviceCursor = db.query(schema.getTableName(), null, null, null, null, null, null);
        }
        if (serviceCursor != null && serviceCursor.moveToFirst()) {
            do {
                idList.add(serviceCursor.getLong(serviceCursor.getColumnIndex("ORL_ROW_ID")));
            } while (serviceCursor.moveToNext());
        }
        closeCursor(serviceCursor);
        return idList;
    }

    /**
     * Stores a filter list once per distinct serialized form. The exact FILTER text is looked up
     * first and its _id reused, otherwise a new row is inserted. The returned OLAPFilter wraps the
     * given bean with that id. A null bean returns the default filter.
     */
    public static OLAPFilter writeFiltersToDb(OLAPLayoutFilterListBean filterListBean) {
        if (filterListBean == null) {
            return getInstance().getDedaultFilter();
        }
        OLAPFilterListSchema schema = new OLAPFilterListSchema();
        // Deduplication depends on toString giving the same text for equal filter lists. Two equal
        // lists that serialize differently become two rows.
        String filterList = filterListBean.toString();
        String[] selectionArgs = {filterList};
        Cursor cursor = getInstance().queryOnReadableDB(schema.getTableName(), new String[]{"_id"}, "FILTER = ?", selectionArgs, null, null, null);
        long filterId;
        if (cursor != null && cursor.moveToFirst()) {
            filterId = cursor.getLong(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            ContentValues contentValues = OLAPFilterListSchema.createContentValues(filterList);
            filterId = getInstance().insert(schema.getTableName(), null, contentValues);
        }
        OLAPFilter olapFilter = new OLAPFilter(filterId, filterListBean);
        closeCursor(cursor);
        return olapFilter;
    }

    /**
     * The default filter row is never deleted, because other code falls back to it.
     */
    public void deleteFilter(long filterId) {
        if (filterId != OLAPFilter.getDefaultFilterId()) {
            getInstance().delete(new OLAPFilterListSchema().getTableName(), "_id =? ", new String[]{String.valueOf(filterId)});
        }
    }

    /**
     * Rebuilds a filter from its stored FILTER text. Returns null when the row is missing or when
     * parsing throws.
     */
    public OLAPFilter getFilterForId(long filterId) {
        OLAPFilterListSchema schema = new OLAPFilterListSchema();
        String[] selectionArgs = {String.valueOf(filterId)};
        Cursor cursor = getInstance().queryOnReadableDB(schema.getTableName(), null, "_id = ?", selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            long localId = cursor.getLong(cursor.getColumnIndex("_id"));
            String filter = cursor.getString(cursor.getColumnIndex("FILTER"));
            try {
                OLAPFilter olapFilter = new OLAPFilter(localId, null);
                olapFilter.setFilterList(filter);
                closeCursor(cursor);
                return olapFilter;
            } catch (Exception ex) {
                Log.e("TAG", "Error in create filter", ex);
                cursor.close();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null if the default row is missing or cannot be parsed.
     */
    public OLAPFilter getDedaultFilter() {
        return getFilterForId(OLAPFilter.getDefaultFilterId());
    }

    /**
     * Overwrites the view row selected by the schema's view-state query with the given bean. Does
     * nothing if the table is missing. Exceptions are printed, not thrown.
     */
    public void updateViewStateInDB(SavedViewsBeanNew value, long viewStateRowId, EntityType entityType) {
        try {
            SavedViewsSchemaNew schema = new SavedViewsSchemaNew(entityType);
            if (!getInstance().isTableExist(schema.getTableName())) {
                return;
            }
            String selectionArgs = schema.getViewStateQueryString();
            String[] whereClauseArgs = {String.valueOf(viewStateRowId)};
            ContentValues contentValue = SavedViewsSchemaNew.createContentValues(value);
            getInstance().update(schema.getTableName(), contentValue, selectionArgs, whereClauseArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A filter is still in use for a cube if any ORL of that cube maps to it, or else if any of
     * the cube's view states does. For cube 5 with ORLs [11, 12] and filter 3, a mapping row (3,
     * 11) gives false. With no ORLs and no views it gives true.
     */
    public boolean isFilterDanglingForCube(long cubeRowId, OLAPFilter filter) {
        ArrayList<Long> orlIdList = getListOfOrlForCube(cubeRowId);
        if (isORLToFilterMapingExistInForOrlList(filter, orlIdList)) {
            return false;
        } else {
            return !isViewStateToFilterMapingExistInForViewStateList(filter, getListOfViewStateIdsForCube(cubeRowId));
        }
    }

    /**
     * Returns the ORL's filter via its first mapping row. It returns null rather than the default
     * filter when there is no mapping.
     */
    public OLAPFilter getFilterForORL(long orlRowId) {
        ORLToFilterSchema orlToFilterMapingSchema = new ORLToFilterSchema();
        Cursor filterMaping = null;
        if (getInstance().isTableExist(orlToFilterMapingSchema.getTableName())) {
            String whereClause = "ORL_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(orlRowId)};
            filterMaping = getInstance().queryOnReadableDB(orlToFilterMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }

        if (filterMaping != null && filterMaping.moveToFirst()) {
            long filterId = filterMaping.getLong(filterMaping.getColumnIndex("FILTER_ROW_ID"));
            filterMaping.close();
            return getFilterForId(filterId);
        }

        DBHelper.closeCursor(filterMaping);
        return null;
    }

    /**
     * True when any ORL at all maps to this filter, whichever cube that ORL uses.
     */
    public boolean isOlapReportOlapFilterMapingExistForOlapFilter(OLAPFilter olapFilter) {
        ORLToFilterSchema orlToFilterMapingSchema = new ORLToFilterSchema();
        Cursor filterMaping = null;
        if (getInstance().isTableExist(orlToFilterMapingSchema.getTableName())) {
            String whereClause = "FILTER_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(olapFilter.getFilterUID())};
            filterMaping = getInstance().queryOnReadableDB(orlToFilterMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (filterMaping != null && filterMaping.getCount() > 0) {
            filterMaping.close();
            return true;
        }

        DBHelper.closeCursor(filterMaping);
        return false;
    }

    public void deleteOrlToFilterMaping(long orlRowId) {
        ORLToFilterSchema orlToFilterMapingSchema = new ORLToFilterSchema();
        delete(orlToFilterMapingSchema.getTableName(), "ORL_ROW_ID =? ", new String[]{String.valueOf(orlRowId)});
    }

    /**
     * Returns false at once for a null or empty list, so the IN clause is never built with no ids.
     */
    private boolean isORLToFilterMapingExistInForOrlList(OLAPFilter olapFilter, ArrayList<Long> orlRowIdList) {
        if (orlRowIdList == null || orlRowIdList.size() < 1)
            return false;
        ORLToFilterSchema orlToFilterMapingSchema = new ORLToFilterSchema();
        Cursor filterMaping = null;
        if (getInstance().isTableExist(orlToFilterMapingSchema.getTableName())) {
            // The first argument is the filter id and the rest are the ORL ids in order. Filter 3
            // with ORLs [11, 12] gives ["3", "11", "12"], matching FILTER_ROW_ID =? followed by
            // two IN placeholders.
            String[] whereClauseArgs = new String[orlRowIdList.size() + 1];
            whereClauseArgs[0] = String.valueOf(olapFilter.getFilterUID());
            for (int i = 0; i < orlRowIdList.size(); i++) {
                whereClauseArgs[i + 1] = String.valueOf(orlRowIdList.get(i));
            }

            String whereClause = "FILTER_ROW_ID =? AND ORL_ROW_ID in (" + getPlaceHolder(orlRowIdList.size()) + ")";
            filterMaping = getInstance().queryOnReadableDB(orlToFilterMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (filterMaping != null && filterMaping.getCount() > 0) {
            filterMaping.close();
            return true;
        }
        DBHelper.closeCursor(filterMaping);
        return false;
    }

    /**
     * Maps a view state to a filter. As in writeOlapReportToFilterIdInfo, the filter id is passed
     * first to createContentValues. Returns -1 if anything throws.
     */
    public long writeViewStateToFilterIdInfo(long viewStateRowId, long filterRowId) {
        try {
            CubeViewStateToFilterSchema schema = new CubeViewStateToFilterSchema();
            OLAPDBHelper dbHelper = OLAPDBHelper.getInstance();
            dbHelper.executeCreateTableQuery(schema.getCreateSchemaQuery());

            ContentValues contentValues = CubeViewStateToFilterSchema.createContentValues(filterRowId, viewStateRowId);

            return dbHelper.insertOrUpdate(schema.getTableName(), null, contentValues);

        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing ORL to cube Info in DB");
        }
        return -1;
    }

    /**
     * Unlike getFilterForORL, a view state with no mapping, or a missing table, gets the default
     * filter instead of null.
     */
    public OLAPFilter getFilterForViewState(long viewStateRowId) {
        CubeViewStateToFilterSchema orlToFilterMapingSchema = new CubeViewStateToFilterSchema();
        Cursor filterMaping = null;
        if (getInstance().isTableExist(orlToFilterMapingSchema.getTableName())) {
            String whereClause = "CUBE_VIEW_STATE_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(viewStateRowId)};
            filterMaping = getInstance().queryOnReadableDB(orlToFilterMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }

        if (filterMaping != null && filterMaping.moveToFirst()) {
            long filterId = filterMaping.getLong(filterMaping.getColumnIndex("FILTER_ROW_ID"));
            filterMaping.close();
            return getFilterForId(filterId);
        }

        DBHelper.closeCursor(filterMaping);
        return getInstance().getDedaultFilter();
    }

    public boolean isOlapViewStateToFilterMapingExistForFilter(OLAPFilter filter) {
        CubeViewStateToFilterSchema orlToFilterMapingSchema = new CubeViewStateToFilterSchema();
        Cursor filterMaping = null;
        if (getInstance().isTableExist(orlToFilterMapingSchema.getTableName())) {
            String whereClause = "FILTER_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(filter.getFilterUID())};
            filterMaping = getInstance().queryOnReadableDB(orlToFilterMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (filterMaping != null && filterMaping.getCount() > 0) {
            filterMaping.close();
            return true;
        }

        DBHelper.closeCursor(filterMaping);
        return false;
    }
    /**
     * True when the view state has at least one filter mapping row.
     */
    public boolean isOlapViewStateToFilterMapingExistForViewState(long viewStateRowId) {
        CubeViewStateToFilterSchema orlToFilterMapingSchema = new CubeViewStateToFilterSchema();
        Cursor filterMaping = null;
        if (getInstance().isTableExist(orlToFilterMapingSchema.getTableName())) {
            String whereClause = "CUBE_VIEW_STATE_ROW_ID =? ";
            String[] whereClauseArgs = {String.valueOf(viewStateRowId)};
            filterMaping = getInstance().queryOnReadableDB(orlToFilterMapingSchema.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (filterMaping != null && filterMaping.getCount() > 0) {
            filterMaping.close();
            return true;
        }

        DBHelper.closeCursor(filterMaping);
        return false;
    }

    /**
     * Returns true when at least one mapping row was removed.
     */
    public boolean deleteOlapViewStateFilterMaping(long viewStateRowId) {
        CubeViewStateToFilterSchema orlToFilterMapingSchema = new CubeViewStateToFilterSchema();
        int deletedRow = getInstance().delete(orlToFilterMapingSchema.getTableName(), "CUBE_VIEW_STATE_ROW_ID =? ", new String[]{String.valueOf(viewStateRowId)});
        return deletedRow > 0 ? true : false;
    }

    /**
     * Same query shape as isORLToFilterMapingExistInForOrlList, matched on CUBE_VIEW_STATE_ROW_ID.
     */
    private boolean isViewStateToFilterMapingExistInForViewStateList(OLAPFilter olapFilter, ArrayList<Long> viewStateRowIdList) {
        if (viewStateRowIdList == null || viewStateRowIdList.size() < 1)
            return false;
        CubeViewStateToFilterSchema viewStateToFilterMaping = new CubeViewStateToFilterSchema();
        Cursor filterMaping = null;
        if (getInstance().isTableExist(viewStateToFilterMaping.getTableName())) {
            String[] whereClauseArgs = new String[viewStateRowIdList.size() + 1];
            whereClauseArgs[0] = String.valueOf(olapFilter.getFilterUID());
            for (int i = 0; i < viewStateRowIdList.size(); i++) {
                whereClauseArgs[i + 1] = String.valueOf(viewStateRowIdList.get(i));
            }

            String whereClause = "FILTER_ROW_ID =? AND CUBE_VIEW_STATE_ROW_ID in (" + getPlaceHolder(viewStateRowIdList.size()) + ")";
            filterMaping = getInstance().queryOnReadableDB(viewStateToFilterMaping.getTableName(), null, whereClause, whereClauseArgs, null, null, null);
        }
        if (filterMaping != null && filterMaping.getCount() > 0) {
            filterMaping.close();
            return true;
        }
        DBHelper.closeCursor(filterMaping);
        return false;
    }

    /**
     * Drops every data table of the cube found by getDataTableListForCube. Ids below 1 are
     * ignored. Each drop has its own try, so one failing table does not stop the rest.
     */
    public void deleteAllCubeData(long cubeDataBaseId) {
        if (cubeDataBaseId < 1)
            return;
        try {
            ArrayList<String> dataTableList = getDataTableListForCube(cubeDataBaseId);
            for (String tablename : dataTableList) {
                try {
                    executeDropTableQuery(tablename);
                } catch (Exception ex) {

                }
            }
        } catch (Exception ex) {
            Log.e("EvtatoMobile", "Exception during drop table ", ex);
        }
    }

    /**
     * Drops only the tables that getDataTableListOfCubeForFilter returns for this cube and filter.
     * It skips ids below 1 and continues past failing drops in the same way as deleteAllCubeData.
     */
    public void deleteCubeDataForFilter(long cubeDataBaseId, OLAPFilter olapFilter) {
        if (cubeDataBaseId < 1)
            return;
        try {
            ArrayList<String> dataTableList = getDataTableListOfCubeForFilter(cubeDataBaseId, olapFilter);
            for (String tablename : dataTableList) {
                try {
                    executeDropTableQuery(tablename);
                } catch (Exception ex) {

                }
            }
        } catch (Exception ex) {
            Log.e("EvtatoMobile", "Exception during drop table ", ex);
        }
    }

    /**
     * Removes a cube from DBHelper's entity list along with its files. It deletes the build-info
     * file, then the metadata file and metadata row looked up by the cube's ENTITY_ID, then the
     * entity row. Nothing happens when no entity row has that _id.
     */
    public void deleteCubeFromListing(long cubeDbId) {
        EntityListSchema entitylistSchema = EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);
        String whereClause = "_id = ?";
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(entitylistSchema.getTableName(), new String[]{"ENTITY_ID", "BUILD_INFO_PATH"}, whereClause, new String[]{String.valueOf(cubeDbId)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            String cubeId = cursor.getString(cursor.getColumnIndex("ENTITY_ID"));

            String buildInfoPath = cursor.getString(cursor.getColumnIndex("BUILD_INFO_PATH"));
            FileUtils.deleteFile(buildInfoPath);
            // The entity cursor is closed here because its two values are already read. The
            // metadata cursor and the deletes come after it.
            closeCursor(cursor);
            if (DBHelper.getInstance().isTableExist("CubeObjectMetaDataList")) {
                String whereClauseForGettingAnalyticalObject = "CUBE_OBJECT_UNIQUE_ID = ?";
                Cursor cubeMetaDataCursor = DBHelper.getInstance().queryOnReadableDB("CubeObjectMetaDataList", null, whereClauseForGettingAnalyticalObject, new String[]{cubeId}, null, null, null, null);
                if (cubeMetaDataCursor.moveToFirst()) {
                    String metaDataPath = cubeMetaDataCursor.getString(cubeMetaDataCursor.getColumnIndex("META_FILE_PATH"));
                    FileUtils.deleteFile(metaDataPath);
                }
                closeCursor(cubeMetaDataCursor);
                DBHelper.getInstance().delete("CubeObjectMetaDataList", whereClauseForGettingAnalyticalObject, new String[]{cubeId});
            }
            DBHelper.getInstance().delete(entitylistSchema.getTableName(), "_id = ?", new String[]{String.valueOf(cubeDbId)});
        }
    }

    /**
     * Drops the cube's data for this filter only when nothing uses the filter for this cube, and
     * reports whether it did.
     */
    public boolean deleteCubeDataForFilterIfDangling(long cubeDataBaseId, OLAPFilter olapFilter) {
        if (isFilterDanglingForCube(cubeDataBaseId, olapFilter)) {
            deleteCubeDataForFilter(cubeDataBaseId, olapFilter);
            return true;
        }
        return false;
    }

    /**
     * A filter is dangling when no ORL maps to it and no view state maps to it, across all cubes.
     */
    public boolean isFilterDangling(OLAPFilter olapFilter) {
        return isOlapReportOlapFilterMapingExistForOlapFilter(olapFilter) ? false : !(isOlapViewStateToFilterMapingExistForFilter(olapFilter));
    }

    /**
     * A cube is dangling when no ORL maps to it and its listing flag is not above 0.
     */
    public boolean isCubeDangling(long cubeDbId){
        if(isCubeUsedInWidget(cubeDbId))
            return false;

        return isCubeUsedInListing(cubeDbId)?false:true;
    }

    /**
     * Removes an ORL and everything left unreferenced by its removal. The filter and cube ids are
     * read first, because the steps below delete the mapping rows those lookups depend on. An id
     * of -1 is ignored.
     */
    public void deleteOlapReport(long orlRowId) {
        if (orlRowId == -1)
            return;
        OLAPFilter olapFilter = getFilterForORL(orlRowId);
        HashMap<String, Long> cubeIdMapToCubeDbId = getCubeUniqueIdMaptoCubeId(orlRowId);
        for (Long cubeDbId : cubeIdMapToCubeDbId.values()) {
            try {
                deleteOrlToFilterMaping(orlRowId);
                boolean onlyReportUsingCube = true;
                // The ORL-to-cube row for this ORL is still present here, so it is counted. A cube
                // shared by ORLs 11 and 12 gives size 2 when 11 is deleted, and its dimension
                // tables are kept.
                if (getListOfOrlForCube(cubeDbId).size() > 1) {
                    onlyReportUsingCube = false;
                }
                // This must run before deleteORLToCubeEntry and deleteOrlEntry, because it reads
                // the ORL path and the cube id from those rows.
                deleteOLAPReportData(orlRowId, onlyReportUsingCube);
                deleteORLToCubeEntry(orlRowId);
                deleteCubeDataForFilterIfDangling(cubeDbId, olapFilter);
            } catch (Exception ex) {

            }
            // Each cleanup step has its own try, so a failure in one does not skip the filter or
            // cube checks that follow.
            try {
                if (isFilterDangling(olapFilter)) {
                    deleteFilter(olapFilter.getFilterUID());
                }
            } catch (Exception ex) {

            }
            try {
                if(isCubeDangling(cubeDbId)){
                    deleteCubeFromListing(cubeDbId);
                }
            } catch (Exception ex) {

            }
        }

        // The path is read before deleteOrlEntry removes its row. The ORL file, definition row and
        // list row are removed after all per-cube cleanup.
        try {
            FileUtils.deleteFile(getORLPathFromDB(orlRowId));
            deleteOrlEntry(orlRowId);
            deleteOrlListEntry(orlRowId);
        }catch (Exception e){

        }
    }

    /**
     * Drops the tables of every control in the ORL's original layout. For each control, three
     * schemas each give four names: two schema variants, each with getTableName(true) and
     * getTableName(false). When deleteDimensionTables is set, each row and column dimension adds
     * two more. A control with one row and two column dimensions gives 12 + 6 = 18 names. Without
     * an ORL path it returns at once.
     */
    public void deleteOLAPReportData(long orlRowId, boolean deleteDimensionTables) {
        ArrayList<String> tableNames = new ArrayList<>();
        String orlPath = getORLPathFromDB(orlRowId);
        if (TextUtils.isEmpty(orlPath))
            return;
        ORLData orlData = FileUtils.readORL(orlPath);
        OlapTabs olapTabs = orlData.getOriginalLayout().getOlapTabs();
        for (int j = 0; j < olapTabs.olapTabs.size(); j++) {
            OlapControls olapControls = olapTabs.olapTabs.get(j).getOlapControls();
            for (int k = 0; k < olapControls.olapControls.size(); k++) {
                OlapControl olapControl = olapControls.olapControls.get(k);

                // Dimension tables belong to the cube and may be shared, so the caller passes true
                // only when this ORL is the cube's sole user.
                if (deleteDimensionTables) {
                    // dimension tables of the cube
                    long cubeDbId = getCubeIdFromOrlId(orlRowId);
                    OlapData olapData = olapControl.olapData;
                    ArrayList<CODimension> rowdimensions = olapData.rowAxis.dimensions;
                    ArrayList<CODimension> colDimensions = olapData.columnAxis.dimensions;
                    for (CODimension dimension : rowdimensions) {
                        CODimensionValuesSchema schema = new CODimensionValuesSchema(cubeDbId, dimension.getUniqueNameForDBOperations());
                        tableNames.add(schema.getTableName(true));
                        tableNames.add(schema.getTableName(false));
                    }
                    for (CODimension dimension : colDimensions) {
                        CODimensionValuesSchema schema = new CODimensionValuesSchema(cubeDbId, dimension.getUniqueNameForDBOperations());
                        tableNames.add(schema.getTableName(true));
                        tableNames.add(schema.getTableName(false));
                    }
                }
                OLAPPositionMetaDataInfoSchema olapPositionMetaDataInfoSchema = new OLAPPositionMetaDataInfoSchema(orlRowId, olapControl.id, true);
                tableNames.add(olapPositionMetaDataInfoSchema.getTableName(true));
                tableNames.add(olapPositionMetaDataInfoSchema.getTableName(false));
                olapPositionMetaDataInfoSchema = new OLAPPositionMetaDataInfoSchema(orlRowId, olapControl.id, false);
                tableNames.add(olapPositionMetaDataInfoSchema.getTableName(true));
                tableNames.add(olapPositionMetaDataInfoSchema.getTableName(false));

                ArrayList<String> measureNames = new ArrayList<>();
                measureNames.add("MEASURE_VALUE");
                COMeasureValuesSchema coMeasureValuesSchema = new COMeasureValuesSchema(String.valueOf(orlRowId), olapControl.id, measureNames, true);
                tableNames.add(coMeasureValuesSchema.getTableName(true));
                tableNames.add(coMeasureValuesSchema.getTableName(false));
                coMeasureValuesSchema = new COMeasureValuesSchema(String.valueOf(orlRowId), olapControl.id, measureNames, false);
                tableNames.add(coMeasureValuesSchema.getTableName(true));
                tableNames.add(coMeasureValuesSchema.getTableName(false));

                CODataInfoSchema dataInfoSchema = new CODataInfoSchema(String.valueOf(orlRowId), olapControl.id, true);
                tableNames.add(dataInfoSchema.getTableName(true));
                tableNames.add(dataInfoSchema.getTableName(false));
                dataInfoSchema = new CODataInfoSchema(String.valueOf(orlRowId), olapControl.id, false);
                tableNames.add(dataInfoSchema.getTableName(true));
                tableNames.add(dataInfoSchema.getTableName(false));
            }
        }
        // Names can repeat across controls. The existence check skips a name whose table was
        // already dropped earlier in this loop, and skips variants that were never created.
        for (String tablename : tableNames) {
            if (isTableExist(tablename)) {
                executeDropTableQuery(tablename);
            }
        }
    }

    /**
     * With no saved views, only the default filter's data is checked and dropped. Otherwise, for
     * each view, the filter is read, then the mapping is removed, then the cube data and the
     * filter are dropped if dangling. Finally the view rows are deleted.
     */
    public void deleteCubeViewStatesForCube(long cubeDataBaseId) {
        ArrayList<SavedViewsBeanNew> viewStateList = getSavedViewListForCube(cubeDataBaseId);
        if (viewStateList.size() == 0) {
            deleteCubeDataForFilterIfDangling(cubeDataBaseId, getDedaultFilter());
        } else {
            for (int i = 0; i < viewStateList.size(); i++) {
                SavedViewsBeanNew viewBean = viewStateList.get(i);
                OLAPFilter olapFilter = getFilterForViewState(viewBean.uniqueId);
                // The mapping is removed before the dangling checks so that this view no longer
                // counts as a user of the filter. Otherwise the filter could never be found
                // unused.
                deleteOlapViewStateFilterMaping(viewBean.uniqueId);
                deleteCubeDataForFilterIfDangling(cubeDataBaseId, olapFilter);
                if (isFilterDangling(olapFilter))
                    deleteFilter(olapFilter.getFilterUID());
            }
        }

        deleteViewStates(viewStateList);
    }

    /**
     * Returns the subscribed report id of the first mapping row for the ORL. Returns -1 when the
     * table or row is missing.
     */
    public long getSubscriberReportIdforORLId(long orlRowId) {

        SubscribeReportToORLListSchema schema = new SubscribeReportToORLListSchema();
        if (!isTableExist(schema.getTableName()))
            return -1;
        String where = "ORL_ROW_ID = ?";
        String[] whereArgs = {String.valueOf(orlRowId)};
        Cursor cursor = getInstance().queryOnReadableDB(schema.getTableName(), null, where, whereArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex("SUBSCRIBE_REPORT_ROW_ID"));
            closeCursor(cursor);
            return id;
        }
        closeCursor(cursor);
        return -1;
    }

    /**
     * Reverse lookup of getSubscriberReportIdforORLId, also taken from the first matching row,
     * with -1 when missing.
     */
    public long getORLIdForSubscriberReportId(long subscribeId){
        SubscribeReportToORLListSchema schema = new SubscribeReportToORLListSchema();
        if(!isTableExist(schema.getTableName())){
            return -1;
        }
        String where = "SUBSCRIBE_REPORT_ROW_ID = ?";
        String[] whereArgs = {String.valueOf(subscribeId)};
        Cursor cursor = getInstance().queryOnReadableDB(schema.getTableName(), null, where, whereArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex("ORL_ROW_ID"));
            closeCursor(cursor);
            return id;
        }
        closeCursor(cursor);
        return -1;
    }

    public int deleteSubscriberReportToOrlEntry(long subscriberId) {
        SubscribeReportToORLListSchema orlToCubeMapingSchema = new SubscribeReportToORLListSchema();
        String whereClause = "SUBSCRIBE_REPORT_ROW_ID =? ";
        String[] whereClauseArgs = {String.valueOf(subscriberId)};
        return delete(orlToCubeMapingSchema.getTableName(), whereClause, whereClauseArgs);
    }

    /**
     * Returns the first view state mapped to the ORL, or -1 when the table or row is missing.
     */
    public long getViewStateIdMappedWithOrlId(long orlRowId) {
        ORLToViewStateSchema schema = new ORLToViewStateSchema();
        if (isTableExist(schema.getTableName())) {
            String where = "ORL_ROW_ID = ?";
            String[] whereArgs = {String.valueOf(orlRowId)};
            Cursor cursor = getInstance().queryOnReadableDB(schema.getTableName(), null, where, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("VIEW_STATE_ROW_ID"));
                closeCursor(cursor);
                return id;
            }
            closeCursor(cursor);
            return -1;
        }
        return -1;
    }

    /**
     * Plain insert after creating the mapping table, so each call adds a row. Returns -1 if
     * anything throws.
     */
    public long writeInORLToViewState(long orlRowId, long viewStateId) {
        try {
            ORLToViewStateSchema schema = new ORLToViewStateSchema();
            getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());

            ContentValues contentValues = ORLToViewStateSchema.createContentValues(orlRowId, viewStateId);
            return insert(schema.getTableName(), null, contentValues);

        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing ORL Id to View state Id in DB");
        }
        return -1;
    }

    /**
     * Returns the DATA_BEAN_PATH of an analytical view, or null when the table or row is missing.
     */
    public String getPathFromSavedViewState(long id) {
        SavedViewsSchemaNew schema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        Cursor uriCursor = null;
        if (getInstance().isTableExist(schema.getTableName())) {
            uriCursor = getInstance().queryOnReadableDB(schema.getTableName(), null, "_id =? ", new String[]{String.valueOf(id)}, null, null, null);
        }
        String path = null;
        if (uriCursor != null && uriCursor.moveToFirst()) {
            path = uriCursor.getString(uriCursor.getColumnIndex("DATA_BEAN_PATH"));
        }
        closeCursor(uriCursor);
        return path;
    }

    /**
     * Same as getPathFromSavedViewState, reading from the REPORT view table.
     */
    public String getPathFromSavedOlapReportViewState(long id) {
        SavedViewsSchemaNew schema = new SavedViewsSchemaNew(EntityType.REPORT);
        Cursor uriCursor = null;
        if (getInstance().isTableExist(schema.getTableName())) {
            uriCursor = getInstance().queryOnReadableDB(schema.getTableName(), null, "_id =? ", new String[]{String.valueOf(id)}, null, null, null);
        }
        String path = null;
        if (uriCursor != null && uriCursor.moveToFirst()) {
            path = uriCursor.getString(uriCursor.getColumnIndex("DATA_BEAN_PATH"));
        }
        closeCursor(uriCursor);
        return path;
    }

    public void deleteOrlToViewStateMaping(long orlRowId) {
        ORLToViewStateSchema orlToViewStateMapingSchema = new ORLToViewStateSchema();
        delete(orlToViewStateMapingSchema.getTableName(), "ORL_ROW_ID =? ", new String[]{String.valueOf(orlRowId)});
    }

    /**
     * For each view of the ORL, the filter is read first, then unmapped and deleted if dangling,
     * then the view row is deleted. The ORL-to-view mapping goes last. Any exception ends the loop
     * silently, so earlier views are already removed while later ones stay.
     */
    public void deleteSavedViewStateForOrl(long orlRowId) {
        try {
            ORLToViewStateSchema orlToViewStateMapingSchema = new ORLToViewStateSchema();
            ArrayList<Long> viewStateIdList = getListOfViewStateIdsForOlapReport(orlRowId);
            if (viewStateIdList != null) {
                for (long viewStateRowId : viewStateIdList) {
                    // This must run before deleteOlapViewStateFilterMaping. Afterwards the view
                    // has no mapping, and the lookup would return the default filter instead.
                    OLAPFilter olapFilterForViewState = getFilterForViewState(viewStateRowId);
                    deleteOlapViewStateFilterMaping(viewStateRowId);
                    if (isFilterDangling(olapFilterForViewState))
                        deleteFilter(olapFilterForViewState.getFilterUID());
                    deleteViewStateInDB(viewStateRowId, EntityType.ANALYTICAL);
                }
            }
            deleteOrlToViewStateMaping(orlRowId);
        } catch (Exception ex) {

        }
    }

    /**
     * With no views, the cube id mapped to the ORL is passed to deleteCubeDataForFilterIfDangling.
     */
    public void deleteViewStatesForOlap(long orlRowId) {
        ArrayList<SavedViewsBeanNew> viewStateList = getSavedViewListForOlapReport(orlRowId);
        if (viewStateList.size() == 0) {
            deleteCubeDataForFilterIfDangling(getCubeIdFromOrlId(orlRowId), getDedaultFilter());
        } else {
            // For each view, only the filter mapping and a dangling filter are removed. Cube data
            // is dropped only in the no-view case above.
            for (int i = 0; i < viewStateList.size(); i++) {
                SavedViewsBeanNew viewBean = viewStateList.get(i);
                OLAPFilter olapFilter = getFilterForViewState(viewBean.uniqueId);
                deleteOlapViewStateFilterMaping(viewBean.uniqueId);
                if (isFilterDangling(olapFilter))
                    deleteFilter(olapFilter.getFilterUID());
            }
        }
        deleteViewStates(viewStateList);

    }

    /**
     * Deletes the listed views from the analytical table in one IN query. Does nothing for a null
     * or empty list or a missing table.
     */
    public void deleteViewStates(ArrayList<SavedViewsBeanNew> viewStateList) {
        if (viewStateList == null || viewStateList.size() == 0)
            return;
        SavedViewsSchemaNew schema = new SavedViewsSchemaNew(EntityType.ANALYTICAL);
        if (isTableExist(schema.getTableName())) {
            String[] viewStateIds = new String[viewStateList.size()];
            for (int i = 0; i < viewStateList.size(); i++) {
                viewStateIds[i] = String.valueOf(viewStateList.get(i).uniqueId);
            }
            String whereClause = "_id in (" + getPlaceHolder(viewStateIds.length) + ")";
            delete(schema.getTableName(), whereClause, viewStateIds);
        }

    }

    /**
     * Plain insert, so repeated calls add duplicate cube-to-view rows. Returns -1 if anything
     * throws.
     */
    public long writeInCubeToViewState(long cubeRowId, long viewStateRowId) {
        try {
            CubeToViewStateSchema schema = new CubeToViewStateSchema();
            getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());

            ContentValues contentValues = CubeToViewStateSchema.createContentValues(cubeRowId, viewStateRowId);
            return insert(schema.getTableName(), null, contentValues);

        } catch (Exception ex) {
            Log.e("Evtato", "Error in writing Cube Id to View state Id in DB");
        }
        return -1;
    }

    public void deleteCubeToViewStateMaping(long cubeRowId) {
        CubeToViewStateSchema cubeToViewStateMapingSchema = new CubeToViewStateSchema();
        if (!isTableExist(cubeToViewStateMapingSchema.getTableName()))
            return;
        delete(cubeToViewStateMapingSchema.getTableName(), "CUBE_ROW_ID =? ", new String[]{String.valueOf(cubeRowId)});
    }

    /**
     * Moves widget mappings from the table of the flag-true schema to the table of the no-argument
     * schema. For each entry the key is looked up as WIDGET_ROW_ID, and a row is written with the
     * entry's value and the found ORL id. That row goes through insertOrUpdate with a where clause
     * on the key, then the old row is deleted. An entry with no row found is skipped. One
     * exception ends the whole loop.
     */
    public void updateWidgetToORLMapping(HashMap<Integer, Integer> wigetUniqueIdAndRowIdMap) {
        if (wigetUniqueIdAndRowIdMap != null) {
            try {
                WidgetToORLListSchema schema = new WidgetToORLListSchema(true);
                for (Map.Entry<Integer, Integer> entry : wigetUniqueIdAndRowIdMap.entrySet()) {
                    Integer widgetUniqueId = entry.getKey();
                    Integer lastSyncTime = entry.getValue();
                    Cursor cursor = null;
                    if (getInstance().isTableExist(schema.getTableName())) {
                        String where = "WIDGET_ROW_ID = ?";
                        String[] whereArgs = {String.valueOf(widgetUniqueId)};
                        cursor = getInstance().queryOnReadableDB(schema.getTableName(), null, where, whereArgs, null, null, null);
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        // Entry 42 -> 7 with ORL 3 writes content built from (7, 3) and then
                        // deletes the old row whose WIDGET_ROW_ID is 42.
                        long orlRowId = cursor.getLong(cursor.getColumnIndex("ORL_ROW_ID"));
                        WidgetToORLListSchema newSchema = new WidgetToORLListSchema();
                        ContentValues contentValues = newSchema.createContentValues(lastSyncTime.intValue(), orlRowId);
                        insertOrUpdate(newSchema.getTableName(), contentValues, "WIDGET_ROW_ID = ?", new String[]{String.valueOf(widgetUniqueId)});
                        delete(schema.getTableName(), "WIDGET_ROW_ID = ?", new String[]{String.valueOf(widgetUniqueId)});
                    }
                    closeCursor(cursor);
                }

            } catch (Exception ex) {
                Log.e("Evtato", "Error in writing new Widget to ORL Info in DB");
            }
        }
    }

    /**
     * Tab 3 and control "C1" give OLAP_DATA_POSITION_INFO_REP_3_CTRL_ followed by the compatible
     * form of "C1". When isPrsenatationValue is true, "_temp" is added at the end.
     */
    public static String getOlapPositionInfoTableNameFromUniqueID(long tabId, String controlUniqueID, boolean isPrsenatationValue) {
        String tagletFileName = OLAP_POSITIN_INFO_TABLE_NAME_INITIAL + REPORT_ID_PREFIX + tabId + "_" + CONTROL_ID_PREFIX + getSQLiteCompatibleName(controlUniqueID);
        tagletFileName = isPrsenatationValue ? tagletFileName + "_temp" : tagletFileName;
        return tagletFileName;
    }

    /**
     * Reads the ORL file and returns true as soon as any control on any tab has a non-null map.
     * Any null along the path from the layout down to the tab list gives false. Tabs with no
     * controls are skipped.
     */
    public static Boolean hasOlapMapControl(Context context, long orlRowId) {
        ORLData oLData = FileUtils.readORL(OLAPDBHelper.getORLPathFromDB(orlRowId));
        if (oLData == null || oLData.getReportLayoutResponseBean() == null || oLData.getReportLayoutResponseBean().olapLayout == null || oLData.getReportLayoutResponseBean().olapLayout.getOlapTabs() == null || oLData.getReportLayoutResponseBean().olapLayout.getOlapTabs().olapTabs == null)
            return false;
        for (OlapTab olapTab : oLData.getReportLayoutResponseBean().olapLayout.getOlapTabs().olapTabs) {
            if (olapTab.getOlapControls() == null || olapTab.getOlapControls().olapControls == null)
                continue;
            for (OlapControl olapControl : olapTab.getOlapControls().olapControls) {
                if (olapControl.map != null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads the preset range file from the server's preset directory into bytes and turns them
     * into a PresetRangeResponseBean through ParcelHelper. Returns null when the file is missing
     * or reading fails.
     */
    public PresetRangeResponseBean readXtdPresetConfigFile(ServerInfo serverInfo, Context context) {
        File presetObjectDirectory = FileUtils.getDirectoryNameForPresetObject(serverInfo, context);
        String fileName = OLAPDBHelper.getInstance().getXTDConfigFileName(context);
        // The path joins the directory and the fixed file name with "/", so the same server always
        // reads the same file.
        String filePath = presetObjectDirectory + "/" + fileName;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    return (PresetRangeResponseBean) ParcelHelper.getDefaultResponseBean(bytes, PresetRangeResponseBean.class);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The context is not used; every call returns the same fixed name.
     */
    public String getXTDConfigFileName(Context context) {
        return "PRESET_RANGE_INFO_BEAN";
    }
}
