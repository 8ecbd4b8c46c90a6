/*
 * Maps an entity list type to the string resource ids for that screen: the right menu label, the
 * title, and the messages shown when the list or the import list is empty.
 */
package com.evtato.android;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;

public class UiResources {

	private final EntityType entityListType;

	public UiResources(EntityType entityType) {
		entityListType = entityType;
	}

	/**
	 * REPORT and ANALYTICAL get the subscribe label. DASHBOARD, DATASET and any other type get the
	 * import label.
	 */
	public int getScreenRightMenu() {
		switch (entityListType) {
		case REPORT:
		case ANALYTICAL:
			return R.string.app_menu_subscribe;
		case DASHBOARD:
		case DATASET:
		default:
			return R.string.app_menu_import;
		}
	}

	/**
	 * Types not listed here fall back to the dashboard title. Unlike the other getters, this
	 * method has package access.
	 */
	int getScreenTitle() {
		switch (entityListType) {
		case REPORT:
			return R.string.entity_reports_title;

		case ANALYTICAL:
			return R.string.entity_olap_title;

		case DASHBOARD:
			return R.string.entity_dashboard_title;

		case DATASET:
			return R.string.entity_dataset_title;
		}
		return R.string.entity_dashboard_title;
	}

	/**
	 * Types not listed here return 0, which is not a valid resource id.
	 */
	public int getEmptyListMsgREsId() {
		switch (entityListType) {
		case REPORT:
			return R.string.empty_reports_list_view_text;

		case ANALYTICAL:
			return R.string.empty_olap_list_view_text;

		case DASHBOARD:
			return R.string.empty_dashboard_list_view_text;

		case DATASET:
			return R.string.empty_dataset_list_view_text;
		}
		return 0;
	}

	/**
	 * This follows the same mapping as getEmptyListMsgREsId but uses the import-list texts, and it
	 * also returns 0 for other types.
	 */
	public int getEmptyImportListMsgREsId() {
		switch (entityListType) {
		case REPORT:
			return R.string.empty_reports_import_list_view_text;

		case ANALYTICAL:
			return R.string.empty_olap_import_list_view_text;

		case DASHBOARD:
			return R.string.empty_dashboard_import_list_view_text;

		case DATASET:
			return R.string.empty_dataset_import_list_view_text;
		}
		return 0;
	}
}
