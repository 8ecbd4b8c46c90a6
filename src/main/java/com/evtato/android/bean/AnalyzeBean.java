/*
 * AnalyzeBean holds the state of one chart over a data set. It sorts the data set's columns into
 * dimension and measure positions and keeps an ordered map of measure beans, with the primary
 * measure moved to the front. It loads dimension labels from the database and tracks the selected
 * dimension value, which it turns into implicit filters. The selection is stored as a value and
 * turned back into an index against whichever label list the chart type uses. The whole bean
 * travels through a Parcel as one object array, and writeToParcel and the Parcel constructor must
 * keep the same element order.
 */
package com.evtato.android.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.filter.FilterUtil;
import com.evtato.util.ChartQueryHelper;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AnalyzeBean extends BaseSettingBean implements Parcelable{
	/**
	 * Read when the class loads, so EvtatoUtils must already hold a context by then.
	 */
	public static final int MAX_RECORD_ALLOWED = EvtatoUtils.getContext().getResources().getInteger(R.integer.max_record_for_others);
	/**
	 * Only TREND and BUBBLE make shouldLoadCompleteDataSet true, which switches every label lookup
	 * to the full label list. COMPOSITION makes isOtherOn true whatever the series state.
	 */
	public enum ChartType {
		/* Bar Charts */
		COMPARISION, COMPOSITION, TREND,
		
		HORIZONTAL_BAR,
		
		/* Pie Chart Variations */
		DOUGHNUT, 
		
		/* Line Chart Variations */
		AREA, CURVE, CURVE_AREA, SCATTER, BUBBLE,
		
		/* Radar Chart Variations */
		RADAR, LINE_RADAR, 
		
		/* Others */
		GAUGE, COUNTER, TREEMAP, PACKED_CIRCLE, WATER_FALL,
		
		/* Funnel Chart Variations */
		FUNNEL, PYRAMID,
		
		/* Stock Chart Variations */
		CANDLESTICK, OHLC,
		
		/* Multi Axis Charts for Lines and Bars */
		COMBINED,
		
		/* Grid Representation */
		CROSSTAB,
		
		/* Maps */
		MAP
	}
	
	
	/**
	 * Y-axis ranges start at zero and are only stored and returned here; this class does not
	 * compute them.
	 */
	private long primaryYAxisRange = 0;
	private long secondaryYAxisRange = 0;
	private boolean hasSecondaryYAxis;
	/**
	 * -1 means no series unit is chosen; resetBeanForOthersTable sets it back to -1.
	 */
	private int nearestSeriesUnitIndex = -1;

	/**
	 * The selection is kept as a label, not a position. After the active label list is reloaded or
	 * swapped, getSelectedDimentionIndex finds the same label's new position, or -1 if it is gone.
	 */
	public String selectedDimensionValue = null;
	
	/**
	 * Labels for charts that show only chosen records, with the others label appended last when
	 * hasOther is set.
	 */
	private ArrayList<String> dimensionsValues;
	/**
	 * Labels for TREND and BUBBLE charts, one per cursor row, in cursor order.
	 */
	private ArrayList<String> dimensionsValuesForTrend;
	
	/**
	 * Keyed by column name, and insertion order is the chart's series order.
	 * repositionPrimaryMeasure puts the primary measure first, and setMeasureVisible or
	 * setMeasureInvisible move the touched measure to the end.
	 */
	private LinkedHashMap<String, ChartMeasureBean> measuresBeanMap;
	

	/**
	 * Keys are column positions in the meta list and values are column captions;
	 * setMeasureAndDimensionIndices fills this map and dimensionsIndices.
	 */
	private LinkedHashMap<Integer, String> measuresIndices;
	private LinkedHashMap<Integer, String> dimensionsIndices;
	
	public DimensionBean dimensionBean;
	private ChartMeasureBean primaryMeasureBean;

	private boolean isDetailPaneVisible;
	private boolean isDetailSettingFragmentVisible;

	/**
	 * Holds the positions of recors to be displayed in the chart
	 */
	public ArrayList<Integer> recordIndexToCursorIndex;
	/**
	 * Written and read through the Parcel and set to null by resetMeasureBaseIndices together with
	 * recordIndexToCursorIndex.
	 */
	public ArrayList<Integer> recordIDsforOtherExclusion;
	public boolean hasOther;
	public ChartType chartType;
	public String dimensionTitle;
	public ChartHelper.SeriesState seriesOthersState;
	private DatasetSettingCollectionBean settingBeanForDrillDown;
	private boolean isRefetchRequired;
	private String id;
	private String chartTitle;
	private String dataTableName;
	
	public String getChartTitle(){
		return this.chartTitle;
	}
	public void setChartTitle(String title){
		chartTitle = title;
	}
	public ArrayList<SettingFilterItem> getImplicitFilterItem() {
		return implicitFilterItems;
	}

	/**
	 * Returns -1 when nothing is selected or the stored label is not in the list the current chart
	 * type uses.
	 */
	public int getSelectedDimentionIndex() {
		return getIndexForDimensionValue(selectedDimensionValue);
	}
	/**
	 * A negative index clears the selection. An index past the end of the active list leaves the
	 * previous selection unchanged. For example, with labels [A, B, C], index 1 selects "B" and
	 * index 5 keeps whatever was selected before.
	 */
	public void setSelectedDimensionIndex(int selectedDimensionIndex) {
		
		if(selectedDimensionIndex < 0){
			selectedDimensionValue = null;
		}else{
			if (AnalyzeBean.shouldLoadCompleteDataSet(chartType)) {
				if(dimensionsValuesForTrend != null
						&& dimensionsValuesForTrend.size() > selectedDimensionIndex){
					selectedDimensionValue = dimensionsValuesForTrend.get(selectedDimensionIndex);
				}
				
			}else{
				if(dimensionsValues != null
						&& dimensionsValues.size() > selectedDimensionIndex){
					selectedDimensionValue = dimensionsValues.get(selectedDimensionIndex);
				}
			}
		}
	} 
	
	
	
	public String getDataTableName() {
		return dataTableName;
	}
	public void setDataTableName(String dataTableName) {
		this.dataTableName = dataTableName;
	}
	/**
	 * Starts with empty collections and no selection. recordIndexToCursorIndex, chartType and
	 * implicitFilterItems stay null until set.
	 */
	public AnalyzeBean() {
		super();
		dimensionsValues = new ArrayList<String>();
		dimensionsValuesForTrend = new ArrayList<String>();
		
		measuresBeanMap = new LinkedHashMap<String, ChartMeasureBean>();
		
		measuresIndices = new LinkedHashMap<Integer, String>();
		dimensionsIndices = new LinkedHashMap<Integer, String>();
		sortItemList = new ArrayList<SettingSortItem>();
		filterItemList = new ArrayList<SettingFilterItem>();
		dimensionBean = new DimensionBean();
		primaryMeasureBean = new ChartMeasureBean();
		isDetailPaneVisible = false;
		isDetailSettingFragmentVisible = false;
		nearestSeriesUnitIndex = -1;
		hasOther = false;
		metaList = new ArrayList<DatasetMetaColoumnInfo>();
		selectedDimensionValue = null;
	}
	
	/**
	 * Reads the elements in the exact order writeToParcel writes them. Each map arrives together
	 * with an array of its keys, and the maps are rebuilt by walking that array so the
	 * LinkedHashMap insertion order is restored.
	 */
	public AnalyzeBean(Parcel in) {
		int index = 0;
		Object[] parcel = in.readArray(getClass().getClassLoader());
		// writeToParcel always sends empty lists here, so both label lists are empty after a
		// restore until loadDimensionLabels runs again.
		dimensionsValues = (ArrayList<String>)parcel[index++];
		dimensionsValuesForTrend = (ArrayList<String>)parcel[index++];
		String[] keyOrder1 = (String[]) parcel[index++];
		Map<String, ChartMeasureBean> tMeasureBeanMap = (Map<String, ChartMeasureBean>) parcel[index++];
		measuresBeanMap = new LinkedHashMap<String, ChartMeasureBean>();
		
		for (String key : keyOrder1) {
			measuresBeanMap.put(key, tMeasureBeanMap.get(key));
		}
		
		Object[] keyOrder3 = (Object[]) parcel[index++];
		Map<Object, String> tmeasuresIndices = (Map<Object, String>) parcel[index++];
		measuresIndices = new LinkedHashMap<Integer, String>();
		
		// Keys are cast back to Integer because they were written as an Integer array.
		for (Object key : keyOrder3) {
			measuresIndices.put((Integer) key, tmeasuresIndices.get(key));
		}
		
		keyOrder3 = (Object[]) parcel[index++];
		Map<Object, String> tdimensionsIndices = (Map<Object, String>) parcel[index++];
		dimensionsIndices = new LinkedHashMap<Integer, String>();
		
		for (Object key : keyOrder3) {
			dimensionsIndices.put((Integer) key, tdimensionsIndices.get(key));
		}
		
		primaryMeasureBean = (ChartMeasureBean)parcel[index++];
		
		recordIndexToCursorIndex = (ArrayList<Integer>)parcel[index++];
		recordIDsforOtherExclusion = (ArrayList<Integer>)parcel[index++];
		hasOther = (Boolean)parcel[index++];
		chartType = (ChartType)parcel[index++];
		dimensionTitle = (String)parcel[index++];
		dimensionBean = (DimensionBean)parcel[index++];
		
		seriesOthersState = (ChartHelper.SeriesState)parcel[index++];
		isDetailPaneVisible = (Boolean)parcel[index++];
		isDetailSettingFragmentVisible = (Boolean)parcel[index++];
		nearestSeriesUnitIndex = (Integer)parcel[index++];
		 settingBeanForDrillDown = (DatasetSettingCollectionBean) parcel[index++];
		 isRefetchRequired = (boolean)parcel[index++];
		 // From id onward, each value is read only while the array still has an element at the
		 // current index. dataTableName is then taken from the index that remains.
		 if(parcel.length> index){
			 id = (String)parcel[index++];
		 }
		 if(parcel.length> index){
			 chartTitle = (String)parcel[index++];
		 }
		 if(parcel.length> index){
			 sortItemList = (ArrayList<SettingSortItem>)parcel[index++];
		 }
		 if(parcel.length> index){
			 filterItemList = (ArrayList<SettingFilterItem>)parcel[index++];
		 }
		 if(parcel.length> index){
			 implicitFilterItems = (ArrayList<SettingFilterItem>)parcel[index++];
		 }
		 if(parcel.length> index){
			 metaList = (ArrayList<DatasetMetaColoumnInfo>)parcel[index++];
		 }
		 if(parcel.length> index){
			 selectedDimensionValue = (String)parcel[index++];
		 }
		 dataTableName = (String)parcel[index];
	}

	public boolean isRefetchRequired() {
		return isRefetchRequired;
	}

	public void setRefetchRequired(boolean isRefetchRequired) {
		this.isRefetchRequired = isRefetchRequired;
	}

	/**
	 * Lets Android rebuild the bean through the Parcel constructor.
	 */
	public static final Creator<AnalyzeBean> CREATOR = new Creator<AnalyzeBean>() {
		@Override
		public AnalyzeBean[] newArray(int size) {
			return new AnalyzeBean[size];
		}

		@Override
		public AnalyzeBean createFromParcel(Parcel source) {
			return new AnalyzeBean(source);
		}
	};

	public boolean isDetailPaneVisible() {
		return isDetailPaneVisible;
	}

	public void setDetailPaneVisible(boolean isDetailPaneVisible) {
		this.isDetailPaneVisible = isDetailPaneVisible;
	}

	public boolean isDetailSettingFragmentVisible() {
		return isDetailSettingFragmentVisible;
	}

	public void setDetailSettingFragmentVisible(boolean isDetailSettingFragmentVisible) {
		this.isDetailSettingFragmentVisible = isDetailSettingFragmentVisible;
	}

	/**
	 * Stores metaList, then rebuilds both index maps from scratch. DATE and CHAR columns become
	 * dimensions, NUMBER columns become measures, and other types are skipped. The type string
	 * goes through Enum.valueOf, which throws IllegalArgumentException for a name that DataType
	 * does not define. For example, [CHAR Region, NUMBER Sales] gives dimensions {0: Region} and
	 * measures {1: Sales}.
	 */
	public void setMeasureAndDimensionIndices(ArrayList<DatasetMetaColoumnInfo> metaList ) {
		setMetaList(metaList);
		measuresIndices.clear();
		dimensionsIndices.clear();
		
		if (metaList != null && metaList.size() > 0) {

			for (int index = 0,size = metaList.size(); index < size; index++) {
				DatasetMetaColoumnInfo metaColoumnInfo = metaList.get(index);
				String coloumnType = metaColoumnInfo.getColoumnType();
				String coloumnCaption = metaColoumnInfo.getColoumnCaption();

				switch (EvtatoUtils.DataType.valueOf(coloumnType)) {
				case DATE:
				case CHAR:
					dimensionsIndices.put(index, coloumnCaption);
					break;

				case NUMBER:
					measuresIndices.put(index, coloumnCaption);
					break;

				default:
					break;
				}
			}
			// If only one kind was found, column 0 is copied into the empty map. So the chart
			// always gets at least one dimension and one measure. For example, [NUMBER A, NUMBER
			// B] gives measures {0: A, 1: B} and dimensions {0: A}. When neither map got a column,
			// both calls do nothing.
			updateDimensionsAndMeasuresIfOnlyEitherIsPresent(metaList, measuresIndices, dimensionsIndices);
			updateDimensionsAndMeasuresIfOnlyEitherIsPresent(metaList, dimensionsIndices, measuresIndices);
			
		}
	
	}

	/**
	 * Puts column 0's caption into the second map only when the first map has entries and the
	 * second is empty. The caller must pass a non-empty metaList.
	 */
	private void updateDimensionsAndMeasuresIfOnlyEitherIsPresent(ArrayList<DatasetMetaColoumnInfo> metaList,
			LinkedHashMap<Integer, String> measuresIndicesOrDimensionsIndices,
			LinkedHashMap<Integer, String> measuresIndicesOrDimensionsIndicesOther) {
		
		if (measuresIndicesOrDimensionsIndices.size() > 0 && measuresIndicesOrDimensionsIndicesOther.size() == 0) {
			DatasetMetaColoumnInfo metaColoumnInfo = metaList.get(0);
			String coloumnCaption = metaColoumnInfo.getColoumnCaption();
			measuresIndicesOrDimensionsIndicesOther.put(0, coloumnCaption );
		}
	}

	public LinkedHashMap<Integer, String> getMeasuresIndicesMap() {
		return measuresIndices;
	}

	public LinkedHashMap<Integer, String> getDimensionsIndicesMap() {
		return dimensionsIndices;
	}

	/**
	 * Chooses the trend list or the non-trend list by chartType, the same rule the index lookups
	 * use.
	 */
	public ArrayList<String> getDimensionValues() {
		
		 if(shouldLoadCompleteDataSet(chartType)) {
			 return dimensionsValuesForTrend;
		 } else {
			 return dimensionsValues;
		 }
	}

	public void setDimensionValuesForNonTrend(ArrayList<String> dimensionsValues) {
		this.dimensionsValues = dimensionsValues;
	}

	public void setDimensionValuesForTrend(ArrayList<String> dimensionsValues) {
		this.dimensionsValuesForTrend = dimensionsValues;
	}

	public LinkedHashMap<String, ChartMeasureBean> getMeasuresBeanMap() {
		return measuresBeanMap;
	}

	public void putMeasuresBean(String columnName,ChartMeasureBean bean){
		measuresBeanMap.put(columnName, bean);
	}
	
	/**
	 * With no groupItem, returns the first dimension key, or -1 if there are none. With both
	 * groupItem and dataSetBean, the loop leaves mindex at the last key, or at 0 when that
	 * column's type is not NUMBER. A 0 is then replaced by groupItem.fieldNameIndex if that is a
	 * dimension key. Example: keys {0, 2} with types CHAR and DATE, so the last key 2 is not
	 * NUMBER and gives 0; a groupItem index of 2 then yields 2.
	 */
	public int getFirstDimensionColumnIndex(DatasetSettingCollectionBean dataSetBean, SettingGroupItem groupItem){
		int mindex = -1;
		if(groupItem!=null){
			if (dimensionsIndices.size() > 0) {
				Set<Integer> keys = dimensionsIndices.keySet();
				mindex = dimensionsIndices.keySet().iterator().next();
				if(dataSetBean!=null){
					for (Integer key : keys) {
						mindex = key;
						// Meta list positions come from dataSetBean, so its meta list must cover
						// every key held in dimensionsIndices.
						DatasetMetaColoumnInfo metaColoumnInfo = dataSetBean.getMetaList().get(mindex);
					
						if (!metaColoumnInfo.getColoumnType().equals(EvtatoUtils.DataType.NUMBER.name())) {
							mindex = 0;
						}
					}
				
					if(mindex==0 && groupItem!=null && keys.contains(groupItem.fieldNameIndex)){
						mindex = groupItem.fieldNameIndex;
					}
				}
			}
		}
		else
		{
			if (dimensionsIndices.size() > 0) {
				mindex = dimensionsIndices.keySet().iterator().next();
			}
		}
		return mindex;
	}
	
	/**
	 * Mirrors getFirstDimensionColumnIndex. Here a last key whose column is neither CHAR nor DATE
	 * gives 0, which totalItem.fieldNameIndex replaces when it is a measure key. With no
	 * totalItem, it returns the first measure key, or -1.
	 */
	public int getFirstSelectedMeasureColumnIndex(DatasetSettingCollectionBean dataSetBean, SettingTotalItem totalItem){
		int mindex = -1;
		if(totalItem!=null){
			if (measuresIndices.size() > 0) {
				Set<Integer> keys = measuresIndices.keySet();
				mindex = measuresIndices.keySet().iterator().next();
				if(dataSetBean!=null){
					for (Integer key : keys) {
						mindex = key;
						DatasetMetaColoumnInfo metaColoumnInfo = dataSetBean.getMetaList().get(mindex);
					
						if (!(	metaColoumnInfo.getColoumnType().equals(EvtatoUtils.DataType.CHAR.name())||
								metaColoumnInfo.getColoumnType().equals(EvtatoUtils.DataType.DATE.name()))) {
							mindex = 0;
						}
					}
					if(mindex==0 && totalItem!=null && keys.contains(totalItem.fieldNameIndex)){
						mindex = totalItem.fieldNameIndex;
					}
				}
			}
			
			
		}else{
		
			if (measuresIndices.size() > 0) {
				mindex = measuresIndices.keySet().iterator().next();
			}
		}
		return mindex;
	}
	
	/**
	 * Returns -1 when there are no measure columns.
	 */
	public int getFirstMeasureColumnIndex(){
		int mindex = -1;
		if (measuresIndices.size() > 0) {
			mindex = measuresIndices.keySet().iterator().next();
		}

		return mindex;
	}
	
	public String getDimensionTitle() {
		return dimensionTitle;
	}

	public void setDimensionTitle(String dimensionTitle) {
		this.dimensionTitle = dimensionTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Element order must match the Parcel constructor. Each LinkedHashMap is preceded by its key
	 * array so the reader can restore its order. Both label lists are sent as new empty lists, not
	 * the loaded labels.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] {
				new ArrayList<String>(),// dimensionsValues
				new ArrayList<String>(),// dimensionsValuesForTrend
				measuresBeanMap.keySet().toArray(new String[] {}),// measuresBeanMap
				measuresBeanMap,//measuresBeanMap
				
				measuresIndices.keySet().toArray(new Integer[] {}),// measuresIndices 
				measuresIndices,//measuresIndices 
				
				dimensionsIndices.keySet().toArray(new Integer[] {}),// dimensionsIndices 
				dimensionsIndices,//dimensionsIndices 
				
				
				  primaryMeasureBean,
				  
				recordIndexToCursorIndex,
				recordIDsforOtherExclusion,
				hasOther,
				chartType,
				dimensionTitle,
				dimensionBean,
				seriesOthersState,
				isDetailPaneVisible,
				isDetailSettingFragmentVisible,
				nearestSeriesUnitIndex,
				settingBeanForDrillDown,
				isRefetchRequired,
				id,
				chartTitle,
				sortItemList,
				filterItemList,
				implicitFilterItems,
				metaList,
				selectedDimensionValue,
				dataTableName});
	}
	
	/**
	 * Clears the cursor position lists that the chart records are built from;
	 * getVisibileIndiceCount then reports 0.
	 */
	public void resetMeasureBaseIndices(){
		recordIndexToCursorIndex = null;
		recordIDsforOtherExclusion = null;
		Log.d("EvtatoMobile", "MEASURE RECORD INDICES RESET");
	}
	
	/**
	 * Does nothing for an unknown column name.
	 */
	public void setMeasureInvisible(String measureColumnName){
		ChartMeasureBean measureBean = getMeasuresBeanMap().get(measureColumnName);
		if(measureBean!=null){
			/* The bean is removed from the map and added back at the end,
			 * so it must be put again after the map is rebuilt
			 */
			measureBean.setVisible(false);
			getMeasuresBeanMap().remove(measureColumnName);
			// Only when the hidden measure is the primary are the record indices reset and the
			// other visible measures fetched again. The hidden bean is out of the map at this
			// point, so it is not fetched.
			if(getPrimaryMeasureBean().columnName !=null && getPrimaryMeasureBean().columnName.equals(measureColumnName)){
				resetMeasureBaseIndices();
				// The loop walks a copy, so it does not depend on any change fetchValues makes to
				// measuresBeanMap. The live map is then refilled from the copy.
				LinkedHashMap<String, ChartMeasureBean>  measuresBeanMapCpy = new LinkedHashMap<String, ChartMeasureBean>();
				
				/* since measure indices have been reset, re-fetch the measure beans which are
				 * visible */
				measuresBeanMapCpy.putAll(measuresBeanMap);
				Set<String> keys = measuresBeanMapCpy.keySet();
				for (String key : keys) {
					ChartMeasureBean measureBean2 = measuresBeanMapCpy.get(key);
					if(measureBean2.isVisible()){
						measureBean2.fetchValues(this);
					}
				}
				
				getMeasuresBeanMap().clear();
				getMeasuresBeanMap().putAll(measuresBeanMapCpy);
			}
			// The hidden measure goes back in at the end. repositionPrimaryMeasure then puts the
			// primary first. For example, {A primary, B, C} with B hidden becomes {A, C, B}.
			getMeasuresBeanMap().put(measureColumnName, measureBean);
			
			repositionPrimaryMeasure();
		}
	}
	
	/**
	 * Fetches values only for visible beans, in map order.
	 */
	public void reFetchAllMeasureBeans(){
		Set<String> keys = getMeasuresBeanMap().keySet();
		for (String key : keys) {
			Log.i("EvtatoMobile","KEY for Refetch "+key);
			ChartMeasureBean measureBean = getMeasuresBeanMap().get(key);
			if(measureBean.isVisible()){
				measureBean.fetchValues(this);
			}
		}
	}
	
	/**
	 * Skips the primary measure by name and fetches the other visible measures, in map order.
	 */
	public void reFetchAllButPrimaryMeasureBeans(){
		Set<String> keys = getMeasuresBeanMap().keySet();
		String primaryMeasureName = getPrimaryMeasureName();
		for (String key : keys) {
			if(primaryMeasureName!=null && key.equals(primaryMeasureName)){
				continue;
			}
			Log.i("EvtatoMobile","KEY for Refetch "+key);
			ChartMeasureBean measureBean = getMeasuresBeanMap().get(key);
			if(measureBean.isVisible()){
				measureBean.fetchValues(this);
			}
		}
	}
	
	/**
	 * Fetches the primary measure's bean even if it is marked invisible, but only when its name is
	 * set and present in the map.
	 */
	public void reFetchPrimaryMeasureBeans(){
		if(getPrimaryMeasureBean()!=null){
			String primaryMeasureName = getPrimaryMeasureName();
			if(primaryMeasureName!=null){
				if(getMeasuresBeanMap().containsKey(primaryMeasureName)){
					ChartMeasureBean chartMeasureBean = getMeasuresBeanMap().get(primaryMeasureName);
					chartMeasureBean.fetchValues(this);
				}
			}
		}
	}
	
	/**
	 * Returns 0 when the index list is null, for example after resetMeasureBaseIndices.
	 */
	public int getVisibileIndiceCount(){
		return recordIndexToCursorIndex==null?0:recordIndexToCursorIndex.size();
	}
	
	public void setMetaList(ArrayList<DatasetMetaColoumnInfo> metaList) {
		this.metaList = metaList;
	}
	

	public ArrayList<DatasetMetaColoumnInfo> getMetaList() {
		return metaList;
	}
	
	/**
	 * Counts the beans flagged visible.
	 */
	public int getVisibleMeasuresCount(){
		int counter = 0;
		Set<String> keys = getMeasuresBeanMap().keySet();
		for (String key : keys) {
			ChartMeasureBean chartMeasureBean =getMeasuresBeanMap().get(key); 
			if(chartMeasureBean.isVisible()){
				counter++;
			}
		}
		return counter;
	}
	
	/**
	 * Removing and putting the bean again moves it to the end of the map. Unlike
	 * setMeasureInvisible, this does not call repositionPrimaryMeasure.
	 */
	public void setMeasureVisible(String measureColumnName){
		ChartMeasureBean measureBean = getMeasuresBeanMap().get(measureColumnName);
		if(measureBean!=null){
			measureBean.setVisible(true);
			getMeasuresBeanMap().remove(measureColumnName);
			getMeasuresBeanMap().put(measureColumnName, measureBean);
			measureBean.fetchValues(this);//fetch should be after calling setVisbile(true);
			
		}
	}

	public long getPrimaryYAxisRange() {
		return primaryYAxisRange;
	}
	public void setPrimaryYAxisRange(long primaryYAxisRange) {
		this.primaryYAxisRange = primaryYAxisRange;
	}
	public long getSecondaryYAxisRange() {
		return secondaryYAxisRange;
	}
	public void setSecondaryYAxisRange(long secondaryYAxisRange) {
		this.secondaryYAxisRange = secondaryYAxisRange;
	}
	public boolean hasSecondaryYAxis() {
		return hasSecondaryYAxis;
	}
	public void setHasSecondaryYAxis(boolean hasSecondaryYAxis) {
		this.hasSecondaryYAxis = hasSecondaryYAxis;
	}
	/**
	 * COMPOSITION charts count as showing Others whatever seriesOthersState holds. chartType must
	 * be non-null whenever the state is not OTHERS_ON.
	 */
	public boolean isOtherOn() {
		return seriesOthersState == ChartHelper.SeriesState.OTHERS_ON || chartType.equals(AnalyzeBean.ChartType.COMPOSITION);
	}
	
	/**
	 * The current dimension's position, type, name and date function all live in dimensionBean.
	 */
	public int getCurrentDimensionIndex(){
		return dimensionBean.columnIndex;
	}
	
	public void setCurrentDimensionIndex(int index){
		dimensionBean.columnIndex = index;
	}
	
	public ArrayList<SettingSortItem> getSettingSortItemList() {
		return sortItemList;
	}

	public ArrayList<SettingFilterItem> getSettingFilterItemList() {
		return filterItemList;
	}

	
	public void setSettingSortItemList(ArrayList<SettingSortItem> sortItems){
		 this.sortItemList = sortItems;
	}

	public void setSettingFilterItemList(ArrayList<SettingFilterItem> filterItems){
		 this.filterItemList = filterItems;
	}
	
	/**
	 * Following are the cases that needs to be taken care of
	 * 	1. New Sort Item added
	 * 	2. An existing sort item updated 
	 */
	public void addSortingCriteriaIndex(SettingSortItem  sortCriteriaIndex) {
		
		/* already a sort on the given field exists, update the sort order */
		int indexOfSort = sortItemList.indexOf(sortCriteriaIndex);
		if (indexOfSort != -1){
			sortItemList.set(indexOfSort,sortCriteriaIndex);
		/* New sort item add the new sort item to the list */
		} else {
			sortItemList.add(sortCriteriaIndex);
		}

	}
	
	
	/**
	 * Used to remove items that are assigned on the column names specified when data-set is updated
	 * Removes items on the basis of fieldNameIndex
	 */
	private void removeItemsFromList(ArrayList<DatasetMetaColoumnInfo> metaColoumnInfos) {
		SimpleSettingDetailItem simpleSettingDetailItem = new SimpleSettingDetailItem() {
			@Override
			public void writeToParcel(Parcel dest, int flags) {
			}
		};
		for(DatasetMetaColoumnInfo metaInfo : metaColoumnInfos){
			simpleSettingDetailItem.fieldNameIndex = metaInfo.getBaseIndex();
			int indexOfItem = sortItemList.indexOf(simpleSettingDetailItem);
			if(indexOfItem!=-1){
				sortItemList.remove(indexOfItem);
			}
			indexOfItem = filterItemList.indexOf(simpleSettingDetailItem);
			if(indexOfItem!=-1){
				filterItemList.remove(indexOfItem);
			}
			if(implicitFilterItems!=null){
				indexOfItem = implicitFilterItems.indexOf(simpleSettingDetailItem);
				if(indexOfItem!=-1){
					implicitFilterItems.remove(indexOfItem);
				}
			}
		}
	}

	/**
	 * Adds a new filter item to the list
	 */
	public void addFilterOperatorIndex(
			SettingFilterItem filterOperatorIndex) {

		/* new filter added */
		filterItemList.add(filterOperatorIndex);

	}

	public int getCurrentDimensionDateFunctionIndex(){
		return dimensionBean.dateFunctionIndex;
	}
	
	public void setCurrentDimensionDateFunctionIndex(int index){
		dimensionBean.dateFunctionIndex = index;
	}
	
	public void setCurrentDimensionColumnName(String columnName){
		dimensionBean.columnName = columnName;
	}
	
	public EvtatoUtils.DataType getCurrentDimensionDataType(){
		return dimensionBean.columnDataType;
	}
	
	public void setCurrentDimensionColumnType(EvtatoUtils.DataType currentDimensionColumnType){
		dimensionBean.columnDataType = currentDimensionColumnType;
	}
	
	public ChartMeasureBean getPrimaryMeasureBean() {
		return primaryMeasureBean;
	}
	
	public void setPrimaryMeasureName(String columName){
		primaryMeasureBean.columnName = columName;
	}
	
	public void setPrimaryMeasureCaption(String caption){
		primaryMeasureBean.columnCaption = caption;
	}
	
	public void setPrimaryMeasureTotalFunctionIndex(int totalFuncIndex){
		primaryMeasureBean.setTotalFunctionIndex(totalFuncIndex);
	}
	
	public void setPrimaryMeasureDataType(EvtatoUtils.DataType type){
		primaryMeasureBean.setColumnDataType(type);
	}
	
	public String getPrimaryMeasureName(){
		return primaryMeasureBean.columnName;
	}
	
	public String getPrimaryMeasureCaption(){
		return primaryMeasureBean.columnCaption;
	}
	
	public String getPrimaryMeasureTotalFunction(){
		return primaryMeasureBean.getTotalFunctionString();
	}
	
	public int getNumberOfMeasureIndices(){
		return measuresIndices.size();
	}
	
	public int getNumberOfDimensionIndices(){
		return dimensionsIndices.size();
	}
	
	/**
	 * Reposition measures map beans so that primary measure comes at zeroeth index
	 */
	public void repositionPrimaryMeasure() {
		if(measuresBeanMap != null && measuresBeanMap.size() > 0)
		{
			if(primaryMeasureBean!=null && primaryMeasureBean.columnName != null)
			{
				LinkedHashMap<String, ChartMeasureBean>  pMeasuresBeanMap = new LinkedHashMap<String, ChartMeasureBean>();
				pMeasuresBeanMap.put(getPrimaryMeasureName(), measuresBeanMap.get(getPrimaryMeasureName()));
				Set<String> keySet = measuresBeanMap.keySet();
				for (String key : keySet) {
					if(!key.equals(getPrimaryMeasureName())){
						pMeasuresBeanMap.put(key, measuresBeanMap.get(key));
					}
				}
				measuresBeanMap = pMeasuresBeanMap;
			}
		}
	}
	
	/**
	 * Null and an empty list both make hasImplicitFilter false.
	 */
	public void clearImplicitFilter(){
		implicitFilterItems = null;
		
	}
	public void setImplicitFilter(ArrayList<SettingFilterItem> filterItems){
		implicitFilterItems = filterItems;
	}
	
	public boolean hasImplicitFilter(){
		return implicitFilterItems!=null && implicitFilterItems.size()>0;
	}

	/**
	 * Order matters here. The selection, series state and detail pane are cleared first. The temp
	 * table query is then built from this bean while it still carries its previous table name, and
	 * only after the table is created does tableName become the data table. The record indices are
	 * reset before refetching, the primary measure first and then the rest.
	 */
	public void resetBeanForOthersTable(String tableName) {
		nearestSeriesUnitIndex = -1;
		selectedDimensionValue = null;
		seriesOthersState = ChartHelper.SeriesState.OTHERS_OFF;
		setDetailPaneVisible(false);
		
		StringBuffer drillQuery = ChartQueryHelper.getTempOthersTableQuery(this, tableName);
		DBHelper.getInstance().executeCreateTableQuery(drillQuery.toString());

		setDataTableName(tableName);
		//reset indices and re-fetch measures
		resetMeasureBaseIndices();
		reFetchPrimaryMeasureBeans();
		reFetchAllButPrimaryMeasureBeans();
	}

	/**
	 * -1 means no column and leaves everything unchanged. Any other index must be valid in the
	 * collection bean's meta list.
	 */
	public void updateCurrentDimensionIndex(int columnIndex, DatasetSettingCollectionBean dataSetCollectionBean) {
		if (columnIndex == -1) {
			return;
		}
		ArrayList<DatasetMetaColoumnInfo> metaList = dataSetCollectionBean.getMetaList();
		DatasetMetaColoumnInfo columnInfo = metaList.get(columnIndex);

		setDataTableName(dataSetCollectionBean.getDataTableName());
		setCurrentDimensionIndex(columnIndex);
		setCurrentDimensionColumnType(columnInfo.getColumnDataType());
		setCurrentDimensionColumnName(columnInfo.getColoumnName());
		
	}
	/**
	 * Returns an empty list when nothing is selected or the selection maps to no label.
	 */
	public ArrayList<SettingFilterItem> createImplicitFilterItem() {
		ArrayList<SettingFilterItem> filters;
		ArrayList<String> values = getDimensionValues();
		int size = values == null ? -1 : values.size();

		//The filters are either exclusive i.e. not equal to OR inclusive i.e. equal to
		filters = new ArrayList<SettingFilterItem>();
		
		// size is decremented only when hasOther and isOtherOn are both true, because &&
		// short-circuits. The others label is always last in the non-trend list. Example: labels
		// [A, B, C, Others] give size 3, and selecting Others (index 3) builds "Is Not" filters
		// for A, B and C, which means everything outside the shown labels. Any other selection
		// gets a single "Is" filter on its label.
		if(hasOther && isOtherOn() && getIndexForDimensionValue(selectedDimensionValue) == --size){
			int criteriaNot = FilterUtil.getFilterCriteriaIndexForString(dimensionBean.columnDataType, "Is Not");
			for(int index = 0; index <size; index++){
				SettingFilterItem filter = createImplicitFilterItemForIndex(index, criteriaNot);
				if(filter!=null){
					filters.add(filter);
				}
			}
		} else {
			int criteriaEqual = FilterUtil.getFilterCriteriaIndexForString(dimensionBean.columnDataType, "Is");
			SettingFilterItem filter = createImplicitFilterItemForIndex(getIndexForDimensionValue(selectedDimensionValue), criteriaEqual);
			if(filter!=null){
				filters.add(filter);
			}
		}
		
		return filters;
		
	}
	/**
	 * indexOf returns the first match, so duplicate labels resolve to the earliest one. A null
	 * label, or a null active list, gives -1.
	 */
	private int getIndexForDimensionValue(String dimensionName) {
		if(dimensionName != null) {
			if (AnalyzeBean.shouldLoadCompleteDataSet(chartType)) {
				if(dimensionsValuesForTrend != null){
					return dimensionsValuesForTrend.indexOf(dimensionName);
				}
				
			}else{
				if(dimensionsValues != null){
					return dimensionsValues.indexOf(dimensionName);
				}
			}
		}
		
		return -1;
	}

	/**
	 * Uses the current dimension column as the field. DATE values are reformatted for the chosen
	 * date function, and that function also becomes the summary level.
	 */
	private SettingFilterItem createImplicitFilterItemForIndex(int index, int criteriaIndex) {
		ArrayList<String> values = getDimensionValues();
		SettingFilterItem filter;
		// An index outside the list, including -1 for no selection, gives no filter.
		if(index >= 0 && index< values.size()){
			String value = values.get(index);
			filter = new SettingFilterItem();
			filter.isImplicit = true;
			filter.fieldNameIndex = getCurrentDimensionIndex();
			filter.criteriaIndex = criteriaIndex;
			filter.filterValue1 = (dimensionBean.columnDataType == EvtatoUtils.DataType.DATE? EvtatoUtils.getFormattedDateForImplcitFilter(value, 
					dimensionBean.dateFunctionIndex, '-'): value);
			if(dimensionBean.columnDataType == EvtatoUtils.DataType.DATE)
			filter.summaryLevel = dimensionBean.dateFunctionIndex;
		} else {
			filter = null;
		}
		
		return filter;
	}
	
	/**
	 * Queries labels for the primary measure's bean, so getPrimaryMeasureName must be a key in
	 * measuresBeanMap. Only one of the two label lists is replaced, chosen by chartType. The
	 * cursor is closed only when it is non-null.
	 */
	public void loadDimensionLabels(String othersLabel){
		
		StringBuffer qry = ChartQueryHelper.getDimensionQueryForChart(getMeasuresBeanMap()
				.get(getPrimaryMeasureName()), this);
		Cursor cursor = DBHelper.getInstance().rawQuery(qry.toString(), null,false);
		if (cursor != null && cursor.getCount() > -1) {
			ArrayList<String> dimensionsValues = new ArrayList<String>();
			if(!shouldLoadCompleteDataSet(chartType)){				
				fillDimensionValuesFromIndices(cursor,dimensionsValues);
				// The others label is added last, and createImplicitFilterItem relies on it being
				// the final element.
				if(hasOther){
					dimensionsValues.add(othersLabel);
				}
				setDimensionValuesForNonTrend(dimensionsValues);				
			}else{
				fillDimensionValuesFromCursor(cursor, dimensionsValues);	
				setDimensionValuesForTrend(dimensionsValues);				
			}
			cursor.close();
		}	
	}

	/**
	 * Reads column 0 at each stored cursor position, in list order. Out-of-range positions are
	 * logged and skipped, and empty labels are dropped, so the result can be shorter than the
	 * index list. A null index list gives no labels.
	 */
	private void fillDimensionValuesFromIndices(Cursor cursor, ArrayList<String> dimensionsValues) {
		if(recordIndexToCursorIndex!=null){
			for (Integer position : recordIndexToCursorIndex) {
				if(position>=0 && position<cursor.getCount()){
					cursor.moveToPosition(position);
					String columnVal = cursor.getString(0);
					if(!TextUtils.isEmpty(columnVal)){
						dimensionsValues.add(columnVal);
					}
				}else{
					Log.e("EvtatoMobile","Unable to find Dimension Name @ Position "+position);
				}
			}
		}		
	}
	
	/**
	 * Takes every row, with a null label stored as an empty string, so the list stays one-to-one
	 * with cursor rows.
	 */
	private void fillDimensionValuesFromCursor(Cursor cursor, ArrayList<String> dimensionsValues) {
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String value = cursor.getString(0);
			dimensionsValues.add(value == null ? "" : value);
			cursor.moveToNext();
		}
	}

	public DatasetSettingCollectionBean getSettingBeanForDrillDown() {
		return settingBeanForDrillDown;
	}

	public void setSettingBeanForDrillDown(
			DatasetSettingCollectionBean settingBeanForDrillDown) {
		this.settingBeanForDrillDown = settingBeanForDrillDown;
	}
	
	/**
	 * A measure is dropped when no meta column matches its name, or when its caption is no longer
	 * among the measure captions. Name matching goes through DatasetMetaColoumnInfo.equals on a
	 * probe holding only the name. Keys are collected first and removed afterwards, because
	 * removing through the map while iterating its key set would throw
	 * ConcurrentModificationException.
	 */
	public boolean syncMeasureMapBean(ArrayList<DatasetMetaColoumnInfo> metaList, String currentDimension){
		boolean hasRemovedMeasures = false;
		if(measuresBeanMap.size()>0){
			Set<String> keySet = measuresBeanMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			ArrayList<String> removeKeys = new ArrayList<String>();
			while (iterator.hasNext()) {
				String key =iterator.next();
				DatasetMetaColoumnInfo metaColoumnInfo = new DatasetMetaColoumnInfo();
				metaColoumnInfo.setColoumnName(key);
				if(metaList.indexOf(metaColoumnInfo)==-1){	
					removeKeys.add(key);
				}else{
					boolean doNotExist = false;
					ChartMeasureBean chartMeasureBean = measuresBeanMap.get(key);	
					if(!measuresIndices.values().contains(chartMeasureBean.columnCaption)){
						doNotExist = true;
					}
					if(doNotExist){
						removeKeys.add(key);
					}
				}
			}
			
			Iterator<String> iterator2 = removeKeys.iterator();		
			while (iterator2.hasNext()) {
				String key =iterator2.next();
				measuresBeanMap.remove(key);
				hasRemovedMeasures = true;
			}
		} 
		
		// Also returns true when nothing was removed but currentDimension is not among the
		// dimension captions, so either change tells the caller the chart no longer matches the
		// data.
		if(!hasRemovedMeasures && !dimensionsIndices.values().contains(currentDimension)){
			hasRemovedMeasures = true;
		}
		return hasRemovedMeasures;
	}
	
	public String getId(){
		return id;
	}
	public void setId(String id){
		this.id = id;
	}
	/**
	 * A null chart type gives false.
	 */
	public static boolean shouldLoadCompleteDataSet(ChartType chartType){
		return (chartType == AnalyzeBean.ChartType.TREND || 
				chartType == AnalyzeBean.ChartType.BUBBLE);
	}
}
