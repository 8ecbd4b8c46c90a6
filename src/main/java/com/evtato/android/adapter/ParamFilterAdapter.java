/*
 * Backs a list of filter rows, each a SettingFilterItem that pairs a field with an operator, up to
 * two typed or date values, a summary level and optionally a pre-fetched value. For each row,
 * fillLayout hides every value widget and then re-shows only those the row's field type and chosen
 * operator need. Spinner picks, text edits and date-dialog picks write straight back into the
 * row's item, found through the position stored in each view's tag. The dataType field is shared
 * state: it is set while the operator adapter is picked and read when the visibility is decided.
 * getFinalList and saveSelectedFilters turn the rows that have a field into a serialized file.
 */
package com.evtato.android.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.android.intellicuslib.R;
import com.evtato.android.bean.Formatting;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.widget.EditDate;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils.DataType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;

public class ParamFilterAdapter extends FieldListBaseAdapter {

	/**
	 * Captured once when the adapter is built; it is the date a first date field falls back to and
	 * where the picker dialog opens.
	 */
	long today = System.currentTimeMillis();
	private Context context;
	private ArrayAdapter<String> criteriaFilterCharAdapter;
	private ArrayAdapter<String> criteriaFilterNumberAdapter;
	/**
	 * Operator choices for DATE fields, unlike criteriaFilterDateAdaptor, which holds the summary
	 * levels from criteriaGroupByDate for the level spinner.
	 */
	private ArrayAdapter<String> criteriaFilterDateAdapter;
	private ArrayAdapter<String> criteriaFilterDateAdaptor;
	protected ArrayList<String> mMandateFilters;

	/**
	 * Hides the keyboard on every touch. On release it tells the spinner's adapter which label the
	 * row currently holds: criteriaIndex 2 maps to adapter item 3, because slot 0 is the none
	 * entry. Returning false lets the spinner still handle the touch and open its list.
	 */
	private View.OnTouchListener filterSpinnerOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideSoftKeyboard(v);
			if (MotionEvent.ACTION_UP == event.getAction()) {
				int position = (Integer) v.getTag();
				SettingFilterItem item = (SettingFilterItem) getItem(position);
				Spinner spinner = (Spinner) v;
				int id = v.getId();
				if (id == R.id.spinner_criteria) {
					((ArrayAdapterWithNoneItem) spinner.getAdapter())
							.setSelectedStr(getSelectedOperatorAdaptor(item.fieldNameIndex).getItem(item.criteriaIndex + 1));
				} else if (id == R.id.spinner_level) {
					((ArrayAdapterWithNoneItem) spinner.getAdapter())
							.setSelectedStr(criteriaFilterDateAdaptor.getItem(item.summaryLevel + 1));
				}

			}
			return false;
		}
	};

	/**
	 * The operator and level adapters are built after the superclass constructor, which uses the
	 * operator lists to fill them.
	 */
	public ParamFilterAdapter(Context context,
			ArrayList<? extends SimpleSettingDetailItem> list, ArrayList<PFFieldBean> fieldList, int tabIndex) {
		super(context, list, fieldList, tabIndex);
		this.context = context;
		setSettingFilterAdaptor();

	}

	private void setSettingFilterAdaptor() {
		String hint = context.getResources().getString(R.string.SelectCriteria);
		// Every adapter shares one prompt, and each puts a none entry at index 0; that is why
		// every stored index is offset by one when it is shown.
		criteriaNoneAdaptor = new ArrayAdapterWithNoneItem(context, new ArrayList<String>(), hint);
		criteriaFilterNumberAdapter = new ArrayAdapterWithNoneItem(context, criteriaFilterNumber, hint);
		criteriaFilterDateAdapter = new ArrayAdapterWithNoneItem(context, criteriaFilterDate, hint);
		criteriaFilterCharAdapter = new ArrayAdapterWithNoneItem(context, criteriaFilterChar, hint);
		criteriaFilterDateAdaptor = new ArrayAdapterWithNoneItem(context, criteriaGroupByDate,
				context.getResources().getString(R.string.deselect_option_caption));

	}

	@Override
	protected int getAddButtonID() {
		return R.id.button_add;
	}

	@Override
	protected int getDeleteButtonID() {
		return R.id.button_delete;
	}

	@Override
	protected String getFieldCaption(int position) {
		return "";
	}

	@Override
	protected int getFieldCaptionTextViewIdID() {
		return 0;
	}

	@Override
	protected int getErrorTextViewId() {
		return R.id.error_msg;
	}

	@Override
	protected String getErrorMessage(int position) {

		// With no list there is no row to ask, so no error is shown.
		if (getList() == null)
			return null;
		else {
			return ((SettingFilterItem) getList().get(position)).getErrorMessage();
		}

	}

	@Override
	protected <T extends SimpleSettingDetailItem> T getBlankListItem() {
		return (T) new SettingFilterItem();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected <T extends SimpleSettingDetailItem> void fillLayout(int position, View convertView, Object item) {
		// Row views are recycled, so each one is first reset, then tagged with the position it now
		// shows before any listener that reads the tag can fire.
		EditText value1 = (EditText) convertView.findViewById(R.id.setting_value1);
		EditText value2 = (EditText) convertView.findViewById(R.id.setting_value2);
		EditDate editDate1 = (EditDate) convertView.findViewById(R.id.setting_date1);
		EditDate editDate2 = (EditDate) convertView.findViewById(R.id.setting_date2);
		Spinner filterCriteriaSpinner = (Spinner) convertView.findViewById(R.id.spinner_criteria);
		Spinner filterLevelSpinner = (Spinner) convertView.findViewById(R.id.spinner_level);
		Spinner preFetchedValuesSpinner = (Spinner) convertView.findViewById(R.id.spinner_prefetch);
		resetViews(value1, value2, editDate1, editDate2, filterLevelSpinner, preFetchedValuesSpinner);

		// Set position tag on the date fields
		editDate1.setTag(position);
		editDate2.setTag(position);
		SettingFilterItem fItem = (SettingFilterItem) getItem(position);
		// Order matters: applyCriteriaItemSettings sets dataType through
		// getSelectedOperatorAdaptor, and getFilterLevelSpinnerVisibiltiy reads it next. The value
		// binders that follow only fill widgets that the visibility step left VISIBLE.
		applyCriteriaItemSettings(filterCriteriaSpinner, value1, fItem, position);
		applyFilterDateItemSettings(filterLevelSpinner, fItem, position);
		getFilterLevelSpinnerVisibiltiy(value1, value2, editDate1, editDate2, preFetchedValuesSpinner, filterLevelSpinner,
				filterCriteriaSpinner, fItem.criteriaIndex, fItem.fieldNameIndex);
		performEnterValueItemSettings(value1, value2, fItem, position);
		performEnterDateItemSettings(editDate1, editDate2, fItem, position);

	}

	@SuppressWarnings("deprecation")
	private void performEnterDateItemSettings(EditDate editDate1, EditDate editDate2, SettingFilterItem item,
			int position) {

		// Fills only the date fields that the visibility step showed for this row's operator.
		if (editDate1.getVisibility() == View.VISIBLE) {
			editDate1.setFormatter(dateFormatter);
			editDate1.setInitialDialogDate(today);
			// The listener is taken off while the stored date is pushed in and put back after, so
			// only a date the user picks passes through startDateListener.
			editDate1.setOnDateSetListener(null);
			// A first date of -1 means none has been chosen yet, so today is written into the item
			// as well as shown.
			if (item.filterDate1 == -1)
				item.filterDate1 = today;

			editDate1.setDate(new LocalDate(item.filterDate1));
			editDate1.setOnDateSetListener(startDateListener);
			editDate1.setOnTouchListener(editDateOnTouchListener);

		}
		if (editDate2.getVisibility() == View.VISIBLE) {
			editDate2.setFormatter(dateFormatter);
			editDate2.setInitialDialogDate(today);
			editDate2.setOnDateSetListener(null);
			editDate2.setDate(new LocalDate(item.filterDate2));
			editDate2.setOnDateSetListener(endDateListener);
			editDate2.setOnTouchListener(editDateOnTouchListener);

		}

	}

	private void getFilterLevelSpinnerVisibiltiy(EditText value1, EditText value2, EditDate editDate1,
			EditDate editDate2, Spinner preFetchedValuesSpinner, Spinner filterLevelSpinner,
			Spinner filterCriteriaSpinner, int criteriaIndex, int fieldNameIndex) {

		// The operator label is read from the adapter already attached to the spinner, so the
		// offset of one skips the none entry. A criteriaIndex of -1 yields the none entry itself.
		String selectedOption = (String) filterCriteriaSpinner.getAdapter().getItem(criteriaIndex + 1);
		// A null dataType, or a type outside NUMBER, DATE and CHAR, leaves every value widget
		// hidden.
		if (dataType != null && selectedOption != null) {
			switch (dataType) {
			case NUMBER:
				handleNumberTypeFieldVisibilty(value1, value2, selectedOption);
				break;
			case DATE:
				handleDateTypeFieldVisibility(value1, value2, editDate1, editDate2, preFetchedValuesSpinner,
						filterLevelSpinner, selectedOption, fieldNameIndex);
				break;
			case CHAR:
				handleCharTypeFieldVisibility(value1, preFetchedValuesSpinner, selectedOption, fieldNameIndex);
				break;
			}
		}
	}

	private void performEnterValueItemSettings(EditText value1, EditText value2, SettingFilterItem item, int position) {
		// The watchers read these tags each time text changes, so a recycled view always writes
		// into the row it now shows.
		value1.setTag(position);
		value2.setTag(position);
		if (value1.getVisibility() == View.VISIBLE) {
			// The position tag is set before setText, so an attached watcher copies the text into
			// the correct item.
			value1.setText(item.filterValue1);
			// The key_0 tag marks a view that already has a first-field watcher, so rebinding a
			// recycled view does not stack a second one.
			if (value1.getTag(R.id.key_0) == null) {
				TextWatcherWithPosition twp = new TextWatcherWithPosition();
				twp.setEditText(value1);
				twp.isFirstField = true;
				value1.addTextChangedListener(twp);
				value1.setTag(R.id.key_0, "Added");
			}
		}
		if (value2.getVisibility() == View.VISIBLE) {
			value2.setText(item.filterValue2);
			// A watcher is attached to the second field whenever it is visible at bind time.
			TextWatcherWithPosition twp = new TextWatcherWithPosition();
			twp.setEditText(value2);
			twp.isFirstField = false;
			value2.addTextChangedListener(twp);
		}
	}

	private void handleCharTypeFieldVisibility(EditText value1, Spinner preFetchedValuesSpinner, String selectedOption,
			int fieldNameIndex) {
		// The pre-fetched value list replaces free text only for "Is"/"Is Not", and only when
		// getPreFetchValues allows it for the field.
		if ((selectedOption.equals("Is") || selectedOption.equals("Is Not")) && getPreFetchValues(fieldNameIndex)) {
			preFetchedValuesSpinner.setVisibility(View.VISIBLE);
			hideSoftKeyboard(value1);
		} else if (selectedOption.equals("Is") || selectedOption.equals("Is Not") || selectedOption.equals("Starts With")
				|| selectedOption.equals("Ends With") || selectedOption.equals("Contains")) {
			value1.setInputType(InputType.TYPE_CLASS_TEXT);
			value1.setVisibility(View.VISIBLE);
		} else if (selectedOption.equals("Is Blank") || selectedOption.equals("Is Not Blank")) {
			hideSoftKeyboard(value1);
		}

	}

	private void handleDateTypeFieldVisibility(EditText value1, EditText value2, EditDate editDate1, EditDate editDate2,
			Spinner preFetchedValuesSpinner, Spinner filterLevelSpinner, String selectedOption, int fieldNameIndex) {
		hideSoftKeyboard(value1);
		// Dates never take typed text, so the keyboard is hidden first. Each operator group then
		// shows its own widgets: one date, two dates for "Between", the level spinner for "In
		// This", or a signed decimal count plus the level spinner for "Is In Last"/"Is In Next".
		if ((selectedOption.equals("Is") || selectedOption.equals("Is Not")) && getPreFetchValues(fieldNameIndex)) {
			preFetchedValuesSpinner.setVisibility(View.VISIBLE);
		} else if (selectedOption.equals("Is") || selectedOption.equals("Above") || selectedOption.equals("Below")
				|| selectedOption.equals("Atmost") || selectedOption.equals("Atleast") || selectedOption.equals("Is Not")) {
			editDate1.setVisibility(View.VISIBLE);
		} else if (selectedOption.equals("Between")) {
			editDate1.setVisibility(View.VISIBLE);
			editDate2.setVisibility(View.VISIBLE);
		} else if (selectedOption.equals("In This")) {
			filterLevelSpinner.setVisibility(View.VISIBLE);
		} else if (selectedOption.equals("Is In Last") || selectedOption.equals("Is In Next")) {
			value1.setVisibility(View.VISIBLE);
			value1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			filterLevelSpinner.setVisibility(View.VISIBLE);
		}
		// Focus is requested even when editDate1 stayed hidden.
		editDate1.requestFocus();
	}

	private void handleNumberTypeFieldVisibilty(EditText value1, EditText value2, String selectedOption) {
		// Single-value operators show one signed decimal field, "Between" shows two, and any other
		// label shows none.
		if (selectedOption.equals("Is") || selectedOption.equals("Above") || selectedOption.equals("Below")
				|| selectedOption.equals("Atmost") || selectedOption.equals("Atleast") || selectedOption.equals("Is Not")) {
			value1.setVisibility(View.VISIBLE);
			value1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (selectedOption.equals("Between")) {
			value1.setVisibility(View.VISIBLE);
			value2.setVisibility(View.VISIBLE);
			value1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			value2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}

	private void applyFilterDateItemSettings(Spinner filterLevelSpinner, SettingFilterItem item, int position) {
		// The listener is removed before setAdapter and setSelection, and setSelection is passed
		// false for animation, so restoring the row's saved level is not taken as a new pick.
		filterLevelSpinner.setOnItemSelectedListener(null);
		filterLevelSpinner.setAdapter(criteriaFilterDateAdaptor);
		// Added 1 here becz in array adapter with none option one none element
		// is appended at 0 index,so adding 1 to its correct position
		filterLevelSpinner.setSelection(item.summaryLevel + 1, false);
		filterLevelSpinner.setTag(position);
		setOnItemSelectedListener(filterLevelSpinner);
		filterLevelSpinner.setOnTouchListener(filterSpinnerOnTouchListener);
	}

	private void applyCriteriaItemSettings(Spinner filterCriteriaSpinner, EditText value1, SettingFilterItem item,
			int position) {
		filterCriteriaSpinner.setOnItemSelectedListener(null);
		// The operator adapter depends on the row's field type; a row with no field gets the empty
		// adapter.
		filterCriteriaSpinner.setAdapter(getSelectedOperatorAdaptor(item.fieldNameIndex));
		// Added 1 here becz in array adapter with none option one none element
		// is appended at 0 index,so adding 1 to its correct position

		filterCriteriaSpinner.setSelection(item.criteriaIndex + 1, false);
		filterCriteriaSpinner.setTag(position);
		setOnItemSelectedListener(filterCriteriaSpinner);
		filterCriteriaSpinner.setOnTouchListener(filterSpinnerOnTouchListener);
		filterCriteriaSpinner.setPrompt(context.getResources().getString(R.string.SelectCriteria));

	}

	@Override
	protected boolean onSpinnerItemSelected(Spinner spinner, int fieldIndex) {
		// Each branch works on the item whose position is in the spinner's tag. fieldIndex here
		// excludes the none slot, as the stored indexes are shown with +1.
		SettingFilterItem item = (SettingFilterItem) getItem((Integer) spinner.getTag());
		int id = spinner.getId();
		// A new field resets the typed value, since a value typed for the old field may not suit
		// the new field's type.
		if (id == R.id.spinner_fields) {
			item.filterValue1 = "";
			notifyDataSetChanged();
		} else if (id == R.id.spinner_criteria) {
			// The row is redrawn so fillLayout can show the value widgets for the new operator.
			// Returning true skips the base handling.
			item.criteriaIndex = fieldIndex;
			notifyDataSetChanged();
			return true;
		} else if (id == R.id.spinner_level) {
			// No redraw is needed; the level spinner is already showing the new choice.
			item.summaryLevel = fieldIndex;
			return true;
		} else if (id == R.id.spinner_prefetch) {
			SpinnerAdapter adapter = spinner.getAdapter();
			// Offset by one again for the adapter's none entry. Picking the none entry clears the
			// value to null; any other string becomes the first value.
			Object object = adapter.getItem(fieldIndex + 1);
			if (object instanceof Cursor) {
				Cursor cursor = (Cursor) spinner.getAdapter().getItem(fieldIndex + 1);
			} else if (object instanceof String) {
				if (CursorAdapterWithNoneItem.noneItem.equals(object))
					item.filterValue1 = null;
				else
					item.filterValue1 = (String) object;
			}

			((CursorAdapter) spinner.getAdapter()).notifyDataSetChanged();
		}
		// Reached for the field and pre-fetch spinners and for any other spinner id.
		return super.onSpinnerItemSelected(spinner, fieldIndex);
	}

	private void resetViews(EditText value1, EditText value2, EditDate editDate1, EditDate editDate2,
			Spinner filterLevelSpinner, Spinner preFetchedValuesSpinner) {

		// reset visibility and input types of the value components
		value1.setVisibility(View.GONE);
		value2.setVisibility(View.GONE);
		value1.setInputType(InputType.TYPE_CLASS_TEXT);
		value2.setInputType(InputType.TYPE_CLASS_TEXT);

		editDate1.setVisibility(View.GONE);
		editDate2.setVisibility(View.GONE);
		editDate1.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
		editDate2.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
		filterLevelSpinner.setVisibility(View.GONE);
		preFetchedValuesSpinner.setVisibility(View.GONE);
	}

	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The legacy Date constructor counts years from 1900 and months from 0, which matches
			// the picker's 0-based month, and gives local midnight of the chosen day. The target
			// row is the one last touched, recorded by editDateOnTouchListener.
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			((SettingFilterItem) getItem(currentEditDateAdapterPosition)).filterDate1 = date.getTime();
		}
	};

	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			((SettingFilterItem) getItem(currentEditDateAdapterPosition)).filterDate2 = date.getTime();
		}
	};
	/**
	 * Set only by setoutPutFormat, and read by the formatter that method installs.
	 */
	private SimpleDateFormat outPutDateFormat;
	private int currentEditDateAdapterPosition;
	private EditDate currentEditDateReferenceForDialog;
	private DataType dataType;

	/**
	 * Default display format for date fields, taken from the system setting; setoutPutFormat may
	 * replace it.
	 */
	EditDate.Formatter dateFormatter = new EditDate.Formatter() {

		@Override
		public String format(Context context, long timestamp) {
			return Formatting.toSystemDateFormate(context, timestamp);
		}
	};
	private BaseEntity entity;

	/**
	 * Copies edits back into the item of the view's current position; isFirstField picks
	 * filterValue1 or filterValue2.
	 */
	private class TextWatcherWithPosition implements TextWatcher {

		private EditText editText;
		public boolean isFirstField;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// For this method need to get object according to position and
			// setting value1 or value2 on basis of firstField value
			if (editText != null) {
				// The position is read when the text changes rather than when the watcher is
				// built, so it follows the view through recycling.
				int position = (Integer) editText.getTag();
				if (isFirstField) {
					((SettingFilterItem) getItem(position)).filterValue1 = s.toString();
				} else {
					((SettingFilterItem) getItem(position)).filterValue2 = s.toString();
				}

			}
		}

		public EditText getEditText() {
			return editText;
		}

		public void setEditText(EditText editText) {
			this.editText = editText;
		}

	}

	/**
	 * Takes effect only when dataType is already DATE and the pattern is not empty. The new
	 * formatter reads outPutDateFormat when it formats, so assigning that field after creating the
	 * formatter is fine. It applies to date fields bound afterwards.
	 */
	public void setoutPutFormat(String outPutDateFromat) {
		if (dataType == DataType.DATE && !TextUtils.isEmpty(outPutDateFromat)) {
			dateFormatter = new EditDate.Formatter() {

				@Override
				public String format(Context context, long timestamp) {
					return outPutDateFormat.format(new Date(timestamp));
				}
			};
			outPutDateFormat = new SimpleDateFormat(outPutDateFromat);
		}
	}

	/**
	 * Always false here, so the pre-fetched spinner is shown only when a subclass overrides this.
	 */
	public boolean getPreFetchValues(int fieldNameIndex) {
		return false;
	}

	/**
	 * Sets dataType as a side effect. -1 means no field, so the empty adapter is used. A type
	 * string that DataType.valueOf rejects, such as "xyz", leaves dataType at None and gives the
	 * empty adapter. NUMBER, DATE and CHAR get their own operator lists, and any other enum value
	 * falls back to the number operators.
	 */
	private ArrayAdapter<String> getSelectedOperatorAdaptor(int FieldNameIndex) {
		// getting the selected field type i.e String ,Date,number
		if (FieldNameIndex == -1) {
			return criteriaNoneAdaptor;
		} else {
			String val = getSelectedFieldDataType(FieldNameIndex);
			dataType = DataType.None;
			try {
				dataType = DataType.valueOf(val);
			} catch (Exception e) {
			}
			switch (dataType) {
			case NUMBER:
				return criteriaFilterNumberAdapter;
			case DATE:
				return criteriaFilterDateAdapter;
			case CHAR:
				return criteriaFilterCharAdapter;

			default:
			}
			switch (dataType) {
			case None:
				return criteriaNoneAdaptor;

			default:
				return criteriaFilterNumberAdapter;
			}
		}

	}

	/**
	 * Records, at the start of a touch, which row and date view the coming picker dialog belongs
	 * to; both date listeners and getCurrentEditDateForDialog depend on it. Returning false lets
	 * the view go on to handle the touch.
	 */
	private View.OnTouchListener editDateOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				currentEditDateAdapterPosition = (Integer) v.getTag();
				currentEditDateReferenceForDialog = (EditDate) v;
			}
			return false;
		}
	};

	public EditDate getCurrentEditDateForDialog() {
		return currentEditDateReferenceForDialog;
	}

	/**
	 * Serializes the rows that have a field, as filtered by getFinalList, into a file named after
	 * the entity inside the IPF directory, and returns the file's absolute path. Any IOException
	 * is printed and gives null instead.
	 */
	public String saveSelectedFilters() {
		File outputFile = null;
		BufferedOutputStream bos = null;
		ArrayList<? extends SimpleSettingDetailItem> finalList = getFinalList();
		try {
			byte[] serializedList = ParcelHelper.getSerializedAdhocSettings(finalList);

			File directoryPathForIPF = FileUtils.getDirectoryPathForIPF(context);
			String outPutFile = FileUtils.getAdhocFilterFilePath(entity);
			outputFile = new File(directoryPathForIPF, outPutFile);
			// If the file already exists, createNewFile leaves it as it is, but FileOutputStream
			// truncates it, so the old contents are replaced.
			outputFile.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(outputFile));
			bos.write(serializedList);
			bos.flush();
			bos.close();
			return outputFile.getAbsolutePath();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a stored criteria index to its operator label; it indexes the raw lists directly, with
	 * no none-entry offset. A type other than NUMBER, DATE or CHAR yields "".
	 */
	private String getCriteria(int criteriaIndex, DataType dataType) {

		switch (dataType) {
		case NUMBER:
			return criteriaFilterNumber.get(criteriaIndex);

		case DATE:
			return criteriaFilterDate.get(criteriaIndex);

		case CHAR:
			return criteriaFilterChar.get(criteriaIndex);

		default:
			return "";
		}
	}

	/**
	 * Date values count as set when positive, which excludes the -1 "unset" marker; text values
	 * count as set when they are neither null nor empty.
	 */
	private boolean hasFirsValue(SettingFilterItem filter, DataType dataType) {
		if (dataType == DataType.DATE) {
			return filter.filterDate1 > 0;
		} else {
			return !TextUtils.isEmpty(filter.filterValue1);
		}
	}

	private boolean hasSecondValue(SettingFilterItem filter, DataType dataType) {
		if (dataType == DataType.DATE) {
			return filter.filterDate2 > 0;
		} else {
			return !TextUtils.isEmpty(filter.filterValue2);
		}
	}

	/**
	 * Drops rows with no field chosen (fieldNameIndex -1): rows with fields [-1, 3, -1] leave only
	 * the row for field 3. If every row is dropped, one blank item is added, so the result is
	 * never empty.
	 */
	public ArrayList<? extends SimpleSettingDetailItem> getFinalList() {
		ArrayList<? extends SimpleSettingDetailItem> list = (ArrayList<? extends SimpleSettingDetailItem>) getList();

		ArrayList<SimpleSettingDetailItem> finalList = new ArrayList<SimpleSettingDetailItem>();
		for (int i = 0; i < list.size(); i++) {
			SimpleSettingDetailItem item = list.get(i);
			if (item.fieldNameIndex == -1)
				continue;
			else
				finalList.add(item);
		}
		if (finalList.size() == 0)
			finalList.add(new SettingFilterItem());
		return finalList;
	}

	public void setEntity(BaseEntity entity) {
		this.entity = entity;
	}

	protected void setMandateFilterIndex() {
		// The list is rebuilt on each call, so with no mandatory names the getter returns an empty
		// list rather than null.
		mMandateFieldIndex = new ArrayList<Integer>();
		if (mMandateFilters == null || mMandateFilters.size() == 0)
			return;
		ArrayList<? extends SimpleSettingDetailItem> filterList = getList();
		// For each mandatory field name, only the first row that uses that field is recorded; a
		// name that no row uses adds nothing.
		for (String name : mMandateFilters) {
			int fieldIndex = getFieldIndex(name);

			for (int i = 0; i < filterList.size(); i++) {
				SettingFilterItem item = (SettingFilterItem) filterList.get(i);
				if (item.fieldNameIndex == fieldIndex) {
					mMandateFieldIndex.add(i);
					break;
				}
			}
		}
	}

	/**
	 * The positions are computed from the rows present now, so this should be called after the
	 * list is filled.
	 */
	public void setMandateFilters(ArrayList<String> mandateFilter) {
		mMandateFilters = mandateFilter;
		setMandateFilterIndex();
	}

	public ArrayList<Integer> getMandateFieldIndexes() {
		return mMandateFieldIndex;
	}

	/**
	 * Gives every row, including those with no field, unlike getFinalList.
	 */
	public ArrayList<? extends SimpleSettingDetailItem> getSelectedFilter() {
		return getList();
	}

}
