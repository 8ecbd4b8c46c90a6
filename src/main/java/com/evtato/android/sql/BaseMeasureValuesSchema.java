/*
 * Describes a measure-value table with one row per dimension-combination string and three columns
 * for each measure: the number, its display text and its style. The constructor builds the column
 * array once, and the create statement, ContentValues builders and index getters all rely on its
 * layout of _id, DIMENTION_COMBINATION, then one value, display and style triplet per measure. The
 * batch builders cut a flat list of numbers into rows of measure-count entries, pairing each row
 * with the next dimension key.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMeasureValuesSchema extends BaseSchema {
	public static final String KEY_ID = "_id";
	public static final String KEY_DIMENSION_COMBINATION = "DIMENTION_COMBINATION";
	public static final String DIMENSION_KEY_SEPERATOR = "|";
	public static final String DIMENSION_VALUE_SEPERATOR = "#";

	private String[] measureList;
	private String[] columns;

	protected String coUniqueId;

	public BaseMeasureValuesSchema(String coUniqueName, ArrayList<String> measuresList) {
		this.measureList = new String[measuresList.size()];
		this.measureList = measuresList.toArray(measureList);

		coUniqueId = coUniqueName;
		createColumnList(measuresList);
	}

	// Each measure occupies three columns: value, display text and style.
	private void createColumnList(ArrayList<String> mesuresList) {
		// With measures sales and cost the array holds 8 names: _id, DIMENTION_COMBINATION, sales,
		// sales_display, sales_style, cost, cost_display, cost_style.
		columns = new String[2 + (mesuresList.size() * 3)];

		columns[0] = KEY_ID;
		columns[1] = KEY_DIMENSION_COMBINATION;

		int index = 2;
		for (String measureName : mesuresList) {
			columns[index++] = measureName;
			columns[index++] = measureName + "_display";
			columns[index++] = measureName + "_style";
		}
	}

	@Override
	public String getCreateSchemaQuery(boolean isTemporary) {
		return getTableName(isTemporary) + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + createColumnStatement() + " ); ";
	}

	protected String createColumnStatement() {
		StringBuilder builder = new StringBuilder();

		// Starts at index 1 because getCreateSchemaQuery already declares _id; the UNIQUE
		// combination column refuses a second row with the same key under the default conflict
		// rule.
		String columnName = columns[1];
		builder.append(", ");
		builder.append(columnName);
		builder.append(" TEXT UNIQUE ");

		// Advances three slots per pass in step with createColumnList; value columns default to
		// 0.0, so a row written without a measure reads back 0.0.
		for (int index = 2; index < columns.length;) {
			columnName = columns[index];
			builder.append(", ");
			builder.append(columnName);
			builder.append(" DOUBLE DEFAULT 0.0");

			index = index + 1;

			String columnName_display = columns[index];
			builder.append(", ");
			builder.append(columnName_display);
			builder.append(" TEXT ");

			index = index + 1;

			String columnName_style = columns[index];
			builder.append(", ");
			builder.append(columnName_style);
			builder.append(" TEXT ");

			index = index + 1;
		}
		return builder.toString();
	}

	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	public String[] getMeasureValueColumns() {
		return measureList;
	}

	public ContentValues createContentValues(ArrayList<Double> measureEntry, ArrayList<String> cellDisplayStringList, String dimensionKey, String style) {
		ContentValues contentValue = new ContentValues();
		contentValue.put(KEY_DIMENSION_COMBINATION, dimensionKey);

		int mesureIndex;
		// Writes only as many measures as both lists allow, so a short entry list leaves the
		// remaining value columns at 0.0 and extra entries are dropped.
		for (mesureIndex = 0; mesureIndex < Math.min(measureEntry.size(), measureList.length); mesureIndex++) {
			contentValue.put(columns[(mesureIndex * 3) + 2], measureEntry.get(mesureIndex).doubleValue());
			// if string display passed then insert that otherwise local logic
			// will take place
			if (cellDisplayStringList != null && cellDisplayStringList.size() > mesureIndex) {
				contentValue.put(columns[(mesureIndex * 3) + 3], cellDisplayStringList.get(mesureIndex));
			}
			// The same style string goes into every written measure's style column; an empty or
			// null style leaves them unset.
			if (!TextUtils.isEmpty(style)) {
				contentValue.put(columns[(mesureIndex * 3) + 4], style);
			}
		}
		return contentValue;
	}

	public ArrayList<ContentValues> createContentValues(ArrayList<Double> measureEntry, ArrayList<String> cellDisplayStringList, ArrayList<String> dimensionKey) {
		ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
		int length = measureList.length;
		// measureEntry must hold a whole multiple of the measure count, with
		// cellDisplayStringList, when given, at least as long, and one dimension key per chunk.
		// With two measures, entries [1,2,3,4] and keys [a,b]: slice 0..2 becomes row a, 4 > 2
		// continues, slice 2..4 becomes row b, and 4 > 4 stops.
		boolean oneSetAvailable = measureEntry.size() >= length + 0;
		int previousIndex = 0;
		int nextIndex = previousIndex + length;
		int dimensionKeyindex = 0;

		while (oneSetAvailable) {
			List<Double> measureEntrySubList = measureEntry.subList(previousIndex, nextIndex);
			List<String> cellDisplayStringSubList = null;
			if (cellDisplayStringList != null) {
				cellDisplayStringSubList = cellDisplayStringList.subList(previousIndex, nextIndex);
			}
			// The empty style means no style column is set for these rows.
			contentValueList.add(createContentValues(new ArrayList<Double>(measureEntrySubList),
					cellDisplayStringSubList == null ? null : new ArrayList<String>(cellDisplayStringSubList), dimensionKey
					.get(dimensionKeyindex), ""));
			dimensionKeyindex++;
			oneSetAvailable = measureEntry.size() > nextIndex;
			previousIndex = nextIndex;
			nextIndex = previousIndex + length;
		}
		return contentValueList;
	}

	public ArrayList<ContentValues> createContentValues(ArrayList<Double> measureEntry, ArrayList<String> cellDisplayStringList, ArrayList<String> styleList, ArrayList<String> dimensionKey) {
		ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
		int length = measureList.length;
		// Same chunking as the three-argument form, except styleList gives each row its own style,
		// indexed like the dimension keys.
		boolean oneSetAvailable = measureEntry.size() >= length + 0;
		int previousIndex = 0;
		int nextIndex = previousIndex + length;
		int dimensionKeyindex = 0;

		while (oneSetAvailable) {
			List<Double> measureEntrySubList = measureEntry.subList(previousIndex, nextIndex);
			List<String> cellDisplayStringSubList = null;
			if (cellDisplayStringList != null) {
				cellDisplayStringSubList = cellDisplayStringList.subList(previousIndex, nextIndex);
			}
			contentValueList.add(createContentValues(new ArrayList<Double>(measureEntrySubList),
					cellDisplayStringSubList == null ? null : new ArrayList<String>(cellDisplayStringSubList), dimensionKey
					.get(dimensionKeyindex), styleList.get(dimensionKeyindex)));
			dimensionKeyindex++;
			oneSetAvailable = measureEntry.size() > nextIndex;
			previousIndex = nextIndex;
			nextIndex = previousIndex + length;
		}
		return contentValueList;
	}
	
	public int getMeasureValueColumnIndex(int measurepositionInGrid) {
		// Maps a measure's position to its slot in getAllColumns and in a cursor over all columns:
		// position 1 gives 2 + 3 = 5, the second measure's value column.
		return 2 + (measurepositionInGrid * 3);
	}
	
	public int getMeasureDisplayColumnIndex(int measurepositionInGrid) {
		return 3 + (measurepositionInGrid * 3);
	}
	
	public int getMeasureHighlightColumnIndex(int measurepositionInGrid) {
		// The style column sits two slots after the value, so position 1 gives 7.
		return 4 + (measurepositionInGrid * 3);
	}
}
