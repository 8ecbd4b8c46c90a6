/*
 * Shows the ad hoc filter form for an entity, validates its mandatory filters and saves it. A
 * caller must pass fields and standard filters through one of the setParameterBean overloads
 * before the view is built, because setupUIControls reads both. The list comes from a form saved
 * earlier for the entity or, when none exists, from the standard filters matched against the field
 * list. ParamFilterAdapter holds the user's edits. saveSelectedFilters persists them under ipf_id,
 * and validateFilters marks items that lack required values.
 */
package com.evtato.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ParamFilterAdapter;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFStdFilters;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.UPXBean;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.widget.EditDate;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.Date;

public class AdhocFilterFragment extends BaseFragment {

	private ListView filterList;
	private ParamFilterAdapter filterAdapter;
	private BaseEntity entity;
	private EntityType entityType;
	private SparseArray<String> errorList;
	Context context;

	private ArrayList<PFFieldBean> fieldList;
	/**
	 * Row key that saveSelectedFilters passes to ParamDBHelper.UpdateIPFToDB.
	 */
	private long ipf_id;
	/**
	 * Pattern used to parse stored date filter values; it is also handed to the adapter as its
	 * output format.
	 */
	private String displayFormat = "yyyy-MM-dd";

	private PFStdFilters mfilters;

	public AdhocFilterFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Retaining the instance keeps the fields set by setParameterBean across activity
		// recreation, since no arguments bundle carries them.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		context = getActivity();
	}

	/**
	 * Filters come from the query-object source if present, otherwise from the SQL source. At
	 * least one of them must be set before the view is built, because setupUIControls dereferences
	 * mfilters.
	 */
	public void setParameterBean(UPXBean upx, BaseEntity parentEntity,
			EntityType entityTypeU2, long parentIpf_id) {

		entity = parentEntity;
		entityType = entityTypeU2;
		ipf_id = parentIpf_id;
		fieldList = upx.mFieldist;

		if (upx.mQoSource != null) {
			mfilters = upx.mQoSource.mfilters;
		} else if (upx.mSqlSource != null) {
			mfilters = upx.mSqlSource.mfilters;
		}
	}

	public void setParameterBean(ArrayList<PFFieldBean> fieldList2,
			PFStdFilters filters, BaseEntity parentEntity,
			EntityType entityTypeU2, long parentIpf_id, String dateFormat) {

		entity = parentEntity;
		entityType = entityTypeU2;
		ipf_id = parentIpf_id;
		fieldList = fieldList2;
		mfilters = filters;
		// A null or empty dateFormat keeps the current pattern, "yyyy-MM-dd" unless changed.
		if (!TextUtils.isEmpty(dateFormat)) {
			displayFormat = dateFormat;
		}
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.adhoc_filter_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupUIControls(view);
	}

	private void setupUIControls(View root) {

		// setting the filter list
		filterList = (ListView) root.findViewById(R.id.adhoc_filter_list);
		ArrayList<? extends SimpleSettingDetailItem> filterItemList = getFilterItemList(entityType);
		filterAdapter = new ParamFilterAdapter(getActivity(), filterItemList,
				fieldList, R.layout.setting_items);

		filterAdapter.setEntity(entity);
		filterAdapter.setMandateFilters(mfilters.mMandateFilters);
		filterAdapter.setoutPutFormat(displayFormat);
		filterList.setAdapter(filterAdapter);

	}

	/**
	 * A saved form keyed by the entity's unique row id and type takes precedence. Otherwise each
	 * standard filter is matched to the first field with the same name, and fieldNameIndex records
	 * that field's position. For example, with fields [Region, Amount], a filter on Amount gets
	 * index 1. Filters naming no field are dropped. The rebuilt list is not saved here.
	 */
	private ArrayList<? extends SimpleSettingDetailItem> getFilterItemList(
			EntityType customFilter) {
		ArrayList<SettingFilterItem> filterItemList = ParcelHelper
				.readSavedFilterForm(String.valueOf(entity.getUniqueRowId()),
						customFilter);

		if (filterItemList == null) {

			filterItemList = new ArrayList<SettingFilterItem>();

			for (int i = 0; i < mfilters.mfilters.size(); i++) {

				SettingFilterItem filterItem = new SettingFilterItem();
				PFFilter item = mfilters.mfilters.get(i);

				int fieldListIndex = 0;

				for (PFFieldBean field : fieldList) {

					if (field.name.equals(item.fieldName)) {

						filterItem.fieldNameIndex = fieldListIndex;

						String criteriaName = EvtatoUtils
								.getFilterCriteriaName(item.operation);

						if (TextUtils.isEmpty(criteriaName)) {
							// -1 marks a filter whose operation maps to no criteria name, and the
							// mandatory check treats it as unset.
							filterItem.criteriaIndex = -1;
						} else if (item.dataType
								.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER
										.name())) {
							setCriteriaIndexAndOpertationForNumber(filterItem,
									item, criteriaName);
						} else if (item.dataType
								.equalsIgnoreCase(EvtatoUtils.DataType.CHAR
										.name())) {
							setCriteriaIndexAndOpertationForCharacter(
									filterItem, item, criteriaName);
						} else if (item.dataType
								.equalsIgnoreCase(EvtatoUtils.DataType.DATE
										.name())) {
							setCriteriaIndexAndOpertationForDate(filterItem,
									item, criteriaName);
						}

						filterItemList.add(filterItem);
						break;
					}

					fieldListIndex++;
				}

			}
		}
		return filterItemList;
	}

	/**
	 * The criteria name is matched case-insensitively against the number criteria list, and its
	 * position becomes criteriaIndex. An unmatched name leaves the item unchanged, and a match
	 * above index 6 sets only criteriaIndex.
	 */
	private void setCriteriaIndexAndOpertationForNumber(
			SettingFilterItem item, PFFilter filter, String criteriaName) {

		for (int j = 0, filterNumberSize = SettingDetailsBaseAdapter.criteriaFilterNumber
				.size(); j < filterNumberSize; j++) {

			if (criteriaName
					.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterNumber
							.get(j))) {
				item.criteriaIndex = j;

				// index 5 takes two values, indexes below 5 and index 6 take one
				if (j < 5 || j == 6) {
					item.filterValue1 = filter.firstValue;
				} else if (j == 5) {
					item.filterValue1 = filter.firstValue;
					item.filterValue2 = filter.secondValue;
				}

				break;
			}

		}
	}

	/**
	 * Same lookup against the character criteria list; a match at index 0, 1 or from 4 onward
	 * copies firstValue.
	 */
	private void setCriteriaIndexAndOpertationForCharacter(
			SettingFilterItem item, PFFilter filter, String criteriaName) {

		for (int j = 0, filterCharSize = SettingDetailsBaseAdapter.criteriaFilterChar
				.size(); j < filterCharSize; j++) {
			if (criteriaName
					.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterChar
							.get(j))) {
				item.criteriaIndex = j;

				// indexes 2 and 3 take no value
				if (j >= 2
						&& j <= 3) {
					continue;
				}

				item.filterValue1 = filter.firstValue;
				break;
			}
		}
	}

	/**
	 * Date values are parsed with displayFormat and stored as epoch milliseconds. A match above
	 * index 6 sets only criteriaIndex.
	 */
	private void setCriteriaIndexAndOpertationForDate(SettingFilterItem item,
			PFFilter filter, String criteriaName) {

		for (int j = 0, filterDateSize = SettingDetailsBaseAdapter.criteriaFilterDate
				.size(); j < filterDateSize; j++) {

			if (criteriaName
					.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterDate
							.get(j))) {
				item.criteriaIndex = j;

				// index 1 takes two dates, index 0 and indexes 2 to 6 take one
				if (j == 0
						|| (j >= 2 && j <= 6)) {

					Date firstDate = EvtatoUtils.getDateFromString(
							filter.firstValue, displayFormat);

					item.filterDate1 = firstDate.getTime();

				} else if (j == 1) {

					Date firstDate = EvtatoUtils.getDateFromString(
							filter.firstValue, displayFormat);
					Date secondDate = EvtatoUtils.getDateFromString(
							filter.secondValue, displayFormat);

					item.filterDate1 = firstDate.getTime();
					item.filterDate2 = secondDate.getTime();
				}

				break;
			}
		}
	}

	@Override
	protected void handleIntent(ScreenBean setting) {

	}

	@Override
	public Dialog onCreateDialog(int id) {

		if (filterAdapter == null)
			return null;

		if (id == R.id.setting_date1 || id == R.id.setting_date2) {
			filterAdapter.getCurrentEditDateForDialog();
		}

		return null;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {

		if (filterAdapter == null)
			return;

		// Only the two date field ids are handled; the dialog goes to the adapter's current
		// EditDate for updating.
		if (id == R.id.setting_date1 || id == R.id.setting_date2) {
			EditDate ed = filterAdapter.getCurrentEditDateForDialog();
			if (ed != null) {
				ed.updateDialog(dialog);
			}
		}

	}

	/**
	 * Saves the selected filters into the database.
	 * 
	 * @return the saved filters as returned by the adapter
	 */
	public String saveSelectedFilters() {

		// Returns null without touching the database when the view was never built.
		if (filterAdapter == null)
			return null;

		String size = filterAdapter.saveSelectedFilters();

		// The adapter's result string is written for ipf_id and then returned to the caller.
		ParamDBHelper.UpdateIPFToDB(ipf_id, null, null, size, null, true);

		return size;
	}

	public ArrayList<? extends SimpleSettingDetailItem> getSelectedFilters() {
		// Needs the view to have been built, since filterAdapter is set only in setupUIControls;
		// getError has the same precondition.
		return filterAdapter.getSelectedFilter();
	}

	public boolean validateFilters() {

		// Passes when there is no adapter, because no filters are shown to check.
		if (filterAdapter == null)
			return true;

		if (hasSufficientInfoForMandateField()) {
			return true;
		}

		return false;
	}

	public EldeLioError getError() {
		return filterAdapter.getError();
	}

	/**
	 * For each mandatory item, the error is cleared, then the item fails if it lacks criteria, if
	 * its criteria name is empty, or if it lacks the first value. "Between" also needs the second
	 * value, and "Is Blank" and "Is Not Blank" need none. For example, a date field on Between
	 * with only filterDate1 set fails. Returns true only if no item failed.
	 */
	public boolean hasSufficientInfoForMandateField() {

		ArrayList<String> mandateFields = new ArrayList<String>();

		ArrayList<Integer> mandateFieldIndexes = filterAdapter
				.getMandateFieldIndexes();

		for (int i = 0; i < mandateFieldIndexes.size(); i++) {
			Integer filterIndex = mandateFieldIndexes.get(i);
			// The index points into the adapter's list, while fieldNameIndex on the item points
			// into fieldList.
			SettingFilterItem filterItem = (SettingFilterItem) filterAdapter
					.getList().get(filterIndex);

			// Cleared first so that an error from an earlier check disappears once the field is
			// filled.
			filterItem.setErrorMessage(null);

			PFFieldBean field = fieldList.get(filterItem.fieldNameIndex);

			if (filterItem.criteriaIndex == -1) {
				mandateFields.add(field.name);
				filterItem.setErrorMessage(field.name
						+ " is a mandatory filter");
			} else {
				String criteria = getCriteria(filterItem.criteriaIndex,
						field.getColumnDataType());
				if (TextUtils.isEmpty(criteria)) {
					mandateFields.add(field.name);
					filterItem
							.setErrorMessage(field.name
									+ " is a mandatory filter");
				} else if (criteria.equals("Is Blank")
						|| criteria
								.equals("Is Not Blank")) {
					// Nothing required
				} else {

					if (!hasFirsValue(filterItem, field.getColumnDataType())) {
						mandateFields.add(field.name);
						filterItem
								.setErrorMessage(field.name
										+ " is a mandatory filter");
					} else if (criteria
							.equals("Between")) {
						if (!hasSecondValue(filterItem,
								field.getColumnDataType())) {
							mandateFields.add(field.name);
							filterItem
									.setErrorMessage(field.name
											+ " is a mandatory filter");
						}
					}
				}
			}
		}

		if (mandateFields.size() > 0) {

			StringBuilder errorMessage = new StringBuilder();

			if (mandateFields.size() == 1) {

				errorMessage.append(mandateFields.get(0))
						.append(" is a mandatory filter. Please apply to continue.");

			} else {

				for (String field : mandateFields) {
					errorMessage.append(field).append(", ");
				}

				int len = errorMessage.length();
				errorMessage.delete(len - 2, len - 1);

				int commaIndex = errorMessage.lastIndexOf(", ");
				errorMessage.replace(commaIndex, commaIndex + 1, " and");

				errorMessage.append(" are a mandatory filters. Please apply to continue.");
			}

			return false;

		} else {
			return true;
		}

	}

	/**
	 * Returns "" for any other data type, which the caller treats as missing criteria.
	 */
	private String getCriteria(int criteriaIndex, DataType dataType) {

		String criteria = "";

		switch (dataType) {
		case NUMBER:
			criteria = SettingDetailsBaseAdapter.criteriaFilterNumber
					.get(criteriaIndex);
			break;

		case DATE:
			criteria = SettingDetailsBaseAdapter.criteriaFilterDate
					.get(criteriaIndex);
			break;

		case CHAR:
			criteria = SettingDetailsBaseAdapter.criteriaFilterChar
					.get(criteriaIndex);
			break;
		}

		return criteria;
	}

	private boolean hasFirsValue(SettingFilterItem filterItem,
			DataType columnDataType) {

		// For dates, 0 or less means unset, so a date at or before the epoch counts as missing;
		// other types need a non-empty filterValue1.
		if (columnDataType == DataType.DATE) {

			if (filterItem.filterDate1 <= 0) {
				return false;
			}
			return true;
		}

		if (TextUtils.isEmpty(filterItem.filterValue1)) {
			return false;
		}

		return true;
	}

	private boolean hasSecondValue(SettingFilterItem filterItem,
			DataType columnDataType) {
		if (columnDataType == DataType.DATE) {

			if (filterItem.filterDate2 <= 0) {
				return false;
			}
			return true;
		}

		if (TextUtils.isEmpty(filterItem.filterValue2)) {
			return false;
		}

		return true;
	}

	public void updateErrorInfo() {

		// Notifies the adapter that item data changed, such as error messages set by the mandatory
		// check; does nothing before the view exists.
		if (filterAdapter != null)
			filterAdapter.notifyDataSetChanged();
	}

}
