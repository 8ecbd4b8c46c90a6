/*
 * Builds SQL query text as StringBuffers for charts from an analysis bean and a measure bean.
 * getQueryForChart puts the clauses in a fixed order: SELECT <expr> AS measure, _id, then FROM the
 * data table, then WHERE from the valid filters, then GROUP BY the dimension, then ORDER BY by
 * chart type. The public dimension, measure and indices builders all call it; the indices query
 * may add a LIMIT. getQueryForAlgoParams wraps the grouped measure in a subquery to get MAX, MIN
 * and SUM. The others-table helpers build exclusion and total queries over the same table.
 * addWhereClause turns each filter's UI operator label into SQL and is also public.
 */
package com.evtato.util;

import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartHelper;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DimensionBean;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.sql.filter.FilterUtil;

import java.util.ArrayList;

public final class ChartQueryHelper {

    /**
     * Selects whether the SELECT list holds the aggregated measure or the bare dimension column.
     */
    private enum ProjectionType {
        DIMENSION,
        MEASURE
    };

    /**
     * Returns false, so getQueryForChart always appends the local ORDER BY part.
     */
    private static boolean applyServerSorting(AnalyzeBean analyzedBean, StringBuffer queryString) {
        return false;
    }

    /**
     * Returns false, so setLimit always appends its default LIMIT.
     */
    public static boolean setLimitValueN(StringBuffer queryString, AnalyzeBean analyzeBean) {
        return false;
    }

    /**
     * The select expression is the plain dimension column, without the date function used in GROUP
     * BY, and is still aliased as measure.
     */
    public static final StringBuffer getDimensionQueryForChart(ChartMeasureBean measureBean, AnalyzeBean analyzedBean) {
        StringBuffer query = getQueryForChart(measureBean, analyzedBean, ProjectionType.DIMENSION);
        Log.v("CHART_QUERY", "getDimensionQueryForChart: " + query.toString());
        return query;
    }

    public static final StringBuffer getMeasureQueryForChart(ChartMeasureBean measureBean, AnalyzeBean analyzedBean) {
        StringBuffer query = getQueryForChart(measureBean, analyzedBean, ProjectionType.MEASURE);
        Log.v("CHART_QUERY", "getMeasureQueryForChart: " + query.toString());
        return query;
    }

    /**
     * The measure query gets a LIMIT unless the dimension's data type is DATE, in which case every
     * grouped row is returned.
     */
    public static final StringBuffer getIndicesFetchingQuery(ChartMeasureBean measureBean, AnalyzeBean analyzedBean) {
        StringBuffer query = new StringBuffer();

        DimensionBean dimensionBean = analyzedBean.dimensionBean;
        query.append(getMeasureQueryForChart(measureBean, analyzedBean));

        if (analyzedBean.dimensionBean.columnDataType != EvtatoUtils.DataType.DATE) {
            setLimit(query, analyzedBean);
        }

        Log.v("CHART_QUERY", "getIndicesFetchingQuery: " + query.toString());
        return query;
    }

    /**
     * Allows two rows beyond MAX_RECORD_ALLOWED, appended after any GROUP BY or ORDER BY text
     * already in the buffer.
     */
    private static void setLimit(StringBuffer query, AnalyzeBean analyzedBean) {
        if (!setLimitValueN(query, analyzedBean)) {
            query.append(" LIMIT ");
            query.append(AnalyzeBean.MAX_RECORD_ALLOWED + 2);
        }
    }

    /**
     * Example with measure function F, column c, table t, dimension d, no valid filters and a
     * chart type without ordering: "SELECT F(c) AS measure ,_id FROM t  GROUP BY d ".
     */
    private static final StringBuffer getQueryForChart(ChartMeasureBean measureBean, AnalyzeBean analyzedBean, ProjectionType projectionType) {
        StringBuffer queryString = new StringBuffer();

        queryString.append("SELECT ");
        queryString.append((projectionType == ProjectionType.MEASURE) ? getMeasureColumnNameWithFunction(measureBean) : analyzedBean.dimensionBean.columnName);
        queryString.append(" AS measure");
        queryString.append(" ,");
        queryString.append("_id");
        queryString.append(" FROM ");

        queryString.append(analyzedBean.getDataTableName());
        queryString.append(" ");
        // The table name is passed as the alias, so filter columns come out as "table.column".
        addFilterListStringBuffer(queryString, analyzedBean, getValidFilterList(analyzedBean.getSettingFilterItemList(), analyzedBean.getImplicitFilterItem()), analyzedBean.getDataTableName());
        queryString.append(getGroupByQueryPart(analyzedBean));
        if (!applyServerSorting(analyzedBean, queryString)) {
            queryString.append(getOrderByQueryPartByType(measureBean, analyzedBean));
        }
        Log.v("CHART_QUERY", "getQueryForChart: " + queryString.toString());
        return queryString;
    }

    /**
     * Keeps filters whose criteriaIndex and fieldNameIndex are both set (not -1): explicit filters
     * first, then implicit ones. The implicit list may be null; the settings list may not. The
     * order matters because the WHERE builder only ORs together filters that are adjacent and
     * share a field.
     */
    private static ArrayList<SettingFilterItem> getValidFilterList(
            ArrayList<SettingFilterItem> settingFilterItemList,
            ArrayList<SettingFilterItem> implicitFilterItemList) {

        ArrayList<SettingFilterItem> returnList = new ArrayList<>();

        for(SettingFilterItem filter : settingFilterItemList) {
            if((filter.criteriaIndex != -1) &&
               (filter.fieldNameIndex != -1)) {
                returnList.add(filter);
            }
        }
        if(implicitFilterItemList != null) {
            for(SettingFilterItem implicitFilter : implicitFilterItemList) {
                if((implicitFilter.criteriaIndex != -1) &&
                   (implicitFilter.fieldNameIndex != -1)) {
                    returnList.add(implicitFilter);
                }
            }
        }
        return returnList;
    }

    /**
     * The inner query yields one aggregated value per group, limited by setLimit. The outer query
     * then returns the maximum, minimum and total of those values in a single row. No ORDER BY is
     * added here.
     */
    public static final StringBuffer getQueryForAlgoParams(ChartMeasureBean measureBean, AnalyzeBean analyzedBean) {
        StringBuffer queryString = new StringBuffer();

        queryString.append("SELECT MAX(");
        queryString.append("Temp" + ".measure)");
        queryString.append(", MIN(");
        queryString.append("Temp" + ".measure)");
        queryString.append(", SUM(");
        queryString.append("Temp" + ".measure)");
        queryString.append(" FROM (");
        queryString.append("SELECT ");
        queryString.append(getMeasureColumnNameWithFunction(measureBean));
        queryString.append(" AS measure");
        queryString.append(" FROM ");
        queryString.append(analyzedBean.getDataTableName());
        addFilterListStringBuffer(queryString, analyzedBean, getValidFilterList(analyzedBean.getSettingFilterItemList(), analyzedBean.getImplicitFilterItem()), analyzedBean.getDataTableName());
        queryString.append(getGroupByQueryPart(analyzedBean));

        setLimit(queryString, analyzedBean);

        queryString.append(") As " + "Temp");

        Log.v("CHART_QUERY", "getQueryForAlgoParams: " + queryString.toString());

        return queryString;
    }

    /**
     * For example, if getTotalFunctionString returns SUM and the column is amount, this yields
     * SUM(amount).
     */
    private static final String getMeasureColumnNameWithFunction(ChartMeasureBean measureBean) {
        StringBuffer colName = new StringBuffer();
        colName.append(measureBean.getTotalFunctionString());
        colName.append("(");
        colName.append(measureBean.columnName);
        colName.append(")");
        return colName.toString();
    }

    /**
     * Date dimensions use the date-function expression from the bean, so rows group and sort by
     * that expression rather than by the raw stored value.
     */
    private static final String getDimensionColumnNameWithFunction(DimensionBean dimensionBean) {
        StringBuffer buffer = new StringBuffer();
        if (dimensionBean.columnDataType == EvtatoUtils.DataType.DATE) {
            buffer.append(dimensionBean.getNameWithDateFunction());
        } else {
            buffer.append(dimensionBean.columnName);
        }
        return buffer.toString();
    }

    /**
     * A COUNTER chart with no dimension name (bean null or name empty) gets no GROUP BY, so the
     * aggregate covers the whole filtered table in one row. Every other case needs a non-null
     * dimensionBean. The trailing space keeps the next clause separated.
     */
    private static final StringBuffer getGroupByQueryPart(AnalyzeBean analyzedBean) {
        StringBuffer groupByPart = new StringBuffer();
        if(analyzedBean.chartType==AnalyzeBean.ChartType.COUNTER
                && (analyzedBean.dimensionBean==null  || TextUtils.isEmpty(analyzedBean.dimensionBean.columnName))){
            return groupByPart;
        }
        groupByPart.append(" GROUP BY ");
        groupByPart.append(getDimensionColumnNameWithFunction(analyzedBean.dimensionBean));
        groupByPart.append(" ");
        return groupByPart;
    }

    /**
     * DOUGHNUT and COMPOSITION charts are ordered only when their dimension is a date, ascending
     * by the date expression. BUBBLE charts sort ascending by the primary measure, or by the given
     * measure when there is no primary. All other chart types get no ORDER BY.
     */
    private static final StringBuffer getOrderByQueryPartByType(ChartMeasureBean measureBean, AnalyzeBean analyzeBean) {

        ChartMeasureBean primaryMeasureBean = analyzeBean.getPrimaryMeasureBean();
        DimensionBean dimensionBean = analyzeBean.dimensionBean;
        AnalyzeBean.ChartType chartType = analyzeBean.chartType;

        StringBuffer buffer = new StringBuffer();
        switch (chartType) {
            case DOUGHNUT:
            case COMPOSITION:
                if (dimensionBean.columnDataType == EvtatoUtils.DataType.DATE) {
                    buffer.append(" ORDER BY ");
                    buffer.append(getDimensionColumnNameWithFunction(dimensionBean));
                    buffer.append(" ASC ");
                }
                break;
            case BUBBLE:
                buffer.append(" ORDER BY ");
                if (primaryMeasureBean != null) {
                    buffer.append(getMeasureColumnNameWithFunction(primaryMeasureBean));
                } else {
                    buffer.append(getMeasureColumnNameWithFunction(measureBean));
                }
                buffer.append(" ASC ");
                break;
            default:
                break;

        }

        return buffer;
    }

    /**
     * Adds up the per-group aggregates across the whole data table. Unlike getQueryForChart, it
     * appends no WHERE clause. tempTableName serves only as the subquery alias.
     */
    public static final StringBuffer getOthersTotalQuery(ChartMeasureBean measureBean, AnalyzeBean analyzeBean, String tempTableName) {
        StringBuffer query = new StringBuffer();

        query.append("SELECT ");
        query.append("SUM");
        query.append("(others_total)");
        query.append(" FROM (");
        query.append("SELECT ");
        query.append(measureBean.getTotalFunctionString());
        query.append("(");
        query.append(measureBean.columnName);
        query.append(")");
        query.append(" AS others_total, ");
        query.append("_id");
        query.append(" FROM ");
        query.append(analyzeBean.getDataTableName());
        query.append(" ");
        query.append(getGroupByQueryPart(analyzeBean));
        query.append(") AS ");
        query.append(tempTableName);

        Log.v("CHART_QUERY", "getOthersTotalQuery: " + query.toString());

        return query;
    }

    /**
     * The text begins with the table name followed by "AS SELECT * FROM ...", so it is not a
     * complete statement on its own. Each remaining dimension value adds a "column != value"
     * condition, and the conditions are joined with AND.
     */
    public static final StringBuffer getTempOthersTableQuery(AnalyzeBean analyzeBean, String tempTableName) {

        StringBuffer query = new StringBuffer();

        query.append(tempTableName);
        query.append(" AS ");
        query.append(" SELECT * ");
        query.append("FROM ");
        query.append(analyzeBean.getDataTableName());
        query.append(" ");

        query.append(" WHERE ");
        StringBuffer queryPart = new StringBuffer();
        ArrayList<String> dimensionValues = analyzeBean.getDimensionValues();
        // the last dimension value is dropped from the list before building the exclusions
        dimensionValues.remove(dimensionValues.size() - 1);
        for (String dimensionValue : dimensionValues) {
            dimensionValue = EvtatoUtils.removeDoubleQuotesForDBOperations(dimensionValue);
            // Values are wrapped in double quotes, so embedded double quotes are doubled: a"b
            // becomes "a""b".
            dimensionValue = (dimensionValue == null) ? null : dimensionValue.replace("\"", "\"\"");
            if (queryPart.length() > 0) {
                queryPart.append(" AND ");
            }
            queryPart.append(analyzeBean.dimensionBean.columnName);
            queryPart.append(" != " + "\"" + dimensionValue + "\"");
        }
        query.append(queryPart);
        Log.v("CHART_QUERY", "getOthersValuesQuery: " + query.toString());
        return query;
    }

    /**
     * Groups conditions by field. Filters on fields [2, 2, 5] produce " WHERE (A OR B) AND (C)":
     * each filter is followed by OR if the next filter shares its field, and otherwise by a
     * closing parenthesis plus " AND (" when more filters follow. fieldNameIndex indexes
     * getMetaList(); getValidFilterList only rules out -1.
     */
    private static void addFilterListStringBuffer(StringBuffer queryString, AnalyzeBean analyzeBean,
                                                  ArrayList<SettingFilterItem> filterItemList, String tableAlias) {
        int filterSize = filterItemList.size();
        if (filterSize > 0) {
            queryString.append(" WHERE ");
            for (int index = 0; index < filterSize; index++) {
                SettingFilterItem filter = filterItemList.get(index);
                SettingFilterItem nextFilter = null;
                if ((index + 1) < filterSize) {
                    nextFilter = filterItemList.get(index + 1);
                }
                int fieldNameIndex = filter.fieldNameIndex;
                ArrayList<DatasetMetaColoumnInfo> metaList = analyzeBean.getMetaList();
                int nextFieldNameIndex = (nextFilter == null) ? -1 : nextFilter.fieldNameIndex;
                DatasetMetaColoumnInfo metaColumnInfo = metaList.get(filter.fieldNameIndex);

                String filterCriteriaList
                        = FilterUtil.getFilterCriteriaList(metaColumnInfo.getColumnDataType(), filter.criteriaIndex);

                String columnName = metaColumnInfo.getColoumnName();
                // A null alias leaves the column name bare.
                if(tableAlias != null) { columnName = tableAlias + "." + columnName; }

                if (index == 0) {
                    queryString.append("(");
                }

                addWhereClause(queryString, columnName, filterCriteriaList,
                        filter.filterValue1, filter.filterValue2, filter.filterDate1, filter.filterDate2,
                        filter.summaryLevel,
                        (metaColumnInfo.getColumnDataType() == EvtatoUtils.DataType.DATE),
                        filter.isImplicit);

                // consecutive filters on the same field are OR-ed inside one group
                if (fieldNameIndex == nextFieldNameIndex) {
                    queryString.append(" OR ");
                }
                if (fieldNameIndex != nextFieldNameIndex) {
                    queryString.append(")");
                }

                if((fieldNameIndex != nextFieldNameIndex) &&
                   (index != filterSize - 1)) {
                    queryString.append(" AND ");
                    queryString.append("(");
                }
            }
        }
    }

    /**
     * Turns one UI operator label into SQL text. Null or empty column or operator text is logged
     * and appends nothing. Otherwise the output is a column expression, the SQL operator, and then
     * an argument, a date range or nothing, depending on the label and the data type.
     */
    public static void addWhereClause(StringBuffer queryString, String columnName, String operatorText, String filterValue1,
                                      String filterValue2, long filterDate1, long filterDate2,
                                      int summaryLevel, boolean isDateType, boolean isImplicit) {
        if (columnName == null || operatorText == null ||
           columnName.equals("") || operatorText.equals("")) {
            Log.e("EvtatoMobile", "Invalid Where Clause Requested with Param, columnName: " + columnName
                  + " operatorText:" + operatorText);
            return;
        }

        // Missing values become the text NULL, so a value spelled NULL is treated as missing in
        // the implicit date branch below.
        String filterValue1Text = (filterValue1 == null) ? "NULL" : filterValue1;
        String filterValue2Text = (filterValue2 == null) ? "NULL" : filterValue2;

        // Implicit date filters compare the summary-level formatted date against a quoted value.
        // That value is the reverse-formatted filterValue1 when present, otherwise the raw
        // filterDate1 number.
        if(isDateType && isImplicit) {

            queryString.append(ChartHelper.getDateFormatForChart(columnName, summaryLevel));
            queryString.append(" ");
            queryString.append(operatorText);
            queryString.append(" '");
            if (!filterValue1Text.equals("NULL")) {queryString.append(String.valueOf(EvtatoUtils.getReverseFormattedDateForSQL(filterValue1Text, summaryLevel)).replace("'", "''"));}
            else {queryString.append(String.valueOf(filterDate1));}
            queryString.append("' ");

        } else {

            // "In This" compares at the summary level through its own column expression; every
            // other date operator uses the generic date column expression.
            if (isDateType) {
                if (operatorText.equals("In This")) {
                    queryString.append(FilterUtil.getDateFilterInThisColumnName(columnName, summaryLevel));
                } else {
                    queryString.append(FilterUtil.getDateFilterColumnName(columnName));
                }
            } else {
                queryString.append(columnName);
            }

            String sqlOperator = FilterUtil.getSQLOperator(operatorText);

            queryString.append(" ");
            queryString.append(sqlOperator);
            queryString.append(" ");


            // Adds LIKE wildcards: "abc" with Contains becomes '%abc%'. This runs after the null
            // substitution, so a missing value becomes '%NULL%'.
            if (operatorText.equals("Ends With")) { filterValue1Text = "%" + filterValue1Text;}
            if (operatorText.equals("Contains")) { filterValue1Text = "%" + filterValue1Text + "%";}
            if (operatorText.equals("Starts With")) { filterValue1Text = filterValue1Text + "%";}

            // Single quotes are doubled, so O'Brien becomes 'O''Brien'. Date filters append the
            // converted filterDate1 unquoted instead.
            if (!isNoParamQueryType(operatorText)) {
                if (isDateType) {
                    queryString.append("  ");
                    queryString.append(FilterUtil.getArgumentAsDate(filterDate1));
                } else {
                    queryString.append(" '");
                    queryString.append(filterValue1Text.replace("'", "''"));
                    queryString.append("' ");
                }
            }

            // Date range operators append their bounds after the operator: a past date AND now for
            // Is In Last, now AND a future date for Is In Next, a second condition for In This,
            // and AND filterDate2 for Between.
            if (isDateType) {
                if (operatorText.equals("Is In Last")) {
                    queryString.append(" " + FilterUtil.getIsInLastDateColumnName(summaryLevel, filterValue1Text));
                    queryString.append(" AND ");
                    queryString.append(" " + FilterUtil.getCurrentDateColumnName());
                }
                if (operatorText.equals("In This")) {
                    queryString.append(" " + FilterUtil.getInThisCurrentDate(summaryLevel));
                    queryString.append(" AND ");
                    queryString.append(FilterUtil.getDateFilterInThisColumnName(columnName, 0));
                    queryString.append(" IS ");
                    queryString.append(" " + FilterUtil.getInThisCurrentDate(0));
                }
                if (operatorText.equals("Is In Next")) {
                    queryString.append(" " + FilterUtil.getCurrentDateColumnName());
                    queryString.append(" AND ");
                    queryString.append(" " + FilterUtil.getIsInNextDateColumnName(summaryLevel, filterValue1Text));
                }
                if (operatorText.equals("Between")) {
                    queryString.append(" AND ");
                    queryString.append("  ");
                    queryString.append(FilterUtil.getArgumentAsDate(filterDate2));
                }
            } else {
                // Non-date BETWEEN appends the second quoted value; a missing one becomes 'NULL'.
                if (sqlOperator.equalsIgnoreCase("BETWEEN")) {
                    queryString.append(" AND ");
                    queryString.append(" '");
                    queryString.append(filterValue2Text.replace("'", "''"));
                    queryString.append("' ");
                }
            }
        }
    }

    /**
     * Labels whose first value is not appended right after the operator; their right-hand side, if
     * any, is built in the date block.
     */
    private static boolean isNoParamQueryType(String operatorString) {
        return operatorString.equals("Is Blank")
               || operatorString.equals("Is Not Blank")
               || operatorString.equals("Is In Last")
               || operatorString.equals("In This")
               || operatorString.equals("Is In Next");
    }
}
