/*
 * Shows an editable list of report filters for one entity in a dialog and reports the user's
 * choices to a FilterValueChangeListener. One of the setParameterBean, setParamFilters,
 * setARLFilters or setEmptyARLList setters has to run before the view is created, because
 * setupUIControls hands the resulting filterList, fieldList, arlFilters and mandateFilters to the
 * AdhocFilterAdapter. Incoming PFFilter and FilterBean definitions become IntegratedFilterItem
 * rows by matching field names to positions in fieldList and criteria names to positions in the
 * FieldListBaseAdapter_New criteria lists. On Done or saveSelectedFilters the rows are checked for
 * mandatory values, turned back into parameter items and FilterBeans, and passed to the listener.
 */
package com.evtato.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.AdhocFilterAdapter;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.FieldListBaseAdapter_New;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.IntegratedFilterItem;
import com.evtato.android.bean.IntegratedFilterItem.FilterTypeEnum;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFStdFilters;
import com.evtato.android.bean.xml.response.UPXBean;
import com.evtato.android.paramview.FilterValueChangeListener;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdhocNewFilterFragment extends DialogFragment implements View.OnClickListener {

	Context context;
	/**
	 * Pattern used to parse date filter values into millisecond timestamps; the outputFormat
	 * setter can replace it, and building ARL rows sets it back to MM/dd/yyyy.
	 */
	private String displayFormat = "MM/dd/yyyy";
		
	/**
	 * Remembered so that a showDialogHeader call made before the view exists is applied in
	 * onViewCreated.
	 */
	private boolean showHeader = false;	
	
	public void setShowAddButton(boolean showAddButton) {
		this.showAddButton = showAddButton;
	}

	/**
	 * ARL filter definitions; the adapter gets this list and ARL rows are built from it, so its
	 * FilterBeans can be edited in place later by getSelectedARLFilters.
	 */
	private List<FilterBean> arlFilters = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the data passed through the setters
		// is still there when the view is rebuilt.
		setRetainInstance(true);
		dialogWidth = (int) getResources().getDimension(R.dimen.param_dialog_width);
		setHasOptionsMenu(true);
		context = getActivity();
	}

	
	/**
	 * Setup parameter bean
	 * 
	 * @param uPXBean
	 */
	public void setParameterBean(UPXBean uPXBean, BaseEntity entity, EntityType type, long ipfId) {
		this.entity = entity;
		entityType = type;
		this.ipfId = ipfId;
		fieldList = uPXBean.mFieldist;
		if (uPXBean.mQoSource != null)
			mfilters = uPXBean.mQoSource.mfilters;
		else if (uPXBean.mSqlSource != null)
			mfilters = uPXBean.mSqlSource.mfilters;
		
		// Builds the rows only after entity and fieldList are set, because the builder reads the
		// saved form by entity id and resolves field positions in fieldList.
		filterList = createFilterListForParameterFilter(type);
	}

	public void setParameterBean(UPXBean uPXBean, List<PFFieldBean> fieldist, List<FilterBean> arlFilters,
			BaseEntity entity, EntityType type, long ipfId) {
		this.entity = entity;
		entityType = type;
		this.ipfId = ipfId;
		fieldList = fieldist;
		this.arlFilters = arlFilters;

		if (uPXBean.mQoSource != null)
			mfilters = uPXBean.mQoSource.mfilters;
		else if (uPXBean.mSqlSource != null)
			mfilters = uPXBean.mSqlSource.mfilters;

		filterList = createFilterListForParameterFilter(type);
		// ARL rows go after the parameter rows, so adapter positions of parameter filters stay the
		// same.
		filterList.addAll(createFilterListForARLFilter());
		// Needs mfilters to be non-null, which is not the case if the bean has neither source and
		// no earlier call set it.
		mandateFilters = mfilters.mMandateFilters;
	}

	public void setEmptyARLList(List<PFFieldBean> fieldList, List<IntegratedFilterItem> integratedFilterItems,
                                BaseEntity entity, EntityType type, long ipfId) {
		this.entity = entity;
		entityType = type;
		this.ipfId = ipfId;
		this.fieldList = fieldList;
		// Replaces the current rows instead of appending, so earlier setter calls leave nothing
		// behind.
		filterList.clear();
		filterList.addAll(integratedFilterItems);
				
	}
	
	public void setARLFilters(List<PFFieldBean> fieldList, List<FilterBean> arlFilters,
			BaseEntity entity, EntityType type, long ipfId) {
		this.entity = entity;
		entityType = type;
		this.ipfId = ipfId;
		this.fieldList = fieldList;
		this.arlFilters = arlFilters;
		
		// Appends to any rows already present; fieldList and arlFilters are assigned first because
		// the ARL builder matches against them.
		filterList.addAll(createFilterListForARLFilter());
		
	}
	
	public void setParamFilters(UPXBean uPXBean, List<? extends SimpleSettingDetailItem> paramFilters, BaseEntity entity,
            EntityType type, long ipfId) {
		this.entity = entity;
		entityType = type;
		this.ipfId = ipfId;
		fieldList = uPXBean.mFieldist;
		// Each item in paramFilters must be a SettingFilterItem, since the builder casts it.
		filterList.addAll(createFilterListForParameterFilter(paramFilters));
		mfilters = mfilters;	
	}

	public void setParameterBean(ArrayList<PFFieldBean> fieldList, PFStdFilters mfilter, BaseEntity entity,
            EntityType type, long ipfId, String outputFormat) {
		this.entity = entity;
		entityType = type;
		this.ipfId = ipfId;
		this.fieldList = fieldList;
		mfilters = mfilter;
		if(!TextUtils.isEmpty(outputFormat)) {
			// Set before the rows are built so date values are parsed with this format.
			displayFormat = outputFormat;
		}
		filterList = createFilterListForParameterFilter(type);
		mandateFilters = mfilters.mMandateFilters;
	}
	
	public void setOnValueChangeListener(FilterValueChangeListener filterValueChangeListener) {
		this.filterValueChangeListener = filterValueChangeListener;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupUIControls(view);
		
		showDialogHeader(showHeader);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the context of the current activity and no parent, so layout parameters come
		// only from the layout itself.
		context = getActivity();
		// Inflates with the activity's context and no parent, so layout parameters come only from
		// the layout itself.
		return LayoutInflater.from(context).inflate(R.layout.adhoc_filter_fragment_new, null, false);
	}

   @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // With a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is destroyed during a configuration change.
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

	/**
	 * Screen position passed to EvtatoUtils.setDialogAttributes when the dialog is created; it is
	 * unset unless setLocationOnScreen was called first.
	 */
	private int[] location;

	/**
	 * Location of view on screen
	 * 
	 * @param location
	 */
	public void setLocationOnScreen(int[] location) {
		this.location = location;
	}

	/**
	 * Read from the param_dialog_width dimension in onCreate, before onCreateDialog uses it.
	 */
	private int dialogWidth;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The no-title feature has to be requested before the dialog gets its content, so it is
		// done right after the dialog is created.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		EvtatoUtils.setDialogAttributes(dialog.getWindow(),location,dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private void setupUIControls(View vw) {

		filterListView = (ListView) vw.findViewById(R.id.adhoc_filter_list);
		paramDialogHeader = vw.findViewById(R.id.param_dialog_header);
		txtTitle = (TextView) vw.findViewById(R.id.txtTitle);		
		txtTitle.setText(context.getString(R.string.caption_filter));
		
		btnDone = (Button)vw.findViewById(R.id.btnDone);
		btnDone.setVisibility(View.VISIBLE);
		btnDone.setOnClickListener(this);

		// The adapter takes the current filterList, so rows added after this point do not reach it
		// unless the adapter is told.
		filterAdapter = new AdhocFilterAdapter(getActivity(), filterList, fieldList, R.layout.setting_items);
		filterAdapter.setShowAddButton(showAddButton);
		filterAdapter.setARLFilters(fieldList, arlFilters);
		filterAdapter.setEntity(entity);
		// Raw cast because the adapter's setter takes an ArrayList; this relies on mandateFilters
		// being an ArrayList at runtime.
		filterAdapter.setMandateFilters((ArrayList) mandateFilters);
		
		filterAdapter.setoutPutFormat(displayFormat);;
		
		filterListView.setAdapter(filterAdapter);
	}

	public void showDialogHeader(boolean showDialogHeader) {
		showHeader = showDialogHeader;
		// Before onViewCreated the header view is null, so only the flag is stored and
		// onViewCreated applies it.
		if(paramDialogHeader != null) {
			if(showDialogHeader) {
				paramDialogHeader.setVisibility(View.VISIBLE);
			} else {
				paramDialogHeader.setVisibility(View.GONE);
			}
		}
			
	}
	
	

	private ArrayList<IntegratedFilterItem> createFilterListForParameterFilter(EntityType entityType) {

		 // A form saved for this entity, keyed by its unique row id as a string, takes priority;
		 // the standard filters are only converted when nothing was saved.
		 ArrayList<IntegratedFilterItem> savedFilterlist = ParcelHelper.readSavedFilterForm(String.valueOf( entity.getUniqueRowId()), entityType); 
		 
		 if(savedFilterlist == null || savedFilterlist.size() == 0) {
			
			 savedFilterlist = new ArrayList<>();
			 
			 	// Each standard filter becomes a row only if a field in fieldList has the same
			 	// name; filters with no matching field are dropped.
			 	for (int i=0; i< mfilters.mfilters.size(); i++) {
				 	IntegratedFilterItem filterItem = new IntegratedFilterItem();
				 	filterItem.setFilterType(FilterTypeEnum.PARAM_FILTER);
					PFFilter filter = mfilters.mfilters.get(i);
			 		int j = 0;
			 		for (PFFieldBean f : fieldList) {
			 			if (!f.name.equals(filter.fieldName)) {
							j++;
							continue;
						}
						
			 			// The index is the field's position in fieldList. For example, with fields
			 			// A, B, C and fieldName "B", j reaches 1.
			 			filterItem.fieldNameIndex = j;
						
						String cname = EvtatoUtils.getFilterCriteriaName(filter.operation);
						
						if (TextUtils.isEmpty(cname)) {
							// An operation with no known criteria name gives criteriaIndex -1,
							// which later code treats as "no criteria chosen".
							filterItem.criteriaIndex = -1;
						} else if (filter.dataType.equalsIgnoreCase(DataType.NUMBER.name())) {
		
							setCriteriaIndexAndOpertationForNumber(filterItem,
									filter.firstValue,filter.secondValue, cname);
		
						} else if (filter.dataType.equalsIgnoreCase(DataType.CHAR.name())) {
		
							setCriteriaIndexAndOpertationForCharacter(filterItem,
									filter.firstValue, cname);
		
						} else if (filter.dataType.equalsIgnoreCase(DataType.DATE.name())) {
		
							// Parameter filters have no separate display values, so the raw values
							// serve as both the raw and the display arguments.
							setCriteriaIndexAndOpertationForDate(filterItem,
									filter.firstValue, filter.firstValue, filter.secondValue, filter.secondValue,cname);
		
						}
			
						savedFilterlist.add(filterItem);
						break;
			 		}
			 	}
		}
		
		 return savedFilterlist;
	 }
		
	/**
	 * Copies the index, criteria, value and date fields of each SettingFilterItem into a new
	 * parameter-type row, in the same order as the input. A null list gives an empty result.
	 */
	private ArrayList<IntegratedFilterItem> createFilterListForParameterFilter(List<? extends SimpleSettingDetailItem> paramFilterList) {
		ArrayList<IntegratedFilterItem> itemlist = new ArrayList<>();
		
		if(paramFilterList != null) {
			for(int i=0; i< paramFilterList.size() ; i++) {
				SettingFilterItem filterItem = (SettingFilterItem)paramFilterList.get(i);
				IntegratedFilterItem item = new IntegratedFilterItem();
				item.setFilterType(FilterTypeEnum.PARAM_FILTER);
				
				item.fieldNameIndex = filterItem.fieldNameIndex;				
				item.criteriaIndex = filterItem.criteriaIndex;				
				item.setServerFilter(filterItem.isServerFilter());					
				item.setFilterDate1(filterItem.filterDate1);				
				item.setFilterDate2(filterItem.filterDate2);			
				item.setFilterValue(filterItem.filterValue1);				
				item.setFilterValue2(filterItem.filterValue2);			
				item.summaryLevel = filterItem.summaryLevel;			
				itemlist.add(item);
			}
		}

		return itemlist;
	}
	
	private ArrayList<IntegratedFilterItem> createFilterListForARLFilter() {
		ArrayList<IntegratedFilterItem> savedFilterlist = new ArrayList<>();


		for (int i = 0; i < arlFilters.size(); i++) {
			IntegratedFilterItem filterItem = new IntegratedFilterItem();
			FilterBean filter = arlFilters.get(i);
			// Resets the parse format for every ARL filter, so ARL dates are always read as
			// MM/dd/yyyy and any outputFormat set earlier is lost.
			displayFormat = "MM/dd/yyyy";
			filterItem.setFilterType(FilterTypeEnum.ARL_FILTER);
			// Keeps the original FilterBean on the row, so getSelectedARLFilters can later update
			// that same object.
			filterItem.setFilterBean(filter);
			int j = 0;
			for (PFFieldBean f : fieldList) {
				// Removes double quotes from the shared field names in place before comparing them
				// with the formatted filter name; later code sees the changed names.
				f.name = EvtatoUtils.removeDoubleQuotesForDBOperations(f.name);
				if (!f.name.equals(filter.getFormattedFieldName())) {
					j++;
					continue;
				}

				filterItem.fieldNameIndex = j;

				String cname = EvtatoUtils.getFilterCriteriaName(filter.operation);

				if (TextUtils.isEmpty(cname)) {
					filterItem.criteriaIndex = -1;
				} else if (filter.dataType.equalsIgnoreCase(DataType.NUMBER.name())) {

					setCriteriaIndexAndOpertationForNumber(filterItem, filter.getFilter1DisplayValue(cname) ,
							filter.getFilter2DisplayValue(cname),
							cname);

				} else if (filter.dataType.equalsIgnoreCase(DataType.CHAR.name())) {

					setCriteriaIndexAndOpertationForCharacter(filterItem, filter.getFilter1DisplayValue(cname),
							cname);

				} else if (filter.dataType.equalsIgnoreCase(DataType.DATE.name())) {

					// Date rows pass both raw and display values; ranges are parsed from the
					// display values and relative periods use the raw second value.
					setCriteriaIndexAndOpertationForDate(filterItem, filter.firstValue,
							filter.getFilter1DisplayValue(cname), filter.secondValue,
							filter.getFilter2DisplayValue(cname), cname);

				}
				// Set only for ARL filters whose field was found, since unmatched filters never
				// reach this point.
				filterItem.setServerFilter(filter.isServerFilter());
				savedFilterlist.add(filterItem);
				break;
			}
		}

		return savedFilterlist;
	}
	
	private BaseEntity entity;
	private EntityType entityType;
	private long ipfId;

	/**
	 * Index space for every fieldNameIndex on the rows; reordering this list breaks the link
	 * between rows and fields.
	 */
	private List<PFFieldBean> fieldList;

	private PFStdFilters mfilters;

	/**
	 * Names of mandatory filters handed to the adapter, which resolves them to the row indexes
	 * used by hasSufficientInfoForMandateField.
	 */
	private List<String> mandateFilters = new ArrayList<>();

	private ListView filterListView;
	
	private AdhocFilterAdapter filterAdapter;

	private View paramDialogHeader;
	private Button btnDone;
	private TextView txtTitle;
	
	/**
	 * Rows shown by the adapter, mixing PARAM_FILTER and ARL_FILTER items.
	 */
	private ArrayList<IntegratedFilterItem> filterList = new ArrayList<>();
	
	private FilterValueChangeListener filterValueChangeListener;

	private SparseArray<String> errorList;

	/**
	 * Defaults to true and is handed to the adapter when the view is set up, so it must be set
	 * before then.
	 */
	private boolean showAddButton = true;
	
	private void notifyFilterChange(ArrayList<? extends SimpleSettingDetailItem> filterList, List<FilterBean> arlFilters) {
		if(filterValueChangeListener != null)
			filterValueChangeListener.onFilterValueChange(filterList, arlFilters);
	}
	
	 /**
	  * Finds cname in the number criteria list and stores its position. Positions below 5 and
	  * position 6 take one value, position 5 takes both, and any other position stores only the
	  * index. A name not in the list leaves the row unchanged.
	  */
	 private void setCriteriaIndexAndOpertationForNumber(SettingFilterItem filterItem,
			 String filtervalue1,String filtervalue2, String cname) {
	 
		int size = FieldListBaseAdapter_New.criteriaFilterNumber.size();
		for (int i = 0; i < size; i++) {
			if (cname.equalsIgnoreCase(FieldListBaseAdapter_New.criteriaFilterNumber.get(i))) {
				filterItem.criteriaIndex = i;
	
				if (i < 5 || i == 6) {
					filterItem.filterValue1 = filtervalue1;
				} else if (i == 5) {
					filterItem.filterValue1 = filtervalue1;
					filterItem.filterValue2 = filtervalue2;
				}
				break;
			}
		}
	
	}
	
	private void setCriteriaIndexAndOpertationForCharacter(SettingFilterItem filterItem,
			String filtervalue1, String cname) {
		int size = FieldListBaseAdapter_New.criteriaFilterChar.size();
		for (int i = 0; i < size; i++) {
	
			if (cname.equalsIgnoreCase(FieldListBaseAdapter_New.criteriaFilterChar.get(i))) {
				filterItem.criteriaIndex = i;
				// Only positions other than 2 and 3 copy the value and end the scan; at 2 or 3 the
				// index is recorded with no value and the scan goes on.
				if (i < 2 || i > 3) {
					filterItem.filterValue1 = filtervalue1;
					break;
				}
			}
	
		}
	
	}
	
	/**
	 * Finds cname in the date criteria list and fills the row according to its position: fixed
	 * dates are parsed into millisecond timestamps with displayFormat, and relative periods keep
	 * text values plus a summary level.
	 */
	private void setCriteriaIndexAndOpertationForDate(SettingFilterItem filterItem,
			 String filtervalue1,
			String filtervalueDisplay1, String filtervalue2,
			String filtervalueDisplay2, String cname) {
	
		int size = FieldListBaseAdapter_New.criteriaFilterDate.size();
		for (int i = 0; i < size; i++) {
			if (cname.equalsIgnoreCase(FieldListBaseAdapter_New.criteriaFilterDate.get(i))) {
				filterItem.criteriaIndex = i;
	
				if (i == 0 || (i >= 2 && i <= 6)) {
					// Positions 0 and 2 to 6 need one date; parsing is done with the current
					// displayFormat.
					filterItem.filterDate1 = EvtatoUtils.getDateFromString(filtervalueDisplay1,displayFormat).getTime();
				}
				else if (i == 1) {
					
					Date dt1 = EvtatoUtils.getDateFromString(filtervalueDisplay1,displayFormat);
					Date dt2 = EvtatoUtils.getDateFromString(filtervalueDisplay2,displayFormat);
					filterItem.filterDate1 = dt1.getTime();
					filterItem.filterDate2 = dt2.getTime();
	
				} else if (i == Constants.FILTER_CRITERIA_IS_IN_LAST || i == Constants.FILTER_CRITERIA_IS_IN_NEXT) {
					
					filterItem.filterValue1 = filtervalueDisplay1;
					// The period unit comes from the raw second value. For example, if it gives
					// level 2 and criteriaGroupByDate has 5 entries, filterValue2 becomes entry 2;
					// a level of -1, or one past the end, keeps the display text instead.
					filterItem.summaryLevel= EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(filtervalue2);
					if(filterItem.summaryLevel != -1 && FieldListBaseAdapter_New.criteriaGroupByDate.size() > filterItem.summaryLevel )
					{
					filterItem.filterValue2= FieldListBaseAdapter_New.criteriaGroupByDate.get(filterItem.summaryLevel);
				
					}
					else
					{
						filterItem.filterValue2= filtervalueDisplay2;	
					}
						
				}
				else if(i == Constants.FILTER_CRITERIA_IS_IN_THIS) {
					filterItem.filterValue1 = filtervalue1;
					// For "in this" periods the unit is taken from the raw first value, which also
					// becomes filterValue1.
					filterItem.summaryLevel = EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(filtervalue1);					
				}
				break;
			}
	
		}
	
	}
	
	/**
	 * Returns null until the view has created the adapter. Otherwise the adapter serialises the
	 * selected parameter rows, the string is written to the stored IPF record identified by ipfId,
	 * and the listener gets both the parameter rows and the ARL filters rebuilt from the same
	 * final list.
	 */
	public String saveSelectedFilters() {
		
		if(filterAdapter == null ) {
			return null;
		}
		
		ArrayList<? extends SimpleSettingDetailItem> paramFilters = getSelectedFilters();	
		ArrayList<SettingFilterItem> selectedParamFilters = getSelectedParamFilters();
		String paramFiltersString = filterAdapter.saveSelectedFilters(selectedParamFilters);
	
		ParamDBHelper.UpdateIPFToDB(ipfId, null, null, paramFiltersString, null, false);
		
		updateUI(selectedParamFilters, getSelectedARLFilters(paramFilters));
		
		return paramFiltersString;
		
	}
	
	private void updateUI(ArrayList<? extends SimpleSettingDetailItem> paramFilters, List<FilterBean> arlFilters) {
		
		notifyFilterChange(paramFilters, arlFilters);
	}

	
	/**
	 * Every entry of the adapter's final list is cast to IntegratedFilterItem, so the list must
	 * hold only that type; only PARAM_FILTER rows are returned.
	 */
	public ArrayList<SettingFilterItem> getSelectedParamFilters() {
		
		ArrayList<SettingFilterItem> list = new ArrayList<>();
		ArrayList<? extends SimpleSettingDetailItem> paramFilters = getSelectedFilters();
		for (int i = 0; i < paramFilters.size(); i++) {
			IntegratedFilterItem item = (IntegratedFilterItem) paramFilters.get(i);
			if (item.getFilterType() == FilterTypeEnum.PARAM_FILTER) {
				list.add(item);
			}
		}
		
		return list;
	}
	
	/**
	 * Turns ARL rows back into FilterBeans, reusing the bean attached to each row or making a new
	 * one, and fills it from the row's field and criteria. Rows with no field, and rows with no
	 * criteria that are not server filters, are skipped.
	 */
	public List<FilterBean> getSelectedARLFilters(List<? extends SimpleSettingDetailItem> filters) {
		List<FilterBean> list = new ArrayList<>();

		for (int i = 0; i < filters.size(); i++) {
			if(filters.get(i) instanceof IntegratedFilterItem) {
				IntegratedFilterItem item = (IntegratedFilterItem) filters.get(i);
				if (item.getFilterType() == FilterTypeEnum.ARL_FILTER) {
					FilterBean filter = item.getFilterBean();
					if (filter == null) {
						filter = new FilterBean();
					}

					if (item.fieldNameIndex != -1) {
						// fieldNameIndex must be a valid position in fieldList, or get throws.
						PFFieldBean pFFieldBean = fieldList.get(item.fieldNameIndex);
						if (pFFieldBean != null) {
							if (item.criteriaIndex == -1) {
								// without a criteria only server filters are kept, with empty values
								if (item.isServerFilter()) {
									filter.operation = "";
									filter.firstValue = "";
									filter.secondValue = "";
									filter.firstDisplayValue = "";
									filter.secondDisplayValue = "";

								} else {
									continue;
								}

							} else {
								String cname = item.getCriteria(pFFieldBean.getColumnDataType());
								// The adapter's criteria name for this data type is turned into
								// the operation string sent to the server.
								filter.operation = EvtatoUtils.getFilterCriteriaNameForServer(cname);

								String firstvalue = item.getFilter1Value( pFFieldBean.getColumnDataType(), cname);
								String secondvalue = item.getFilter2Value(cname,pFFieldBean.getColumnDataType());

								filter.firstValue = firstvalue;
								filter.secondValue = secondvalue;
								filter.firstDisplayValue = item.getFilter1DisplayValue(pFFieldBean.getColumnDataType(), cname);
								filter.secondDisplayValue = item.getFilter2DisplayValue(cname,
										pFFieldBean.getColumnDataType());
							}
							filter.fieldName = pFFieldBean.name;
							filter.dataType = pFFieldBean.dataType;
							filter.setServerFilter(item.isServerFilter());
							filter.fieldCaption = pFFieldBean.displayName;
							list.add(filter);
							
						}
					}

				}
			}

		}

		return list;
	}

	public  ArrayList<? extends SimpleSettingDetailItem> getSelectedFilters()  {
		
		// Needs the view to have been created, because filterAdapter is only set in
		// setupUIControls.
		return filterAdapter.getFinalList();
	}

	public boolean validateFilters() {
		
		// Passes when the view was never created, because no rows are being edited.
		if(filterAdapter == null) {
			return true;
		}
		
		if(hasSufficientInfoForMandateField()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Delegates to the adapter; like getSelectedFilters it needs the view to exist.
	 */
	public EldeLioError getError() {
		return filterAdapter.getError();
	}

	/**
	 * Checks each mandatory row named by the adapter: it fails when no criteria is chosen, when
	 * the index has no name for the field's type, when a non-blank criteria has no first value, or
	 * when Between has no second value. Failing rows get an error message, and the result is false
	 * if any row fails.
	 */
	public boolean hasSufficientInfoForMandateField() {
		
		ArrayList<String> messageList = new ArrayList<String>();
		 ArrayList<Integer> mandateFields = filterAdapter.getMandateFieldIndexes();
		 
		 for(int i = 0 ; i < mandateFields.size(); i++) {
			 Integer index = mandateFields.get(i);
			 SettingFilterItem filter = (SettingFilterItem)filterAdapter.getList().get(index);		 
			
			 // Clears the previous message first, so a row fixed since the last check no longer
			 // shows an error.
			 filter.setErrorMessage(null);
			 
			 PFFieldBean currentfieldBean = fieldList.get(filter.fieldNameIndex);
	
			 if(filter.criteriaIndex == -1) {
				 messageList.add(currentfieldBean.name);
				 filter.setErrorMessage(currentfieldBean.name + " is a mandatory filter");
				 
			 } else {
				 String criteria = getCriteria(filter.criteriaIndex, currentfieldBean.getColumnDataType());
	
				 if (TextUtils.isEmpty(criteria)) {
					 messageList.add(currentfieldBean.name);
					 filter.setErrorMessage(currentfieldBean.name + " is a mandatory filter");
					
				 }else if(criteria.equals("Is Blank") || criteria.equals("Is Not Blank")){
					 // blank criteria need no value
			
				 }else if(!hasFirsValue(filter, currentfieldBean.getColumnDataType())) {
					 messageList.add(currentfieldBean.name);
					 filter.setErrorMessage(currentfieldBean.name + " is a mandatory filter");
					 
				 }else if(criteria.equals("Between") && !hasSecondValue(filter, currentfieldBean.getColumnDataType())) {
					 messageList.add(currentfieldBean.name);
					 filter.setErrorMessage(currentfieldBean.name + " is a mandatory filter");
					 
				 }
			 }
		 }
	
		 if(messageList.size() > 0) {
			
			 StringBuilder builder = new StringBuilder();
			
			 if(messageList.size() == 1 ) {
				 builder.append(messageList.get(0)).append(" is a mandatory filter. Please apply to continue.");
			 }else {
				 for(String string : messageList) {
					 builder.append(string);
					 builder.append(", ");
				 }
				 
				 
				 // For A, B, C the text is "A, B, C, ". Deleting the character at length minus 2
				 // removes the last comma, leaving "A, B, C ", and the last ", " is then the one
				 // after B, which becomes " and", giving "A, B and C ".
				 int lastcomma = builder.length();
				 builder.delete(lastcomma - 2, lastcomma - 1);
				 int andIndex = builder.lastIndexOf(", ");
				 
				 
				 builder.replace(andIndex, andIndex + 1, " and");
				 builder.append(" are a mandatory filters. Please apply to continue.");
				
			 }
			 
			 return false;
		 }
		
		 return true;
	}

	/**
	 * Maps a criteria index to its name in the list for the data type; any other type gives an
	 * empty string, which the mandatory check treats as no criteria.
	 */
	private String getCriteria(int criteriaIndex, EvtatoUtils.DataType dataType) {
		
		switch (dataType) {

		case CHAR: {
			return FieldListBaseAdapter_New.criteriaFilterChar.get(criteriaIndex);
		}

		case NUMBER : {
			return FieldListBaseAdapter_New.criteriaFilterNumber.get(criteriaIndex);
		}
		case DATE: {
			return FieldListBaseAdapter_New.criteriaFilterDate.get(criteriaIndex);
		}
		default: {
			return "";
		}
	}
	
}
	
	private boolean hasFirsValue(SettingFilterItem filterItem, EvtatoUtils.DataType dataType) {
		
		if (dataType == EvtatoUtils.DataType.DATE) {
			// Dates count as set only when their timestamp is positive, so a 0 timestamp means no
			// value.
			return filterItem.filterDate1 > 0;			
		} else {
			return !TextUtils.isEmpty(filterItem.filterValue1);
		}
	}
	
	private boolean hasSecondValue(SettingFilterItem filterItem, EvtatoUtils.DataType dataType) {
		
		if (dataType == EvtatoUtils.DataType.DATE) {
			return filterItem.filterDate2 > 0;	
		} else {
			return !TextUtils.isEmpty(filterItem.filterValue2);
		}
	}

	@Override
	public void onClick(View v) {
		
		
		// On success, the listener gets the adapter's full list and the dialog closes. On failure,
		// the per-row messages set during validation stay on the rows and a short toast is shown.
		if (v.getId() == R.id.btnDone) {
				boolean valid = validateFilters();
				if(valid) {					
					@SuppressWarnings("rawtypes")
					ArrayList paramFilters = filterAdapter.getList();
					 updateUI(getSelectedParamFilters(), getSelectedARLFilters(paramFilters));
					
					dismiss();
				}else {
					Toast.makeText(context, R.string.filters_validation_error, Toast.LENGTH_SHORT).show();
				}
		}
			
	}

	/**
	 * Redraws the rows so error messages set by the mandatory check become visible; nothing
	 * happens before the view exists.
	 */
	public void updateErrorInfo() {
		if(filterAdapter != null) {
			filterAdapter.notifyDataSetChanged();
		}
		
	}
		
	
}
