package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evtato.android.sql.filter.FilterUtil;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * Simple bean class to hold attributes of SQL Query.
 *
 */
public class QueryBuilder implements Parcelable, Cloneable {
	
	private String tableName;
	private String sortOrderStr;
	/**
	 * StringBuilder so that clauses, brackets and AND/OR can be appended piece by piece; the
	 * getter converts to String.
	 */
	private StringBuilder selectionStr;
	private String groupByStr;
	private String havingStr;
	private String limit;
	private List<String> coloumnProjectionList;
	private ArrayList<String> selectionArgs;
	
	public QueryBuilder() {
		selectionStr = new StringBuilder();
		coloumnProjectionList = new ArrayList<String>();
		selectionArgs = new ArrayList<String>();
	}
	
	//Parcelable Methods start
	public QueryBuilder(Parcel parcel) {
		Object[] readObjArr = parcel.readArray(getClass().getClassLoader());
		tableName = (String) readObjArr[0];
		sortOrderStr = (String) readObjArr[1];
		// Slot 2 must hold a non-null string here, because the StringBuilder constructor rejects
		// null.
		selectionStr = new StringBuilder((String) readObjArr[2]);
		groupByStr = (String) readObjArr[3];
		havingStr = (String) readObjArr[4];
		coloumnProjectionList = (ArrayList<String>) readObjArr[5];
		selectionArgs = (ArrayList<String>) readObjArr[6];
		limit = (String) readObjArr[7];
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Positional array; the Parcel constructor reads the same eight slots in this order, with
		// limit last.
		dest.writeArray(new Object[]{
			tableName,
			sortOrderStr,
			selectionStr,
			groupByStr,
			havingStr,
			coloumnProjectionList,
			selectionArgs,
			limit
		});
	}
	
	public static final Creator<QueryBuilder> CREATOR = new Creator<QueryBuilder>() {

		@Override
		public QueryBuilder createFromParcel(Parcel source) {
			return new QueryBuilder(source);
		}

		@Override
		public QueryBuilder[] newArray(int size) {
			return new QueryBuilder[size];
		}
	};
	//Parcelable Methods end
	
	/**
	 * Sets table name required for query construction
	 * @param tableName table name.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/** @return table name */
	public String getTableName() {
		return tableName;
	}
	
	/** @return String MUST BE empty or valid sort order string for SQL query */
	public String getSortOrderStr() {
		return sortOrderStr;
	}
	
	/** @param sortOrderStr String MUST BE empty or valid sort order string for SQL query */
	public void setSortOrderStr(String sortOrderStr) {
		this.sortOrderStr = sortOrderStr;
	}

	/** @return selection string */
	public String getSelectionStr() {
		return selectionStr.toString();
	}

	/** @return groupByStr */
	public String getGroupByStr() {
		return groupByStr;
	}
	
	/** @param groupByStr MUST BE empty or valid group by string for SQL query */
	public void setGroupByStr(String groupByStr) {
		this.groupByStr = groupByStr;
	}
	
	/** @return havingStr */
	public String getHavingStr() {
		return havingStr;
	}
	
	/** @param havingStr MUST BE empty or valid having string for SQL query */
	public void setHavingStr( String havingStr) {
		this.havingStr = havingStr;
	}
	
	/** @return column projection array of Strings that contains columns names. */
	public String[] getColoumnProjectionArray() {
		// Copies into a new array, so changing the result does not touch the projection list.
		return coloumnProjectionList.toArray(new String[coloumnProjectionList.size()]);
	}
	
	public void setProjectionColumnArray(String[] pColomnProjectionArray) {
		// Arrays.asList gives a fixed-size list backed by the caller's array;
		// addColumnInProjectionList will throw on it until resetColumnFromProjectionList replaces
		// it.
		coloumnProjectionList = Arrays.asList(pColomnProjectionArray);
	}
	
	/** @return column projection List of Strings that contains columns names. */
	public List<String> getColoumnProjectionList() {
		return coloumnProjectionList;
	}

	public void addColumnInProjectionList(String columnName) {
		coloumnProjectionList.add(columnName);
	}
	
	/** @return selection args ArrayList of Strings params for SQL query. */
	public ArrayList<String> getSelectionArgs() {
		return selectionArgs;
	}
	
	/** @return selection args Array of Strings params for SQL query. */
	public String[] getSelectionArgsArray() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}
	
	public String getLimit() {
		return limit;
	}
	
	public void setLimit(String limit) {
		this.limit = limit;
	}
	
	/* Builder Specific Methods */
	
	/**
	 * Add where clause for query builder
	 * @param columnName Name of the column
	 * @param operatorText Operator 
	 * @param param1 Single value for Single value operator, first value for Range operator
	 * @param param2 LAST Param for RANGE OPERATOR
	 * @param param1Date date already converted to long. Used only for BETWEEN and INT
	 * @param isDate
	 */
	public void addWhereClause(String columnName, String operatorText,  String param1,  String param2, long param1Date, long param2Date, boolean isDate)
	{
		// Passes dateFormat -1 and isChartDate false, so the chart-date branch is never taken from
		// this overload.
		addWhereClause(columnName, operatorText, param1, param2, param1Date, param2Date, -1, false, isDate);
	}
	
	public void appendOpeningBracket() {
		selectionStr.append("(");
	}
	
	public void appendClosingBracket() {
		selectionStr.append(")");
	}
	
	public void appendANDInWhereClause() {
		selectionStr.append(" AND ");
	}
	
	public void appendORInWhereClause() {
		selectionStr.append(" OR ");
	}
	
	/**
	 * Add where clause for query builder
	 * @param columnName
	 * @param operatorText
	 * @param param1 Single value for Single value operator, first value for Range operator
	 * @param param2 LAST Param for RANGE OPERATOR
	 * @param param1Date date already converted to long. Used only for BETWEEN and INT
	 * @param param2Date AS ABOVE
	 * @param dateFormat
	 * @param isChartDate
	 */
	public void addWhereClause(String columnName, String operatorText,  String param1,  String param2, long param1Date, long param2Date, int dateFormat, boolean isChartDate, boolean isDate)
	{
		// Empty or null column or operator appends nothing and adds no argument, leaving the
		// selection as it was.
		if (columnName == null || operatorText == null || columnName.equals("") || operatorText.equals("")) {
			Log.e("EvtatoMobile", "Invalid Where Clause Requested with Param, columnName: " + columnName + " " +
					"operatorText:" + operatorText);
			return;	// return from the function if wrong value is passed
		}
		
		// Null parameters become the text NULL; the chart branch below uses that to fall back to
		// param1Date.
		if (param1 == null) {
			param1 = "NULL";
		}
		if (param2 == null) {
			param2 = "NULL";
		}

		// Chart dates compare a formatted column against one bound argument and return early,
		// skipping all operator mapping below.
		if (isDate && isChartDate) {
			selectionStr.append(ChartHelper.getDateFormatForChart(columnName, dateFormat));
			selectionStr.append(" ");
			String sqlOperator = operatorText;
			selectionStr.append(sqlOperator);
			selectionStr.append(" ? ");
			if (!param1.equals("NULL")) {
				getSelectionArgs().add(EvtatoUtils.getReverseFormattedDateForSQL(param1, dateFormat));
			} else {
				getSelectionArgs().add(String.valueOf(param1Date));
			}
			return;
		}
		
		if (isDate) {
			if (operatorText.equals("In This")) {
				selectionStr.append(FilterUtil.getDateFilterInThisColumnName(columnName, dateFormat));
			} else {
				selectionStr.append(FilterUtil.getDateFilterColumnName(columnName));
			}
		} else {
			selectionStr.append(columnName);
		}
		String sqlOperator = FilterUtil.getSQLOperator(operatorText);
		
		selectionStr.append(" ");
		selectionStr.append(sqlOperator);
		
		// LIKE patterns are built before binding, e.g. Contains with abc binds %abc%.
		if (operatorText.equals("Ends With")) {
			param1 = "%" + param1;
		}
		if (operatorText.equals("Contains")) {
			param1 = "%" + param1 + "%";
		}
		if (operatorText.equals("Starts With")) {
			param1 = param1 + "%";
		}
		
		// Date values are inlined into the SQL text rather than bound, so only non-date values add
		// to selectionArgs.
		if(!isNoParamQueryType(operatorText)) {
			if (isDate) {
				selectionStr.append("  ");
				selectionStr.append(FilterUtil.getArgumentAsDate(param1Date));
			} else {
				selectionStr.append(" ? ");
				getSelectionArgs().add(param1);
			}
		}
		
		if (isDate) {
			if (operatorText.equals("Is In Last")) {
				selectionStr.append(" " + FilterUtil.getIsInLastDateColumnName(dateFormat, param1));
				selectionStr.append(" AND ");
				selectionStr.append(" " + FilterUtil.getCurrentDateColumnName());
			}
			if (operatorText.equals("In This")) {
				selectionStr.append(" " + FilterUtil.getInThisCurrentDate(dateFormat));
				selectionStr.append(" AND ");
				// Passing 0 as the format for the second comparison; together with the first line
				// this limits the match to the current period.
				selectionStr.append(FilterUtil.getDateFilterInThisColumnName(columnName, 0));
				selectionStr.append(" IS ");
				selectionStr.append(" " + FilterUtil.getInThisCurrentDate(0));
			}
			if (operatorText.equals("Is In Next")) {
				selectionStr.append(" " + FilterUtil.getCurrentDateColumnName());
				selectionStr.append(" AND ");
				selectionStr.append(" " + FilterUtil.getIsInNextDateColumnName(dateFormat, param1));
			}
			if (operatorText.equals("Between")) {
				selectionStr.append(" AND ");
				selectionStr.append("  ");
				selectionStr.append(FilterUtil.getArgumentAsDate(param2Date));
			}
		} else if (sqlOperator.equals("BETWEEN")) {
			selectionStr.append(" AND ");
			selectionStr.append(" ? ");
			getSelectionArgs().add(param2);
		}
	}

	/**
	 * Operators listed here take no value after the SQL operator; date ranges for the last three
	 * are appended afterwards instead.
	 */
	private boolean isNoParamQueryType(String operatorText) {
		if(operatorText.equals("Is Blank") || operatorText.equals("Is Not Blank") || operatorText.equals("Is In Last") 
				|| operatorText.equals("In This") || operatorText.equals("Is In Next")) {
			return true;
		}
		return false;
	}

	/**
	 * Log Query attributes
	 */
	public void printDetails() {
		 Log.d("EvtatoMobile", "**** Query Builder ****");
		 Log.d("EvtatoMobile", "TABLE NAME " + getTableName());
				 
		 String[] coloumnName = getColoumnProjectionArray();
		 if (coloumnName != null) {
			 for(int columnCount=0; columnCount<coloumnName.length; columnCount++) {
				 Log.d("EvtatoMobile", "Column " + columnCount + ": " + coloumnName[columnCount]);
			 }
		 }
		 Log.d("EvtatoMobile", "Selection :" + getSelectionStr());
		 
		 String[] selectionArgs = getSelectionArgsArray();
		 if (selectionArgs != null) {
			 for(int selectionArgCount=0; selectionArgCount<selectionArgs.length; selectionArgCount++) {
				 Log.d("EvtatoMobile", "SelectionArgs " + selectionArgCount + ": " + selectionArgs[selectionArgCount]);
			 }
		 }
		 
		 Log.d("EvtatoMobile", "GroupBy :" + getGroupByStr());
		 Log.d("EvtatoMobile", "Having :" + getHavingStr());
		 Log.d("EvtatoMobile", "SortOrder :" + getSortOrderStr());
		 Log.d("EvtatoMobile", "**** Query Builder End ****");
	}
		
	/**
	 * Perform shallow copy of this builder
	 * @return Copy
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow: the copy shares selectionStr and both lists, so appending to one builder
		// changes the other.
		QueryBuilder objCopy = (QueryBuilder )super.clone();
        return objCopy;
    }
	
	
	 /**
	  * The tableName parameter is used here, not the stored field.
	  */
	 public String buildQuery(String tableName) {
		 SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	     queryBuilder.setTables(tableName);
	     
	     return queryBuilder.buildQuery(getColoumnProjectionArray(), getSelectionStr(), getSelectionArgsArray(), getGroupByStr(), getHavingStr(), getSortOrderStr(), getLimit());
	 }

	/**
	 * This method resets column from projection list
	 */
	public void resetColumnFromProjectionList() {
		coloumnProjectionList = new ArrayList<String>();
	}
	
	/**
	 * Arguments and selection text are cleared together so placeholders and bound values stay in
	 * step.
	 */
	public void resetWhereClause() {
		selectionArgs = new ArrayList<String>();
		selectionStr = new StringBuilder();
	}

	/**
	 * Replaces only the text; existing selectionArgs stay and must still match the placeholders.
	 */
	public void setSelectionString(String queryBuilderNew) {
		selectionStr = new StringBuilder(queryBuilderNew);
	}
}
