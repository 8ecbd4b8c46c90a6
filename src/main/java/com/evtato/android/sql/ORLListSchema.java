/*
 * Defines the SQLite table that holds one row per report from a server, along with two builders
 * that turn response beans into insert rows. The column definitions, getAllColumns and both
 * builders all use the same KEY_ constants, so renaming a column only means changing its constant.
 * New rows start with the epoch date, status 2, an empty error message and size 0, and the
 * database supplies _id.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.xml.response.ReportBean;
import com.evtato.android.bean.xml.response.ReportsBean;

public class ORLListSchema  extends BaseSchema {

    public final static String KEY_ID = "_id";
    public final static String KEY_REPORT_ID = "REPORT_ID";
    public final static String KEY_REPORT_NAME = "REPORT_NAME";

    public final static String KEY_CATEGORY_ID = "CATEGORY_ID";
    public final static String KEY_CATEGORY_NAME = "CATEGORY_NAME";

    public final static  String KEY_SERVER_URL = "SERVER_URL";

    public final static String KEY_DATE_LAST_UPDATED = "DATE_LAST_UPDATED";
    public final static String KEY_UPDATE_STATUS = "UPDATE_STATUS";
    public final static String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";
    public final static String KEY_DATA_SIZE = "DATA_SIZE";
    protected final static String KEY_TABLE_NAME = "OLAP_REPORT_LIST";

    /**
     * These are the values meant for KEY_UPDATE_STATUS, but the column is a plain INTEGER, so the
     * table itself does not restrict it to these three.
     */
    public final static int UPDATE_STATUS_UNKNOWN = 0;
    public final static int UPDATE_STATUS_SUCCESS = 1;
    public final static int UPDATE_STATUS_FAILED = -1;


    protected String tableName = KEY_TABLE_NAME;
    /**
     * This order matches the column order in getCreateSchemaQuery, and getAllColumns returns this
     * same array instance.
     */
    protected String[] columns = { KEY_ID, KEY_REPORT_ID, KEY_REPORT_NAME,
            KEY_CATEGORY_ID, KEY_CATEGORY_NAME,KEY_SERVER_URL,
            KEY_DATE_LAST_UPDATED, KEY_UPDATE_STATUS, KEY_UPDATE_ERROR_MESSAGE,
            KEY_DATA_SIZE
    };

    @Override
    public String getCreateSchemaQuery() {
        // Returns only the table name and the column definitions in parentheses, with no leading
        // CREATE keyword. Since _id is the only key, two rows may share REPORT_ID and SERVER_URL.
        String createQuery = getTableName() +
                " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_REPORT_ID + " TEXT, " + KEY_REPORT_NAME + " TEXT, "
                + KEY_CATEGORY_ID + " TEXT, " + KEY_CATEGORY_NAME + " TEXT, "
                + KEY_SERVER_URL + " TEXT, "
                + KEY_DATE_LAST_UPDATED + " TEXT, "
                + KEY_UPDATE_STATUS + " INTEGER, "
                + KEY_UPDATE_ERROR_MESSAGE + " TEXT, "
                + KEY_DATA_SIZE + " INTEGER"
                + " );";

        return createQuery;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    /**
     * ReportBean supplies only the report and category ids, so both name columns are stored as
     * empty strings. _id is left out so the database assigns it.
     */
    public static ContentValues createContentValues(ReportBean bean, String serverUrl)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put(KEY_REPORT_ID, bean.reportId);
        initialValues.put(KEY_REPORT_NAME, "");

        initialValues.put(KEY_CATEGORY_ID, bean.categoryId);
        initialValues.put(KEY_CATEGORY_NAME, "");
        initialValues.put(KEY_SERVER_URL, serverUrl);

        initialValues.put(KEY_DATE_LAST_UPDATED, "0"); //get date of epoch
        initialValues.put(KEY_UPDATE_STATUS, 2);
        initialValues.put(KEY_UPDATE_ERROR_MESSAGE, "");
        initialValues.put(KEY_DATA_SIZE, 0);

        return initialValues;
    }


    /**
     * Uses the same defaults as the ReportBean overload, except that the report and category names
     * come from the bean.
     */
    public static ContentValues createContentValues(ReportsBean bean, String serverUrl)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_REPORT_ID, bean.id);
        initialValues.put(KEY_REPORT_NAME, bean.name);

        initialValues.put(KEY_CATEGORY_ID, bean.categoryID);
        initialValues.put(KEY_CATEGORY_NAME, bean.categoryName);
        initialValues.put(KEY_SERVER_URL, serverUrl);

        initialValues.put(KEY_DATE_LAST_UPDATED, "0"); //get date of epoch
        initialValues.put(KEY_UPDATE_STATUS, 2);
        initialValues.put(KEY_UPDATE_ERROR_MESSAGE, "");
        initialValues.put(KEY_DATA_SIZE, 0);

        return initialValues;
    }

}
