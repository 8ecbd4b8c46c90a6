/*
 * Declares sort and filter button-state codes, which are two separate sets whose values overlap.
 * Also declares protected lists of column meta, sort items, filter items and implicit filter
 * items, and has no methods.
 */
package com.evtato.android.bean;

import java.util.ArrayList;

public class BaseSettingBean
{
	public static final int BUTTON_STATE_ASEC_SORT = 0;
	public static final int BUTTON_STATE_DESC_SORT = 1;
	public static final int BUTTON_STATE_NO_SORT = -1;
	
	public static final int BUTTON_STATE_FILTER = 0;
	public static final int BUTTON_STATE_NO_FILTER = 1;
	
	protected ArrayList<DatasetMetaColoumnInfo> metaList;
	protected ArrayList<SettingSortItem> sortItemList;
	protected ArrayList<SettingFilterItem> filterItemList;
	protected ArrayList<SettingFilterItem> implicitFilterItems;
}
