/*
 * Turns the app's filter settings into SQL fragments and into readable text. The first group of
 * static helpers maps criteria names to SQL operators and builds SQLite date expressions such as
 * date('now', ...) and strftime(...). Those expressions let date columns be compared against
 * relative ranges or calendar parts, or grouped by them. The second group links the criteria lists
 * held by SettingDetailsBaseAdapter, the report's meta column list and the filter beans. Its
 * SettingFilterItem objects store list positions, not names, so a given data type must use the
 * same criteria list throughout.
 */
package com.evtato.android.sql.filter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.Formatting;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.xml.FilterV2XmlBean;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("SimpleDateFormat")
public class FilterUtil {
	 /**
	  * Matching is exact and case-sensitive, and the first branch that matches wins; a name
	  * matched by no branch returns null, so callers must handle a missing operator.
	  */
	 public static String getSQLOperator(String filterCriteriaName){
		 	if(filterCriteriaName.equals("Is")){
		 		return "IS";
		 	}else if(filterCriteriaName.equals("Is In Last")){
		 		 return "BETWEEN";
		 	}else if(filterCriteriaName.equals("Is In Next")){
		 		return "BETWEEN";
		 	}else if(filterCriteriaName.equals("In This")){
		 		return "IS";
		 	}else if(filterCriteriaName.equals("Above")){
		 		return ">";
		 	}else if(filterCriteriaName.equals("Below")){
		 		return "<";
		 	}else if(filterCriteriaName.equals("Atmost")){
		 		return "<=";
		 	}else if(filterCriteriaName.equals("Atleast")){
		 		return ">=";
		 	}else if(filterCriteriaName.equals("Between")){
		 		return "BETWEEN";
		 		
		 	}else if(filterCriteriaName.equals("Is Not")){
		 		return "IS NOT";
		 	}else if(filterCriteriaName.equals("Is Blank")){
		 		return "IS \"\" ";
		 	}else if(filterCriteriaName.equals("Is Not Blank")){
		 		return "IS NOT \"\" ";
		 	}else if(filterCriteriaName.equals("Is In Last")){
		 		 return "IS";
		 	}else if(filterCriteriaName.equals("In This")){
		 		return "IS";
		 	}else if(filterCriteriaName.equals("Is In Next")){
		 		return "IS";
		 	}else if(filterCriteriaName.equals("Starts With")){
		 		 return "LIKE";
		 	}else if(filterCriteriaName.equals("Ends With")){
		 			return "LIKE";
		 	}else if(filterCriteriaName.equals("Contains")){
		 		 return "LIKE";
		 	}
		 	
		 
		 return null;
	 }
	 

	/**
	 * Wrapping the column in SQLite date() keeps only its year-month-day part, so a stored
	 * timestamp compares equal to a bare date on the same day.
	 */
	public static String getDateFilterColumnName(String filterColumnName) {
		return "date("+filterColumnName+")";
	}
	/**
	 * Builds a SQLite date literal from the string Formatting produces for the epoch milliseconds,
	 * so it can be compared with getDateFilterColumnName output.
	 */
	public static String getArgumentAsDate(long l) {
		return "date('" + Formatting.toClientDataBaseDateString(l) + "')";
	}
	
	/**
	 * Builds a SQLite offset from today for time unit codes 0 to 3; weeks become days, for example
	 * count "2" with code 2 gives date('now','14 days'). Only the week case parses count, so a
	 * non-numeric count throws NumberFormatException there alone. Any other code returns null.
	 */
	public static String getIsInNextDateColumnName(int nTimeUnit, String count) {
		String s=null;
		switch(nTimeUnit){
		case 0: //DATUnitCode.Year:
			s="date('now','"+ count + " years')";
			break;
		case 1: //DATUnitCode.Month:
			s="date('now','"+ count + " months')";
			break;
		case 2: //DATUnitCode.Week:
			int nCount=Integer.parseInt(count);
			count=""+(7*nCount);
			s="date('now','"+ count + " days')";
			break;
		case 3: //DATUnitCode.Day:
			s="date('now','"+ count + " days')";
			break;
		}
		return s;
	}

	/**
	 * Same as getIsInNextDateColumnName but with a minus sign, so count "3" with code 1 gives
	 * date('now','-3 months'), three months back from today.
	 */
	public static String getIsInLastDateColumnName(int nTimeUnit, String count) {
		String s=null;
		switch(nTimeUnit){
		case 0: //DATUnitCode.Year:
			s="date('now','-"+ count + " years')";
			break;
		case 1: //DATUnitCode.Month:
			s="date('now','-"+ count + " months')";
			break;
		case 2: //DATUnitCode.Week:
			int nCount=Integer.parseInt(count);
			count=""+(7*nCount);
			s="date('now','-"+ count + " days')";
			break;
		case 3: //DATUnitCode.Day:
			s="date('now','-"+ count + " days')";
			break;
		}
		return s;
	}

	/**
	 * Pulls one calendar part out of the column so it can be set against getInThisCurrentDate with
	 * the same code; week uses %W, the week of the year.
	 */
	public static String getDateFilterInThisColumnName(String filterColumnName,int nTimeUnitCode) {
		String s=null;
		switch(nTimeUnitCode){
		case 0: //DATUnitCode.Year
			s="strftime('%Y'," + filterColumnName + ")";
			break;
		case 1: //DATUnitCode.Month
			s="strftime('%m'," + filterColumnName + ")";
			break;
		case 2: //DATUnitCode.Week
			s="strftime('%W'," + filterColumnName + ")";
			break;
		case 3: //DATUnitCode.Day
			s="strftime('%d'," + filterColumnName + ")";
			break;
		case 4: //DATUnitCode.Date
		default:
			// This year-month-day format matches the one used by getInThisCurrentDate for code 4,
			// so the two sides of a comparison line up for that code.
			s="strftime('%Y-%m-%d'," + filterColumnName + ")";
			break;
		}
		return s;
	}

	/**
	 * Turns a criteria position back into its text from the list for the data type; a type outside
	 * these three falls back to the char list, and a position outside the list throws.
	 */
	public static String getFilterCriteriaList(DataType dataType, int filterCriteria){
		switch(dataType){
		case NUMBER:
			 return SettingDetailsBaseAdapter.criteriaFilterNumber.get(filterCriteria);
		case DATE:
			 return SettingDetailsBaseAdapter.criteriaFilterDate.get(filterCriteria);
		case CHAR:
			 return SettingDetailsBaseAdapter.criteriaFilterChar.get(filterCriteria);
		}
		return SettingDetailsBaseAdapter.criteriaFilterChar.get(filterCriteria);
	}
	
	/**
	 * Reverse of getFilterCriteriaList: returns the criteria's position in the list for the type,
	 * or -1 when the text is not in it.
	 */
	public static int getFilterCriteriaIndexForString(DataType dataType, String filterCriteria){
		switch(dataType){
		case NUMBER:
			 return  SettingDetailsBaseAdapter.criteriaFilterNumber.indexOf(filterCriteria);
		case DATE:
			 return  SettingDetailsBaseAdapter.criteriaFilterDate.indexOf(filterCriteria);
		case CHAR:
			 return  SettingDetailsBaseAdapter.criteriaFilterChar.indexOf(filterCriteria);
		}
		return  SettingDetailsBaseAdapter.criteriaFilterChar.indexOf(filterCriteria);
	}

	public static String getCurrentDateColumnName() {
		return "date('now')";
	}

	/**
	 * Returns today's value for the same calendar part that getDateFilterInThisColumnName takes
	 * from a column, so both sides of an In This comparison use matching formats.
	 */
	public static String getInThisCurrentDate(int nTimeUnitCode){
		String s=null;
		switch(nTimeUnitCode){
		case 0: 
			s="strftime('%Y','now')";
			break;
		case 1: 
			s="strftime('%m','now')";
			break;
		case 2: 
			s="strftime('%W','now')";
			break;
		case 3: 
			s="strftime('%d','now')";
			break;
		case 4: 
		default:
			s="strftime('%Y-%m-%d','now')";
			break;
		}
		return s;
	}
	
	
	/**
	 * Wraps the column in strftime so grouping merges rows that share the chosen unit; month gives
	 * month-year text and day gives day-month-year text. Code 4 or any unknown code returns the
	 * column name as given.
	 */
	public static String getDateFormatForGroupByQuery(String groupByColumn,int timeUnit)
	{
		switch(timeUnit)
		{
		case 0: //DATUnitCode.Year:
		{
			groupByColumn="strftime('%Y'," + groupByColumn + ")";
			break;
		}
		case 1: //DATUnitCode.Month:
		{
			groupByColumn="strftime('%m-%Y'," + groupByColumn + ")";
			break;
		}
		case 2: //DATUnitCode.Week:
		{
			groupByColumn="strftime('%W-%Y'," + groupByColumn + ")";
			break;
		}
		case 3: //DATUnitCode.Day:
		{
			groupByColumn="strftime('%d-%m-%Y',"+ groupByColumn + ")";
			break;
		}

		case 4: //DATUnitCode.Date:
		{
			break;
		}
		}
		return groupByColumn;
	}
	// **********************************************filter related work
	
	
	public static ArrayList<FilterV2XmlBean> createDatasetFilterForRequest(String name, String screenImplicitValue, String filterCriteriaForServer, String filterValue1, String filterValue2, DataType columnDataType) {
		
		// Wraps one filter bean in a new list; the data type is sent as its enum constant name.
		ArrayList<FilterV2XmlBean> filterList=new ArrayList<FilterV2XmlBean>();
		FilterV2XmlBean datasetFilter=new FilterV2XmlBean(name, filterCriteriaForServer, filterValue1, filterValue2, columnDataType.name());
		datasetFilter.setDisplayName(screenImplicitValue);
		filterList.add(datasetFilter);
		return filterList;
	}
	
	/**
	 * Returns null when the field name or criteria is empty, when the field is not in the report's
	 * meta list, or when the criteria text is not in the list for the data type. Otherwise the
	 * item stores both positions, and isImplicit is set to true.
	 */
	public static SettingFilterItem createDatasetFilter(String fieldName, String criteria, String filterValue1, String filterValue2, DataType dataType, int summaryLevel, AdhocReportDef reportDef)
	{
		if(TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(criteria))
			return null;
		int fieldNameIndex = getFieldNameIndex(fieldName, reportDef);
		if(fieldNameIndex == -1)
			return null;
		int filterCriteria = getFilterCriteriaIndexForString(dataType, criteria);
		if(filterCriteria == -1)
			return null;
		SettingFilterItem filterItem = new SettingFilterItem();
		filterItem.fieldNameIndex = fieldNameIndex;
		filterItem.criteriaIndex = filterCriteria;
		filterItem.summaryLevel = summaryLevel;
		filterItem.filterValue1 = filterValue1;
		filterItem.filterValue2 = filterValue2;
		filterItem.isImplicit = true;
		return filterItem;
	}

	/**
	 * Returns the position of the first meta column whose name equals fieldName exactly, or -1;
	 * that position is later used directly as fieldNameIndex.
	 */
	public static int getFieldNameIndex(String fieldName, AdhocReportDef dataReportDef)
	{
		ArrayList<DatasetMetaColoumnInfo> listMetaColumns = dataReportDef.getSettingsBean().getMetaList();
		for(int i=0; i<listMetaColumns.size(); i++)
		{
			if(listMetaColumns.get(i).getColoumnName().equals(fieldName))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds one line per filter, such as caption Amount with criteria Between and values 10 and
	 * 20 giving "Amount Between 10 and 20". An IS criteria is shown as ":", giving "Amount : 10".
	 * A null list returns an empty list.
	 */
	public static ArrayList<String> getFilterInStringFormat(ArrayList<SettingFilterItem> listFilters, AdhocReportDef dataReportDef)
	{
		ArrayList<String> listFiltersInStringFormat = new ArrayList<String>();
		if(listFilters == null)
			return listFiltersInStringFormat;

		ArrayList<DatasetMetaColoumnInfo> metaList = dataReportDef.getSettingsBean().getMetaList();
		for(SettingFilterItem filterItem : listFilters)
		{
			StringBuilder filterString = new StringBuilder();
			// The stored position must still be valid in the current meta list, or get throws.
			DatasetMetaColoumnInfo columnInfo = metaList.get(filterItem.fieldNameIndex);
			filterString.append(columnInfo.getColoumnCaption());
			filterString.append(" ");
			String filterCriteria = getCriteria(filterItem.criteriaIndex, columnInfo.getColumnDataType());
			if(filterCriteria.equalsIgnoreCase("IS"))
			{
				filterString.append(":"); 
			}
			else
			{
				filterString.append(filterCriteria);
			}
			filterString.append(" ");
			filterString.append(getFirstValue(filterItem, columnInfo.getColumnDataType()));
			if(filterCriteria.equalsIgnoreCase("BETWEEN"))
			{
				filterString.append(" and "); 
				filterString.append(getSecondValue(filterItem, columnInfo.getColumnDataType()));					
			}
			listFiltersInStringFormat.add(filterString.toString());
		}
		return listFiltersInStringFormat;
	}

	/**
	 * Same layout as the list version, but the IS marker is " : " with its own spaces, so the text
	 * comes out with two spaces on each side of the colon.
	 */
	public static String getFilterInStringFormat(SettingFilterItem filterItem, AdhocReportDef dataReportDef)
	{
		ArrayList<DatasetMetaColoumnInfo> metaList = dataReportDef.getSettingsBean().getMetaList();
		StringBuilder filterString = new StringBuilder();
		DatasetMetaColoumnInfo columnInfo = metaList.get(filterItem.fieldNameIndex);
		filterString.append(columnInfo.getColoumnCaption());
		filterString.append(" ");
		String filterCriteria = getCriteria(filterItem.criteriaIndex, columnInfo.getColumnDataType());
		if(filterCriteria.equalsIgnoreCase("Is"))
		{
			filterString.append(" : "); 
		}
		else
		{
			filterString.append(filterCriteria);
		}
		filterString.append(" ");
		filterString.append(getFirstValue(filterItem, columnInfo.getColumnDataType()));
		if(filterCriteria.equalsIgnoreCase("BETWEEN"))
		{
			filterString.append(" and "); 
			filterString.append(getSecondValue(filterItem, columnInfo.getColumnDataType()));					
		}
		return filterString.toString();
	}

	/**
	 * Like getFilterCriteriaList, but a type outside the three known ones gives "" and not the
	 * char list, so that case matches neither IS nor BETWEEN.
	 */
	private static String getCriteria(int criteriaIndex, DataType dataType)
	{
		switch(dataType)
		{
		case NUMBER:
			return SettingDetailsBaseAdapter.criteriaFilterNumber.get(criteriaIndex);
		case DATE:
			return SettingDetailsBaseAdapter.criteriaFilterDate.get(criteriaIndex);
		case CHAR:
			return SettingDetailsBaseAdapter.criteriaFilterChar.get(criteriaIndex);
		}
		return "";
	}

	private static String getFilterCriteriaName(String criteria)
	{
		return EvtatoUtils.getFilterCriteriaNameForServer(criteria);
	}

	private static String getFirstValue(SettingFilterItem filterItem, DataType dataType)
	{
		return filterItem.filterValue1;
	}

	/**
	 * For dates the second value comes from the filterDate2 milliseconds, formatted as
	 * month/day/year in the default time zone; the first value is always the stored text.
	 */
	private static String getSecondValue(SettingFilterItem filterItem, DataType dataType)
	{
		if (dataType==DataType.DATE) 
		{
			Date filterDate2 = new Date(filterItem.filterDate2);					
			return new SimpleDateFormat("MM/dd/yyyy").format(filterDate2);
		}
		return filterItem.filterValue2;
	}
	
	/**
	 * Relies on each bean's toString for the text; a null list returns an empty list.
	 */
	public static ArrayList<String> getFilterInStringFormat(ArrayList<FilterV2XmlBean> listFilters)
	{
		ArrayList<String> listFiltersInStringFormat = new ArrayList<String>();
		if(listFilters == null)
			return listFiltersInStringFormat;
		Iterator<FilterV2XmlBean> it=listFilters.iterator();
		while(it.hasNext())
		{
			listFiltersInStringFormat.add(it.next().toString());
		}
		return listFiltersInStringFormat;
	}

	public static String getFilterInStringFormat(FilterV2XmlBean filter)
	{
		if(filter==null){
			return null;
		}else{
			return filter.toString();
		}
	}
	/**
	 * Joins the names after the prefix, then cuts the trailing ", " before the suffix; with an
	 * empty list, the cut removes the prefix's "- " instead.
	 */
	public static String getFilterString(ArrayList<String> filterNames){
		StringBuilder filterSbuilder = new StringBuilder();
		filterSbuilder.append("Widgets - ");
		for(String name:filterNames){
			filterSbuilder.append(name);
			filterSbuilder.append(", ");
		}
		filterSbuilder.delete(filterSbuilder.length()-2, filterSbuilder.length());
		
		filterSbuilder.append(" has been updated.");
		return filterSbuilder.toString();
	}


}
