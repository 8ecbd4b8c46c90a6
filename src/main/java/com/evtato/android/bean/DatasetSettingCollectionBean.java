/*
 * Holds one dataset's browse settings: column metadata, sort, filter, group and total items, and
 * view and page modes. It turns them into SQL pieces for a QueryBuilder. fillMetaListFromCursor or
 * syncMetaList builds metaList and then the column property list. updateQueryBuilder then derives
 * projection, sort order and filters from those lists, and writes sort and filter button states
 * back onto both as a side effect. Setting items point at columns by fieldNameIndex, which is used
 * as an index into metaList and into the base column property list alike, so those two lists must
 * stay aligned. The summarized view is built on its own by getQueryBuilderForSummarizeView as a
 * UNION of grouped queries.
 */
package com.evtato.android.bean;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;

import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.filter.FilterUtil;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * metaList, sortItemList, filterItemList and implicitFilterItems are inherited from
 * BaseSettingBean, as are the BUTTON_STATE values written into column sort and filter states here.
 */
public class DatasetSettingCollectionBean extends BaseSettingBean implements Parcelable{
	/**
	 * Tabs of the settings screen; defaultIndex stores one of these as an ordinal.
	 */
	public enum SettingIndex {
		INDEX_GENERAL_SETTING, INDEX_FIELD_SETTING, INDEX_FILTERS_SETTING, INDEX_GROUP_SETTING, INDEX_TOTAL_SETTING, INDEX_SORT_SETTING
	};

	public static final byte COLUMN_WIDTH_SCALE = 10;												
	public static final int MINIMUM_COLOUMN_WIDTH = 5;
	/**
	 * Values for browseScreenMode: detailed shows visible columns row by row, summarized shows
	 * group columns followed by total columns.
	 */
	public static final int MODE_DETAILED = 0;
	public static final int MODE_SUMMARIZED = 1;
	
	/**
	 * Values for viewingMode; createCloneForDrillDown switches its copy to VIEW_MODE_DRILLDOWN.
	 */
	public static final int VIEW_MODE_BROWSE = 100;		
	public static final int VIEW_MODE_DRILLDOWN = 200;	
	
	/**
	 * Values for pageMode; a drill-down copy is reset to PAGE_MODE_BROWSE.
	 */
	public static final int PAGE_MODE_BROWSE = 0;		
	public static final int PAGE_MODE_FORM = 1;	 
	
	
	/**
	 * Parcelled as a plain int, so reordering SettingIndex changes which tab a parcelled value
	 * selects.
	 */
	public int defaultIndex = SettingIndex.INDEX_FIELD_SETTING.ordinal();

	private int viewingMode = VIEW_MODE_BROWSE;
	
     
	private long entityId;		 
	private String entityName;	 
	private ArrayList<SettingTotalItem> totalItemList;
	private ArrayList<SettingGroupItem> groupItemList;
	/**
	 * Built from metaList by createColumnPropertyBaseList; each entry's filedIndex is used as an
	 * index back into metaList.
	 */
	private ArrayList<ColumnViewProperty> columnPropertyBaseList;
	private int browseScreenMode;
	/**
	 * Cached builder for the detailed view; created lazily by getQueryBuilder, and discarded and
	 * rebuilt by updateQueryBuilder.
	 */
	private QueryBuilder queryBuilder; 
	private IpfData ipfData;
	private boolean isRefetchRequired;
	private String gridTitle;
	private int pageMode = PAGE_MODE_BROWSE; //Show view modes(Form and/or Grid)
	private String latoutId;	//Needed for form view.Layout id for widgets
	private ArrayList<Integer> formViewGrouppointers;//Needed for form view.List to store all pointers to navigate groups
	private int formViewChildpointers;//Needed for form view.stores current position of group
	
	
	/**
	 * Starts with empty lists so the add methods and queries can run before any settings exist;
	 * implicitFilterItems, ipfData, queryBuilder and formViewGrouppointers stay null until set.
	 */
	public DatasetSettingCollectionBean() {
		metaList = new ArrayList<DatasetMetaColoumnInfo>();
		sortItemList = new ArrayList<SettingSortItem>();
		totalItemList = new ArrayList<SettingTotalItem>();
		groupItemList = new ArrayList<SettingGroupItem>();
		filterItemList = new ArrayList<SettingFilterItem>();
		columnPropertyBaseList = new ArrayList<ColumnViewProperty>();
	}
	
	
	
	/**
	 * Reads back the single Object array written by writeToParcel, so each cast here must match
	 * the write order entry for entry. Entries after isRefetchRequired are read only if the array
	 * is long enough. An array ending at isRefetchRequired gets browse page mode, an empty pointer
	 * list and child pointer 0. latoutId, ipfData and the grid title each stay null when absent.
	 */
	public DatasetSettingCollectionBean(Parcel parcel) {
		@SuppressWarnings("rawtypes")
		Object[] objArray = parcel.readArray(getClass().getClassLoader());
		int index = 0;
		entityId = (Long) objArray[index++];
		entityName = (String) objArray[index++];
		metaList = (ArrayList<DatasetMetaColoumnInfo>) objArray[index++];
		sortItemList = (ArrayList<SettingSortItem>) objArray[index++];
		totalItemList = (ArrayList<SettingTotalItem>) objArray[index++];
		groupItemList = (ArrayList<SettingGroupItem>) objArray[index++];
		filterItemList = (ArrayList<SettingFilterItem>) objArray[index++];
		columnPropertyBaseList = (ArrayList<ColumnViewProperty>) objArray[index++];
		browseScreenMode = (Integer) objArray[index++];
		queryBuilder = (QueryBuilder) objArray[index++];
		implicitFilterItems = (ArrayList<SettingFilterItem>) objArray[index++];
		defaultIndex = (Integer) objArray[index++];
		viewingMode = (Integer) objArray[index++];
		isRefetchRequired = (Boolean) objArray[index++];
		if(objArray.length > index){
			pageMode = (Integer) objArray[index++];
			formViewGrouppointers= (ArrayList<Integer>) objArray[index++];
			formViewChildpointers= (Integer) objArray[index++];
		}else{
			pageMode = PAGE_MODE_BROWSE;
			formViewGrouppointers= new ArrayList<Integer>();
			formViewChildpointers= 0;
		}
		if(objArray.length > index)
			latoutId = (String) objArray[index++];
		if(objArray.length > index)
			ipfData = (IpfData) objArray[index++];	
		if(objArray.length > index)
			setGridTitle((String) objArray[index++]);	
	}
	
	
	public boolean isRefetchRequired() {
		return isRefetchRequired;
	}
	
	public void setRefetchRequired(boolean isRefetchRequired) {
		this.isRefetchRequired = isRefetchRequired;
	}

	
	/**
	 * Writes every field as one Object array in a fixed order that the reading constructor depends
	 * on; because that constructor tolerates a shorter array only at its end, added fields belong
	 * at the end.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{
				entityId,
				entityName, 
				metaList,
				sortItemList,
				totalItemList,
				groupItemList,
				filterItemList,
				columnPropertyBaseList,				
				browseScreenMode,
				queryBuilder,
				implicitFilterItems,
				defaultIndex,
				viewingMode,
				isRefetchRequired,
				pageMode,
				formViewGrouppointers,
				formViewChildpointers,
				latoutId,
				ipfData,				
				getGridTitle()
			});
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable factory that Android uses to rebuild the bean from a Parcel.
	 */
	public static final Parcelable.Creator<DatasetSettingCollectionBean> CREATOR = new Parcelable.Creator<DatasetSettingCollectionBean>() {
		public DatasetSettingCollectionBean createFromParcel(Parcel in) {
			return new DatasetSettingCollectionBean(in);
		}

		public DatasetSettingCollectionBean[] newArray(int size) {
			return new DatasetSettingCollectionBean[size];
		}
	};

	/**
	 * Detailed mode returns the base-list properties whose metaList entry is visible, in base-list
	 * order. Summarized mode follows the order of getProjectionColumnsForSummarizedView, group
	 * columns then total columns. For each projected name it takes the first property with an
	 * equal name and skips names that have no match. Example: a group on region and a total on
	 * amount give the region property, then the amount property.
	 */
	public ArrayList<ColumnViewProperty> getColumnPropertyList() {
		ArrayList<ColumnViewProperty> tempColumnProperties = new ArrayList<ColumnViewProperty>();
		DatasetMetaColoumnInfo columnMeta = null;
		ColumnViewProperty columnViewProperty = null;
		if (browseScreenMode == MODE_DETAILED) {
			for(int i=0; i<columnPropertyBaseList.size(); i++) {
				columnViewProperty = columnPropertyBaseList.get(i);
				columnMeta = getMetaList().get(columnViewProperty.filedIndex);
				if(columnMeta.isVisible())
					tempColumnProperties.add(columnViewProperty);
			}
		} else {
			ArrayList<String> summarizedColumnNames = getProjectionColumnsForSummarizedView();
			String columnName = null;
			for(int i=0; i< summarizedColumnNames.size(); i++) {
				columnName = summarizedColumnNames.get(i);
				for(int j=0; j<columnPropertyBaseList.size(); j++) {
					columnViewProperty = columnPropertyBaseList.get(j);
					if(columnViewProperty.name.equals(columnName)) {
						tempColumnProperties.add(columnViewProperty);
						break;
					}
				}
			}
		}
		return tempColumnProperties;
	}

	public String getGridTitle() {
		return gridTitle;
	}

	public void setGridTitle(String gridTitle) {
		this.gridTitle = gridTitle;
	}

	/**
	 * Returns list contains criteria for sort Param used : Name Index: it
	 * denotes the index of field in the metaList Type Index:It is the index
	 * according to the order Ascending/Descending selected in setting.
	 * 
	 * @return <b>ArrayList</b> <i>Param used : Name Index: it denotes the index
	 *         of field in the metaList Type Index:It is the index according to
	 *         the order Ascending/Descending selected in setting</i>
	 */
	public ArrayList<SettingSortItem> getSettingSortItemList() {
		// Returns the stored list itself, so a caller's changes alter these settings; the other
		// list getters here return their stored lists the same way.
		return sortItemList;
	}

	/**
	 * Returns list contains total operations index Param used : Name Index: it
	 * denotes the index of field in the metaList Type Index:It is index of the
	 * Actual selected operations
	 * 
	 * 
	 * @return <b>ArrayList</b> <i>Param used : Name Index: it denotes the index
	 *         of field in the metaList Type Index:It Actual selected operations
	 *         </i>
	 */

	public ArrayList<SettingTotalItem> getSettingTotalItemList() {
		return totalItemList;
	}

	/**
	 * Returns list contains Group Order for grouping Param used : Name Index:
	 * it denotes the index of field in the metaList Type Index:It is the index
	 * according to the order Ascending/Descending selected in setting
	 * 
	 * 
	 * 
	 * @return <b>ArrayList</b> <i>Param used : Name Index: it denotes the index
	 *         of field in the metaList Type Index:It is the index according to
	 *         the order Ascending/Descending selected in setting</i>
	 */

	public ArrayList<SettingGroupItem> getSettingGroupItemList() {
		return groupItemList;
	}

	public ArrayList<SettingFilterItem> getSettingFilterItemList() {
		return filterItemList;
	}

	public void setMetaList(ArrayList<DatasetMetaColoumnInfo> metaList) {
		this.metaList = metaList;
	}

	public void setSettingSortItemList(ArrayList<SettingSortItem> sortItemList) {
		this.sortItemList = sortItemList;
	}

	public void setSettingTotalItemList(
			ArrayList<SettingTotalItem> totalItemList) {
		this.totalItemList = totalItemList;
	}

	public void setSettingGroupItemList(
			ArrayList<SettingGroupItem> groupItemList) {
		this.groupItemList = groupItemList;
	}

	public void setSettingFilterItemList(
			ArrayList<SettingFilterItem> filterItemList) {
		this.filterItemList = filterItemList;
	}

	/**
	 * An item equal to an existing one by SettingSortItem.equals replaces it in place and keeps
	 * its position; otherwise it is appended. The total, group and filter adders below always
	 * append, so those lists can hold several items for one field.
	 */
	public void addSortingCriteriaIndex(SettingSortItem sortItem) {
		int index = sortItemList.indexOf(sortItem);
		if (index != -1) {
			sortItemList.set(index, sortItem);
		} else {
			sortItemList.add(sortItem);
		}
	}

	public void addTotalOperationIndex(SettingTotalItem totalItem) {
		totalItemList.add(totalItem);
	}

	public void addGroupOrderIndex(SettingGroupItem groupItem) {
		groupItemList.add(groupItem);
	}

	public void addFilterOperatorIndex(SettingFilterItem filterItem) {
		filterItemList.add(filterItem);
	}

	public ArrayList<DatasetMetaColoumnInfo> getMetaList() {
		return metaList;
	}

	public ArrayList<ColumnViewProperty> getBaseColumnPropertyList() {
	      return columnPropertyBaseList;
	   }
	/**
	 * Add column meta info in list
	 * 
	 * @param dcmi
	 *            <b>{@link DatasetMetaColoumnInfo}</b> <i>{@link DatasetMetaColoumnInfo}</i>
	 */
	public void addColumnMetaInfo(DatasetMetaColoumnInfo dcmi) {
		metaList.add(dcmi);
	}

	public int getBrowseScreenMode() {
		return browseScreenMode;
	}

	/**
	 * To set browsing screen mode, Summarized or Detailed. @param
	 * browseScreenMode
	 */
	public void setBrowseScreenMode(int browseScreenMode) {
		this.browseScreenMode = browseScreenMode;
	}

	public long getEntityId() {
		return entityId;
	}
	
	public IpfData getIpfData() {
		return ipfData;
	}

	public void setEntityId(long id) {
		this.entityId = id;
	}

	public void setIpfData(IpfData ipfData) {
		this.ipfData = ipfData;
	}
	
	public String getEntityName() {
		return entityName;
	}
	
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/*------------------------------------------------------------------------------*/
	private void updateQueryBuilderForFilters(QueryBuilder queryBuilderRef, String tableName) {
		// Writes the implicit filters first, then the valid user filters, joining the two blocks
		// with AND only when both are non-empty. The implicit list is used in stored order, the
		// user list after validity filtering and sorting.
		ArrayList<SettingFilterItem> sortedFilterItemList = getValidSortedFilterItemList();
		
		if(implicitFilterItems != null && implicitFilterItems.size() > 0) {
			updateQueryBuilderForFilterList(queryBuilderRef, implicitFilterItems, tableName);
			if(sortedFilterItemList != null && sortedFilterItemList.size() > 0)
				queryBuilderRef.appendANDInWhereClause();
		}
		
		updateQueryBuilderForFilterList(queryBuilderRef, sortedFilterItemList, tableName);
	}
	
	/** Common function : Generates filter section of query string and updates the query string */
	private void updateQueryBuilderForFilterList(QueryBuilder queryBuilderRef, ArrayList<SettingFilterItem> items, String tableName) {
		// Consecutive items on the same field are OR-ed inside one bracket, and different fields
		// are AND-ed between brackets. Trace for fields [1, 1, 3]: item 0 opens a bracket and
		// appends OR, since item 1 shares its field. Item 1 sees field 3 next, so it closes the
		// bracket, appends AND and opens a new one. Item 2 is last and only closes, giving ( f1 OR
		// f1 ) AND ( f3 ). Items on one field that are not adjacent land in separate AND-ed
		// brackets.
		SettingFilterItem settingFilterItem = null;
		SettingFilterItem nextSettingFilterItem = null;
		String filterOption = null;
		String columnName = null;
		DatasetMetaColoumnInfo dcmi = null;
		ColumnViewProperty cvp = null;
		int size = items.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				settingFilterItem = items.get(i);
				nextSettingFilterItem = null;
				if(i + 1 < size) {
					nextSettingFilterItem = items.get(i+1);
				}
				int firstFilterIndex = settingFilterItem.fieldNameIndex;
				int secondFilterIndex = nextSettingFilterItem == null ? -1 : nextSettingFilterItem.fieldNameIndex; 

				// The same fieldNameIndex picks both the meta entry and the column property, and
				// both are marked filtered below; updateQueryBuilder resets these states before
				// calling here.
				dcmi = getMetaList().get(settingFilterItem.fieldNameIndex);
				cvp = getBaseColumnPropertyList().get(settingFilterItem.fieldNameIndex);
				// Maps the criterion index to a filter option for this column's data type; date
				// columns are also flagged to addWhereClause.
				filterOption = FilterUtil.getFilterCriteriaList(dcmi.getColumnDataType(), settingFilterItem.criteriaIndex);
				columnName = dcmi.getColoumnName();
				// Both callers in this class pass null, so column names stay unqualified.
				if(tableName != null) {
					columnName = tableName + "." + columnName;				
				}
				
				//update filtered flag for the meta items
				dcmi.setColoumnFilterState(BUTTON_STATE_FILTER);					
				cvp.filterState = BUTTON_STATE_FILTER;
				
				//Keeping all the AND OR seperate. 
				if(i == 0)
					queryBuilderRef.appendOpeningBracket();
				
				queryBuilderRef.addWhereClause(columnName, filterOption, settingFilterItem.filterValue1,settingFilterItem.filterValue2, settingFilterItem.filterDate1, settingFilterItem.filterDate2, settingFilterItem.summaryLevel,
						(dcmi.getColumnDataType() == EvtatoUtils.DataType.DATE), settingFilterItem.isImplicit);
				
				if(firstFilterIndex == secondFilterIndex) {
					queryBuilderRef.appendORInWhereClause();
				}
				
				if(firstFilterIndex != secondFilterIndex) {
					queryBuilderRef.appendClosingBracket();
				}
				
				if(firstFilterIndex != secondFilterIndex && i != size -1) {
					queryBuilderRef.appendANDInWhereClause();
					queryBuilderRef.appendOpeningBracket();
				}				
			}
		}
	}
	
	/**
	 * Returns a new list of the valid items sorted by SettingFilterItem's natural order; the
	 * stored filter list stays in its own order.
	 */
	public ArrayList<SettingFilterItem> getValidSortedFilterItemList() {
		ArrayList<SettingFilterItem> unsortedArrayList = new ArrayList<SettingFilterItem>();
		ArrayList<SettingFilterItem> filterItems = getSettingFilterItemList();
		for (SettingFilterItem filterItem : filterItems) {
			if (filterItem.isValid())
				unsortedArrayList.add(filterItem);
		}
		ArrayList<SettingFilterItem> sortedArrayList = new ArrayList<SettingFilterItem>(unsortedArrayList);
		Collections.sort(sortedArrayList);

		return sortedArrayList;
	}

	/**
	 * Keeps valid items only, one per fieldNameIndex, and a later item for a field replaces an
	 * earlier one. The result follows HashMap iteration order, not the stored list order.
	 */
	public ArrayList<SettingTotalItem> getValidTotalItemList() {
		ArrayList<SettingTotalItem> updatedArrayList = new ArrayList<SettingTotalItem>();
		HashMap<Integer, SettingTotalItem> hashMap = new HashMap<Integer, SettingTotalItem>();
		ArrayList<SettingTotalItem> totalItems = getSettingTotalItemList();
		for (SettingTotalItem totalItem : totalItems) {
			if (totalItem.isValid())
				hashMap.put(totalItem.fieldNameIndex, totalItem);
		}
		Collection<SettingTotalItem> items = hashMap.values();
		for (SettingTotalItem settingTotalItem : items) {
			updatedArrayList.add(settingTotalItem);
		}
		return updatedArrayList;
	}

	/**
	 * Keeps valid items only, one per fieldNameIndex, and the first item for a field wins; the
	 * LinkedHashMap keeps those first items in stored order.
	 */
	public ArrayList<SettingSortItem> getValidSortItemList() {
		ArrayList<SettingSortItem> updatedArrayList = new ArrayList<SettingSortItem>();
		LinkedHashMap<Integer, SettingSortItem> hashMap = new LinkedHashMap<Integer, SettingSortItem>();
		ArrayList<SettingSortItem> sortItems = getSettingSortItemList();
		for (SettingSortItem sortItem : sortItems) {
			if (sortItem.isValid() && !hashMap.containsKey(sortItem.fieldNameIndex))
				hashMap.put(sortItem.fieldNameIndex, sortItem);
		}
		Collection<SettingSortItem> items = hashMap.values();
		for (SettingSortItem settingSortItem : items) {
			updatedArrayList.add(settingSortItem);
		}
		return updatedArrayList;
	}

	public ArrayList<String> getProjectionColumnsForSummarizedView() {
		// getGroupNames returns a fresh list, so appending total columns does not touch the group
		// settings. Example: valid groups on region and totals on amount give [region, amount];
		// names are base column names without any date transform.
		ArrayList<String> summarizedColumnNameList = getGroupNames();
		ArrayList<SettingTotalItem> summarizedSettingTotalItemList = getValidTotalItemList();
		SettingTotalItem totalItem = null;
		String columnName = null;
		for(int i = 0; i < summarizedSettingTotalItemList.size(); i++) { 
			totalItem = summarizedSettingTotalItemList.get(i);
			columnName = getMetaList().get(totalItem.fieldNameIndex).getColoumnName();
			summarizedColumnNameList.add(columnName);
		}
	    return summarizedColumnNameList;
	}

	public ArrayList<String> getGroupNames() {
		// Base column names of the valid group items, in stored order.
		ArrayList<String> groupNames = new ArrayList<String>();
		ArrayList<SettingGroupItem> groupColumns = groupItemList;
		int size = groupColumns.size();
		SettingGroupItem groupItem = null;
		DatasetMetaColoumnInfo meta = null;
		for(int i = 0; i < size; i++) {
			groupItem = groupColumns.get(i);
			if(groupItem.isValid()) {
				meta = getMetaList().get(groupItem.fieldNameIndex);
				groupNames.add(meta.getColoumnName());
			}
		}
		return groupNames;
	}
	
	/**
	 * Builds select expressions for totals shown in group footers. With at least one valid group
	 * item, each total becomes criterion(column), taking the criterion string from
	 * getCountCriteriaList at criteriaIndex; with no valid group it is the bare column name.
	 * Detailed mode skips hidden columns and summarized mode uses all of them. Returns null when
	 * there are no valid totals or none pass the visibility check.
	 */
	public String[] getTotalQueryForGroupFooter() {
		ArrayList<SettingTotalItem> arrTotal = getValidTotalItemList();
		if(arrTotal == null || ! (arrTotal.size() > 0)){
			return null;
		}
		ArrayList<String> arrCriteria = new ArrayList<String>();
		SettingTotalItem settingTotalItem = null;
		DatasetMetaColoumnInfo meta = null;
		String totalQueryStr = null;
		// True when at least one group item is valid.
		boolean isGroupingPresent = (getValidGroupByItems() == null || !(getValidGroupByItems().size() > 0)) ? false : true; 
		int count = 0;
		for (int  i = 0; i < arrTotal.size(); i++){
			settingTotalItem = arrTotal.get(i);
			if (settingTotalItem.isValid()){					
				meta = getMetaList().get(settingTotalItem.fieldNameIndex);
				// Not visible fields are accepted in the query only in summarised view mode
				if (((getBrowseScreenMode() == MODE_DETAILED) && meta.isVisible()) || (getBrowseScreenMode() == MODE_SUMMARIZED))  {
					totalQueryStr = isGroupingPresent ? getCountCriteriaList(meta.getColumnDataType()).get(settingTotalItem.criteriaIndex) + "(" + meta.getColoumnName() + ")" : "" + meta.getColoumnName();
					if (totalQueryStr != null && !(totalQueryStr.equals(""))){
						count ++;
						arrCriteria.add(totalQueryStr);
					}
					Log.i("DatasetSettingColle", "TotalQueryString  " + totalQueryStr);
				}
			}
		}
		if(count > 0){
			return arrCriteria.toArray(new String[arrCriteria.size()]);
		}
		return null;
	}

	/**
	 * Selects the same totals as getTotalQueryForGroupFooter but always wraps the column in its
	 * criterion function, whether or not groups exist. Returns null when nothing qualifies.
	 */
	public String[] getTotalQueryForTableLevelFooter() {
		ArrayList<SettingTotalItem> arrTotal = getValidTotalItemList();
		if(arrTotal == null || ! (arrTotal.size() > 0)){
			return null;
		}
		ArrayList<String> arrCriteria = new ArrayList<String>();
		SettingTotalItem settingTotalItem = null;
		DatasetMetaColoumnInfo meta = null;
		String totalQueryStr = null;
		
		int count = 0;
		for (int  i = 0; i < arrTotal.size(); i++){
			settingTotalItem = arrTotal.get(i);
			if (settingTotalItem.isValid()){					
				meta = getMetaList().get(settingTotalItem.fieldNameIndex);
				// Not visible fields are accepted in the query only in summarised view mode
				if (((getBrowseScreenMode() == MODE_DETAILED) && meta.isVisible()) || (getBrowseScreenMode() == MODE_SUMMARIZED))  {
					totalQueryStr = getCountCriteriaList(meta.getColumnDataType()).get(settingTotalItem.criteriaIndex) + "(" + meta.getColoumnName() + ")" ;
					if (totalQueryStr != null && !(totalQueryStr.equals(""))){
						count ++;
						arrCriteria.add(totalQueryStr);
					}
					Log.i("DatasetSettingCotion", "TotalQueryString  " + totalQueryStr);
				}
			}
		}
		if(count > 0){
			return arrCriteria.toArray(new String[arrCriteria.size()]);
		}
		return null;
	}
	
	
	/**
	 * Joins the transformed expressions of every given item with ", " without checking validity;
	 * FilterUtil.getDateFormatForGroupByQuery rewrites each column name according to groupByIndex.
	 * Returns null for an empty list.
	 */
	public String getColumnProjectionForGroupBy(ArrayList<SettingGroupItem> columNameList) {
		int count = columNameList.size();
		if(count == 0){
			return null;
		}
		StringBuffer sbfr = new StringBuffer();
		SettingGroupItem streamSettingGroup = null;
		DatasetMetaColoumnInfo meta = null;
		String transformedColName = null;
		for (int j = 0; j < count ; j++) {
			streamSettingGroup = columNameList.get(j);
			meta = getMetaList().get(streamSettingGroup.fieldNameIndex);
			if (sbfr.length() > 0) {
				sbfr.append(", ");
			}
			transformedColName = FilterUtil.getDateFormatForGroupByQuery(meta.getColoumnName(), streamSettingGroup.groupByIndex);
			sbfr.append(transformedColName);
		}	
		return sbfr.toString();
	}
	
	public ArrayList<SettingGroupItem> getValidGroupByItems() {
		// Returns a new list of the valid group items in stored order.
		ArrayList<SettingGroupItem> localGroupItemList = new ArrayList<SettingGroupItem>();
		SettingGroupItem sub = null;
		for (int i = 0; i < groupItemList.size(); i++) {
			sub = groupItemList.get(i);
			if (sub.isValid()) {
				localGroupItemList.add(sub);
			}
		}
		return localGroupItemList;
	}

	/**
	 * With columnStartIndex 0 the array holds the transformed expressions of the valid group
	 * items; a positive value gives the group footer totals instead. Either way COUNT(*) is
	 * appended when anything was added, so start 0 with valid groups on a and b gives [a', b',
	 * COUNT(*)]. An empty group list returns an empty array even for a positive start, and a
	 * negative start yields an empty array.
	 */
	public String[] getGroupByColumnSelectionArray(int columnStartIndex) {
		ArrayList<SettingGroupItem> columNameList = getSettingGroupItemList();
		int count = columNameList.size();
		if (count == 0) {
			return new String[0];
		}
		SettingGroupItem streamSettingGroup = null;
		DatasetMetaColoumnInfo meta = null;
		String colName = null;
		String transformedColName = null;
		ArrayList<String> query = new ArrayList<String>();

		for (int j = 0; j < count; j++) {
			streamSettingGroup = columNameList.get(j);
			if (streamSettingGroup.isValid()) {				
				meta = getMetaList().get(streamSettingGroup.fieldNameIndex);
				if (columnStartIndex == 0) {
					transformedColName = FilterUtil.getDateFormatForGroupByQuery(meta.getColoumnName(), streamSettingGroup.groupByIndex);
					query.add(transformedColName);
				}
				if (colName == null)
					colName = meta.getColoumnName();
			}
		}
		if (columnStartIndex > 0) {
			String[] totalQuery = getTotalQueryForGroupFooter();
			if (totalQuery != null){
				for (String string : totalQuery) {
					query.add(string);
				}
			}
		}
		if (query.size() > 0){
			query.add("COUNT(*)");
		}
		String[] queryArray = new String[query.size()];
		int i = 0;
		for (String string : query) {
			queryArray[i] = string;
			i++;
		}
		return queryArray;
	}
	
	/**
	 * groupByIndex of each valid group item, in the same order as the expressions from
	 * getGroupByColumnSelectionArray(0), so the two arrays line up by position.
	 */
	public int[] getGroupByColumnSelectionDateType() {
		ArrayList<SettingGroupItem> columNameList = getSettingGroupItemList();
		int count = columNameList.size();
		SettingGroupItem streamSettingGroup = null;
		ArrayList<Integer> groupTypes = new ArrayList<Integer>();
		
		for (int j = 0; j < count; j++) {
			streamSettingGroup = columNameList.get(j);
			if (streamSettingGroup.isValid()) {
				groupTypes.add(streamSettingGroup.groupByIndex);
			}
		}
		int[] groupQuery = new int[groupTypes.size()];
		int i = 0;
		for (Integer groupType : groupTypes) {
			groupQuery[i] = groupType;
			i++;	
		}
		return groupQuery;
	}
	
	/**
	 * Builds the ORDER BY text. Valid group items come first, then valid sort items whose field is
	 * not already grouped and whose criteriaIndex is 0 or 1. Criterion 0 gives asc and any other
	 * value desc. Example: a group on field 2 with criterion 1, plus sort items on field 0 and
	 * field 2 with criterion 0, give "name2 desc, name0 asc". Returns an empty string when nothing
	 * applies.
	 */
	public String getSettingSortSelection() {
		StringBuffer stringBuffer = new StringBuffer();
		LinkedHashMap<Integer, Integer> hashMap = new LinkedHashMap<Integer, Integer>();
		ArrayList<SettingSortItem> sortItems = getValidSortItemList();
		SettingGroupItem groupItem;
		for (int i = 0; i < groupItemList.size(); i++) {
			groupItem = groupItemList.get(i);
			if (groupItem.isValid()) {
				// A repeated group field keeps its first position in the LinkedHashMap but takes
				// the criterion of the last such item.
				hashMap.put(groupItem.fieldNameIndex, groupItem.criteriaIndex);
			}
		}
		SettingSortItem sub;		
		for (int i = 0; i < sortItems.size(); i++) {
			sub = sortItems.get(i);
			// only ascending (0) or descending (1) sort items are applied
			if (!hashMap.containsKey(sub.fieldNameIndex) && (sub.criteriaIndex == 0 || sub.criteriaIndex == 1)) {				
				hashMap.put(sub.fieldNameIndex, sub.criteriaIndex);
			}
		}
		if (hashMap.size() > 0) {
			Object objArray[] = hashMap.keySet().toArray();
			int tempIndex = 0;
			int columnCount = objArray.length;
			while (tempIndex < columnCount) {
				int columnIndex = (Integer) objArray[tempIndex++];
				String columnName = getMetaList().get(columnIndex).getColoumnName();
				stringBuffer.append(columnName);
				stringBuffer.append(hashMap.get(columnIndex) == 0 ? " asc" : " desc");
				if (tempIndex != columnCount) {
					stringBuffer.append(", ");
				}
			}
		}
		Log.v("EvtatoMobile","BROWSE DATA SORT QUERY " + stringBuffer.toString());
		return stringBuffer.toString();
	}
	
	/**
	 * Sort items are applied before group items, so a field that is both sorted and grouped ends
	 * up with the group's criterion. Only metaList is reset here; column property states are reset
	 * by resetColumnPropertyState, which updateQueryBuilder runs first.
	 */
	public void updateColumnSortStates() {
		//reset all the sort states to none
		for(int i = 0; i < metaList.size(); i++) {
			metaList.get(i).setColoumnSortState(BUTTON_STATE_NO_SORT);
		}
		
		for (SettingSortItem sortItem : getValidSortItemList()) {
			Log.d("PS", "sortItem.criteriaIndex " + sortItem.criteriaIndex);
			getMetaList().get(sortItem.fieldNameIndex).setColoumnSortState(sortItem.criteriaIndex);
			getBaseColumnPropertyList().get(sortItem.fieldNameIndex).sortState = sortItem.criteriaIndex;
		}
		for (SettingGroupItem groupItem : getValidGroupByItems()) {
			getMetaList().get(groupItem.fieldNameIndex).setColoumnSortState(groupItem.criteriaIndex);
			getBaseColumnPropertyList().get(groupItem.fieldNameIndex).sortState = groupItem.criteriaIndex;
		}
	}
	
	/**
	 * Picks the criterion strings for totals: the number list for NUMBER columns and the date and
	 * text list for every other type. A null type throws from the switch.
	 */
	public ArrayList<String> getCountCriteriaList(EvtatoUtils.DataType type) {
		ArrayList<String> countCriteria = null;
		switch (type) {
			case NUMBER:
				countCriteria = SettingDetailsBaseAdapter.criteriaTotalNumber;
				break;
			default:
				countCriteria = SettingDetailsBaseAdapter.criteriaTotalDateAndText;
				break;
		}
		return countCriteria;
	}
	
	/**
	 * Builds the visible list to count it, so each call walks the whole metaList.
	 */
	public int getVisibleColumnCount() {
		int visibleColumnCount = 0;
		visibleColumnCount = getVisibleColumns().size(); 
		return visibleColumnCount;
	}
	
	public ArrayList<DatasetMetaColoumnInfo> getVisibleColumns() {
		ArrayList<DatasetMetaColoumnInfo> visibleDetails = new ArrayList<DatasetMetaColoumnInfo>();
		for(DatasetMetaColoumnInfo meta : metaList) {
			if(meta.isVisible()) {
				visibleDetails.add(meta);
			}
		}	
		return visibleDetails;
	}

	
	public QueryBuilder getQueryBuilder() {
		// Lazy creation means callers never get null; updateQueryBuilder clears the field to force
		// a fresh builder.
		if(queryBuilder == null) {
			queryBuilder = new QueryBuilder();
		}
		return queryBuilder;	
	}

	/** Fills the meta list from the given cursor, keeping only columns present in the data table */
	public void fillMetaListFromCursor(Context context, Cursor cursor) {

		if (cursor == null || cursor.getCount() <= -1) {
			return;
		}

		Cursor colmCursor = DBHelper.getInstance().rawQuery("PRAGMA table_info(" + getDataTableName() + ")", null,
				false);

		List<String> cursorColmList = new ArrayList<String>();

		if (colmCursor != null) {
			if (colmCursor.moveToFirst()) {
				do {
					// get colm name
					String colmName = colmCursor.getString(1);
					cursorColmList.add(colmName);
				} while (colmCursor.moveToNext());
			}
			colmCursor.close();
		}

		// Rebuilds from scratch; base index and view position count only the rows kept, so both
		// run from 0 to n-1 in cursor order.
		clearMetaList();

		int colmBaseCounter = 0;
		int colorWidthIsVisible = 0;
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			String colmName = cursor.getString(cursor.getColumnIndex("COLUMN_NAME"));

			if (!cursorColmList.contains(colmName)) {
				cursor.moveToNext();
				continue;
			}

			// Only rows whose IS_VISIBLE value is not 1 become entries, and each entry is marked
			// visible.
			colorWidthIsVisible = cursor.getInt(cursor.getColumnIndex("IS_VISIBLE"));
			if (colorWidthIsVisible != 1) {
				DatasetMetaColoumnInfo meta = new DatasetMetaColoumnInfo();

				// The stored width is halved and floored at MINIMUM_COLOUMN_WIDTH, so 14 gives 7
				// while 6 gives 3 and then 5. A non-numeric width throws NumberFormatException,
				// which is not caught here, as does a non-numeric FETCH_VALUES below.
				int metaColumnWidth = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("COLUMN_WIDTH")))
						/ 2;
				metaColumnWidth = metaColumnWidth < MINIMUM_COLOUMN_WIDTH ? MINIMUM_COLOUMN_WIDTH : metaColumnWidth;
				meta.setColumnWidth(metaColumnWidth);

				String metaColumnType = cursor.getString(cursor.getColumnIndex("COLUMN_DATATYPE"));
				String metaColumnCaption = cursor.getString(cursor
						.getColumnIndex("COLUMN_CAPTION"));
				String outputFormat = cursor.getString(cursor.getColumnIndex("COLUMN_OUTPUT_FORMAT"));
				meta.setColoumnName(EvtatoUtils.validateSQLColumnName(colmName));
				meta.setColoumnCaption(metaColumnCaption);
				meta.setColumnFormat(outputFormat);
				meta.setColoumnType(metaColumnType);
				meta.setVisible(true);
				// A non-numeric alignment leaves gravity at 0 rather than taking the type default.
				int gravity = 0;
				try {
					gravity = getColoumnGravity(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("HORIZONTAL_ALIGNMENT"))), metaColumnType);
				} catch (NumberFormatException e) {
				}
				meta.setColoumnGravity(gravity);
				meta.setViewPosition(getMetaList().size());
				meta.setColumnBaseIndex(colmBaseCounter);
				meta.setPrefillValues(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("FETCH_VALUES"))) != 0);
				addColumnMetaInfo(meta);
				colmBaseCounter++;
			}
			cursor.moveToNext();
		}
		// The properties are rebuilt from the freshly created meta entries, so they start with
		// those entries' sort and filter states.
		createColumnPropertyBaseList(context);
	}

	private void clearMetaList() {
		metaList.clear();
	}

	/**
	 * Sorts a copy of metaList by DatasetMetaColoumnInfo's natural order, leaving metaList itself
	 * unchanged. It then builds a new property list from that copy, taking each entry's current
	 * sort and filter state.
	 */
	public void createColumnPropertyBaseList(Context context) {
		ArrayList<DatasetMetaColoumnInfo> metaInfo = new ArrayList<DatasetMetaColoumnInfo>(getMetaList());
		Collections.sort(metaInfo);

		columnPropertyBaseList = new ArrayList<ColumnViewProperty>();

		for (DatasetMetaColoumnInfo meta : metaInfo) {
			ColumnViewProperty colProperty = new ColumnViewProperty(context, meta.getColoumnName(),
					meta.getColoumnCaption(), meta.getBaseIndex(), meta.getColumnWidth(), meta.getColoumnType(),
					meta.getColoumnSortState(), meta.getColoumnFilterState(), meta.getColumnFormat(),
					meta.getColoumnGravity());

			columnPropertyBaseList.add(colProperty);
		}
	}

	/**
	 * Rebuilds the detailed-view builder from scratch: table name, visible columns in base-list
	 * order, the sort text, then filters. _id is added only when some column was projected. Column
	 * states are reset before the filter and sort passes because both passes write states back,
	 * and a later reset would wipe those marks.
	 */
	public void updateQueryBuilder() {
		int size = getBaseColumnPropertyList().size();
		queryBuilder = null;
		ColumnViewProperty cvp = null;
		DatasetMetaColoumnInfo dcmi = null;
		// getDataTableName needs ipfData to be set.
		getQueryBuilder().setTableName(getDataTableName());
		for (int i = 0; i < size; i++) {
			cvp = getBaseColumnPropertyList().get(i);
			dcmi = getMetaList().get(cvp.filedIndex);
			if (dcmi.isVisible()) {
				getQueryBuilder().addColumnInProjectionList(dcmi.getColoumnName());
			}
		}

		getQueryBuilder().setSortOrderStr(getSettingSortSelection());

		if (getQueryBuilder().getColoumnProjectionList().size() > 0) {
			getQueryBuilder().addColumnInProjectionList("_id");
		}

		resetColumnPropertyState();
		updateQueryBuilderForFilters(getQueryBuilder(), null);
		updateColumnSortStates();
	}

	private void resetColumnPropertyState() {
		// Reset column sort state
		if (columnPropertyBaseList.size() > 0) {
			for (ColumnViewProperty columnPropertyBase : columnPropertyBaseList) {
				columnPropertyBase.filterState = BUTTON_STATE_NO_FILTER;
				columnPropertyBase.sortState = BUTTON_STATE_NO_SORT;
			}
		}
	}

	/**
	 * Maps the stored type name to a DataType: NUMBER aligns right and every other type aligns
	 * left. A name that is not a DataType constant makes valueOf throw IllegalArgumentException.
	 */
	private int getDefaultColoumnGravity(String type) {
		EvtatoUtils.DataType dataType = EvtatoUtils.DataType.valueOf(type);
		switch (dataType) {
			case NUMBER:
				return Gravity.RIGHT;
			default:
				return Gravity.LEFT;
		}
	}
	

	/**
	 * Alignment codes 0, 1 and 2 mean left, right and centre; any other code falls back to the
	 * column type's default.
	 */
	private int getColoumnGravity(int index, String type) {
		switch (index) {
		case 0:
			return Gravity.LEFT;
		case 1:
			return Gravity.RIGHT;
		case 2:
			return Gravity.CENTER;
		default:
			return getDefaultColoumnGravity(type);
		}
	}
	
	/**
	 * Builds one grouped SELECT per valid group level and UNIONs them. Pass k projects group
	 * expressions 0 to k as Group0 to Groupk and null AS Groupj for deeper levels, grouping by the
	 * first k+1 expressions. With groups on year(date) then region, pass 0 groups by year with
	 * Group1 null and pass 1 groups by year and region. The result is SELECT tableTemp.* FROM
	 * (union) AS tableTemp ORDER BY tableTemp.Group0, tableTemp.Group1, each asc or desc by its
	 * criterion. The returned builder holds only that SQL and the collected arguments.
	 */
	public QueryBuilder getQueryBuilderForSummarizeView() {
		QueryBuilder resultedQueryRef = new QueryBuilder();
		ArrayList<String> groupByStrArray = new ArrayList<String>();
		ArrayList<String> groupNameArrayList = new ArrayList<String>();
		StringBuffer orderByColsToSort = new StringBuffer();
		SettingGroupItem streamSettingGroup;
		DatasetMetaColoumnInfo meta;
		int groupCount = groupItemList.size();
		int validGroupCount = 0;
		
		for (int j = 0; j < groupCount; j++) {
			streamSettingGroup = groupItemList.get(j);
			if(streamSettingGroup.isValid()) {
				// Aliases use validGroupCount, which matches the position j used in each pass's
				// projection, so skipped invalid items leave no gaps in Group numbering.
				if(orderByColsToSort.length() >0) {
					orderByColsToSort.append(",");
					orderByColsToSort.append(" ");
				}
				
				meta = getMetaList().get(streamSettingGroup.fieldNameIndex);
				String transformedColName = FilterUtil.getDateFormatForGroupByQuery(meta.getColoumnName(), streamSettingGroup.groupByIndex);
				groupNameArrayList.add(meta.getColoumnName()); //Always add base column name
				
				if(!transformedColName.equals(meta.getColoumnName())) {					
					groupByStrArray.add(transformedColName);
				} else {
					groupByStrArray.add(transformedColName);
				}
				
				orderByColsToSort.append("tableTemp");
				orderByColsToSort.append(".");
				orderByColsToSort.append("Group" + validGroupCount);
				orderByColsToSort.append(streamSettingGroup.criteriaIndex == 0 ? " asc"
						: " desc");
				validGroupCount++;
			}
		}
		
		// Build a UNION of one grouped query per group level,
		// plus a table level total query when totals are present.
		QueryBuilder tmpQueryBuilder = null;
		StringBuffer unionQuery = new StringBuffer();
		StringBuffer withinGroupOrderByQuery = new StringBuffer();
		try {
			
			// Each pass works on this clone so the cached detailed-view builder keeps its own
			// projection, where clause and sort.
			tmpQueryBuilder = (QueryBuilder) getQueryBuilder().clone();

		} catch (Exception e) {
		}

		String[] tableLevelTotalQueryString = getTotalQueryForTableLevelFooter();
		boolean isTotalAnotaionPresent = (tableLevelTotalQueryString != null && tableLevelTotalQueryString.length > 0); 
		// Runs once per group level; isTotalAnotaionPresent is cleared after the first pass, so it
		// only forces a single pass, with an empty GROUP BY and the table-level totals, when no
		// valid group exists.
		for (int count = 0; (count < groupByStrArray.size() | isTotalAnotaionPresent); count++, isTotalAnotaionPresent=false) {
			StringBuffer groupBy = new StringBuffer();
			// Each pass starts from an empty projection, where clause and sort so nothing carries
			// over from the previous level.
			tmpQueryBuilder.resetColumnFromProjectionList();
			tmpQueryBuilder.resetWhereClause();
			tmpQueryBuilder.setSortOrderStr("");		
			tmpQueryBuilder.setTableName(getDataTableName());
						
			for (int j = 0; j < groupByStrArray.size(); j++) {
				String groupColName = groupByStrArray.get(j);
				if (j <= count) {					
					tmpQueryBuilder.addColumnInProjectionList(groupColName + " AS " + "Group" + j);
					if (groupBy.length() > 0) {
						groupBy.append(",");
						groupBy.append(" ");
					}
					groupBy.append(groupColName);
				} else {
					tmpQueryBuilder.addColumnInProjectionList("null AS " + "Group" + j);
				}
			}
			// build group by query
			tmpQueryBuilder.setGroupByStr(groupBy.toString());
			
			// Every pass projects the table-level aggregates, so each level's rows carry totals
			// over their own group.
			if(tableLevelTotalQueryString != null) {
				for(int i=0; i<tableLevelTotalQueryString.length; i++) {
					tmpQueryBuilder.addColumnInProjectionList(tableLevelTotalQueryString[i]);
				}
			}
			
			tmpQueryBuilder.addColumnInProjectionList("_id");

			// Filters are added only when the cached detailed builder already has a where clause,
			// that is, after updateQueryBuilder found filters. They are regenerated into the clone
			// for this pass, and their arguments are appended to the result, so the argument list
			// holds one full set per UNION part in query order.
			if (getQueryBuilder().getSelectionStr().length() > 0) {
				groupBy.append(" WHERE ");
				updateQueryBuilderForFilters(tmpQueryBuilder, null);				
				groupBy.append(tmpQueryBuilder.getSelectionStr());					
				for (String str : tmpQueryBuilder.getSelectionArgs()) {
					resultedQueryRef.getSelectionArgs().add(str);
				}
			}

			String query = tmpQueryBuilder.buildQuery(getDataTableName());
			if (unionQuery.length() != 0) {
				unionQuery.append(" UNION ");
			}
			unionQuery.append(query);
		}
		
		// Reached only when there is no valid group and no table-level total.
		if(unionQuery.length() == 0) {
			return null;
		}
		
		withinGroupOrderByQuery.append("SELECT ");
		withinGroupOrderByQuery.append("tableTemp");
		withinGroupOrderByQuery.append(".* FROM (");
		withinGroupOrderByQuery.append(unionQuery);
		withinGroupOrderByQuery.append(") AS ");
		withinGroupOrderByQuery.append("tableTemp");
		
		if(orderByColsToSort.length()>0){
			withinGroupOrderByQuery.append( " ORDER BY " + orderByColsToSort.toString());
		}
		resultedQueryRef.setSelectionString(withinGroupOrderByQuery.toString());
		
		return resultedQueryRef;
	}
	
	public String getMetaTableName() {		
		return DBHelper.getMetaTableNameFromUniqueID(entityId);
	}
	
	/**
	 * With ipfData still null this throws NullPointerException, and so does every builder method
	 * here that calls it.
	 */
	public String getDataTableName() {
		return ReportDBHelper.getDatasetDataTableNameIdFor(entityId, ipfData.getValueRowId());
	}
	
    public String getOthersDataTableName() {		
		return DBHelper.getOthersDetailTableNameFromUniqueID(String.valueOf(entityId));
	}   
	
	public void clearImplicitFilter() {
		// Dropping the list makes hasImplicitFilter false and makes updateQueryBuilderForFilters
		// skip the implicit block.
		this.implicitFilterItems = null;
	}
	
	public void setImplicitFilter(ArrayList<SettingFilterItem> implicitFilterItems) {
		this.implicitFilterItems = implicitFilterItems;	 
	}
	
	public ArrayList<SettingFilterItem> getImplicitFilterItem() {
		return this.implicitFilterItems;
	}
	
	public boolean hasImplicitFilter() {
		// False for both a null and an empty list.
		return (implicitFilterItems == null || implicitFilterItems.size() == 0) ? false : true;
	}
	
	public int getViewingMode() {
		return viewingMode;
	}
	
	public void setViewingMode(int viewingMode) {
		this.viewingMode = viewingMode;
	}
	
	/**
	 * Copies the bean with EvtatoUtils.getCloneForParcelable, then clears the copy's total, group,
	 * filter and sort lists and forces detailed, drill-down and browse modes. Implicit filters and
	 * column metadata stay as they were.
	 */
	public DatasetSettingCollectionBean createCloneForDrillDown() {
		DatasetSettingCollectionBean clonedSettings = EvtatoUtils.getCloneForParcelable(this);
		clonedSettings.getSettingTotalItemList().clear();
		clonedSettings.getSettingGroupItemList().clear();
		clonedSettings.getSettingFilterItemList().clear();
		clonedSettings.getSettingSortItemList().clear();
		clonedSettings.setBrowseScreenMode(DatasetSettingCollectionBean.MODE_DETAILED);
		clonedSettings.setViewingMode(DatasetSettingCollectionBean.VIEW_MODE_DRILLDOWN);
		clonedSettings.setPageMode(DatasetSettingCollectionBean.PAGE_MODE_BROWSE);
		return clonedSettings;
	}
	
	/**
	 * Merges metadata read from the database, matching entries by DatasetMetaColoumnInfo.equals:
	 * new entries are appended, and existing ones take the database properties while keeping their
	 * list position. Entries absent from the database list are then removed along with the
	 * settings that point at them. The surviving entries are renumbered from 0 to n-1 in list
	 * order, and the property list and query builder are rebuilt.
	 */
	public void syncMetaList(ArrayList<DatasetMetaColoumnInfo> metaListFromDatabase) {
		for(DatasetMetaColoumnInfo dbMetaInfo : metaListFromDatabase) {
			int index = metaList.indexOf(dbMetaInfo);
			if(index == -1) {
				metaList.add(dbMetaInfo);
			} else {							
				DatasetMetaColoumnInfo brwMetaInfo = metaList.get(index);
				brwMetaInfo.updateProperties(dbMetaInfo);
			}
		}
		
		ArrayList<DatasetMetaColoumnInfo> removedItems = new ArrayList<DatasetMetaColoumnInfo>();
		DatasetMetaColoumnInfo brwMetaInfo = null;
		
		// Removed entries keep their old base index, which removeItemsFromList uses to find their
		// setting items.
		int colmBaseCounter = 0;
		for(int i = 0; i< metaList.size(); i++) {
			brwMetaInfo = metaList.get(i);
			int indexInDB = metaListFromDatabase.indexOf(brwMetaInfo);
			if(indexInDB == -1) {
				removedItems.add(brwMetaInfo);
			} else {
				brwMetaInfo.setColumnBaseIndex(colmBaseCounter);
				colmBaseCounter++;
			}
		}
		removeItemsFromList(removedItems);
		// EvtatoUtils.getContext supplies the context because this method receives none.
		createColumnPropertyBaseList(EvtatoUtils.getContext());
		updateQueryBuilder();
	}
	
	/** Removes the items from all the list which are part of removedItems */
	private void removeItemsFromList(ArrayList<DatasetMetaColoumnInfo> removedItems) {
		// The anonymous item serves only as a probe carrying a field index for each list's
		// indexOf. For each removed column only the first match in each list is removed, and
		// implicit filters are checked only when that list is not null.
		SimpleSettingDetailItem settingDetailItem = new SimpleSettingDetailItem() {
			@Override
			public void writeToParcel(Parcel dest, int flags) {}
		};
		int index = -1;
		for(DatasetMetaColoumnInfo metaInfo : removedItems) {
			metaList.remove(metaInfo);
			
			settingDetailItem.fieldNameIndex = metaInfo.getBaseIndex();
			index = sortItemList.indexOf(settingDetailItem);
			if(index != -1) {
				sortItemList.remove(index);
			}
			index = filterItemList.indexOf(settingDetailItem);
			if(index != -1) {
				filterItemList.remove(index);
			}
			index = groupItemList.indexOf(settingDetailItem);
			if(index != -1) {
				groupItemList.remove(index);
			}
			index = totalItemList.indexOf(settingDetailItem);
			if(index != -1) {
				totalItemList.remove(index);
			}
			
			if(implicitFilterItems != null) {
				index = implicitFilterItems.indexOf(settingDetailItem);
				if(index != -1) {
					implicitFilterItems.remove(index);
				}
			}
		}
	}
	
	public int getPageMode(){
		return pageMode;
	}
	
	/**
	 * Expects PAGE_MODE_BROWSE or PAGE_MODE_FORM; the value is stored without a range check.
	 */
	public void setPageMode(int visibility){
		pageMode = visibility;
	}
	
	public ArrayList<Integer> getFormViewPointers() {
		return formViewGrouppointers;
	}

	public void setFormViewtPointers(ArrayList<Integer> pointers) {
		this.formViewGrouppointers = pointers;
	}

	public int getFormViewChildpointers() {
		return formViewChildpointers;
	}

	public void setFormViewChildpointers(int childpointers) {
		this.formViewChildpointers = childpointers;
	}

	public String getLatoutId() {
		return latoutId;
	}

	public void setLatoutId(String latoutId) {
		this.latoutId = latoutId;
	}
}
