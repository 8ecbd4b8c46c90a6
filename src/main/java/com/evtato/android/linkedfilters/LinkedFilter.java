/*
 * Wraps one OLAP layout filter bean with an optional dimension, a download state and a filter
 * type. Equality depends only on the wrapped bean. The two-argument constructor classifies the
 * filter from the bean and the dimension. The copy constructor clones the bean and resets state
 * and type.
 */
package com.evtato.android.linkedfilters;

import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.enums.CODimensionType;

public class LinkedFilter {
	
	/**
	 * Lifecycle of a filter's data download; stored as given, with no transition checks here.
	 */
	public enum FilterDownloadingState {
		INITIALIZED,
		STARTED,
		RUNNING,
		FINISHED,
	}
	
	public enum FilterType {
		INIT,
		DIMENSION_TREE,
		HIERARCHY,
		NON_HIERARCHIC,
		ATTRIBUTE,
		DATE,
		TIME,
		GIS,
		OTHERS,
	}

	private CODimension mCODimension;

	private final OLAPLayoutFilterBean mFilterBean;
	
	private OLAPLayoutFilterUtil mFilterUtil;
	
	/**
	 * Starts as null with the one- and two-argument constructors; only the copy constructor sets
	 * INITIALIZED.
	 */
	private FilterDownloadingState mCurrentState = null;
	private FilterType mFilterType = null;
	
	/**
	 * Leaves the dimension, type and state null, so getFilterType returns null until setFilterType
	 * is called.
	 */
	public LinkedFilter(final OLAPLayoutFilterBean filter) {
		mFilterBean = filter;
	}
	
	public LinkedFilter(final OLAPLayoutFilterBean filter, final CODimension cODimension) {
		mFilterBean = filter;
		mCODimension = cODimension;
		
		mFilterType = FilterType.INIT;
		// Sets the type right away from the bean and the dimension.
		autoSetType(mFilterBean, mCODimension);
	}

	/**
	 * Copies the filter bean; state and type are reset.
	 * @param filter
	 */
	public LinkedFilter(LinkedFilter filter) {
		mCurrentState = FilterDownloadingState.INITIALIZED;
		mFilterType = FilterType.INIT;
		// Only the bean is cloned; the dimension is not carried over and the type is not worked
		// out again.
		mFilterBean = filter.mFilterBean.clone();
	}

	public OLAPLayoutFilterBean getFilterBean() {
		return mFilterBean;
	}
	
	public FilterType getFilterType() {
		return mFilterType;
	}

	public void setFilterType(FilterType mFilterType) {
		this.mFilterType = mFilterType;
	}

	/**
	 * Bean checks take priority in this order: dimension, attribute, hierarchy. Only when none
	 * match is the dimension read, so it must be non-null in that case. A TIME dimension gives
	 * TIME, and any other gives OTHERS.
	 */
	private void autoSetType(OLAPLayoutFilterBean filterBean, CODimension dimension) {
		if(OLAPLayoutFilterUtil.isFilterADimension(filterBean)) {
			mFilterType = FilterType.DIMENSION_TREE;
		} else if(OLAPLayoutFilterUtil.isFilterADimensionAttribute(filterBean)) {
			mFilterType = FilterType.ATTRIBUTE;
		} else if(OLAPLayoutFilterUtil.isFilterHierarichal(filterBean)) {
			mFilterType = FilterType.HIERARCHY;
		} else {
			if(dimension.getDimensionType() == CODimensionType.TIME) {
				mFilterType = FilterType.TIME;
			} else {
				mFilterType = FilterType.OTHERS;
			}
		}
	}

	public FilterDownloadingState getCurrentState() {
		return mCurrentState;
	}
	
	public void setCurrentState(final FilterDownloadingState state) {
		mCurrentState = state;
	};

	@Override
	public boolean equals(Object o){
		if(this == o) { // SELF_CHECK
			return true;
		}
		if(! (o instanceof LinkedFilter)) { // NULL_CHECK and INSTANCE_CHECK.
			return false;
		}
		
		LinkedFilter objFilter = (LinkedFilter) o;
		// A null bean on either side makes the filters unequal, even when both beans are null.
		if (objFilter.mFilterBean == null || mFilterBean == null) {
			return false;
		}
		
		return objFilter.mFilterBean.equals(mFilterBean);
	}
	
	@Override
	public int hashCode() {
		// Every instance returns the same value, which keeps hashCode consistent with the
		// bean-based equals; in hashed collections all filters share one bucket.
		return 1;
	}
}
