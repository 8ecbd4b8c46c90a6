package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.xml.ColumnBean;
import com.evtato.util.EvtatoUtils;

/**
 * Schema description.
 * <p>
 * {@link #KEY_ID} is used for whole row identification.
 * <p>
 * {@link #KEY_DATASET_ID} is used for identifying dataset. 
 * <p>
 * What this table used:-
 * <p>
 * To save metadata of cell in dataset
 */
public class DatasetMetadataSchema extends BaseSchema {

	/**
	 * The default is -1 until the constructor sets it. The table name depends on this value, so
	 * each uniqueID has its own metadata table.
	 */
	private long uniqueID = -1L;
	private String[] columns;

	public static final String KEY_ID = "_id";
	public static final String KEY_DATASET_ID = "DATASET_ID";
	public static final String KEY_COLUMN_NAME = "COLUMN_NAME";
	public static final String KEY_COLUMN_DATATYPE = "COLUMN_DATATYPE";
	public static final String KEY_IS_VISIBLE = "IS_VISIBLE";
	public static final String KEY_HORIZONTAL_ALIGNMENT = "HORIZONTAL_ALIGNMENT";
	public static final String KEY_COLUMN_CAPTION = "COLUMN_CAPTION";
	public static final String KEY_COLUMN_OUTPUT_FORMAT = "COLUMN_OUTPUT_FORMAT";
	public static final String KEY_COLUMN_INPUT_FORMAT = "COLUMN_INPUT_FORMAT";
	public static final String KEY_COLUMN_FIELD_FORMAT = "COLUMN_FIELD_FORMAT";
	public static final String KEY_DATA_FORMAT_TYPE = "DATA_FORMAT_TYPE";
	public static final String KEY_INPUT_FORMAT_TYPE = "INPUT_FORMAT_TYPE";
	public static final String KEY_COLUMN_WIDTH = "COLUMN_WIDTH";
	public static final String KEY_FETCH_VALUES = "FETCH_VALUES";

	/**
	 * constructor for the metadata table of one dataset
	 * 
	 * @param uniqueID
	 *            unique id the table name is derived from
	 */
	public DatasetMetadataSchema(long uniqueID) {
		this.uniqueID = uniqueID;

		columns = new String[] {
				KEY_ID,
				KEY_DATASET_ID,
				KEY_COLUMN_NAME,
				KEY_COLUMN_DATATYPE,
				KEY_IS_VISIBLE,
				KEY_HORIZONTAL_ALIGNMENT,
				KEY_COLUMN_CAPTION,
				KEY_COLUMN_OUTPUT_FORMAT,
				KEY_COLUMN_INPUT_FORMAT,
				KEY_COLUMN_FIELD_FORMAT,
				KEY_DATA_FORMAT_TYPE,
				KEY_INPUT_FORMAT_TYPE,
				KEY_COLUMN_WIDTH,
				KEY_FETCH_VALUES,
		};
	}

	@Override
	public String getCreateSchemaQuery() {
		String query = getTableName();
		// Only _id has a constraint. The same dataset and column name can therefore be inserted
		// more than once.
		query += " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
				+ KEY_DATASET_ID + " TEXT" + ", "
				+ KEY_COLUMN_NAME + " TEXT" + ", "
				+ KEY_COLUMN_DATATYPE + " INTEGER" + ", "
				+ KEY_IS_VISIBLE + " INTEGER" + ", "
				+ KEY_HORIZONTAL_ALIGNMENT + " INTEGER" + ", "
				+ KEY_COLUMN_CAPTION + " TEXT" + ", "
				+ KEY_COLUMN_OUTPUT_FORMAT + " TEXT" + ", "
				+ KEY_COLUMN_INPUT_FORMAT + " TEXT" + ", "
				+ KEY_COLUMN_FIELD_FORMAT + " TEXT" + ", "
				+ KEY_DATA_FORMAT_TYPE + " INTEGER" + ", "
				+ KEY_INPUT_FORMAT_TYPE + " INTEGER" + ", "
				+ KEY_COLUMN_WIDTH + " INTEGER" + ", "
				+ KEY_FETCH_VALUES + " INTEGER";
		return query + " );";
	}

	@Override
	public String getTableName() {
		// Each instance maps to a separate physical table. Two schemas built with the same
		// uniqueID refer to the same table.
		return DBHelper.getMetaTableNameFromUniqueID(uniqueID);
	}

	/**
	 * This is protected, unlike the public dropTable in the sibling schemas. Only subclasses and
	 * classes in this package can call it.
	 */
	protected String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * Creating content value for this schema using passing parameters.
	 * 
	 * @param datasetUid
	 *            Uid of dataset
	 * @param columnBean
	 *            {@link ColumnBean} object
	 * @return ContentValues of object
	 */
	public static ContentValues createContentValues(String datasetUid,
			ColumnBean columnBean) {
		ContentValues values = new ContentValues();
		values.put(KEY_DATASET_ID, datasetUid);
		values.put(KEY_COLUMN_NAME, columnBean.name);
		// The type name is put into an INTEGER-declared column. SQLite keeps non-numeric text as
		// TEXT there, because affinity does not reject it.
		values.put(KEY_COLUMN_DATATYPE, columnBean.dataTypeName);
		// Booleans are stored as 1 or 0 because SQLite has no boolean type. Readers must compare
		// with 1.
		values.put(KEY_IS_VISIBLE, EvtatoUtils
				.parseBoolean(columnBean.hidden) ? 1 : 0);
		// The raw attribute strings are converted by EvtatoUtils before they are stored. The
		// result of a failed parse depends on that helper.
		values.put(KEY_HORIZONTAL_ALIGNMENT, EvtatoUtils
				.parseInteger(columnBean.alignment));
		values.put(KEY_COLUMN_CAPTION, columnBean.caption);
		values.put(KEY_COLUMN_OUTPUT_FORMAT, columnBean.format);
		values.put(KEY_COLUMN_INPUT_FORMAT, columnBean.inputFormat);
		values.put(KEY_COLUMN_FIELD_FORMAT, columnBean.fieldFormat);
		values.put(KEY_DATA_FORMAT_TYPE, EvtatoUtils
				.parseInteger(columnBean.dataFormatType));
		values.put(KEY_INPUT_FORMAT_TYPE, EvtatoUtils
				.parseInteger(columnBean.inputDataFormateType));
		// The width is parsed as a double. Under the INTEGER affinity of this column, a whole
		// value such as 120.0 is stored as 120, while a value such as 120.5 stays REAL.
		values.put(KEY_COLUMN_WIDTH, EvtatoUtils
				.parseDouble(columnBean.width));
		values.put(KEY_FETCH_VALUES,
				EvtatoUtils.parseBoolean(columnBean.toFetchValues) ? 1 : 0);
		return values;
	}
}
