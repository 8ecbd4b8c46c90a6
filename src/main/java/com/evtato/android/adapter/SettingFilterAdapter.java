/*
 * Binds each row of a list of filter conditions to its spinners and input fields, and writes what
 * the user picks back into that row's SettingFilterItem. fillLayout is the path for each row: it
 * hides every input, tags the views with the row position, loads the criteria, level and prefetch
 * spinners, shows the inputs that fit the field's data type and the chosen operator text, and then
 * loads the stored values into them. Listeners find their row through the position kept in each
 * view's tag. The two date listeners are shared by all rows and use the row recorded on the last
 * touch down. The static dataType is written by the adapter lookups during binding and read by the
 * visibility step after them, so that order of calls must be kept.
 */
package com.evtato.android.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.intellicuslib.R;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.Formatting;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.widget.EditDate;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Supplies filter rows to the base adapter using the R.layout.setting_items layout, and handles
 * the selections made in each row.
 */
public class SettingFilterAdapter extends SettingDetailsBaseAdapter {

	/**
	 * Holds the setting collection whose meta list and data table name are used to load the
	 * prefetch values.
	 */
	private DatasetSettingCollectionBean settingBean = null;

	/**
	 * Data type of the field in the most recently bound row. It is static, so every instance
	 * shares it. It is not changed when the field index is -1, and in that case it keeps the value
	 * from an earlier bind.
	 */
	private static DataType dataType;

	/**
	 * Set on each bind of a prefetch spinner, so it holds the value for the most recently bound
	 * row; onSpinnerItemSelected reads it to decide whether a picked value is a date.
	 */
	private boolean isSpinnerPrefetchDate = false;

	private boolean isSpinnerPrefetchTouched;

	private ArrayAdapter<String> criteriaFilterCharAdapter;
	private ArrayAdapter<String> criteriaFilterDateAdapter;
	private ArrayAdapter<String> criteriaFilterNumberAdapter;
	/**
	 * Replaced by a new adapter each time a row binds its prefetch spinner.
	 */
	private CursorAdapterWithNoneItem criteriaFilterPreFetchAdapter;
	/**
	 * Holds the group-by-date levels for the level spinner, with the deselect caption as its
	 * leading entry.
	 */
	private ArrayAdapter<String> criteriaFilterDateAdaptor;

	private Context context;
	/**
	 * Captured once when the adapter is created. It is used as the first date shown in the date
	 * dialogs and as the default for an unset first date.
	 */
	long today = System.currentTimeMillis();
	
	/**************************************************************************Listeners***********************************************************************************/
	private View.OnTouchListener filterSpinnerOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The keyboard is hidden on every touch of any filter spinner, before the action is
			// checked.
			hideSoftKeyboard(v);
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				// The row position comes from the tag that fillLayout and the apply methods set on
				// each spinner.
				int listPosition = (Integer) v.getTag();
				SettingFilterItem settingFilterItem = (SettingFilterItem) SettingFilterAdapter.this.getItem(listPosition);

				Spinner criteriaFilterSpinner=(Spinner)v;				
				int id=v.getId();
				if(id==R.id.spinner_prefetch)
				{					
					// Loads the distinct column values only on the first open, while the adapter
					// still holds at most its single preset or none entry. Later touches keep the
					// cursor already loaded.
					if(criteriaFilterSpinner.getAdapter().getCount()<=1)
					{
						Cursor c=getPreFetchDataFromCursor(settingFilterItem.fieldNameIndex);	
						((CursorAdapter)criteriaFilterSpinner.getAdapter()).changeCursor(c);
					}				
				}
				else if(id==R.id.spinner_criteria)
				{
					((ArrayAdapterWithNoneItem)criteriaFilterSpinner.getAdapter()).setSelectedStr(getSelectedOperatorAdaptor(settingFilterItem.fieldNameIndex).getItem(settingFilterItem.criteriaIndex+1));
				}
				else if(id==R.id.spinner_level)
				{
					((ArrayAdapterWithNoneItem)criteriaFilterSpinner.getAdapter()).setSelectedStr(criteriaFilterDateAdaptor.getItem(settingFilterItem.summaryLevel+1));
				}
			}
			// Returning false lets the spinner handle the touch itself and open its dropdown.
			return false;
		}
	};	
	
	/**
	 * Copies edited text into the item at the given position: into filterValue1 when isFirstField
	 * is set, otherwise into filterValue2.
	 */
	private class TextWatcherWithPosition implements TextWatcher
	{
		public int position;
		public boolean isFirstField;

		@Override
		public void afterTextChanged(Editable s)
		{
			if(isFirstField)
			{
				((SettingFilterItem) SettingFilterAdapter.this.getItem(position)).filterValue1 = s.toString();
			}
			else
			{
				((SettingFilterItem) SettingFilterAdapter.this.getItem(position)).filterValue2 = s.toString();	
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListenerFirst=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// The deprecated Date constructor takes the year as an offset from 1900 and a
			// zero-based month, which is also the form the picker reports. The result is local
			// midnight of the chosen day.
			Date d=new Date(year-1900,monthOfYear,dayOfMonth);
			((SettingFilterItem) SettingFilterAdapter.this.getItem(currentEditDateAdapterPosition)).filterDate1 = d.getTime();
		}
	};
	

	private DatePickerDialog.OnDateSetListener dateSetListenerSecond=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Date d=new Date(year-1900,monthOfYear,dayOfMonth);
			((SettingFilterItem) SettingFilterAdapter.this.getItem(currentEditDateAdapterPosition)).filterDate2 = d.getTime();
		}
	};
	
	/**
	 * Records which row and which EditDate were touched, so that the shared date-set listeners and
	 * getCurrentEditDateForDialog point at the right row when the dialog returns.
	 */
	private View.OnTouchListener editDateOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				// This runs on ACTION_DOWN, so the position is stored before the dialog can open.
				currentEditDateAdapterPosition = (Integer) v.getTag();
				currentEditDateReferenceForDialog = (EditDate) v;
			}
			return false;
		}
	};
	/**************************************************************************Listeners***********************************************************************************/
	private int currentEditDateAdapterPosition;
	private EditDate currentEditDateReferenceForDialog;

	/**
	 * The filter item list and the meta list both come from the same setting collection, so row
	 * items and field metadata stay paired.
	 */
	public SettingFilterAdapter(Context context, DatasetSettingCollectionBean settingCollectionBean)
	{
		super(context, settingCollectionBean.getSettingFilterItemList(), settingCollectionBean.getMetaList(), R.layout.setting_items);//we need to send id to inflate filter layout
		this.context = context;
		this.settingBean = settingCollectionBean;
		// The criteria and level adapters are built once here and shared by every row.
		setSettingFilterAdaptor();
	}

	private void setSettingFilterAdaptor()
	{
		String filterCriteriaDefaultCaption=context.getResources().getString(R.string.SelectCriteria);
		
		// An empty list with only the caption, used when no field is chosen or the field type is
		// None.
		criteriaNoneAdaptor=new ArrayAdapterWithNoneItem(context,new ArrayList<String>(),filterCriteriaDefaultCaption);		
		criteriaFilterNumberAdapter = new ArrayAdapterWithNoneItem(context,criteriaFilterNumber,filterCriteriaDefaultCaption);
		criteriaFilterDateAdapter = new ArrayAdapterWithNoneItem(context,criteriaFilterDate,filterCriteriaDefaultCaption);
		criteriaFilterCharAdapter = new ArrayAdapterWithNoneItem(context,criteriaFilterChar,filterCriteriaDefaultCaption);
		
		criteriaFilterDateAdaptor = new ArrayAdapterWithNoneItem(context, criteriaGroupByDate,context.getResources().getString(R.string.deselect_option_caption));
	}	

	@Override
	protected <T extends SimpleSettingDetailItem> T getBlankListItem()
	{
		// Returns a new empty filter row to be added to the list.
		return (T) (new SettingFilterItem());
	}
		
	private void applyCriteriaItemSettings(Spinner criteriaSpinner, EditText valueEditText, SettingFilterItem item, int position)
	{
		// The selection listener is detached while the adapter and selection are replaced, and
		// attached again after them.
		criteriaSpinner.setOnItemSelectedListener(null);
		ArrayAdapter<String> adapter=getSelectedOperatorAdaptor(item.fieldNameIndex);
		criteriaSpinner.setAdapter(adapter);
		// The spinner position is one more than the stored criteriaIndex; onTouch and
		// getFilterLevelSpinnerVisibiltiy read the adapter with the same +1 shift.
		criteriaSpinner.setSelection(item.criteriaIndex+1,false);
		criteriaSpinner.setTag(position);
		setOnItemSelectedListener(criteriaSpinner);
		criteriaSpinner.setOnTouchListener(filterSpinnerOnTouchListener);
		
		String filterCriteriaDefaultCaption=context.getResources().getString(R.string.SelectCriteria);
		criteriaSpinner.setPrompt(filterCriteriaDefaultCaption);
	}
	
	private void applyFilterDateItemSettings(Spinner filterLevelSpinner, SettingFilterItem item, int position)
	{	
		filterLevelSpinner.setOnItemSelectedListener(null);
		// The level spinner also shows position summaryLevel + 1, matching the +1 used in the
		// touch listener.
		filterLevelSpinner.setAdapter(criteriaFilterDateAdaptor);
		filterLevelSpinner.setSelection(item.summaryLevel+1,false);
		filterLevelSpinner.setTag(position);
		setOnItemSelectedListener(filterLevelSpinner);
		filterLevelSpinner.setOnTouchListener(filterSpinnerOnTouchListener);
	}

	@Override
	protected <T extends SimpleSettingDetailItem> void fillLayout(int position, View layoutRoot,Object viewItem)
	{		
		EditText firstFieldEditText = (EditText) layoutRoot.findViewById(R.id.setting_value1);
		EditText secondFieldEditText = (EditText) layoutRoot.findViewById(R.id.setting_value2);
		EditDate firstFieldDatepicker = (EditDate) layoutRoot.findViewById(R.id.setting_date1);
		EditDate secondFieldDatepicker = (EditDate) layoutRoot.findViewById(R.id.setting_date2);
		Spinner criteriaSpinner = (Spinner) layoutRoot.findViewById(R.id.spinner_criteria);
		Spinner levelSpinner = (Spinner) layoutRoot.findViewById(R.id.spinner_level);
		Spinner prefetchSpinner =(Spinner)layoutRoot.findViewById(R.id.spinner_prefetch);
		
		// Views are recycled between rows, so every optional input is hidden first and shown again
		// only if the current field type and operator need it.
		resetViews(firstFieldEditText,secondFieldEditText,firstFieldDatepicker,secondFieldDatepicker,levelSpinner,prefetchSpinner);		
		
		firstFieldDatepicker.setTag(position);
		secondFieldDatepicker.setTag(position);
		
		criteriaSpinner.setTag(position);
		levelSpinner.setTag(position);
		prefetchSpinner.setTag(position);
		
		
		// The spinners must be set up before the visibility step. getFilterLevelSpinnerVisibiltiy
		// reads the criteria spinner's adapter and the static dataType that these calls have just
		// updated.
		SettingFilterItem item = (SettingFilterItem) getItem(position);
		applyCriteriaItemSettings(criteriaSpinner, firstFieldEditText, item, position);
		applyFilterDateItemSettings(levelSpinner,item, position);	
		applySpinnerPrefetchItemSettings(prefetchSpinner,item,position);
		
		getFilterLevelSpinnerVisibiltiy(firstFieldEditText, secondFieldEditText, firstFieldDatepicker, secondFieldDatepicker,prefetchSpinner,levelSpinner, criteriaSpinner, item.criteriaIndex, item.fieldNameIndex);
				
		// Values are loaded only into inputs that are visible at this point, so this call must
		// come after the visibility step.
		performEnterValueItemSettings(firstFieldEditText, secondFieldEditText, item, position);
			
		performEnterDateItemSettings(firstFieldDatepicker, secondFieldDatepicker, item, position);//set DatepickerListener here
	}

	private void performEnterValueItemSettings(EditText valueEditText, EditText value2EditText,SettingFilterItem settingFilterItem, int position)
	{
		if(valueEditText.getVisibility()==View.VISIBLE)
		{
			if(valueEditText.getTag() instanceof TextWatcherWithPosition)
			{
				// Tags of the text fields hold their current watcher, which is removed here so
				// that setText does not write this row's value through an old watcher tied to
				// another position.
				valueEditText.removeTextChangedListener((TextWatcherWithPosition) valueEditText.getTag());
			}
			valueEditText.setText(settingFilterItem.filterValue1);
			valueEditText.append("");
			// The watcher from the previous bind is removed before setText, and the new one is
			// kept in the view's tag so that the next bind can remove it.
			TextWatcherWithPosition textWatcher = new TextWatcherWithPosition();
			textWatcher.isFirstField = true;
			textWatcher.position = position;
			valueEditText.addTextChangedListener(textWatcher);
			valueEditText.setTag(textWatcher);
		}
		
		// The second text field is treated the same way, but it writes into filterValue2.
		if(value2EditText.getVisibility() == View.VISIBLE)
		{
			if(value2EditText.getTag() instanceof TextWatcherWithPosition)
			{
				value2EditText.removeTextChangedListener((TextWatcherWithPosition) value2EditText.getTag());
			}
			value2EditText.setText(settingFilterItem.filterValue2);
			TextWatcherWithPosition textWatcher = new TextWatcherWithPosition();
			textWatcher.isFirstField = false;
			textWatcher.position = position;
			value2EditText.addTextChangedListener(textWatcher);
			value2EditText.setTag(textWatcher);
		}
	}

	private void performEnterDateItemSettings(EditDate firstFieldDatepicker,EditDate secondFieldDatepicker, SettingFilterItem settingFilterItem, int position)
	{
		
		if (firstFieldDatepicker.getVisibility() == View.VISIBLE)
		{
			// Each visible date field is set up with the shared formatter, today's date as the
			// first date the dialog shows, and the shared listener for its slot.
			firstFieldDatepicker.setFormatter(dateFormatter);
			firstFieldDatepicker.setInitialDialogDate(today);
			firstFieldDatepicker.setOnDateSetListener(null);
			// A first date of -1 is replaced with today. The change is written into the item, so
			// binding alone sets a default filter date.
			if(settingFilterItem.filterDate1 == -1)
			{
				settingFilterItem.filterDate1=today;
			}				
			firstFieldDatepicker.setDate(new LocalDate(settingFilterItem.filterDate1));
			firstFieldDatepicker.setOnDateSetListener(dateSetListenerFirst); // register listener here
			firstFieldDatepicker.setOnTouchListener(editDateOnTouchListener);
			
		}
		if (secondFieldDatepicker.getVisibility() == View.VISIBLE)
		{
			secondFieldDatepicker.setFormatter(dateFormatter);
			secondFieldDatepicker.setInitialDialogDate(today);
			secondFieldDatepicker.setOnDateSetListener(null);
			// The second date has no -1 default and is loaded as it is stored.
			secondFieldDatepicker.setDate(new LocalDate(settingFilterItem.filterDate2));
			secondFieldDatepicker.setOnDateSetListener(dateSetListenerSecond); // register listener here
			secondFieldDatepicker.setOnTouchListener(editDateOnTouchListener);
		}		
	}
	
	private void applySpinnerPrefetchItemSettings(Spinner spinnerFilerPrefetch, SettingFilterItem settingFilterItem, int position)
	{
		spinnerFilerPrefetch.setOnTouchListener(filterSpinnerOnTouchListener);				
		spinnerFilerPrefetch.setOnItemSelectedListener(null);
		Cursor cursor=null;
		// The adapter starts with no cursor; the touch listener loads the rows on the first open.
		criteriaFilterPreFetchAdapter = new CursorAdapterWithNoneItem(context,cursor);//first time cursor will be null
		
		if(checkFieldItem(settingFilterItem.fieldNameIndex))
		{
			isSpinnerPrefetchDate = true;
		}
		else
		{
			isSpinnerPrefetchDate = false;
		}
		
		// A date field shows its stored first date as yyyy-MM-dd, or the SelectValue caption while
		// that date is -1. Other fields show filterValue1, or the caption when it is null or
		// empty.
		if(isSpinnerPrefetchDate)
		{
			Date date = new Date(settingFilterItem.filterDate1);
			if(settingFilterItem.filterDate1 == -1)
			{
				criteriaFilterPreFetchAdapter.setPresetItem(context.getResources().getString(R.string.SelectValue));
			}
			else
			{
				criteriaFilterPreFetchAdapter.setPresetItem(EvtatoUtils.getStringFromDate( "yyyy-MM-dd", date));
			}
		}
		else
		{
			if(settingFilterItem.filterValue1 != null && !settingFilterItem.filterValue1.equals(""))
			{
			criteriaFilterPreFetchAdapter.setPresetItem(settingFilterItem.filterValue1);
			}
			else
			{
				criteriaFilterPreFetchAdapter.setPresetItem(context.getResources().getString(R.string.SelectValue));
			}
		}
		
		spinnerFilerPrefetch.setAdapter(criteriaFilterPreFetchAdapter);
		spinnerFilerPrefetch.setTag(position);
		setOnItemSelectedListener(spinnerFilerPrefetch);		
	}
	
	/**
	 * Returns true only when the field's data type string parses to DATE. It gives false for index
	 * -1, for unparseable names and for other types, and it also sets the static dataType, except
	 * on -1.
	 */
	private boolean checkFieldItem(int fieldNameIndex) 
	{
		if(fieldNameIndex == -1)
		{
			return false;
		}
		
		String dataTypeString = getSelectedFieldDataType(fieldNameIndex);
		dataType = DataType.None;
		try
		{
			// valueOf throws for null or unknown names, and in that case dataType stays None.
			dataType = DataType.valueOf(dataTypeString);
		}
		catch (Exception e)
		{
			
		}
		
		switch (dataType)
		{
		case DATE:
			return true;	
		}
		return false;
	}

	@Override
	protected boolean onSpinnerItemSelected(Spinner parentView,int selectedItemPosition)
	{
		// The base class passes a position that this method stores and uses unchanged; the row is
		// found through the spinner's tag.
		int listPosition = (Integer) parentView.getTag();
		SettingFilterItem settingFilterItem = (SettingFilterItem) getItem(listPosition);		
		ViewGroup itemRoot;
		int currentSpinnerId =parentView.getId();
		
		// Changing the field clears the first value and refreshes the criteria spinner of the same
		// row. The row root is found as the spinner's grandparent.
		if(currentSpinnerId==R.id.spinner_fields)
		{
			settingFilterItem.filterValue1 = "";
			itemRoot = (ViewGroup) parentView.getParent().getParent();

			if(itemRoot != null)
			{	
				Spinner criteriaSpinner = (Spinner) itemRoot.findViewById(R.id.spinner_criteria);
				if(criteriaSpinner != null)
				{
					ArrayAdapter<String> criteriaAdapter = (ArrayAdapter<String>) criteriaSpinner.getAdapter();
					criteriaAdapter.notifyDataSetChanged();
				}
			}
		}	
		else if(currentSpinnerId==R.id.spinner_criteria)
		{
			// The row is rebound in place, so the inputs shown change at once to match the new
			// operator.
			settingFilterItem.criteriaIndex = selectedItemPosition;
			itemRoot = (ViewGroup) parentView.getParent().getParent();

			if(itemRoot != null)
			{		
				fillLayout(listPosition, itemRoot, settingFilterItem);
			}
			// The criteria and level branches return here, so the base handler is not called for
			// them.
			return true;	
		}
		else if(currentSpinnerId==R.id.spinner_level)
		{				
			settingFilterItem.summaryLevel = selectedItemPosition;
			return true;
		}
		else if(currentSpinnerId==R.id.spinner_prefetch)
		{			
			// The adapter is read at selectedItemPosition + 1, the same one-place shift used for
			// the other spinners. An entry can be a cursor row or a String.
			Object item=parentView.getAdapter().getItem(selectedItemPosition+1);
			if(item instanceof Cursor)
			{
				Cursor cursor=(Cursor) parentView.getAdapter().getItem(selectedItemPosition+1);
				if(isSpinnerPrefetchDate)
				{					
					// For date fields the cursor value is parsed as yyyy-MM-dd into filterDate1.
					// For example, a value of the form 2000-01-31 becomes local midnight of that
					// day in milliseconds.
					String dateItem = cursor.getString(0);
					Date date = EvtatoUtils.getDateFromString(dateItem, "yyyy-MM-dd");
					((SettingFilterItem) getItem(listPosition)).filterDate1 = date.getTime();
				}
				else
				{					
					settingFilterItem.filterValue1 = cursor.getString(0);
				}
			}
			else if(item instanceof String)
			{
				// Choosing the none entry sets filterValue1 to null. Any other String entry is
				// stored as the value.
				if(CursorAdapterWithNoneItem.noneItem.equals(item))
				{
					settingFilterItem.filterValue1=null;
				}
				else
				{
					settingFilterItem.filterValue1=(String)item;
				}			
			}
			CursorAdapter adapter=  (CursorAdapter) parentView.getAdapter();
			adapter.notifyDataSetChanged();			
		}		
		// The field and prefetch branches go on to the base handler.
		return super.onSpinnerItemSelected(parentView, selectedItemPosition);
	}

	private Cursor getPreFetchDataFromCursor(int fieldNameIndex)
	{		
		// Reads the column name of the chosen field from the meta list; the field index must be a
		// valid index into that list.
		DatasetMetaColoumnInfo metaInfo = settingBean.getMetaList().get(fieldNameIndex);
		String coloumnName = metaInfo.getColoumnName();

		// CursorAdapter needs a column named _id, so it is queried next to the field's column.
		String[] columns={
				coloumnName,"_id"
		};

		// Values are queried from the dataset's table, with the column passed in the grouping slot
		// and the rows ordered ascending by that column.
		Cursor cursor=DBHelper.getInstance().queryOnReadableDB(settingBean.getDataTableName(),columns,null,null,coloumnName,null,coloumnName+" ASC");

		return cursor;
	}
	


	@Override
	protected int getAddButtonID()
	{
		return R.id.button_add;//simply returning id of add button in filter layout
	}

	@Override
	protected int getDeleteButtonID()
	{
		return R.id.button_delete;//simply returning id of delete button in filter layout
	}
	
	/**
	 * Chooses the operator list from the field's data type: CHAR, NUMBER and DATE get their own
	 * lists, while None or index -1 gets the caption-only list. It also sets the static dataType,
	 * except on -1.
	 */
	private ArrayAdapter<String> getSelectedOperatorAdaptor(int fieldNameIndex)
	{
		if(fieldNameIndex==-1)
		{
			return  criteriaNoneAdaptor;
		}
		
		String dataTypeString = getSelectedFieldDataType(fieldNameIndex);
		dataType = DataType.None;
		try
		{
			dataType = DataType.valueOf(dataTypeString);
		}
		catch (Exception e)
		{

		}

		switch (dataType)
		{
		case CHAR:
			return criteriaFilterCharAdapter;
		case NUMBER:
			return criteriaFilterNumberAdapter;
		case DATE:
			return criteriaFilterDateAdapter;
		case None:
			return  criteriaNoneAdaptor;
		// Any other parsed type falls back to the number operators.
		default:
			return criteriaFilterNumberAdapter;
		}
	}

	private void resetViews(EditText firstFieldEditText,EditText secondFieldEditText, EditDate firstFieldDatepicker, EditDate secondFieldDatepicker,Spinner filterLevelSpinner,Spinner prefetchSpinner)
	{
		firstFieldEditText.setVisibility(View.GONE);
		secondFieldEditText.setVisibility(View.GONE);
		firstFieldEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		secondFieldEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		firstFieldDatepicker.setVisibility(View.GONE);
		secondFieldDatepicker.setVisibility(View.GONE);	
		firstFieldDatepicker.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
		secondFieldDatepicker.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
		// The criteria spinner is not hidden; only the value inputs, the level spinner and the
		// prefetch spinner are.
		filterLevelSpinner.setVisibility(View.GONE);	
		prefetchSpinner.setVisibility(View.GONE);
	}

	private void handleNumberTypeFieldVisibilty(EditText firstFieldEditText,EditText secondFieldEditText, String criteriaText)
	{
		// Operators that take one value show a single signed decimal input. "Between" shows two
		// such inputs, and any other operator shows none.
		if (criteriaText.equals("Is") || criteriaText.equals("Above")
				|| criteriaText.equals("Below") || criteriaText.equals("Atmost")
				|| criteriaText.equals("Atleast") || criteriaText.equals("Is Not"))
		{
			firstFieldEditText.setVisibility(View.VISIBLE);
			firstFieldEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		else if (criteriaText.equals("Between"))
		{
			firstFieldEditText.setVisibility(View.VISIBLE);
			secondFieldEditText.setVisibility(View.VISIBLE);
			firstFieldEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
			secondFieldEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
	}

	private void handleDateTypeFieldVisibility(EditText firstFieldEditText,EditText secondFieldEditText, EditDate firstFieldDatepicker,EditDate secondFieldDatepicker ,Spinner preFetchSpinner, Spinner filterLevelSpinner, String criteriaText, int fieldNameIndex)
	{
		hideSoftKeyboard(firstFieldEditText);
		// "Is" and "Is Not" use the value dropdown when getPreFetchValues allows it for the field;
		// otherwise they fall to the single date picker below.
		if ((criteriaText.equals("Is") || criteriaText.equals("Is Not")) && getPreFetchValues(fieldNameIndex))
		{
			preFetchSpinner.setVisibility(View.VISIBLE);
		}
		else if (criteriaText.equals("Is") || criteriaText.equals("Above")
				|| criteriaText.equals("Below") || criteriaText.equals("Atmost")
				|| criteriaText.equals("Atleast") || criteriaText.equals("Is Not"))
		{
			firstFieldDatepicker.setVisibility(View.VISIBLE);
		}
		else if (criteriaText.equals("Between"))
		{
			firstFieldDatepicker.setVisibility(View.VISIBLE);
			secondFieldDatepicker.setVisibility(View.VISIBLE);
		}
		else if (criteriaText.equals("In This"))
		{
			// "In This" takes only a period chosen from the level spinner.
			filterLevelSpinner.setVisibility(View.VISIBLE);//dropdown
		}
		else if (criteriaText.equals("Is In Last")
				|| criteriaText.equals("Is In Next"))
		{
			// "Is In Last" and "Is In Next" take a number together with a level from the spinner.
			firstFieldEditText.setVisibility(View.VISIBLE);
			firstFieldEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
			filterLevelSpinner.setVisibility(View.VISIBLE);//spinner
		}
		// Focus is requested on the first date picker in every case, even when it stays hidden.
		firstFieldDatepicker.requestFocus();
	}

	private void handleCharTypeFieldVisibility(EditText firstFieldEditText, Spinner preFetchSpinner,String criteriaText, int fieldNameIndex)
	{
		// Character fields follow the same dropdown rule for "Is" and "Is Not". Text operators
		// show one text input, and the blank checks need no input at all.
		if ((criteriaText.equals("Is") || criteriaText.equals("Is Not"))	&& getPreFetchValues(fieldNameIndex))
		{
			preFetchSpinner.setVisibility(View.VISIBLE);
			hideSoftKeyboard(firstFieldEditText);
		}
		else if (criteriaText.equals("Is") || criteriaText.equals("Is Not")
				|| criteriaText.equals("Starts With")
				|| criteriaText.equals("Ends With")
				|| criteriaText.equals("Contains"))
		{
			firstFieldEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			firstFieldEditText.setVisibility(View.VISIBLE);
		}
		else if (criteriaText.equals("Is Blank") || criteriaText.equals("Is Not Blank"))
		{
			hideSoftKeyboard(firstFieldEditText);
		}
	}
	
	private void getFilterLevelSpinnerVisibiltiy(EditText firstFieldEditText,EditText secondFieldEditText, EditDate firstFieldDatepicker, EditDate secondFieldDatepicker,Spinner preFetchSpinner,Spinner filterLevelSpinner, Spinner fields, int selectedCriteriaIndex, int selectedFilterFieldId)
	{
		// Position selectedCriteriaIndex + 1 in the criteria adapter gives the operator text, and
		// that text decides which inputs are shown.
		ArrayAdapter<String> filterCriteriaAdapter = (ArrayAdapter<String>) fields.getAdapter();//will be always adapter fetched from getSelectedOperatorAdaptor
		String criteriaString = filterCriteriaAdapter.getItem(selectedCriteriaIndex+1);

		// With a null operator text or type, every input stays hidden as resetViews left it. Types
		// without a case here show no input.
		if(dataType != null && criteriaString != null)
		{

			switch (dataType)
			{
			case NUMBER:
				handleNumberTypeFieldVisibilty(firstFieldEditText,secondFieldEditText, criteriaString);
				break;
			case DATE:
				handleDateTypeFieldVisibility(firstFieldEditText, secondFieldEditText, firstFieldDatepicker, secondFieldDatepicker, preFetchSpinner, filterLevelSpinner, criteriaString, selectedFilterFieldId);
				break;
			case CHAR:
				handleCharTypeFieldVisibility(firstFieldEditText, preFetchSpinner, criteriaString, selectedFilterFieldId);
				break;
			}
		}
	}
	
	/**
	 * Returns the EditDate last touched down, or null before any date field has been touched.
	 */
	public EditDate getCurrentEditDateForDialog()
	{
		return currentEditDateReferenceForDialog;
	}
	
	/**
	 * Formats dates shown in the EditDate fields through Formatting.toSystemDateFormate.
	 */
	EditDate.Formatter dateFormatter=new EditDate.Formatter() {
		
		@Override
		public String format(Context context, long timeInMills)
		{
			return Formatting.toSystemDateFormate(context, timeInMills);
		}
	};

	@Override
	protected boolean isAlwaysRefreshRequired()
	{
		// Always returns true, with no condition.
		return true;
	}
}
