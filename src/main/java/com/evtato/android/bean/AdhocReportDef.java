/*
 * Holds one ad-hoc report's definition: three maps from id to grid settings, matrix and analyze
 * beans, plus a layout bean and an entity id, and carries all of it across a Parcel. Lookups
 * without an id use a default id, which is just the first key the HashMap iterator yields, so hash
 * order decides which bean that is. Filter changes fan out over analyze, grid and matrix beans in
 * that order, flagging each for refetch and then refetching measures or rebuilding queries
 * depending on the kind. Meta sync compares the default grid bean's cached columns with its
 * database meta table.
 */
package com.evtato.android.bean;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.sql.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AdhocReportDef implements Parcelable
{
	/**
	 * Grid settings beans, keyed by each bean's getLatoutId value.
	 */
	private HashMap<String, DatasetSettingCollectionBean> mSettingsBean;
	/**
	 * Matrix beans, keyed the same way. This stays null when the object is read from a parcel that
	 * carries only three entries.
	 */
	private HashMap<String, DatasetSettingCollectionBean> mMatrixBean;
	private HashMap<String, AnalyzeBean> mAnalyzeBean;
	private LayoutInfoBean mLayoutInfoBean;
	/**
	 * Stays 0 unless it is set directly or read from a parcel that has a fifth entry.
	 */
	private long mEntityId;
	private final static int DEFAULT = 0;

	public AdhocReportDef()
	{
		// Every collection starts empty rather than null, so the add and id-list methods work
		// straight away.
		mSettingsBean = new HashMap<String, DatasetSettingCollectionBean>();
		mMatrixBean = new HashMap<String, DatasetSettingCollectionBean>();
		mAnalyzeBean = new HashMap<String, AnalyzeBean>();
		mLayoutInfoBean = new LayoutInfoBean();
	}
	/**
	 * Reads entries in the order writeToParcel writes them: settings, analyze, layout, matrix,
	 * entity id. Shorter arrays are accepted. With only three entries the matrix map stays null
	 * and the entity id stays 0.
	 */
	public AdhocReportDef(Parcel in)
	{
		Object[] objs = in.readArray(getClass().getClassLoader());
		mSettingsBean = (HashMap<String, DatasetSettingCollectionBean>) objs[0];
		mAnalyzeBean = (HashMap<String, AnalyzeBean>) objs[1];
		mLayoutInfoBean = (LayoutInfoBean) objs[2];
		
		if(objs.length>3)
		{
			mMatrixBean = (HashMap<String, DatasetSettingCollectionBean>) objs[3];
		}
		if(objs.length>4)
		{
		     // The long was boxed to Long when it was placed in the Object array, so it is cast
		     // back to Long and then unboxed.
		     mEntityId = (Long) objs[4];
		}
		
	}

	public void writeToParcel(Parcel out, int flags)
	{
		// This order must match the constructor's reads. Matrix and entity id sit at positions 3
		// and 4, the two positions the reader treats as optional.
		out.writeArray(new Object[] { mSettingsBean, mAnalyzeBean, mLayoutInfoBean,mMatrixBean,mEntityId  });

	}

	public static final Creator<AdhocReportDef> CREATOR = new Creator<AdhocReportDef>()
	{

		@Override
		public AdhocReportDef createFromParcel(Parcel source)
		{
			return new AdhocReportDef(source);
		}

		@Override
		public AdhocReportDef[] newArray(int size)
		{
			return new AdhocReportDef[size];
		}

	};

	/**
	 * Returns null for a null id or a null map instead of throwing.
	 */
	public AnalyzeBean getAnalyzeBean(String analyseId)
	{
		if(analyseId == null)
		{
			return null;
		}
		if (mAnalyzeBean == null)
		{
			return null;
		}
		return mAnalyzeBean.get(analyseId);
	}

	/**
	 * Resolves the first analyze id in hash order. With no analyze beans the id is "", which finds
	 * no bean unless one was stored under that key.
	 */
	public AnalyzeBean getDefaultAnalyzeBean()
	{
		return getAnalyzeBean(getDefaultAnalyseBeanId());
	}

	/**
	 * Keyed by getId, so adding a bean whose id is already present replaces the old bean.
	 */
	public void addAnalyzeBean(AnalyzeBean analyzeBean)
	{
		mAnalyzeBean.put(analyzeBean.getId(), analyzeBean);
	}

	public LayoutInfoBean getLayoutInfoBean()
	{
		return mLayoutInfoBean;
	}

	/**
	 * Replaces the single layout bean rather than adding to a collection.
	 */
	public void addLayoutInfoBean(LayoutInfoBean layoutInfoBean)
	{
		mLayoutInfoBean = layoutInfoBean;
	}

	/**
	 * Unlike getAnalyzeBean, there is no null-id check; a null id goes straight to HashMap.get,
	 * which accepts null keys.
	 */
	public DatasetSettingCollectionBean getSettingsBean(String gridDataId)
	{
		if (mSettingsBean == null)
		{
			return null;
		}
		return mSettingsBean.get(gridDataId);
	}

	/**
	 * Looks up the default grid id from getDefaultSettingBeanId.
	 */
	public DatasetSettingCollectionBean getSettingsBean()
	{
		return getSettingsBean(getDefaultSettingBeanId());
	}

	/**
	 * Keyed by getLatoutId, so a bean with an id already present replaces the earlier one.
	 */
	public void addSettingsBean(DatasetSettingCollectionBean settingsBean)
	{
		mSettingsBean.put(settingsBean.getLatoutId(), settingsBean);
	}
	
	/**
	 * Looks up mMatrixBean, so ids returned by getMatrixBeanIds map to their matrix beans here.
	 */
	public DatasetSettingCollectionBean getMatrixBean(String gridDataId)
	{
		if (mMatrixBean == null)
		{
			return null;
		}
		return mMatrixBean.get(gridDataId);
	}

	/**
	 * Looks up the first matrix id in hash order.
	 */
	public DatasetSettingCollectionBean getMatrixBean()
	{
		return getMatrixBean(getDefaultMatrixBeanId());
	}

	public void addMatrixBean(DatasetSettingCollectionBean settingsBean)
	{
		// Stores into mMatrixBean, so the entry is listed by getMatrixBeanIds rather than
		// getGridBeanIds.
		mMatrixBean.put(settingsBean.getLatoutId(), settingsBean);
	}

	/**
	 * Sets the flag unconditionally on every grid, analyze and matrix bean. By contrast,
	 * updateMetaSyncFlag sets it to true only when the meta table has changed.
	 */
	public void setRefatchRequired(boolean isRefatchRequired)
	{
		Set<String> gridIds = mSettingsBean.keySet();
		for (String id : gridIds)
		{
			DatasetSettingCollectionBean settingCollectionBean = mSettingsBean.get(id);
			settingCollectionBean.setRefetchRequired(isRefatchRequired);
		}

		Set<String> analyzeBeanIds = mAnalyzeBean.keySet();
		for (String id : analyzeBeanIds)
		{
			AnalyzeBean analyzeBean = mAnalyzeBean.get(id);
			analyzeBean.setRefetchRequired(isRefatchRequired);
		}
		gridIds = mMatrixBean.keySet();
		for (String id : gridIds)
		{
			DatasetSettingCollectionBean settingCollectionBean = mMatrixBean.get(id);
			settingCollectionBean.setRefetchRequired(isRefatchRequired);
		}
	}

	/**
	 * Takes whichever key the HashMap iterator yields first, so with several grid beans the choice
	 * is not tied to insertion order. An empty map gives "".
	 */
	private String getDefaultSettingBeanId()
	{
		String gridDataId = "";
		Set<String> keysSet = mSettingsBean.keySet();
		if (keysSet.size() > 0)
		{
			gridDataId = keysSet.iterator().next();
		}
		return gridDataId;
	}

	/**
	 * Same first-key rule, applied to mMatrixBean.
	 */
	private String getDefaultMatrixBeanId()
	{
		String gridDataId = "";
		Set<String> keysSet = mMatrixBean.keySet();
		if (keysSet.size() > 0)
		{
			gridDataId = keysSet.iterator().next();
		}
		return gridDataId;
	}

	/**
	 * Public counterpart of the grid and matrix versions, using the same first-key rule on
	 * mAnalyzeBean.
	 */
	public String getDefaultAnalyseBeanId()
	{
		String analyzeBeanId = "";
		Set<String> keysSet = mAnalyzeBean.keySet();
		if (keysSet.size() > 0)
		{
			analyzeBeanId = keysSet.iterator().next();
		}
		return analyzeBeanId;
	}

	/**
	 * Copies the keys into a new list, so callers may change the result without touching the map.
	 */
	public ArrayList<String> getAnalyseBeanIds()
	{
		Set<String> keysSet = mAnalyzeBean.keySet();
		ArrayList<String> analyzeBeanItems = new ArrayList<String>();
		for (String title : keysSet)
		{
			analyzeBeanItems.add(title);
		}
		return analyzeBeanItems;
	}

	public ArrayList<String> getGridBeanIds()
	{
		Set<String> keysSet = mSettingsBean.keySet();
		ArrayList<String> gridItems = new ArrayList<String>();
		for (String title : keysSet)
		{
			gridItems.add(title);
		}
		return gridItems;
	}
	
	/**
	 * Same key copy as getGridBeanIds, applied to mMatrixBean.
	 */
	public ArrayList<String> getMatrixBeanIds()
	{
		Set<String> keysSet = mMatrixBean.keySet();
		ArrayList<String> gridItems = new ArrayList<String>();
		
		for (String title : keysSet)
		{
			gridItems.add(title);
		}
		return gridItems;
	}
	
	public long getEntityId()
	{
		return mEntityId;
	}
	/**
	 * Sets the id that writeToParcel stores as the fifth array entry.
	 */
	public void setmEntityId(long entityId)
	{
		this.mEntityId=entityId;
	}
	
	/**
	 * Marks every grid, matrix and analyze bean for refetch, but only when isMetaInfoUpdated finds
	 * the cached column list out of step with the database. Otherwise nothing changes.
	 */
	public void updateMetaSyncFlag()
	{
		if(isMetaInfoUpdated())
		{
			ArrayList<String> gridBeanIds = getGridBeanIds();
			for (String gridBeanId : gridBeanIds)
			{
				getSettingsBean(gridBeanId).setRefetchRequired(true);
			}
			ArrayList<String> matrixBeanIds = getMatrixBeanIds();
			for (String matrixBeanId : matrixBeanIds)
			{
				// getMatrixBean reads mMatrixBean, so each id listed here maps to its matrix bean.
				getMatrixBean(matrixBeanId).setRefetchRequired(true);
			}
			ArrayList<String> analyseBeanIds = getAnalyseBeanIds();
			for (String analyseBeanId : analyseBeanIds)
			{
				getAnalyzeBean(analyseBeanId).setRefetchRequired(true);
			}
		}
	}
	
	/**
	 * Compares the row count of the default grid bean's meta table with the size of its cached
	 * meta list. For example, 7 rows against 6 cached entries returns true. Only the default grid
	 * bean is checked, and the method returns false when there is none.
	 */
	private boolean isMetaInfoUpdated()
	{
		DatasetSettingCollectionBean gridBean = getSettingsBean();
		if(gridBean==null)
			return false;
		ArrayList<DatasetMetaColoumnInfo> metaInfoList = gridBean.getMetaList();
		Cursor cursor = DBHelper.getInstance().queryOnReadableDB(gridBean.getMetaTableName(), null, null, null, null, null,null);
		if(cursor.getCount() != metaInfoList.size() )
		{
			// The cursor is closed on both return paths.
			DBHelper.closeCursor(cursor);			
			return true;
		}
		DBHelper.closeCursor(cursor);
		return false;
	}
	/**
	 * Reloads column meta for the default grid bean. A drill-down clone is filled from the meta
	 * table, its list is synced into the real bean, and the default analyze bean's measure and
	 * dimension indices are recomputed from that same list.
	 */
	public void updateMeta(Context context)
	{
		// Any exception, including one from a missing default grid bean, ends the method silently
		// and leaves whatever steps already ran in place.
		try
		{
			DatasetSettingCollectionBean tempGridBean = getSettingsBean().createCloneForDrillDown();
			Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tempGridBean.getMetaTableName(), null, null, null, null, null,null);
			tempGridBean.fillMetaListFromCursor(context, cursor);
			getSettingsBean().syncMetaList(tempGridBean.getMetaList());
			AnalyzeBean defaultAnalyzeBean = getDefaultAnalyzeBean();
			if (defaultAnalyzeBean != null )
			{
				defaultAnalyzeBean.setMeasureAndDimensionIndices(tempGridBean.getMetaList());
			}
			DBHelper.closeCursor(cursor);
		}
		catch(Exception e)
		{
			//not able to read the table
		}
	}
	/**
	 * In every analyze, grid and matrix bean, replaces any implicit filter on the same field with
	 * selectedFilterItem; the same item object goes into each list. The follow-up differs by kind:
	 * analyze beans refetch their measures at once, grid beans rebuild their query builder, and
	 * matrix beans are only flagged for refetch.
	 */
	public void updateImplicitFilter(SettingFilterItem selectedFilterItem)
	{
		ArrayList<String> analyseBeanIds = getAnalyseBeanIds();
		for (String analyseBeanId : analyseBeanIds)
		{
			AnalyzeBean analyzeBean = getAnalyzeBean(analyseBeanId);
			if(analyzeBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = analyzeBean.getImplicitFilterItem();
				// A bean with no list gets a fresh one, which setImplicitFilter then stores.
				if(implicitFilterItem==null)
				{
					implicitFilterItem = new ArrayList<SettingFilterItem>();
				}
				// Walks backwards so that removing an element does not skip the one that slides
				// into its slot. For example, field indices [2, 5, 2] with a selected index of 2
				// become [5], and appending the new item gives [5, new].
				for (int j = implicitFilterItem.size()-1; j >= 0; j--)
				{
					if(implicitFilterItem.get(j).fieldNameIndex == selectedFilterItem.fieldNameIndex)
					{
						implicitFilterItem.remove(j);
					}
				}
				implicitFilterItem.add(selectedFilterItem);
				analyzeBean.setImplicitFilter(implicitFilterItem);
				analyzeBean.setRefetchRequired(true);
				// A failed refetch is ignored; the bean keeps the new filter and its refetch flag.
				try
				{
					analyzeBean.reFetchAllMeasureBeans();
				}
				catch(Exception e)
				{
					//not able to read the table
				}
			}
		}
		
		ArrayList<String> gridBeanIds = getGridBeanIds();
		for (String gridBeanId : gridBeanIds)
		{
			
			DatasetSettingCollectionBean gridBean = getSettingsBean(gridBeanId);
			if(gridBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = gridBean.getImplicitFilterItem();
				if(implicitFilterItem==null)
				{
					implicitFilterItem = new ArrayList<SettingFilterItem>();
				}
				for (int j = implicitFilterItem.size()-1; j >= 0; j--)
				{
					if(implicitFilterItem.get(j).fieldNameIndex == selectedFilterItem.fieldNameIndex)
					{
						implicitFilterItem.remove(j);
					}
				}
				implicitFilterItem.add(selectedFilterItem);
				gridBean.setImplicitFilter(implicitFilterItem);
				gridBean.setRefetchRequired(true);
				gridBean.updateQueryBuilder();
			}
		}
		
		ArrayList<String> matrixBeanIds = getMatrixBeanIds();
		for (String matrixBeanId : matrixBeanIds)
		{
			
			DatasetSettingCollectionBean matrixBean = getMatrixBean(matrixBeanId);
			if(matrixBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = matrixBean.getImplicitFilterItem();
				if(implicitFilterItem==null)
				{
					implicitFilterItem = new ArrayList<SettingFilterItem>();
				}
				for (int j = implicitFilterItem.size()-1; j >= 0; j--)
				{
					if(implicitFilterItem.get(j).fieldNameIndex == selectedFilterItem.fieldNameIndex)
					{
						implicitFilterItem.remove(j);
					}
				}
				implicitFilterItem.add(selectedFilterItem);
				matrixBean.setImplicitFilter(implicitFilterItem);
				matrixBean.setRefetchRequired(true);
			}
		}
	}
	/**
	 * Returns the first non-null implicit filter list it finds, checking analyze beans, then grid
	 * beans, then matrix beans, each in hash order. Returns null if no bean has a list.
	 */
	public ArrayList<SettingFilterItem> getImplicitFilter()
	{
		ArrayList<String> analyseBeanIds = getAnalyseBeanIds();
		for (String analyseBeanId : analyseBeanIds)
		{
			AnalyzeBean analyzeBean = getAnalyzeBean(analyseBeanId);
			if(analyzeBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = analyzeBean.getImplicitFilterItem();
				if(implicitFilterItem!=null)
				{
					return implicitFilterItem;
				}
			}
		}
		
		ArrayList<String> gridBeanIds = getGridBeanIds();
		for (String gridBeanId : gridBeanIds)
		{
			
			DatasetSettingCollectionBean gridBean = getSettingsBean(gridBeanId);
			if(gridBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = gridBean.getImplicitFilterItem();
				if(implicitFilterItem!=null)
				{
					return implicitFilterItem;
				}
			}
		}
		
		ArrayList<String> matrixBeanIds = getMatrixBeanIds();
		for (String matrixBeanId : matrixBeanIds)
		{
			
			DatasetSettingCollectionBean matrixBean = getMatrixBean(matrixBeanId);
			if(matrixBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = matrixBean.getImplicitFilterItem();
				if(implicitFilterItem!=null)
				{
					return implicitFilterItem;
				}
			}
		}
		return null;
	}
	
	/**
	 * Removes implicit filters on the given field index from every bean. Analyze beans reset their
	 * measure base indices and refetch measures without setting the refetch flag. Grid and matrix
	 * beans are flagged and rebuild their query builders. An index that no filter uses leaves the
	 * lists unchanged but still triggers this follow-up work.
	 */
	public void removeImplicitFilterOnField(int toRemoveIndex)
	{
		ArrayList<String> analyseBeanIds = getAnalyseBeanIds();
		for (String analyseBeanId : analyseBeanIds)
		{
			AnalyzeBean analyzeBean = getAnalyzeBean(analyseBeanId);
			if(analyzeBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = analyzeBean.getImplicitFilterItem();
				if(implicitFilterItem==null)
				{
					implicitFilterItem = new ArrayList<SettingFilterItem>();
				}
				for (int j = implicitFilterItem.size()-1; j >= 0; j--)
				{
					if(implicitFilterItem.get(j).fieldNameIndex == toRemoveIndex)
					{
						implicitFilterItem.remove(j);
					}
				}
				analyzeBean.setImplicitFilter(implicitFilterItem);
				try
				{
					// The reset runs before the refetch, and an exception from either one is
					// ignored.
					analyzeBean.resetMeasureBaseIndices();
					analyzeBean.reFetchAllMeasureBeans();
				}
				catch(Exception e)
				{
					//not able to read the table
				}
			}
		}
		
		ArrayList<String> gridBeanIds = getGridBeanIds();
		for (String gridBeanId : gridBeanIds)
		{
			
			DatasetSettingCollectionBean gridBean = getSettingsBean(gridBeanId);
			if(gridBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = gridBean.getImplicitFilterItem();
				if(implicitFilterItem==null)
				{
					implicitFilterItem = new ArrayList<SettingFilterItem>();
				}
				for (int j = implicitFilterItem.size()-1; j >= 0; j--)
				{
					if(implicitFilterItem.get(j).fieldNameIndex == toRemoveIndex)
					{
						implicitFilterItem.remove(j);
					}
				}
				gridBean.setImplicitFilter(implicitFilterItem);
				gridBean.setRefetchRequired(true);
				gridBean.updateQueryBuilder();
			}
		}
		
		ArrayList<String> matrixBeanIds = getMatrixBeanIds();
		for (String matrixBeanId : matrixBeanIds)
		{
			
			DatasetSettingCollectionBean matrixBean = getMatrixBean(matrixBeanId);
			if(matrixBean!=null)
			{
				ArrayList<SettingFilterItem> implicitFilterItem = matrixBean.getImplicitFilterItem();
				if(implicitFilterItem==null)
				{
					implicitFilterItem = new ArrayList<SettingFilterItem>();
				}
				for (int j = implicitFilterItem.size()-1; j >= 0; j--)
				{
					if(implicitFilterItem.get(j).fieldNameIndex == toRemoveIndex)
					{
						implicitFilterItem.remove(j);
					}
				}
				matrixBean.setImplicitFilter(implicitFilterItem);
				matrixBean.setRefetchRequired(true);
				matrixBean.updateQueryBuilder();
			}
		}
	}
	
	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
